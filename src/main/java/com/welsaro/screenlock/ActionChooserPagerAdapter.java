/*
 * Feeds a ViewPager2 with one ActionChooserActivity.CategoryFragment per category string. Each
 * page's fragment is built on demand from its list position and gets the category name and the
 * multiple-select flag through its argument bundle.
 */
package com.welsaro.screenlock;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class ActionChooserPagerAdapter extends FragmentStateAdapter {

    public final ArrayList<String> categories;
    public final boolean multipleSelect;

    public ActionChooserPagerAdapter(final ActionChooserActivity activity,final ArrayList<String> newCategories, Lifecycle lifecycle,final boolean isMultipleSelect) {
        super(activity.getSupportFragmentManager(), lifecycle);

        new WeakReference<>(activity);
        this.categories = newCategories;
        this.multipleSelect = isMultipleSelect;
    }

    @Override
    public final int getItemCount() {
        return categories.size();
    }

    @Override
    public final Fragment createFragment(int position) {
        // The position indexes categories directly, so it must stay below getItemCount(). A new
        // fragment with fresh arguments is created on each call.
        final Fragment fragment = new ActionChooserActivity.CategoryFragment();
        final Bundle args = new Bundle();
        args.putString("category", categories.get(position));
        args.putBoolean("isMultipleSelectMode", multipleSelect);
        fragment.setArguments(args);
        return fragment;
    }
}
