/*
 * Handles taps on the boom menu editor's settings rows by acting on BoomMenuEditActivity's public
 * fields and views. Mode 0 refills the activity's spanChoices list and opens a single-choice
 * dialog of column counts. Modes 1 to 4 each flip one boolean. Mode 5 and any other mode flip icon
 * or name visibility. Those two keep at least one of icon and name visible, recompute how many
 * columns fit, and push new column counts and label settings to every page before resizing the
 * container. Each toggle path also sets scrollRequired.
 */
package app.listeners;

import android.view.View;
import android.widget.TextView;

import com.welsaro.screenlock.BoomMenuEditActivity;
import com.welsaro.screenlock.R;
import com.welsaro.screenlock.widget.SLSwitchBox;

import app.boommenu.AppSettings2;
import app.boommenu.ui.BoomMenuView;
import app.dialogs.OptionDialogFragment;
import app.options.ItemChoiceListener;

import java.util.ArrayList;

/**
 * Click listener for the rows of BoomMenuEditActivity; the mode selects the row.
 * Most rows toggle their switch box and update the corresponding activity field.
 */
public final class BoomMenuClickListener implements View.OnClickListener {

    /**
     * 0 opens the column-count dialog, 1 to 5 select a specific row, and any other value is
     * handled as the item name row.
     */
    public final int mode;

    public final BoomMenuEditActivity activity;

