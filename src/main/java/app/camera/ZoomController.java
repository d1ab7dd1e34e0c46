package app.camera;

import android.hardware.camera2.TotalCaptureResult;

/**
 * Reports a camera's zoom range, takes a zoom callback, resets zoom, and receives each completed
 * capture result, which ResultForwarder supplies.
 */
public interface ZoomController {
    public abstract float getMinZoomRatio();

    public abstract float getMaxZoomRatio();

    public abstract void setZoomCallback(callbacks.ZoomCallback callback);

    public abstract void resetZoom();

    public abstract void onCaptureResult(TotalCaptureResult result);
}
