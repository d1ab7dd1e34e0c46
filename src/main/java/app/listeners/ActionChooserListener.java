package app.listeners;

import androidx.appcompat.widget.U0_2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.welsaro.screenlock.ActionChooserActivity;

import dialogs.DialogListener;

/**
 * A single listener type serves tab titling and the dialog callbacks. Neither method here reads
 * position.
 */
public final class ActionChooserListener implements U0_2, TabLayoutMediator.TabConfigurationStrategy, DialogListener {
    public final int position;
    public final ActionChooserActivity activity;

    public ActionChooserListener(ActionChooserActivity actionChooserActivity, int i) {
        this.position = i;
        this.activity = actionChooserActivity;
    }

    @Override // com.google.android.material.tabs.TabLayoutMediator.TabConfigurationStrategy
    public void onConfigureTab(TabLayout.Tab tab, int i) {
        ActionChooserActivity actionChooserActivity = this.activity;
        // Tab i takes its title from allItems at the same index, so allItems needs an entry for
        // every tab.
        actionChooserActivity.updateTabTitle(tab, (String) actionChooserActivity.allItems.get(i), -1);
    }

    /**
     * Any call only refreshes the count and broadcast; no selection state changes here.
     */
    @Override
    public void a() {
        int i = ActionChooserActivity.DEFAULT_VALUE;
        this.activity.refreshCountAndBroadcast();
    }
}
