/*
 * Converts colors between packed ARGB ints, HSL and CIE XYZ, and measures contrast between a
 * foreground and an opaque background. calculateContrast flattens a translucent foreground onto
 * the background with compositeColors, then compares the relative luminance that colorToXyz
 * returns. calculateMinAlpha bisects alpha values, trying each through withAlpha and
 * calculateContrast. colorToXyz writes into a per-thread double[3] held in xyzCache, so each call
 * on a thread overwrites what the previous call on that thread left there.
 */
package app.color;

import android.graphics.Color;

/**
 * A set of tools for dealing with colors and their contrast.
 */
public abstract class ColorUtils {

    /**
     * Per-thread XYZ buffer that colorToXyz creates on a thread's first call and then reuses.
     */
    public static final ThreadLocal xyzCache = new ThreadLocal();

    /**
     * Writes hue in degrees 0..360 and saturation and lightness in 0..1 into outHsl[0..2], with
     * channels in 0..255. Example: (255, 128, 0) gives max 1, min 0, l 0.5, s 1, and h 0.502
     * sectors, which is 30.1 degrees.
     */
    public static void rgbToHsl(float[] outHsl, int red, int green, int blue) {
        float h;
        float l;
        float s;
        float r = ((float) red) / 255.0f;
        float g = ((float) green) / 255.0f;
        float b = ((float) blue) / 255.0f;
        float max = Math.max(r, Math.max(g, b));
        float min = Math.min(r, Math.min(g, b));
        float deltaMaxMin = max - min;
        float l2 = (max + min) / 2.0f;
        // A gray has no hue or saturation, and leaving here keeps deltaMaxMin from being a zero
        // divisor.
        if (max == min) {
            h = 0.0f;
            s = 0.0f;
        } else {
            if (max == r) {
                h = ((g - b) / deltaMaxMin) % 6.0f;
            } else if (max == g) {
                h = ((b - r) / deltaMaxMin) + 2.0f;
            } else {
                h = 4.0f + ((r - g) / deltaMaxMin);
            }
            s = deltaMaxMin / (1.0f - Math.abs((2.0f * l2) - 1.0f));
        }
        // Java's % keeps the dividend's sign, so a hue of -30 needs +360 to become 330.
        float h2 = (h * 60.0f) % 360.0f;
        if (h2 < 0.0f) {
            h2 += 360.0f;
        }
        float h3 = h2;
        if (h3 < 0.0f) {
            h3 = 0.0f;
        } else {
            h3 = Math.min(h3, 360.0f);
        }
        outHsl[0] = h3;
        if (s < 0.0f) {
            s = 0.0f;
        } else {
            s = Math.min(s, 1.0f);
        }
        outHsl[1] = s;
        if (l2 < 0.0f) {
            l = 0.0f;
        } else {
            l = Math.min(l2, 1.0f);
        }
        outHsl[2] = l;
    }

    /**
     * Returns 1 for equal luminance up to 21 for black on white, which is (1+0.05)/(0+0.05). The
     * background must be opaque or IllegalArgumentException is thrown.
     */
    public static double calculateContrast(int foreground, int background) {
        if (Color.alpha(background) != 255) {
            throw new IllegalArgumentException("background can not be translucent: #" + Integer.toHexString(background));
        }
        if (Color.alpha(foreground) < 255) {
            foreground = compositeColors(foreground, background);
        }
        double luminance1 = colorToXyz(foreground) + 0.05d;
        double luminance2 = colorToXyz(background) + 0.05d;
        return Math.max(luminance1, luminance2) / Math.min(luminance1, luminance2);
    }

    /**
     * Returns -1 when even the fully opaque foreground falls short of the ratio.
     */
    public static int calculateMinAlpha(int foreground, float minimumContrastRatio, int background) {
        if (Color.alpha(background) != 255) {
            throw new IllegalArgumentException("background can not be translucent: #" + Integer.toHexString(background));
        } else if (calculateContrast(withAlpha(foreground, 255), background) < ((double) minimumContrastRatio)) {
            return -1;
        } else {
            // high always meets the ratio, since 255 was checked above. Each step halves the gap
            // from 255 to 1 in 8 steps, inside the 10-step cap.
            int low = 0;
            int high = 255;
            int i = 0;
            while (i <= 10) {
                if (high - low <= 1) {
                    break;
                }
                int m = (low + high) / 2;
                if (calculateContrast(withAlpha(foreground, m), background) >= ((double) minimumContrastRatio)) {
                    high = m;
                } else {
                    low = m;
                }
                i++;
            }
            return high;
        }
    }

