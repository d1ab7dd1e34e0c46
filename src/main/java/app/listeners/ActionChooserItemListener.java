package app.listeners;

import com.welsaro.screenlock.ActionChooserActivity;
import com.welsaro.screenlock.item.BoomMenuItem;

import app.dialogs.SelectionListener;

import java.util.ArrayList;

/**
 * Copies item with a customId chosen from the selected index. Position 0 adds the copy to the
 * lists. Any other position finishes the activity with it.
 */
public final class ActionChooserItemListener implements SelectionListener {
    public final int position;
    public final ActionChooserActivity activity;
    public final BoomMenuItem item;

    public ActionChooserItemListener(ActionChooserActivity actionChooserActivity, BoomMenuItem boomMenuItem, int i) {
        this.position = i;
        this.activity = actionChooserActivity;
        this.item = boomMenuItem;
    }

    @Override // app.dialogs.SelectionListener
    public final void onIndexSelected(int i) {
        BoomMenuItem boomMenuItem = this.item;
        ActionChooserActivity actionChooserActivity = this.activity;
        switch (this.position) {
            case 0:
                actionChooserActivity.getClass();
                // Cloning keeps the original item's customId untouched.
                BoomMenuItem clone = boomMenuItem.clone();
                // Index 0 to 3 maps to 55, 52, 53 and 54. Any other index keeps the customId the
                // clone copied.
                if (i == 0) {
                    clone.customId = 55;
                } else if (i == 1) {
                    clone.customId = 52;
                } else if (i == 2) {
                    clone.customId = 53;
                } else if (i == 3) {
                    clone.customId = 54;
                }
                int i3 = 0;
                // The copy goes right after the first general item whose customId is 20. If none
                // exists, it is not added to generalItems but still joins selectedItems.
                while (true) {
                    ArrayList arrayList = actionChooserActivity.generalItems;
                    if (i3 >= arrayList.size()) {
                        break;
                    }
                    if (((BoomMenuItem) arrayList.get(i3)).customId == 20) {
                        arrayList.add(i3 + 1, clone);
                        break;
                    }
                    i3++;
                }
                ArrayList arrayList2 = actionChooserActivity.selectedItems;
                arrayList2.add(clone);
                // selectedCount is kept equal to the size of selectedItems before the refresh
                // reads it.
                actionChooserActivity.selectedCount = arrayList2.size();
                actionChooserActivity.refreshCountAndBroadcast();
                break;
            default:
                actionChooserActivity.getClass();
                BoomMenuItem clone2 = boomMenuItem.clone();
                if (i == 0) {
                    clone2.customId = 55;
                } else if (i == 1) {
                    clone2.customId = 52;
                } else if (i == 2) {
                    clone2.customId = 53;
                } else if (i == 3) {
                    clone2.customId = 54;
                }
                actionChooserActivity.finishWithItem(clone2);
                break;
        }
    }
}
