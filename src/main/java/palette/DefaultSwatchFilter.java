package palette;

/** Leaves out colours close to black, close to white, and on the red "I line" of hues. */
public final class DefaultSwatchFilter implements SwatchFilter {
    public static final DefaultSwatchFilter INSTANCE = new DefaultSwatchFilter();

    private static final float BLACK_MAX_LIGHTNESS = 0.05f;
    private static final float WHITE_MIN_LIGHTNESS = 0.95f;

    private DefaultSwatchFilter() {
    }

    @Override
    public boolean isAllowed(final int rgb, final float[] hsl) {
        return !(hsl[2] <= BLACK_MAX_LIGHTNESS) && !(hsl[2] >= WHITE_MIN_LIGHTNESS)
                && !((hsl[0] >= 10f) && (hsl[0] <= 37f) && (hsl[1] <= 0.82f));
    }
}