    /**
     * Keeps the low 24 RGB bits and replaces the top byte, so withAlpha(0xFF336699, 128) gives
     * 0x80336699.
     */
    public static int withAlpha(int i, int alpha) {
        if (alpha < 0 || alpha > 255) {
            throw new IllegalArgumentException("alpha must be between 0 and 255.");
        }
        return (16777215 & i) | (alpha << 24);
    }

    /**
     * Source-over blend. White at alpha 128 over opaque black gives a = 255 and channels of
     * (255*255*128)/(255*255) = 128.
     */
    public static int compositeColors(int fg, int bg) {
        int bgAlpha = Color.alpha(bg);
        int fgAlpha = Color.alpha(fg);
        int a = 255 - (((255 - fgAlpha) * (255 - bgAlpha)) / 255);
        return Color.argb(a, compositeChannel(Color.red(fg), fgAlpha, Color.red(bg), bgAlpha, a), compositeChannel(Color.green(fg), fgAlpha, Color.green(bg), bgAlpha, a), compositeChannel(Color.blue(fg), fgAlpha, Color.blue(bg), bgAlpha, a));
    }

    /**
     * a of 0 means both inputs are fully transparent, and returning early avoids dividing by zero.
     */
    public static int compositeChannel(int fg, int fgAlpha, int bg, int bgAlpha, int a) {
        if (a == 0) {
            return 0;
        }
        return (((fg * 255) * fgAlpha) + ((bg * bgAlpha) * (255 - fgAlpha))) / (a * 255);
    }

    /** Fills the thread's XYZ buffer for the color and returns its relative luminance. */
    public static double colorToXyz(int i) {
        ThreadLocal threadLocal = xyzCache;
        double[] outXyz = (double[]) threadLocal.get();
        if (outXyz == null) {
            outXyz = new double[3];
            threadLocal.set(outXyz);
        }
        int red = Color.red(i);
        int green = Color.green(i);
        int blue = Color.blue(i);
        if (outXyz.length != 3) {
            throw new IllegalArgumentException("outXyz must have a length of 3.");
        }
        // Undoes the sRGB curve: below 0.04045 a channel is divided by 12.92, and above it the 2.4
        // power is used.
        double r = red / 255.0d;
        double pow = r < 0.04045d ? r / 12.92d : Math.pow((r + 0.055d) / 1.055d, 2.4d);
        double g = green / 255.0d;
        double pow2 = g < 0.04045d ? g / 12.92d : Math.pow((g + 0.055d) / 1.055d, 2.4d);
        double b = blue / 255.0d;
        double pow3 = b < 0.04045d ? b / 12.92d : Math.pow((b + 0.055d) / 1.055d, 2.4d);
        // Linear RGB to XYZ, scaled by 100. Only Y is returned, as luminance, so white gives 1.0
        // and black gives 0.
        outXyz[0] = (((pow * 0.4124d) + (pow2 * 0.3576d) + (pow3 * 0.1805d)) * 100.0d);
        outXyz[1] = (((0.2126d * pow) + (0.7152d * pow2) + (0.0722d * pow3)) * 100.0d);
        outXyz[2] = (((pow * 0.0193d) + (pow2 * 0.1192d) + (pow3 * 0.9505d)) * 100.0d);
        return outXyz[1] / 100.0d;
    }

    /**
     * Reverses colorToXyz. It applies the inverse matrix and the 1/2.4 sRGB curve, then rounds and
     * clamps each channel to 0..255, because out-of-gamut input can overshoot, and returns an
     * opaque color.
     */
    public static int xyzToRgb(double x, double y, double z) {
        double r = (((3.2406d * x) + (-1.5372d * y)) + (-0.4986d * z)) / 100.0d;
        double g = (((-0.9689d * x) + (1.8758d * y)) + (0.0415d * z)) / 100.0d;
        double b = (((0.0557d * x) + (-0.204d * y)) + (1.057d * z)) / 100.0d;
        double r2 = r > 0.0031308d ? (Math.pow(r, 0.4166666666666667d) * 1.055d) - 0.055d : r * 12.92d;
        double g2 = g > 0.0031308d ? (Math.pow(g, 0.4166666666666667d) * 1.055d) - 0.055d : g * 12.92d;
        double b2 = b > 0.0031308d ? (Math.pow(b, 0.4166666666666667d) * 1.055d) - 0.055d : b * 12.92d;
        int red = (int) Math.round(r2 * 255.0d);
        int redClamped = red < 0 ? 0 : Math.min(red, 255);
        int green = (int) Math.round(g2 * 255.0d);
        int greenClamped = green < 0 ? 0 : Math.min(green, 255);
        int blue = (int) Math.round(b2 * 255.0d);
        return Color.rgb(redClamped, greenClamped, blue >= 0 ? Math.min(blue, 255) : 0);
    }
}
