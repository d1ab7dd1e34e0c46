/*
 * Reacts to the save and cancel buttons of a PermissionRequestDialog, choosing what save does from
 * the action number given at construction. Cancel always dismisses the dialog and finishes the
 * hosting activity, while save dismisses the dialog in every branch but finishes the activity only
 * for action 2.
 */
package app.listeners;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import app.dialogs.CancelCallback;
import app.dialogs.SaveCallback;
import app.boommenu.AppSettings;

import com.welsaro.screenlock.FloatingActionActivity;
import com.welsaro.screenlock.SettingMainActivity;
import com.welsaro.screenlock.ShakePhoneService;

public final class DialogActionCallback implements SaveCallback, CancelCallback {
    public final int action;
    public final PermissionRequestDialog fragment;
    public final FragmentActivity activity;

    public DialogActionCallback(PermissionRequestDialog permissionRequestDialog, FragmentActivity fragmentActivity, int i) {
        this.action = i;
        this.fragment = permissionRequestDialog;
        this.activity = fragmentActivity;
    }

    @Override
    public void onCancel() {
        fragment.dismiss();
        activity.finish();
    }

    @Override
    public void onSave() {
        Activity activity = this.activity;
        PermissionRequestDialog permissionRequestDialog = this.fragment;
        switch (action) {
            case 0:
                if (activity instanceof SettingMainActivity) {
                    // The dialog's sourceType maps to a chooseIcon argument with 2 and 3 swapped:
                    // sourceType 1 gives 1, 2 gives 3 and 3 gives 2, and any other value chooses
                    // nothing.
                    if (permissionRequestDialog.sourceType == 1) {
                        ((SettingMainActivity) activity).chooseIcon(1);
                    } else if (permissionRequestDialog.sourceType == 2) {
                        ((SettingMainActivity) activity).chooseIcon(3);
                    } else if (permissionRequestDialog.sourceType == 3) {
                        ((SettingMainActivity) activity).chooseIcon(2);
                    }
                }
                permissionRequestDialog.dismiss();
                return;
            case 2:

                FloatingActionActivity.showAccessibilityEnableDialog(activity, "");
                permissionRequestDialog.dismiss();
                this.activity.finish();
                return;

            // Action 1 and any value other than 0 or 2 land here: the shake setting is stored as
            // enabled, the settings row is refreshed only when the host is SettingMainActivity,
            // and the shake service is started from any host.
            default:

                AppSettings.getInstance().prefs.putBoolean("ShakePhoneEnabled", true);
                if (activity instanceof SettingMainActivity) {
                ((SettingMainActivity) activity).refreshShakePhoneRow();
            }

            ShakePhoneService.startShakeService(activity);
            permissionRequestDialog.dismiss();
        }
    }
}
