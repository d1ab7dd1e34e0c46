package palette;

/**
 * A kind of colour to pick from the swatches: ranges [min, target, max] of saturation and
 * lightness, and the weights [saturation, lightness, population] of the score.
 */
public final class PaletteTarget {
    private static final float TARGET_DARK_LUMA = 0.26f;
    private static final float MAX_DARK_LUMA = 0.45f;
    private static final float MIN_LIGHT_LUMA = 0.55f;
    private static final float TARGET_LIGHT_LUMA = 0.74f;
    private static final float MIN_NORMAL_LUMA = 0.3f;
    private static final float TARGET_NORMAL_LUMA = 0.5f;
    private static final float MAX_NORMAL_LUMA = 0.7f;
    private static final float TARGET_MUTED_SATURATION = 0.3f;
    private static final float MAX_MUTED_SATURATION = 0.4f;
    private static final float TARGET_VIBRANT_SATURATION = 1f;
    private static final float MIN_VIBRANT_SATURATION = 0.35f;

    public static final PaletteTarget LIGHT_VIBRANT = new PaletteTarget();
    public static final PaletteTarget VIBRANT = new PaletteTarget();
    public static final PaletteTarget DARK_VIBRANT = new PaletteTarget();
    public static final PaletteTarget LIGHT_MUTED = new PaletteTarget();
    public static final PaletteTarget MUTED = new PaletteTarget();
    public static final PaletteTarget DARK_MUTED = new PaletteTarget();

    static {
        light(LIGHT_VIBRANT);
        vibrant(LIGHT_VIBRANT);
        normal(VIBRANT);
        vibrant(VIBRANT);
        dark(DARK_VIBRANT);
        vibrant(DARK_VIBRANT);
        light(LIGHT_MUTED);
        muted(LIGHT_MUTED);
        normal(MUTED);
        muted(MUTED);
        dark(DARK_MUTED);
        muted(DARK_MUTED);
    }

    public final float[] saturation = {0f, 0.5f, 1f};
    public final float[] lightness = {0f, 0.5f, 1f};
    public final float[] weights = {0.24f, 0.52f, 0.24f};

    private PaletteTarget() {
    }

    private static void light(final PaletteTarget t) {
        t.lightness[0] = MIN_LIGHT_LUMA;
        t.lightness[1] = TARGET_LIGHT_LUMA;
    }

    private static void normal(final PaletteTarget t) {
        t.lightness[0] = MIN_NORMAL_LUMA;
        t.lightness[1] = TARGET_NORMAL_LUMA;
        t.lightness[2] = MAX_NORMAL_LUMA;
    }

    private static void dark(final PaletteTarget t) {
        t.lightness[1] = TARGET_DARK_LUMA;
        t.lightness[2] = MAX_DARK_LUMA;
    }

    private static void vibrant(final PaletteTarget t) {
        t.saturation[0] = MIN_VIBRANT_SATURATION;
        t.saturation[1] = TARGET_VIBRANT_SATURATION;
    }

    private static void muted(final PaletteTarget t) {
        t.saturation[1] = TARGET_MUTED_SATURATION;
        t.saturation[2] = MAX_MUTED_SATURATION;
    }
}
