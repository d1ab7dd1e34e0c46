/*
 * Keeps FlashLightActivity in step with the system torch. On each torch mode change, for any
 * camera id, it sets torchOn and updates the button and grayscale. A lit torch gets button alpha 0
 * and no grayscale; an unlit one gets alpha 0.7 and grayscale.
 */
package app.listeners;

import android.hardware.camera2.CameraManager;

import com.welsaro.screenlock.FlashLightActivity;

public final class FlashTorchCallback extends CameraManager.TorchCallback {
    public final FlashLightActivity activity;

    public FlashTorchCallback(FlashLightActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTorchModeChanged(String str, boolean z) {
        super.onTorchModeChanged(str, z);
        if (z) {
            FlashLightActivity activity = this.activity;
            activity.torchOn = true;
            activity.torchButton.setAlpha(0.0f);
            activity.setGrayscale(false);
            return;
        }
        FlashLightActivity activity2 = this.activity;
        activity2.torchOn = false;
        activity2.torchButton.setAlpha(0.7f);
        activity2.setGrayscale(true);
    }
}
