package actions;

import app.dialogs.CancelCallback;
import app.dialogs.SaveCallback;
import app.listeners.AppsChooserFragment;

import com.welsaro.screenlock.SimiNLService;

/**
 * Button action of an option dialog, chosen by kind; target is the object the action works on.
 * Kind 22: the app chooser's confirming button (outside edit mode) hands the ticked apps to its
 * listener (target AppsChooserFragment).
 * Kind 28: the notification-access dialog's OK opens the system notification-access settings.
 * Kind 21: the OK after a settings restore restarts the app (target the advanced settings
 * screen's VariantCallbackHandler).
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
                // Outside edit mode the chosen apps are handed over only through this button.
                AppsChooserFragment fragment = (AppsChooserFragment) target;
                if (fragment.listener != null) {
                    fragment.listener.onItemsChanged(fragment.pendingSelection != null
                            ? fragment.pendingSelection.items : new java.util.ArrayList<>());
                }
                return;
            }
            case 28:
                SimiNLService.openNotificationSettings();
                return;
            case 21: {
                // After a restore: the restored preference files are read only by a fresh process,
                // so the app starts again from its launcher screen.
                app.listeners.VariantCallbackHandler handler = (app.listeners.VariantCallbackHandler) target;
                android.app.Activity activity = (android.app.Activity) handler.target;
                android.content.Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
                if (intent != null) {
                    intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK | android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(intent);
                }
                activity.finishAffinity();
                android.os.Process.killProcess(android.os.Process.myPid());
                return;
            }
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
