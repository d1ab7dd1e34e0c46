/*
 * Acts as the save and cancel callback of a tip dialog tied to an SLSwitchBox, with behaviour
 * chosen by mode. Saving, and cancelling in modes 0 and 1, checks the switch and stores
 * ReturnHomeLockEnabled as true. Cancelling in mode 2 or any other mode reads the switch and, when
 * it is checked, turns off the QR code install tip or the flashlight tip.
 */
package app.listeners;

import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import app.barcode.BarcodeStore;
import app.boommenu.AppSettings;
import app.dialogs.CancelCallback;
import app.dialogs.SaveCallback;

import com.welsaro.screenlock.widget.SLSwitchBox;

public final class SwitchTipCallback implements SaveCallback, CancelCallback {

    public final SLSwitchBox switchBox;

    public final int mode;

    public SwitchTipCallback(SLSwitchBox switchBox, int mode) {
        this.mode = mode;
        this.switchBox = switchBox;
    }

    @Override
    public void onCancel() {
        CompoundButton compoundButton = this.switchBox;
        switch (this.mode) {
            case 0:
            case 1:
                // Modes 0 and 1 are the OK button of the lock-launch-home tips, which the dialog
                // runs through this method; they do what onSave does.
                onSave();
                break;
            // A checked switch means the tip should not appear again, so its flag is stored as
            // false. An unchecked switch leaves the stored flag untouched.
            case 2:
                if (compoundButton.isChecked()) {
                    BarcodeStore.getSettings().preferences.putBoolean("QRCodeAppInstallTip", false);
                }
                break;
            default:
                if (compoundButton.isChecked()) {
                    AppSettings.getInstance().prefs.putBoolean("FlashlightShowTip", false);
                }
                break;
        }
    }

    @Override
    public void onSave() {
        SwitchCompat switchCompat = this.switchBox;
        switch (this.mode) {
            case 0:
                switchCompat.setChecked(true);

                AppSettings.getInstance().prefs.putBoolean("ReturnHomeLockEnabled", true);
                break;

            // Every mode takes the same path. The switch is checked before the preference is
            // written, so the on-screen state matches ReturnHomeLockEnabled.
            default:
                switchCompat.setChecked(true);

                AppSettings.getInstance().prefs.putBoolean("ReturnHomeLockEnabled", true);
                break;
        }
    }
}
