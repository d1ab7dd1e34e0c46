package app.listeners;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.appcompat.widget.SuggestionsAdapter;

import com.welsaro.screenlock.ActionChooserActivity;
import com.welsaro.screenlock.item.BoomMenuItem;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Filter with two modes. Mode 0 narrows a ChooserAdapter's items by display name, and mode 1 runs
 * the query through a SuggestionsAdapter cursor. performFiltering runs on a worker thread and
 * publishResults on the UI thread.
 */
public final class ChooserFilter extends Filter {

    public final int mode;

    public Filterable source;

    /**
     * Mode 1 leaves source null. It must be set to an object that is both a SuggestionsAdapter and
     * an r0.a_2 before any filtering.
     */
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
            case 1: {
                Cursor cursor = (Cursor) resultValue;
                return ((SuggestionsAdapter) source).c(cursor);
            }
            default:
                return super.convertResultToString(resultValue);
        }
    }

    @Override
    public Filter.FilterResults performFiltering(CharSequence constraint) {
        switch (mode) {
            case 0: {
                final ArrayList<BoomMenuItem> list = new ArrayList<>();
                boolean filterNull = TextUtils.isEmpty(constraint);
                ChooserAdapter adapter = (ChooserAdapter) source;
                if (filterNull) {
                    // Restores the whole list if there is no constraint.
                    list.addAll(adapter.allItems);
                } else {
                    // Case-insensitive substring match in the default locale, so "cam" matches
                    // "Camera". Items with an empty display name never match a non-empty
                    // constraint.
                    for (BoomMenuItem item : adapter.allItems) {
                        String str = item.getDisplayName();
                        if (!TextUtils.isEmpty(str) && str.toLowerCase().contains(constraint.toString().toLowerCase())) {
                            list.add(item);
                        }
                    }
                }

                // publishResults reads only values in this mode, so count is left unset.
                final Filter.FilterResults result = new Filter.FilterResults();
                result.values = list;
                return result;
            }
            default: {
                SuggestionsAdapter adapter = (SuggestionsAdapter) source;
                String query;
                if (constraint == null) {
                    query = "";
                } else {
                    query = constraint.toString();
                }
                View searchView = adapter.k;
                Cursor cursor;
                // Queries only while that view and its window are both visible. Otherwise the
                // result is empty: count 0 and values null.
                if (searchView.getVisibility() == View.VISIBLE && searchView.getWindowVisibility() == View.VISIBLE) {
                    try {
                        cursor = adapter.g(adapter.l, query);
                        if (cursor != null) {
                            // Makes sure the cursor is filled on this thread
                            cursor.getCount();
                        }
                    } catch (RuntimeException e) {
                        // A failing query is logged and treated as no results instead of being
                        // thrown.
                        Log.w("SuggestionsAdapter", "Search suggestions query threw an exception.", e);
                        cursor = null;
                    }
                } else {
                    cursor = null;
                }
                final Filter.FilterResults result = new Filter.FilterResults();
                if (cursor != null) {
                    result.count = cursor.getCount();
                    result.values = cursor;
                } else {
                    result.count = 0;
                    result.values = null;
                }
                return result;
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void publishResults(CharSequence constraint, Filter.FilterResults results) {
        switch (mode) {
            case 0: {
                ChooserAdapter adapter = (ChooserAdapter) source;
                // The filtered list replaces the contents of items in place, and allItems is left
                // untouched.
                adapter.items.clear();
                adapter.items.addAll((Collection<BoomMenuItem>) results.values);
                adapter.h();

                ActionChooserActivity activity = adapter.activityRef.get();
                if (activity != null) {
                    // The tab is found by the position of this adapter's title in
                    // activity.allItems. Nothing is updated if the title is absent or the activity
                    // is gone.
                    int index = activity.allItems.indexOf(adapter.title);
                    if (index >= 0) {
                        com.google.android.material.tabs.g_2 tab = activity.tabLayout.g(index);
                        if (tab != null) {
                            // An empty constraint passes -1, and any other constraint passes the
                            // number of matches.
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
            default: {
                r0.a_2 adapter = (r0.a_2) source;
                Cursor oldCursor = adapter.c;
                Object values = results.values;
                // A null result, or the cursor already in use, leaves the current cursor in place.
                if (values != null && values != oldCursor) {
                    ((SuggestionsAdapter) adapter).b((Cursor) values);
                }
                return;
            }
        }
    }
}
