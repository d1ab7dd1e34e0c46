package app.listeners;

import android.view.View;

import com.welsaro.screenlock.BlockScreenSettingActivity;

/**
 * Click listener shared by the block-screen settings rows. kind, fixed at construction, picks the
 * action. Values 0 to 6 have their own toggles, and any other value toggles unblock by double tap.
 */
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
        switch (this.kind) {
            case 0:
                int i = BlockScreenSettingActivity.INITIAL_STATE;
                blockScreenSettingActivity.toggleNetflixSupport();
                return;
            case 1:
                int i2 = BlockScreenSettingActivity.INITIAL_STATE;
                // Kinds 1 and 2 call the same handler and differ only in the flag passed.
                blockScreenSettingActivity.handleHardwareButtons(false);
                return;
            case 2:
                int i3 = BlockScreenSettingActivity.INITIAL_STATE;
                blockScreenSettingActivity.handleHardwareButtons(true);
                return;
            case 3:
                int i4 = BlockScreenSettingActivity.INITIAL_STATE;
                blockScreenSettingActivity.toggleUnblockOnIncomingCall();
                return;
            case 4:
                int i5 = BlockScreenSettingActivity.INITIAL_STATE;
                blockScreenSettingActivity.toggleShowResult();
                return;
            case 5:
                int i6 = BlockScreenSettingActivity.INITIAL_STATE;
                blockScreenSettingActivity.toggleUnblockFloatingButton();
                return;
            case 6:
                int i7 = BlockScreenSettingActivity.INITIAL_STATE;
                blockScreenSettingActivity.toggleKeepScreenOn();
                return;
            default:
                int i8 = BlockScreenSettingActivity.INITIAL_STATE;
                blockScreenSettingActivity.toggleUnblockDoubleTap();
                return;
        }
    }
}
