package app.boommenu.ui;

import android.content.Context;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

import com.welsaro.base.PreferenceStore;

import app.boommenu.AppSettings2;

/**
 * The look of one boom menu: its theme name (THEME_DEFAULT, THEME_WHITE, THEME_PINK, THEME_GREEN,
 * THEME_BLUE, or THEME_CUSTOM / THEME_IMAGE with a color of the user's), that color, and for
 * THEME_IMAGE the background picture. Stored in the menu's own preferences ("ThemeCurrent",
 * "ThemePrimaryColor", "ThemeImagePath", "ThemeImageSignature"). The static helpers give each
 * theme's colors: background, normal (icons and labels), active (items that are on) and
 * indicator.
 */
public final class MenuConfig {
    public static final int DEFAULT_COLOR = 0xFF03A9F4;
    private static final int DARK_TEXT = 0xFF424242;

    public final Context context;
    public final PreferenceStore prefs;
    public String themeName;
    public String themeStyle;
    /** The theme's color: the user's color for custom and image themes, the theme's own else. */
    public int themeColor;
    public int themeId;
    public int themeIndex;
    public String imagePath;
    /** Changes whenever the picture changes, so cached copies of the old one are not reused. */
    public String imageSignature;
    public String signatureKey;
    public String imageOption;

    public MenuConfig(Context context, long menuId) {
        this.context = context;
        this.prefs = AppSettings2.createBoomMenuSettings(menuId);
        reload();
    }

    /** Reads the stored theme again. */
    public void reload() {
        this.themeName = prefs.sharedPreferences.getString("ThemeCurrent", "THEME_DEFAULT");
        this.themeStyle = this.themeName;
        this.imagePath = prefs.sharedPreferences.getString("ThemeImagePath", "");
        this.imageSignature = prefs.sharedPreferences.getString("ThemeImageSignature", "");
        this.signatureKey = this.imageSignature;
        this.imageOption = this.imageSignature;
        int stored = prefs.sharedPreferences.getInt("ThemePrimaryColor", DEFAULT_COLOR);
        this.themeColor = getThemeColor(context, stored, this.themeName);
        this.themeId = this.themeColor;
        this.themeIndex = this.themeColor;
    }

    /** Color of icons, labels and buttons on this menu. */
    public int getForegroundColor() {
        return getNormalColor(context, themeColor, themeName);
    }

    /** Accent of this menu's own theme (getAccentColor with its stored color and name). */
    public int defaultAccentColor() {
        return getActiveColor(context, themeColor, themeName);
    }

    private static boolean isUserColor(String themeName) {
        return "THEME_CUSTOM".equalsIgnoreCase(themeName) || "THEME_IMAGE".equalsIgnoreCase(themeName);
    }

    /**
     * The theme's own color: the given color for custom and image themes, the fixed color of a
     * named theme otherwise (the default theme for unknown names).
     */
    public static int getThemeColor(Context context, int color, String themeName) {
        if (isUserColor(themeName)) {
            return color;
        }
        if ("THEME_WHITE".equalsIgnoreCase(themeName)) {
            return 0xFFFAFAFA;
        }
        if ("THEME_PINK".equalsIgnoreCase(themeName)) {
            return 0xFFE91E63;
        }
        if ("THEME_GREEN".equalsIgnoreCase(themeName)) {
            return 0xFF4CAF50;
        }
        if ("THEME_BLUE".equalsIgnoreCase(themeName)) {
            return 0xFF2196F3;
        }
        return 0xFF212121;
    }

    private static boolean isLight(int color) {
        return ColorUtils.calculateLuminance(color | 0xFF000000) > 0.5;
    }

    /** Icons and labels on a background of this color: dark on light colors, white otherwise. */
    public static int toNormalColor(int color) {
        return isLight(color) ? DARK_TEXT : Color.WHITE;
    }

    /** Items that are on: the color itself pulled toward contrast with its background. */
    public static int toActiveColor(int color) {
        int opaque = color | 0xFF000000;
        return isLight(opaque) ? ColorUtils.blendARGB(opaque, Color.BLACK, 0.45f)
                : ColorUtils.blendARGB(opaque, Color.WHITE, 0.45f);
    }

    public static int getBackgroundColor(Context context, int color, String themeName) {
        if ("THEME_IMAGE".equalsIgnoreCase(themeName)) {
            // The picture is the background; only a light veil goes over it.
            return 0x33000000;
        }
        return ColorUtils.setAlphaComponent(getThemeColor(context, color, themeName), 0xF2);
    }

    public static int getNormalColor(Context context, int color, String themeName) {
        if ("THEME_IMAGE".equalsIgnoreCase(themeName)) {
            // The color taken from the picture is used as it is.
            return color;
        }
        return toNormalColor(getThemeColor(context, color, themeName));
    }

    public static int getActiveColor(Context context, int color, String themeName) {
        if ("THEME_DEFAULT".equalsIgnoreCase(themeName)) {
            return DEFAULT_COLOR;
        }
        return toActiveColor(getThemeColor(context, color, themeName));
    }
}
