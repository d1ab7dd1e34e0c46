package actions;

import android.app.Activity;

import app.dialogs.CancelCallback;
import app.dialogs.SaveCallback;
import app.listeners.AppsChooserFragment;

import com.welsaro.screenlock.SimiNLService;

/**
 * Button action of an option dialog, chosen by kind; target is the object the action works on.
 * Kind 22: the app chooser's "exit" button closes the screen behind it (target AppsChooserFragment).
 * Kind 28: the notification-access dialog's OK opens the system notification-access settings.
 */
public final class ActionListener implements CancelCallback, SaveCallback {
    public final int kind;
    public final Object target;

    public ActionListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    private void run() {
        switch (kind) {
            case 22: {
                Activity activity = ((AppsChooserFragment) target).getActivity();
                if (activity != null) {
                    activity.finish();
                }
                return;
            }
            case 28:
                SimiNLService.openNotificationSettings();
                return;
            default:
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
