package palette;

/** Decides whether a colour may become a swatch (colour extraction of the boom menu editor). */
public interface SwatchFilter {
    /** True when the colour, with its HSL values, may be used. */
    boolean isAllowed(int rgb, float[] hsl);
}