    public BoomMenuClickListener(BoomMenuEditActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: {
                OptionDialogFragment f = app.dialogs.OptionDialogs.create(true);
                // The activity's shared list is cleared and rebuilt on each tap, so entries from
                // an earlier dialog never pile up.
                ArrayList<String> list = activity.spanChoices;
                list.clear();
                // Index 0 is always the automatic option and numeric entries follow, so index i
                // means i columns. For example, with a maximum of 4 the list is auto, 1, 2, 3, 4.
                list.add(activity.getString(R.string.count_auto));
                // The maximum depends on name visibility and size scale, so the choices shrink or
                // grow with those settings.
                int size = AppSettings2.computeMaxSpanCount(activity.resources, activity.itemNameVisible, activity.sizeScale);
                for (int i = 1; i <= size; i++) {
                    list.add(String.valueOf(i));
                }

                // A maxSpanCount of -1 means automatic and selects index 0. Otherwise the count's
                // text is looked up, and indexOf gives -1 if the stored count is above the current
                // maximum.
                int checkedItem = 0;
                int maxSpanCount = activity.maxSpanCount;
                if (maxSpanCount != -1) {
                    checkedItem = list.indexOf(String.valueOf(maxSpanCount));
                }
                f.setItems(list.toArray(new String[0]), checkedItem,
                        new ItemChoiceListener(this, checkedItem, 1),
                        true);
                f.titleResId = R.string.icons_per_row;
                f.positiveListener = new SwitchingCallback(6);
                f.positiveTextResId = R.string.close;
                f.showSafely(activity.getSupportFragmentManager(), "span count");
                break;
            }
            case 1: {
                View row = activity.lastPageRow;
                // A null row makes the tap a no-op.
                if (row != null) {
                    SLSwitchBox switchView = row.findViewById(R.id.switch_view);
                    switchView.toggle();
                    // The field copies the switch state after the toggle, so the view and the
                    // setting stay in step.
                    activity.showLastSelected = switchView.isChecked();
                    activity.scrollRequired = true;
                }
                break;
            }
            case 2: {
                View row = activity.centerScreenRow;
                if (row != null) {
                    SLSwitchBox switchView = row.findViewById(R.id.switch_view);
                    switchView.toggle();
                    activity.inCenterScreen = switchView.isChecked();
                    activity.scrollRequired = true;
                }
                break;
            }
            case 3: {
                View row = activity.quickMenuAnimationRow;
                if (row != null) {
                    SLSwitchBox switchView = row.findViewById(R.id.switch_view);
                    switchView.toggle();
                    activity.quickMenuAnimation = switchView.isChecked();
                    activity.scrollRequired = true;
                }
                break;
            }
            case 4: {
                View row = activity.pageIndicatorRow;
                if (row != null) {
                    SLSwitchBox switchView = row.findViewById(R.id.switch_view);
                    switchView.toggle();
                    activity.pageIndicatorVisible = switchView.isChecked();
                    // Unlike the other simple toggles, this one also redraws the page indicator at
                    // once.
                    activity.updatePageIndicator();
                    activity.scrollRequired = true;
                }
                break;
            }
            case 5: {
                View row = activity.itemIconRow;
                if (row != null) {
                    SLSwitchBox switchView = row.findViewById(R.id.switch_view);
                    // The maximum is captured before the change so it can be compared afterwards.
                    // It depends on name visibility, which this branch changes only through the
                    // exclusion step.
                    int oldSpan = AppSettings2.computeMaxSpanCount(activity.resources, activity.itemNameVisible, activity.sizeScale);
                    // Toggle icon switch
                    switchView.toggle();
                    activity.itemIconVisible = switchView.isChecked();
                    boolean nameVisibleChanged = false;
                    if (!activity.itemIconVisible && !activity.itemNameVisible) {
                        // Mutual exclusion: if both would be off, force name on
                        ((SLSwitchBox) activity.itemNameRow.findViewById(R.id.switch_view)).toggle();
                        activity.itemNameVisible = true;
                        nameVisibleChanged = true;
                    }
                    int newSpan = AppSettings2.computeMaxSpanCount(activity.resources, activity.itemNameVisible, activity.sizeScale);
                    final ArrayList<BoomMenuView> pages = activity.pages;
                    // Columns are recalculated only when the maximum that fits has changed.
                    if (oldSpan != newSpan) {
                        // In automatic mode (-1) the settings choose a count for the number of
                        // items. Otherwise the current count is capped by the new maximum, e.g.
                        // spanCount 5 with newSpan 4 gives 4.
                        int targetSpan = activity.maxSpanCount == -1 ?
                                activity.settings.getSpanCount(activity.resources, activity.itemCount,
                                        activity.itemNameVisible, activity.sizeScale) :
                                            Math.min(activity.spanCount, newSpan);
                        // There are never more columns than items: with 3 items and a target of 4,
                        // spanCount becomes 3.
                        int spanCount = targetSpan > activity.itemCount ? activity.itemCount : targetSpan;
                        if (spanCount != activity.spanCount) {
                            activity.spanCount = spanCount;
                            TextView label = activity.spanCountRow.findViewById(R.id.label);
                            if (activity.maxSpanCount == -1) {
                                label.setText(R.string.count_auto);
                            } else {
                                // A manual maximum follows the clamped count, so the stored
                                // setting matches what is shown.
                                activity.maxSpanCount = spanCount;
                                label.setText(String.valueOf(spanCount));
                            }
                            int numPages = pages.size();
                            for (int i = 0; i < numPages; i++) {
                                BoomMenuView p = pages.get(i);
                                // Every page gets the new column count and rebinds, since each
                                // page lays out its own grid.
                                p.setColumns(activity.spanCount);
                                p.notifyAdapterChanged();
                            }
                        }
                    }
                    // Label settings reach every page even when the columns stay the same.
                    // setShowLabels runs only if the name switch was forced on.
                    int numPages = pages.size();
                    for (int i = 0; i < numPages; i++) {
                        BoomMenuView p = pages.get(i);
                        if (nameVisibleChanged) {
                            p.setShowLabels(activity.itemNameVisible);
                        }
                        p.setTwoLineLabels(activity.itemIconVisible);
                    }
                    // The container is resized after the pages change, since rows and labels
                    // affect its height.
                    activity.updateContainerSize();
                    activity.scrollRequired = true;
                }
                break;
            }
            default: {
                View row = activity.itemNameRow;
                if (row != null) {
                    SLSwitchBox switchView = row.findViewById(R.id.switch_view);
                    // Unlike the icon branch, the old maximum here is read from the switch before
                    // the toggle, which is the name visibility the maximum depends on.
                    int oldSpan = AppSettings2.computeMaxSpanCount(activity.resources, switchView.isChecked(), activity.sizeScale);
                    // Toggle name switch
                    switchView.toggle();
                    activity.itemNameVisible = switchView.isChecked();
                    boolean iconVisibleChanged = false;
                    if (!activity.itemNameVisible && !activity.itemIconVisible) {
                        // Mutual exclusion: if both would be off, force icon on
                        ((SLSwitchBox) activity.itemIconRow.findViewById(R.id.switch_view)).toggle();
                        activity.itemIconVisible = true;
                        iconVisibleChanged = true;
                    }
                    int newSpan = AppSettings2.computeMaxSpanCount(activity.resources, activity.itemNameVisible, activity.sizeScale);
                    final ArrayList<BoomMenuView> pages = activity.pages;
                    if (oldSpan != newSpan) {
                        int targetSpan = activity.maxSpanCount == -1 ?
                                activity.settings.getSpanCount(activity.resources, activity.itemCount,
                                        activity.itemNameVisible, activity.sizeScale) :
                                            Math.min(activity.spanCount, newSpan);
                        int spanCount = targetSpan > activity.itemCount ? activity.itemCount : targetSpan;
                        if (spanCount != activity.spanCount) {
                            activity.spanCount = spanCount;
                            TextView label = activity.spanCountRow.findViewById(R.id.label);
                            if (activity.maxSpanCount == -1) {
                                label.setText(R.string.count_auto);
                            } else {
                                activity.maxSpanCount = spanCount;
                                label.setText(String.valueOf(spanCount));
                            }
                            int numPages = pages.size();
                            for (int i = 0; i < numPages; i++) {
                                BoomMenuView p = pages.get(i);
                                p.setColumns(activity.spanCount);
                                p.notifyAdapterChanged();
                            }
                        }
                    }
                    // setTwoLineLabels runs only if the icon switch was forced on; name visibility
                    // is pushed to every page on each tap.
                    int numPages = pages.size();
                    for (int i = 0; i < numPages; i++) {
                        BoomMenuView p = pages.get(i);
                        if (iconVisibleChanged) {
                            p.setTwoLineLabels(activity.itemIconVisible);
                        }
                        p.setShowLabels(activity.itemNameVisible);
                    }
                    activity.updateContainerSize();
                    activity.scrollRequired = true;
                }
                break;
            }
        }
    }
}
