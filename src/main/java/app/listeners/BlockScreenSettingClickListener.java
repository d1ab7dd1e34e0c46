/*
 * One click listener class serves the block-screen settings screen, and the kind given at
 * construction picks which setting action runs on the activity.
 */
package app.listeners;

import android.view.View;

import com.welsaro.screenlock.BlockScreenSettingActivity;

public final class BlockScreenSettingClickListener implements View.OnClickListener {
    public final int kind;
    public final BlockScreenSettingActivity activity;

    public BlockScreenSettingClickListener(BlockScreenSettingActivity blockScreenSettingActivity, int i) {
        this.kind = i;
        this.activity = blockScreenSettingActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        BlockScreenSettingActivity blockScreenSettingActivity = this.activity;
        // Kinds 1 and 2 both go to handleHardwareButtons and differ only in the boolean they pass.
        // Kinds 3 to 6 each toggle their own option. Any value outside 0 to 6 falls through to
        // toggleUnblockDoubleTap, so a new kind needs its own case here.
        switch (this.kind) {
            case 0:
                blockScreenSettingActivity.toggleNetflixSupport();
                return;
            case 1:
                blockScreenSettingActivity.handleHardwareButtons(false);
                return;
            case 2:
                blockScreenSettingActivity.handleHardwareButtons(true);
                return;
            case 3:
                blockScreenSettingActivity.toggleUnblockOnIncomingCall();
                return;
            case 4:
                blockScreenSettingActivity.toggleShowResult();
                return;
            case 5:
                blockScreenSettingActivity.toggleUnblockFloatingButton();
                return;
            case 6:
                blockScreenSettingActivity.toggleKeepScreenOn();
                return;
            default:
                blockScreenSettingActivity.toggleUnblockDoubleTap();
                return;
        }
    }
}
