/*
 * Built on the main thread from the fragment. The constructor copies the selection and keeps the
 * application context, so doInBackground touches neither the fragment nor its activity.
 * onPreExecute and onPostExecute reach the fragment only through the weak reference and give up if
 * it or its views are gone. The finished list becomes an AppListAdapter, stored in
 * fragment.pendingSelection and set on the ListView.
 */
package app.tasks;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import app.listeners.AppListAdapter;
import app.listeners.AppNameComparator;
import app.listeners.AppsChooserFragment;

import java.lang.ref.WeakReference;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ui.AppListItem;

/**
 * Loads the launchable apps for an AppsChooserFragment off the main thread: one entry per
 * package, plus the virtual keyboard entry that stands for every input method, ticked when the
 * fragment's selection names it, sorted by AppNameComparator. The list replaces the "loading"
 * title once it is ready.
 */
public final class LoadAppsTask extends AsyncTask<Void, Void, ArrayList<AppListItem>> {
    /**
     * The key that stands for all input methods, both in the selection set and as the item's
     * package name.
     */
    public static final String VIRTUAL_KEYBOARD = "pkg_name_virtual_keyboard";

    /**
     * Weak, so a running task does not keep a destroyed fragment alive.
     */
    public final WeakReference<AppsChooserFragment> fragmentRef;
    public final Context context;
    public final Set<String> selected;

    public LoadAppsTask(AppsChooserFragment fragment) {
        this.fragmentRef = new WeakReference<>(fragment);
        // The application context lets background work run without holding the activity.
        this.context = fragment.requireContext().getApplicationContext();
        // A copy taken on the main thread, so later changes to the fragment's selection are not
        // seen mid-load.
        this.selected = new HashSet<>(fragment.selectedNames);
    }

    private static Uri iconUri(ApplicationInfo info, int iconRes) {
        // 0 means no icon resource, and the item gets a null icon URI.
        if (iconRes == 0) {
            return null;
        }
        return Uri.parse("android.resource://" + info.packageName + "/" + iconRes);
    }

    @Override
    public void onPreExecute() {
        AppsChooserFragment fragment = fragmentRef.get();
        if (fragment != null && fragment.rootView != null) {
            fragment.setContentVisible(true);
        }
    }

    @Override
    public ArrayList<AppListItem> doInBackground(Void... params) {
        PackageManager pm = context.getPackageManager();
        ArrayList<AppListItem> items = new ArrayList<>();
        HashSet<String> seen = new HashSet<>();

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        List<InputMethodInfo> imes = imm != null ? imm.getInputMethodList() : null;
        // Only the first input method supplies the label and icon, giving one entry however many
        // are installed. There is no entry when the service is missing or the list is empty.
        if (imes != null && !imes.isEmpty()) {
            InputMethodInfo ime = imes.get(0);
            ApplicationInfo info = ime.getServiceInfo().applicationInfo;
            items.add(new AppListItem(VIRTUAL_KEYBOARD, String.valueOf(ime.loadLabel(pm)), null,
                    iconUri(info, info.icon), selected.contains(VIRTUAL_KEYBOARD)));
            seen.add(VIRTUAL_KEYBOARD);
        }

        Intent launcher = new Intent(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo resolveInfo : pm.queryIntentActivities(launcher, 0)) {
            // On cancel a partial list is returned; AsyncTask then calls onCancelled instead of
            // onPostExecute, so the list is never shown.
            if (isCancelled()) {
                return items;
            }
            ApplicationInfo info = resolveInfo.activityInfo.applicationInfo;
            String packageName = resolveInfo.activityInfo.packageName;
            // The app itself is left out. seen.add returns false for a package already added, so
            // only its first launcher activity is kept, along with that activity's label and icon.
            if (packageName.equals(context.getPackageName()) || !seen.add(packageName)) {
                continue;
            }
            // The activity's own icon resource if it has one, otherwise its application's; 0 when
            // neither exists.
            int iconRes = resolveInfo.getIconResource();
            items.add(new AppListItem(packageName, String.valueOf(resolveInfo.loadLabel(pm)), null,
                    iconUri(info, iconRes), selected.contains(packageName)));
        }

        // Sorting runs here in the background, using a Collator for the default locale.
        Collections.sort(items, new AppNameComparator(VIRTUAL_KEYBOARD, "", Collator.getInstance()));
        return items;
    }

    @Override
    public void onPostExecute(ArrayList<AppListItem> items) {
        AppsChooserFragment fragment = fragmentRef.get();
        // fragment is null once it has been collected.
        if (fragment == null || items == null) {
            return;
        }
        FragmentActivity activity = fragment.getActivity();
        ListView listView = fragment.listView;
        // The fragment's view may already be gone by the time the load finishes.
        if (activity == null || listView == null) {
            return;
        }
        AppListAdapter adapter = new AppListAdapter(activity, items);
        // Stored on the fragment before the list shows it, so the fragment can read the selection
        // from this adapter.
        fragment.pendingSelection = adapter;
        listView.setAdapter(adapter);
        fragment.setContentVisible(false);
    }
}
