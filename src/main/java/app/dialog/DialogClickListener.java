package app.dialog;

import android.content.Context;

import com.welsaro.screenlock.ScreenLockApplication;

import navigation.SettingsNavigator;
import app.boommenu.ScreenLockUtils;
import app.dialogs.CancelCallback;
import app.dialogs.SaveCallback;

/**
 * Button listener for ScreenLockUtils' dialogs, picked by kind: 1 opens the overlay-permission page,
 * 2 this app's page in the system settings, 6 is a plain OK (the dialog closes itself), 7 opens
 * the subscription screen, 8 opens the rewarded-ad screen.
 */
public final class DialogClickListener implements CancelCallback, SaveCallback {
    public final int kind;
    public final Context context;

    public DialogClickListener(int kind) {
        this.kind = kind;
        this.context = null;
    }

    public DialogClickListener(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    private void run() {
        switch (this.kind) {
            case 1:
                ScreenLockApplication.setLeaveFromExternalSetting(true);
                SettingsNavigator.openOverlaySettings(this.context);
                return;
            case 2:
                ScreenLockApplication.setLeaveFromExternalSetting(true);
                try {
                    SettingsNavigator.openAppDetailSettings(this.context);
                } catch (android.content.ActivityNotFoundException ignored) {
                }
                return;
            case 7:
                ScreenLockUtils.launchSubscribe();
                return;
            case 8:
                ScreenLockUtils.launchRewardedAd(false);
                return;
            default:
                // Kind 6: nothing beyond the dialog's own dismissal.
                return;
        }
    }

    @Override
    public void onCancel() {
        run();
    }

    @Override
    public void onSave() {
        run();
    }
}
