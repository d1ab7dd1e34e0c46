package action;

import com.welsaro.screenlock.IconChooserActivity;
import com.welsaro.screenlock.widget.SLSwitchBox;

import app.boommenu.AppSettings;
import app.dialogs.CancelCallback;

/**
 * Button listener of the icon chooser's dialogs, with kind selecting the dialog. Kind 15 is the OK
 * button of the lock-touch guide: its "do not show again" switch is stored, inverted, as
 * LockMsgGuideShowed, and the chooser then saves and finishes.
 */
public final class DialogButtonListener implements CancelCallback {
    public final Object target;
    public final int kind;
    public final Object payload;

    public DialogButtonListener(Object target, int kind, Object payload) {
        this.target = target;
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public void onCancel() {
        switch (kind) {
            case 15: {
                IconChooserActivity activity = (IconChooserActivity) target;
                boolean showed = !((SLSwitchBox) payload).isChecked();
                AppSettings.getInstance().prefs.putBoolean("LockMsgGuideShowed", showed);
                activity.saveAndFinish();
                return;
            }
            default:
        }
    }
}
