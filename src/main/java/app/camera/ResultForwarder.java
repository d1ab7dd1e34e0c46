/*
 * Passes each completed capture result to the ZoomController held by a CameraZoomControl, so zoom
 * state follows what the camera reports; it always returns false.
 */
package app.camera;

import android.hardware.camera2.TotalCaptureResult;

public final class ResultForwarder implements CaptureCallback {

    public final zoom.CameraZoomControl cameraController;

    public ResultForwarder(zoom.CameraZoomControl cameraController) {
        this.cameraController = cameraController;
    }

    @Override
    public final boolean onCaptureCompleted(TotalCaptureResult result) {
        zoom.CameraZoomControl control = this.cameraController;
        ZoomController zoomControl = (ZoomController) control.zoomController;
        zoomControl.onCaptureResult(result);
        return false;
    }
}
