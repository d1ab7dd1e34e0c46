/*
 * Handles the two answers of the floating-button position confirm dialog. Each answer saves
 * whether the dialog should be shown again, sends one local broadcast and finishes the activity.
 * Cancel sends the RETURN_BUTTON_POS action and save sends the CHANGE_BUTTON_POS action to the
 * floating shortcut service.
 */
package app.listeners;

import android.content.Intent;

import app.backup.LocalBroadcastHelper;
import app.boommenu.AppSettings;
import app.dialogs.CancelCallback;
import app.dialogs.SaveCallback;

import com.welsaro.screenlock.FloatingButtonPosChangeConfirmActivity;
import com.welsaro.screenlock.widget.SLSwitchBox;

public final class FloatingButtonPosChangeListener implements CancelCallback, SaveCallback {

    public final FloatingButtonPosChangeConfirmActivity activity;
    public final SLSwitchBox switchBox;

    public FloatingButtonPosChangeListener(FloatingButtonPosChangeConfirmActivity activity, SLSwitchBox switchBox) {
        this.activity = activity;
        this.switchBox = switchBox;
    }

    @Override
    public void onCancel() {
        FloatingButtonPosChangeConfirmActivity activity = this.activity;
        // The preference stores the inverse of the switch: a checked box writes false.
        AppSettings.getInstance().prefs.putBoolean("UpdateFloatingButtonPositionDlg", !switchBox.isChecked());
        LocalBroadcastHelper.getInstance(activity).sendBroadcast(new Intent("com.welsaro.screenlock.action.FloatingShortcutService.RETURN_BUTTON_POS"));
        activity.finish();
    }

    @Override
    public void onSave() {
        FloatingButtonPosChangeConfirmActivity activity = this.activity;
        AppSettings.getInstance().prefs.putBoolean("UpdateFloatingButtonPositionDlg", !switchBox.isChecked());
        LocalBroadcastHelper.getInstance(activity).sendBroadcast(new Intent("com.welsaro.screenlock.action.FloatingShortcutService.CHANGE_BUTTON_POS"));
        activity.finish();
    }
}
