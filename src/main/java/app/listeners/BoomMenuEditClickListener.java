/*
 * Dispatches clicks on the boom-menu editor's buttons by kind. 0 forwards to the theme handler, 1
 * goes back, 2 saves and finishes, 3 and 4 remove or add a page, and 5 and any other kind decrease
 * or increase the item count. Each count change refreshes the dependent views and then sets
 * wasPaused on the activity.
 */
package app.listeners;

import android.view.View;

import com.welsaro.screenlock.BoomMenuEditActivity;

public final class BoomMenuEditClickListener implements View.OnClickListener {

    public final int kind;
    public final BoomMenuEditActivity activity;

    public BoomMenuEditClickListener(BoomMenuEditActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        BoomMenuEditActivity activity = this.activity;

        switch (this.kind) {

            case 0:
                BoomMenuEditActivity.onThemeClick(activity, v);
                return;

            case 1: {
                activity.handleBack(true);
                return;
            }

            case 2: {
                activity.saveAndFinish();
                return;
            }

            case 3:
                // No range check is made here: a pageCount of 3 becomes 2 and the pages are
                // rebuilt for 2. updateButtons runs after the rebuild, so the buttons see the new
                // count.
                activity.pageCount--;
                activity.updateLastPageRowVisibility();
                activity.rebuildPages(activity.pageCount, false);
                activity.updateButtons();
                activity.wasPaused = true;
                return;

            case 4:
                activity.pageCount++;
                activity.updateLastPageRowVisibility();
                activity.rebuildPages(activity.pageCount, false);
                activity.updateButtons();
                activity.wasPaused = true;
                return;

            case 5:
                // The old count is kept so updateSpanCount gets both values, e.g. 4 and 3 when an
                // item is removed.
                int prev = activity.itemCount;
                activity.itemCount = prev - 1;
                activity.updateSpanCount(prev, activity.itemCount);
                activity.updateButtons();
                activity.wasPaused = true;
                return;

            // Every kind outside 0 to 5 takes this branch and adds one item.
            default:
                int prev2 = activity.itemCount;
                activity.itemCount = prev2 + 1;
                activity.updateSpanCount(prev2, activity.itemCount);
                activity.updateButtons();
                activity.wasPaused = true;
                return;
        }
    }
}
