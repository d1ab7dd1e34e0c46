/*
 * Completes a waiting result callback once a finished capture shows that a requested camera change
 * took effect, acting as one of two handlers chosen by the type code given at construction. With
 * type 0 the target is a TorchController, and the callback fires when the request's flash mode
 * matches the torch target. With any other type the target is a ControlHolder, and the callback
 * fires when the request's tag carries the pending callback's hash code. The pending callback is
 * cleared as it fires, so it completes at most once, and every path returns false.
 */
package app.camera;

import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;

import java.util.Map;

public final class CaptureResultHandler implements CaptureCallback {
    /**
     * Selects the branch in onCaptureCompleted: 0 for the flash mode check, any other value for
     * the tag check.
     */
    public final int type;
    /**
     * Cast to TorchController when type is 0 and to ControlHolder otherwise, so the pair given to
     * the constructor must agree or the first completed capture throws ClassCastException.
     */
    public final Object target;

    public CaptureResultHandler(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final boolean onCaptureCompleted(TotalCaptureResult totalCaptureResult) {
        switch (this.type) {
            case 0: {
                TorchController extensionRenderer = (TorchController)this.target;
                futures.ResultCallback completer = extensionRenderer.pendingCompleter;
                // No torch change is waiting, so the result is ignored.
                if (completer == null) return false;

                CaptureRequest captureRequest = totalCaptureResult.getRequest();
                CaptureRequest.Key<Integer> key_Flash = CaptureRequest.FLASH_MODE;
                Integer flashModeValue = captureRequest.get(key_Flash);
                // Flash mode 2 is the camera2 torch mode; a request without a flash mode counts as
                // off.
                boolean isTorchOn = (flashModeValue != null && flashModeValue.intValue() == 2);

                // Results from requests issued before the change still carry the old mode, so
                // completion waits for one that reflects torchTarget; for example, target true
                // with mode 0 returns without completing.
                if (isTorchOn != extensionRenderer.torchTarget) return false;

                extensionRenderer.pendingCompleter.onResult(null);
                extensionRenderer.pendingCompleter = null;
                return false;
            }
            default: {
                control.ControlHolder scanContext = (control.ControlHolder)this.target;
                futures.ResultCallback pendingCallback = (futures.ResultCallback) scanContext.pendingCallback;
                futures.ResultCallback completer = null;
                if (pendingCallback == null) {
                    // no pending — skip
                } else {
                    CaptureRequest capRequest = totalCaptureResult.getRequest();
                    Object tag = capRequest.getTag();
                    boolean matches = false;
                    // Only TagHolder tags are inspected; any other tag, including null, leaves
                    // matches false.
                    if (tag instanceof tagging.TagHolder) {
                        Map tags = ((tagging.TagHolder)tag).tags;
                        Integer hashCode = (Integer)tags.get("Camera2CameraControl");
                        // The tag stores a callback's hash code under the key
                        // Camera2CameraControl, so a result completes the pending callback only
                        // when its request carries that same hash.
                        if (hashCode != null && hashCode.equals(((futures.ResultCallback) scanContext.pendingCallback).hashCode())) {
                            matches = true;
                        }
                    }
                    if (matches) {
                        pendingCallback = (futures.ResultCallback) scanContext.pendingCallback;
                        // Cleared before onResult runs, so a later matching result cannot complete
                        // it a second time.
                        scanContext.pendingCallback = null;
                        completer = pendingCallback;
                    }
                }
                if (completer != null) {
                    completer.onResult(null);
                }
                return false;
            }
        }
    }
}
