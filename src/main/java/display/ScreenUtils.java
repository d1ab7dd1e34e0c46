package display;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Screen measures (size, real size, rotation, orientation), intent resolution checks and small
 * string/array helpers the screens share.
 */
public final class ScreenUtils {
    private ScreenUtils() {
    }

    private static Display getDisplay(final Context context) {
        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return (wm == null) ? null : wm.getDefaultDisplay();
    }

    /** Current display rotation (Surface.ROTATION_0 .. ROTATION_270). */
    public static int getRotation(final Context context) {
        final Display display = (context == null) ? null : getDisplay(context);
        return (display == null) ? Surface.ROTATION_0 : display.getRotation();
    }

    /** Configuration orientation (ORIENTATION_PORTRAIT / ORIENTATION_LANDSCAPE). */
    public static int getOrientation(final Context context) {
        if (context == null) return Configuration.ORIENTATION_PORTRAIT;
        return context.getResources().getConfiguration().orientation;
    }

    public static boolean isTablet(final Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Screen size in pixels, or in dp when inDp. real includes system decorations. An orientation
     * other than -1, a Configuration orientation (1 portrait, 2 landscape), swaps the sides so
     * that the size matches it.
     */
    public static Point getScreenSize(final Context context, final boolean inDp,
                                      final boolean real, final int orientation) {
        final Point size = new Point();
        final Display display = getDisplay(context);
        if (display != null) {
            if (real) {
                display.getRealSize(size);
            } else {
                display.getSize(size);
            }
        } else {
            final DisplayMetrics dm = context.getResources().getDisplayMetrics();
            size.set(dm.widthPixels, dm.heightPixels);
        }
        if (orientation != -1) {
            final boolean wantLandscape = (orientation == Configuration.ORIENTATION_LANDSCAPE);
            final boolean isLandscape = size.x > size.y;
            if (wantLandscape != isLandscape) {
                size.set(size.y, size.x);
            }
        }
        if (inDp) {
            final float density = context.getResources().getDisplayMetrics().density;
            size.set(Math.round(size.x / density), Math.round(size.y / density));
        }
        return size;
    }

    /** Screen size in pixels (or dp when inDp) in the current orientation. */
    public static Point getScreenSize(final Context context, final boolean inDp) {
        return getScreenSize(context, inDp, false, -1);
    }

    /**
     * Real screen size for a display rotation: rotations 1 and 3 give the landscape sides, 0 and 2
     * the portrait ones.
     */
    public static Point getScreenRealSize(final Context context, final boolean inDp,
                                          final boolean unused, final int rotation) {
        final Point size = getScreenSize(context, inDp, true, -1);
        final boolean wantLandscape = (rotation == Surface.ROTATION_90)
                || (rotation == Surface.ROTATION_270);
        if (wantLandscape != (size.x > size.y)) {
            size.set(size.y, size.x);
        }
        return size;
    }

    /** True when some activity can handle the intent. */
    public static boolean canResolveIntent(final Context context, final Intent intent) {
        if ((context == null) || (intent == null)) return false;
        final PackageManager pm = context.getPackageManager();
        try {
            return !pm.queryIntentActivities(intent, 0).isEmpty()
                    || (intent.resolveActivity(pm) != null);
        } catch (final Exception e) {
            return false;
        }
    }

    /** Joins string arrays in order into one array. */
    public static String[] concat(final String[]... arrays) {
        final List<String> all = new ArrayList<>();
        for (final String[] array : arrays) {
            if (array != null) all.addAll(Arrays.asList(array));
        }
        return all.toArray(new String[0]);
    }

    /** Wraps text in Unicode first-strong isolates so it keeps its direction inside RTL text. */
    public static String wrapRtl(final String text) {
        if (text == null) return null;
        return "\u2068" + text + "\u2069";
    }

    /** Text without leading/trailing blanks and line breaks, for titles read from resources. */
    public static String normalize(final String text) {
        if (text == null) return "";
        return text.replace('\n', ' ').trim();
    }

    /** Whether the device has a fingerprint sensor. */
    public static boolean hasFingerprintSensor(final Context context) {
        return context != null && Build.VERSION.SDK_INT >= 23
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_FINGERPRINT);
    }

    /** Navigation mode from Settings.Secure "navigation_mode": 0 three buttons, 1 two, 2 gestures; -1 unknown. */
    public static int getNavigationBarState(final Context context) {
        try {
            return android.provider.Settings.Secure.getInt(context.getContentResolver(), "navigation_mode", -1);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** "multi" while the activity is in multi-window mode, else "full", with the orientation. */
    public static String getDisplayMode(final android.app.Activity activity) {
        boolean multi = Build.VERSION.SDK_INT >= 24 && activity.isInMultiWindowMode();
        return (multi ? "multi" : "full") + "-" + getOrientation(activity);
    }

    /** Hardware keys can be blocked only through the app's accessibility service: restricted while it is off. */
    public static boolean isDeviceRestricted(final Context context) {
        return context == null || !navigation.SettingsNavigator.isAccessibilityServiceEnabled(context);
    }

    /** Without root, the privileged service must be started over USB (adb): true when no su binary exists. */
    public static boolean isShizukuRequired(final Context context) {
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/su/bin/", "/vendor/bin/"}) {
            if (new java.io.File(dir + "su").exists()) {
                return false;
            }
        }
        return true;
    }
}
