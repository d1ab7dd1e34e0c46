/*
 * A dialog fragment for choosing apps. onCreate inflates the list layout, picks the title and
 * buttons from titleMode and editMode, and starts a LoadAppsTask that is handed this fragment. The
 * chosen package names are kept in selectedNames, filled either from the checked list items or
 * from a saved set. On destroy, and only in edit mode, the listener gets the items of
 * pendingSelection, after which the view, adapter, task and listener references are dropped.
 * titleMode and editMode are read only in onCreate, so they must be set before it runs.
 */
package app.listeners;

import ui.AppListItem;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.welsaro.screenlock.R;

import actions.ActionListener;
import app.boommenu.Analytics;
import app.dialogs.OptionDialogFragment;
import app.tasks.LoadAppsTask;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class AppsChooserFragment extends OptionDialogFragment {

    public static final int MODE_DEFAULT = 0;

    /**
     * Receives the chosen apps when the dialog is closed in edit mode.
     */
    public OnItemsChangedListener listener;

    public int titleMode = MODE_DEFAULT;
    public View rootView;
    public boolean editMode;
    public ListView listView;
    public LoadAppsTask loadTask;
    /**
     * Adapter whose items go to the listener in onDestroy; when it is still null there, an empty
     * list is sent instead.
     */
    public AppListAdapter pendingSelection;
    public final HashSet<String> selectedNames = new HashSet<>();

    public final void setContentVisible(boolean visible) {
        rootView.findViewById(R.id.gmail_account_chooser_title).setVisibility(visible ? View.VISIBLE : View.GONE);
        if (listView != null) {
            listView.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Replaces the selection with the package names of the checked items. Null items, empty
     * package names and unchecked items are skipped, and a name that appears twice is stored once
     * because the set keeps each name only once.
     */
    public final void fillSelected(ArrayList<AppListItem> items) {
        this.selectedNames.clear();
        for (AppListItem item : items) {
            if (item != null && !TextUtils.isEmpty(item.packageName) && item.checked) {
                this.selectedNames.add(item.packageName);
            }
        }
    }

    /** Edit mode (the choice is handed to the listener on close), as a property for Kotlin callers. */
    public final boolean isEditMode() {
        return editMode;
    }

    public final void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * Replaces the selection with the given names; null leaves it empty.
     */
    public final void restoreSelected(Set<String> items) {
        this.selectedNames.clear();
        if (items != null) {
            this.selectedNames.addAll(items);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        Analytics.flushLogs();

        super.onCreate(savedInstanceState);

        rootView = getActivity().getLayoutInflater().inflate(R.layout.dialog_apps_chooser, null);
        listView = rootView.findViewById(R.id.gmail_account_list);

        // Only modes 0 and 1 set a title; any other value keeps whatever titleResId the base class
        // already holds.
        if (titleMode == MODE_DEFAULT) {
            titleResId = R.string.choose_exceptions;
        }
        else if (titleMode == 1) {
            titleResId = R.string.choose_flip_apps;
        }
        itemsView = rootView;

        if (editMode) {
            positiveListener = new SwitchingCallback(1);
            positiveTextResId = R.string.done;
        } else {
            positiveListener = new SwitchingCallback(2, this);
            positiveTextResId = android.R.string.cancel;
        }

        if (!editMode) {
            setNegativeButton(R.string.exit, new ActionListener(22, this), true);
        }

        Analytics.trackScreen("Apps_Chooser");

        loadTask = new LoadAppsTask(this);
        loadTask.execute();
    }

    @Override
    public final void onDestroy() {
        Analytics.flushLogs();

        super.onDestroy();

        // The choice is reported before the fields below are cleared, so pendingSelection is still
        // readable at this point.
        if (editMode && listener != null) {
            if (pendingSelection != null) {
                listener.onItemsChanged(pendingSelection.items);
            }
            else {
                listener.onItemsChanged(new ArrayList<>());
            }
        }

        selectedNames.clear();
        listener = null;

        if (listView != null) {
            listView.setAdapter(null);
            listView = null;
        }
        pendingSelection = null;
        // Cancelled with interruption allowed, so a load still running does not keep working for a
        // destroyed fragment.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        setContentVisible(false);
    }

}
