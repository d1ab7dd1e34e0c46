/*
 * Forwards tab setup, search-box close and dialog cancel to the ActionChooserActivity held by its
 * ActionRunnerTarget base.
 */
package app.listeners;

import androidx.appcompat.widget.SearchView;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.welsaro.screenlock.ActionChooserActivity;

import app.dialogs.CancelListener;

public final class ActionChooserListener extends ActionRunnerTarget implements SearchView.OnCloseListener, TabLayoutMediator.TabConfigurationStrategy, CancelListener {

    /**
     * The int goes to ActionRunnerTarget unchanged; this class never branches on it.
     */
    public ActionChooserListener(ActionChooserActivity actionChooserActivity, int i) {
        super(actionChooserActivity, i);
    }

    @Override // com.google.android.material.tabs.TabLayoutMediator.TabConfigurationStrategy
    public void onConfigureTab(TabLayout.Tab tab, int i) {
        ActionChooserActivity actionChooserActivity = this.activity;
        // The tab at position i takes its title from the allItems entry at the same index, so both
        // must keep the same order.
        actionChooserActivity.updateTabTitle(tab, actionChooserActivity.allItems.get(i), -1);
    }

    /**
     * All three callbacks funnel through here to the activity's single refresh-and-broadcast step.
     */
    public void refreshCountAndBroadcast() {
        this.activity.refreshCountAndBroadcast();
    }

    /** The search box closed: same as refreshCountAndBroadcast(); the default close behaviour still runs. */
    @Override
    public boolean onClose() {
        refreshCountAndBroadcast();
        return false;
    }

    /** The options dialog was cancelled: same as refreshCountAndBroadcast(). */
    @Override
    public void onCancelled() {
        refreshCountAndBroadcast();
    }
}
