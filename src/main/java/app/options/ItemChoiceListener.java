package app.options;

import android.widget.TextView;

import app.boommenu.AppSettings2;
import app.boommenu.ui.BoomMenuView;
import app.dialogs.SelectionListener;
import app.listeners.BoomMenuClickListener;

import com.welsaro.screenlock.BoomMenuEditActivity;
import com.welsaro.screenlock.R;

/**
 * Choice in a list dialog of the boom menu editor, by kind. Kind 1: the icons-per-row chooser
 * ("auto" at index 0, then 1 up to the maximum): the choice becomes maxSpanCount (-1 for auto),
 * the column count follows (capped by the item count), the row label and every page are updated.
 */
public final class ItemChoiceListener implements SelectionListener {
    public final BoomMenuClickListener owner;
    public final int checkedItem;
    public final int kind;

    public ItemChoiceListener(BoomMenuClickListener owner, int checkedItem, int kind) {
        this.owner = owner;
        this.checkedItem = checkedItem;
        this.kind = kind;
    }

    @Override
    public void onIndexSelected(int index) {
        if (kind != 1 || index == checkedItem || index < 0) {
            return;
        }
        BoomMenuEditActivity activity = owner.activity;
        if (index >= activity.spanChoices.size()) {
            return;
        }
        int maxSpan = AppSettings2.computeMaxSpanCount(activity.resources, activity.itemNameVisible, activity.sizeScale);
        TextView label = activity.spanCountRow.findViewById(R.id.label);
        int span;
        if (index == 0) {
            activity.maxSpanCount = -1;
            span = maxSpan;
            label.setText(R.string.count_auto);
        } else {
            activity.maxSpanCount = Integer.parseInt(String.valueOf(activity.spanChoices.get(index)));
            span = activity.maxSpanCount;
            label.setText(String.valueOf(span));
        }
        if (activity.itemCount > 0 && span > activity.itemCount) {
            span = activity.itemCount;
        }
        activity.scrollRequired = true;
        if (span != activity.spanCount) {
            activity.spanCount = span;
            for (Object page : activity.pages) {
                ((BoomMenuView) page).setColumns(span);
                ((BoomMenuView) page).notifyAdapterChanged();
            }
        }
    }
}
