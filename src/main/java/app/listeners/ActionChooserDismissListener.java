package app.listeners;

import androidx.appcompat.widget.SearchView;

import app.dialogs.DismissListener;

import com.welsaro.screenlock.ActionChooserActivity;

/**
 * Every kind does the same thing: it refreshes the selection count and broadcast on the activity.
 */
public final class ActionChooserDismissListener implements SearchView.OnQueryTextListener, DismissListener {
    public final int kind;
    public final ActionChooserActivity activity;

    public ActionChooserDismissListener(ActionChooserActivity actionChooserActivity, int i) {
        this.kind = i;
        this.activity = actionChooserActivity;
    }

    public void refreshCountAndBroadcast() {
        switch (this.kind) {
            case 1:
                this.activity.refreshCountAndBroadcast();
                return;
            default:
                this.activity.refreshCountAndBroadcast();
                return;
        }
    }

    /** The account chooser closed without a choice: same as refreshCountAndBroadcast(). */
    @Override
    public void onDismiss() {
        refreshCountAndBroadcast();
    }

    /** Search box (kind 0): the query becomes the filter of every page, which refilter on the broadcast. */
    @Override
    public boolean onQueryTextChange(String newText) {
        this.activity.filterQuery = newText == null ? "" : newText;
        refreshCountAndBroadcast();
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        onQueryTextChange(query);
        return false;
    }
}
