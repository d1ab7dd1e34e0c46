/*
 * Turns an index picked in a selection dialog into a new menu entry built from one BoomMenuItem.
 * The item is cloned, and the clone's customId is set from the index: 0 gives 55, 1 gives 52, 2
 * gives 53 and 3 gives 54; any other index leaves the id as clone() returned it. With position 0
 * the clone is added to the activity's lists and the count is broadcast. Any other position hands
 * the clone straight to finishWithItem.
 */
package app.listeners;

import com.welsaro.screenlock.ActionChooserActivity;
import com.welsaro.screenlock.item.BoomMenuItem;

import app.dialogs.SelectionListener;

import java.util.ArrayList;

public final class ActionChooserItemListener implements SelectionListener {
    public final int position;
    public final ActionChooserActivity activity;
    public final BoomMenuItem item;

    public ActionChooserItemListener(ActionChooserActivity actionChooserActivity, BoomMenuItem boomMenuItem, int position) {
        this.position = position;
        this.activity = actionChooserActivity;
        this.item = boomMenuItem;
    }

    @Override // app.dialogs.SelectionListener
    public final void onIndexSelected(int index) {
        BoomMenuItem boomMenuItem = this.item;
        ActionChooserActivity actionChooserActivity = this.activity;
        switch (this.position) {
            case 0:
                actionChooserActivity.getClass();
                // The id is written on the object that clone() returns, not on this.item.
                BoomMenuItem clone = boomMenuItem.clone();
                if (index == 0) {
                    clone.customId = 55;
                } else if (index == 1) {
                    clone.customId = 52;
                } else if (index == 2) {
                    clone.customId = 53;
                } else if (index == 3) {
                    clone.customId = 54;
                }
                // Puts the clone directly after the first general item with customId 20; if there
                // is no such item, generalItems is left unchanged but the clone is still selected
                // below.
                int itemIndex = 0;
                while (true) {
                    ArrayList generalItems = actionChooserActivity.generalItems;
                    if (itemIndex >= generalItems.size()) {
                        break;
                    }
                    if (((BoomMenuItem) generalItems.get(itemIndex)).customId == 20) {
                        generalItems.add(itemIndex + 1, clone);
                        break;
                    }
                    itemIndex++;
                }
                ArrayList selectedItems = actionChooserActivity.selectedItems;
                selectedItems.add(clone);
                // selectedCount is set to the list size before the broadcast, so listeners read
                // the new count, for example 3 after a third item is added.
                actionChooserActivity.selectedCount = selectedItems.size();
                actionChooserActivity.refreshCountAndBroadcast();
                break;
            default:
                actionChooserActivity.getClass();
                BoomMenuItem itemCopy = boomMenuItem.clone();
                if (index == 0) {
                    itemCopy.customId = 55;
                } else if (index == 1) {
                    itemCopy.customId = 52;
                } else if (index == 2) {
                    itemCopy.customId = 53;
                } else if (index == 3) {
                    itemCopy.customId = 54;
                }
                actionChooserActivity.finishWithItem(itemCopy);
                break;
        }
    }
}
