package app.listeners;

import com.welsaro.screenlock.ActionChooserActivity;

/**
 * Target of the action chooser's dialogs (the item editor's save and cancel, the search close):
 * the chooser screen and the position the callback was made for.
 */
public abstract class ActionRunnerTarget {
    public final int position;
    public final ActionChooserActivity activity;

    protected ActionRunnerTarget(ActionChooserActivity activity, int position) {
        this.position = position;
        this.activity = activity;
    }
}
