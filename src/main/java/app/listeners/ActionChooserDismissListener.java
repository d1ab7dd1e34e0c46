package app.listeners;

import androidx.appcompat.widget.V0_2;

import com.welsaro.screenlock.ActionChooserActivity;

/**
 * Every kind does the same thing: it refreshes the selection count and broadcast on the activity.
 */
public final class ActionChooserDismissListener implements V0_2 {
    public final int kind;
    public final ActionChooserActivity activity;

    public ActionChooserDismissListener(ActionChooserActivity actionChooserActivity, int i) {
        this.kind = i;
        this.activity = actionChooserActivity;
    }

    public void a() {
        switch (this.kind) {
            case 1:
                int i = ActionChooserActivity.DEFAULT_VALUE;
                this.activity.refreshCountAndBroadcast();
                return;
            default:
                int i2 = ActionChooserActivity.DEFAULT_VALUE;
                this.activity.refreshCountAndBroadcast();
                return;
        }
    }
}
