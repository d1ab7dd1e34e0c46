package palette;

import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

/** One extracted colour with its pixel count, HSL values and readable text colours on it. */
public final class ColorSwatch {
    private static final float MIN_CONTRAST_TITLE_TEXT = 3.0f;
    private static final float MIN_CONTRAST_BODY_TEXT = 4.5f;

    public final int rgb;
    public final int population;
    private float[] hsl;
    private boolean textColorsGenerated;
    /** Body text colour readable on rgb (after ensureTextColors). */
    public int textColor;
    /** Title text colour readable on rgb (after ensureTextColors). */
    public int titleTextColor;

    public ColorSwatch(final int rgb, final int population) {
        this.rgb = rgb;
        this.population = population;
    }

    public float[] getHsl() {
        if (hsl == null) {
            hsl = new float[3];
            ColorUtils.colorToHSL(rgb, hsl);
        }
        return hsl;
    }

    /**
     * Works out white or black text (with the least alpha that still reads) for this colour:
     * white when both title and body contrast with white, else black when both do, else a mix.
     */
    public void ensureTextColors() {
        if (textColorsGenerated) return;
        final int lightBodyAlpha = ColorUtils.calculateMinimumAlpha(Color.WHITE, rgb, MIN_CONTRAST_BODY_TEXT);
        final int lightTitleAlpha = ColorUtils.calculateMinimumAlpha(Color.WHITE, rgb, MIN_CONTRAST_TITLE_TEXT);
        if ((lightBodyAlpha != -1) && (lightTitleAlpha != -1)) {
            textColor = ColorUtils.setAlphaComponent(Color.WHITE, lightBodyAlpha);
            titleTextColor = ColorUtils.setAlphaComponent(Color.WHITE, lightTitleAlpha);
            textColorsGenerated = true;
            return;
        }
        final int darkBodyAlpha = ColorUtils.calculateMinimumAlpha(Color.BLACK, rgb, MIN_CONTRAST_BODY_TEXT);
        final int darkTitleAlpha = ColorUtils.calculateMinimumAlpha(Color.BLACK, rgb, MIN_CONTRAST_TITLE_TEXT);
        if ((darkBodyAlpha != -1) && (darkTitleAlpha != -1)) {
            textColor = ColorUtils.setAlphaComponent(Color.BLACK, darkBodyAlpha);
            titleTextColor = ColorUtils.setAlphaComponent(Color.BLACK, darkTitleAlpha);
            textColorsGenerated = true;
            return;
        }
        textColor = (lightBodyAlpha != -1)
                ? ColorUtils.setAlphaComponent(Color.WHITE, lightBodyAlpha)
                : ColorUtils.setAlphaComponent(Color.BLACK, darkBodyAlpha);
        titleTextColor = (lightTitleAlpha != -1)
                ? ColorUtils.setAlphaComponent(Color.WHITE, lightTitleAlpha)
                : ColorUtils.setAlphaComponent(Color.BLACK, darkTitleAlpha);
        textColorsGenerated = true;
    }
}
