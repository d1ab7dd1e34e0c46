/*
 * Loads a list of IconInfo off the main thread and hands it to an icon list fragment. onPreExecute
 * turns the fragment's loading state on. doInBackground picks a source list by list type and
 * category, and may narrow it by source type. onPostExecute turns loading off and passes the
 * result to updateIcons. The fragment is held weakly, so the UI steps are skipped once it is gone.
 */
package com.welsaro.screenlock;

import android.content.Context;
import android.os.AsyncTask;

import com.welsaro.base.icon.IconInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.boommenu.ScreenLockUtils;
import app.listeners.VariantCallbackHandler;

public final class IconLoadTask extends AsyncTask<Void, Void, List<IconInfo>> {
    /**
     * Weak so that a running task does not keep a closed fragment reachable.
     */
    public final WeakReference<IconPickerActivity.IconListFragment> fragmentRef;
    public final int listType;
    public final int category;

    public IconLoadTask(IconPickerActivity.IconListFragment fragment, int currentCategory, int currentListType) {
        this.fragmentRef = new WeakReference<>(fragment);
        this.listType = currentListType;
        this.category = currentCategory;
    }

    @Override
    public final List<IconInfo> doInBackground(Void... params) {
        final Context context = ScreenLockUtils.appContext;
        List<IconInfo> icons = new ArrayList<>();
        List<IconInfo> loadedIcons;
        // List type 4 takes precedence over category. It builds a fixed four-entry list from
        // getIconInfo with ids 21, 2001, 2000 and 2003, in that order.
        if (listType == 4) {
            ArrayList<IconInfo> emojiList = new ArrayList<>();
            emojiList.add(VariantCallbackHandler.getInstance().getIconInfo(context, 21));
            emojiList.add(VariantCallbackHandler.getInstance().getIconInfo(context, 2001));
            emojiList.add(VariantCallbackHandler.getInstance().getIconInfo(context, 2000));
            emojiList.add(VariantCallbackHandler.getInstance().getIconInfo(context, 2003));
            loadedIcons = emojiList;
        } else if (category == 4) {
            loadedIcons = VariantCallbackHandler.getInstance().getIconInfoList(2);
        } else if (category == 6) {
            loadedIcons = VariantCallbackHandler.getInstance().getIconInfoList(14);
        } else {
            loadedIcons = VariantCallbackHandler.getInstance().getIconInfoList(17);
        }
        // Only list type 2 is narrowed, and it never reaches the type 4 branch, so the filter
        // always runs on a list from getIconInfoList. The filtered result is a new list; the other
        // types return the loaded list as is.
        if (listType == 2) {
            // Keep only icons coming from source types 4, 2 and 7
            for (IconInfo info : loadedIcons) {
                final int sourceType = info.mSourceType;
                if (sourceType == 4 || sourceType == 2 || sourceType == 7) {
                    icons.add(info);
                }
            }
            return icons;
        }
        return loadedIcons;
    }

    @Override
    public final void onPostExecute(final List<IconInfo> result) {
        // AsyncTask runs this on the main thread, so the fragment's views can be changed directly.
        final IconPickerActivity.IconListFragment fragment = fragmentRef.get();
        if (null != fragment) {
            final boolean loading = false;
            IconPickerActivity.IconListFragment.setLoadingState(fragment, loading);
            fragment.updateIcons(result);
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public final void onPreExecute() {
        super.onPreExecute();
        // Also runs on the main thread, before doInBackground starts.
        final IconPickerActivity.IconListFragment fragment = fragmentRef.get();
        if (null != fragment) {
            final boolean loading = true;
            IconPickerActivity.IconListFragment.setLoadingState(fragment, loading);
        }
    }
}
