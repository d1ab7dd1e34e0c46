/*
 * Filters a ChooserAdapter by a case-insensitive substring of each item's display name and shows
 * the match count on the adapter's tab in ActionChooserActivity. Filter runs performFiltering on a
 * worker thread and publishResults on the main thread, so only publishResults touches
 * adapter.items and the views. Mode is 0 when built for an adapter and 1 from the no-argument
 * constructor. In mode 1 filtering returns an empty result and publishing does nothing.
 */
package app.listeners;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;


import com.welsaro.screenlock.ActionChooserActivity;
import com.welsaro.screenlock.item.BoomMenuItem;

import java.util.ArrayList;
import java.util.Collection;

public final class ChooserFilter extends Filter {

    public final int mode;

    /**
     * Set only by the adapter constructor; it stays null in mode 1.
     */
    public Filterable source;

    public ChooserFilter() {
        this.mode = 1;
    }

    public ChooserFilter(ChooserAdapter source) {
        this.mode = 0;
        this.source = source;
    }

    @Override
    public CharSequence convertResultToString(Object resultValue) {
        switch (mode) {
            default:
                return super.convertResultToString(resultValue);
        }
    }

    @Override
    public Filter.FilterResults performFiltering(CharSequence constraint) {
        switch (mode) {
            case 0: {
                final ArrayList<BoomMenuItem> list = new ArrayList<>();
                // A null or empty constraint returns every item.
                boolean filterNull = TextUtils.isEmpty(constraint);
                ChooserAdapter adapter = (ChooserAdapter) source;
                if (filterNull) {
                    // Restores the whole list if there is no constraint.
                    list.addAll(adapter.allItems);
                } else {
                    for (BoomMenuItem item : adapter.allItems) {
                        String str = item.getDisplayName();
                        // Items with empty names never match. Both sides are lowercased with the
                        // default locale, so e.g. Lock matches the constraint LO.
                        if (!TextUtils.isEmpty(str) && str.toLowerCase().contains(constraint.toString().toLowerCase())) {
                            list.add(item);
                        }
                    }
                }

                final Filter.FilterResults result = new Filter.FilterResults();
                result.values = list;
                return result;
            }
        }
        // Mode 1 (a SuggestionsAdapter cursor query) is the support library's own filter.
        return new Filter.FilterResults();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void publishResults(CharSequence constraint, Filter.FilterResults results) {
        switch (mode) {
            case 0: {
                ChooserAdapter adapter = (ChooserAdapter) source;
                adapter.items.clear();
                // The adapter's final list is refilled in place rather than replaced, then the
                // RecyclerView is told to redraw.
                adapter.items.addAll((Collection<BoomMenuItem>) results.values);
                adapter.notifyDataSetChanged();

                ActionChooserActivity activity = adapter.activityRef.get();
                if (activity != null) {
                    // The tab index is found by looking up the adapter's title in the activity's
                    // allItems; a missing title means no tab is updated.
                    int index = activity.allItems.indexOf(adapter.title);
                    if (index >= 0) {
                        com.google.android.material.tabs.TabLayout.Tab tab = activity.tabLayout.getTabAt(index);
                        if (tab != null) {
                            // An empty constraint passes -1 instead of a count; searching cam with
                            // 2 hits passes 2.
                            if (TextUtils.isEmpty(constraint)) {
                                activity.updateTabTitle(tab, adapter.title, -1);
                            } else {
                                activity.updateTabTitle(tab, adapter.title, adapter.items.size());
                            }
                        }
                    }
                }
                return;
            }
        }
    }
}
