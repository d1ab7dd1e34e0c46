/*
 * Holds a zoom ratio and its linear equivalent within a fixed ratio range; applyDefaultZoom sets
 * the ratio to 1.0 and derives the linear value from it.
 */
package app.camera;

public final class ZoomState {
    public float zoomRatio;
    public float linearZoom;
    public final float maxZoomRatio;
    public final float minZoomRatio;

    public ZoomState(float maxZoomRatio, float minZoomRatio) {
        this.maxZoomRatio = maxZoomRatio;
        this.minZoomRatio = minZoomRatio;
    }

    public final float getLinearZoom() {
        return this.linearZoom;
    }

    public final float getMaxZoomRatio() {
        return this.maxZoomRatio;
    }

    public final float getMinZoomRatio() {
        return this.minZoomRatio;
    }

    public final float getZoomRatio() {
        return this.zoomRatio;
    }

    public final void applyDefaultZoom() {
        float clampedZoom;
        float min = this.minZoomRatio;
        float max = this.maxZoomRatio;
        float linear = clampedZoom = 1.0f;
        // A range that excludes 1.0 throws, for example min 2.0 and max 8.0.
        if (clampedZoom > max || clampedZoom < min) {
            String s = "Requested zoomRatio 1.0 is not within valid range [" + min + " , " + max + "]";
            throw new IllegalArgumentException(s);
        }
        this.zoomRatio = clampedZoom;
        // Equal bounds give linear 0, and a ratio at max or min maps to 1 or 0.
        if (max != min) {
            if (clampedZoom == max) {
                linear = 1.0f;
            } else if (clampedZoom == min) {
                linear = 0.0f;
            } else {
                // linear zoom is interpolated on the inverse of the ratios
                float inverseMin = 1.0f / min;
                // For example, min 0.5 and max 4.0 give (1 - 2) / (0.25 - 2) = -1 / -1.75, or
                // about 0.571.
                linear = (1.0f - inverseMin) / (1.0f / max - inverseMin);
            }
        } else {
            linear = 0.0f;
        }
        this.linearZoom = linear;
    }
}
