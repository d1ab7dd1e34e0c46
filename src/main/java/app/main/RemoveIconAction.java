/*
 * Runs when removal is confirmed, in three independent steps: delete the file, update the saved
 * icon set, remove the adapter row. Each step has its own guard, so one that does nothing does not
 * stop the others.
 */
package app.main;

import android.text.TextUtils;

import app.boommenu.ScreenLockUtils;
import app.dialogs.SaveCallback;
import app.listeners.IconListAdapter;

import com.welsaro.base.icon.IconInfo;
import com.welsaro.screenlock.IconPickerActivity;
import com.welsaro.screenlock.IconPickerFragmentRef;

import java.io.File;
import java.util.ArrayList;

/**
 * "Yes" of the remove-user-icon dialog: deletes the icon's file, drops its id from the saved icon
 * set and takes the row out of the picker list.
 */
public final class RemoveIconAction implements SaveCallback {
    public final IconPickerFragmentRef fragmentRef;
    public final int index;
    public final IconInfo item;

    public RemoveIconAction(IconPickerFragmentRef fragmentRef, int index, IconInfo item) {
        this.fragmentRef = fragmentRef;
        this.index = index;
        this.item = item;
    }

    @Override
    public void onSave() {
        String path = ScreenLockUtils.getUserIconPath(ScreenLockUtils.appContext, item.mKey);
        if (!TextUtils.isEmpty(path)) {
            // The boolean result of delete is ignored, and a SecurityException is swallowed, so
            // the set and the list are still updated.
            try {
                new File(path).delete();
            } catch (SecurityException ignored) {
            }
        }
        ArrayList ids = ScreenLockUtils.getIconSetList();
        if (ids != null) {
            // Boxed so that remove(Object) drops the matching id rather than the element at that
            // position.
            ids.remove(Integer.valueOf(item.mKey));
            ScreenLockUtils.saveIconSet(ids);
        }
        IconPickerActivity.IconListFragment fragment = fragmentRef.mOuterReference;
        IconListAdapter adapter = fragment != null ? fragment.adapter : null;
        // The row is removed only if index still holds this exact object; if the list changed
        // since the dialog opened, the list is left alone.
        if (adapter != null && adapter.icons != null && index >= 0 && index < adapter.icons.size()
                && adapter.icons.get(index) == item) {
            adapter.icons.remove(index);
            // Clamped so the count never goes below zero.
            adapter.count = Math.max(0, adapter.count - 1);
            adapter.notifyItemRemoved(index);
        }
    }
}
