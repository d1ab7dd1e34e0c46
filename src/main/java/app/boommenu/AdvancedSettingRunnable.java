/*
 * Runs one of three UI steps on an AdvancedSettingActivity reached through the holder's callback,
 * chosen by the type given at construction. Types 0 and 1 both call showNoNetworkDialog with
 * "empty" and true. Any other type calls it with null and false, then shows an
 * OptionDialogFragment with the restore-done title, message and an OK button. Each branch does
 * nothing when the holder has no callback.
 */
package app.boommenu;

import com.welsaro.screenlock.AdvancedSettingActivity;

import actions.ActionListener;
import app.listeners.VariantCallbackHandler;
import app.dialogs.OptionDialogFragment;
import com.welsaro.screenlock.R;

public final class AdvancedSettingRunnable implements Runnable {
    public final int type;
    public final AdvancedSettingHolder holder;

    public AdvancedSettingRunnable(AdvancedSettingHolder holder, int i) {
        this.type = i;
        this.holder = holder;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0: {
                AdvancedSettingHolder holder = this.holder;
                // The callback's target is cast to AdvancedSettingActivity, so the holder must be
                // bound to that activity, or the cast throws ClassCastException.
                VariantCallbackHandler callback = (VariantCallbackHandler) holder.callback;
                if (callback != null) {
                    ((AdvancedSettingActivity) callback.target).showNoNetworkDialog("empty", true);
                    return;
                }
                return;
            }
            case 1: {
                AdvancedSettingHolder holder = this.holder;
                VariantCallbackHandler callback = (VariantCallbackHandler) holder.callback;
                if (callback != null) {
                    ((AdvancedSettingActivity) callback.target).showNoNetworkDialog("empty", true);
                    return;
                }
                return;
            }
            default: {
                AdvancedSettingHolder holder = this.holder;
                VariantCallbackHandler callback = (VariantCallbackHandler) holder.callback;
                if (callback != null) {
                    AdvancedSettingActivity activity = (AdvancedSettingActivity) callback.target;
                    activity.showNoNetworkDialog(null, false);
                    OptionDialogFragment fragment = new OptionDialogFragment();
                    fragment.titleResId = R.string.restore_done_title;
                    fragment.messageResId = R.string.restore_done_message;
                    // The OK button is wired to an ActionListener built from code 21 and the same
                    // callback, so pressing it goes back through the callback rather than straight
                    // to the activity.
                    fragment.setNegativeButton(android.R.string.ok, new ActionListener(21, callback), true);
                    // Shown through the activity's support fragment manager under the tag
                    // "feedback dlg", after this branch's showNoNetworkDialog(null, false) call.
                    fragment.showSafely(activity.getSupportFragmentManager(), "feedback dlg");
                    return;
                }
                return;
            }
        }
    }
}
