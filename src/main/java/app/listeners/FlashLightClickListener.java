/*
 * Click listener for FlashLightActivity: action 0 toggles the torch according to the activity's
 * torchOn flag, and any other action closes the activity.
 */
package app.listeners;

import android.view.View;

import com.welsaro.screenlock.FlashLightActivity;

public final class FlashLightClickListener implements View.OnClickListener {
    public final int action;
    public final FlashLightActivity activity;

    public FlashLightClickListener(FlashLightActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        FlashLightActivity activity = this.activity;
        switch (action) {
            case 0:
                // torchOn is not changed here. FlashTorchCallback updates it when the camera
                // reports the new torch mode.
                if (activity.torchOn) {
                    activity.turnOffTorch();
                    return;
                } else {
                    activity.turnOnTorch();
                    return;
                }
            default:
                int i = FlashLightActivity.noFlag;
                activity.finish();
                return;
        }
    }
}
