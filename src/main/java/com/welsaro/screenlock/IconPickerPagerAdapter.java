/*
 * Supplies a ViewPager2 with one IconPickerActivity.IconListFragment per integer category. Each
 * fragment's arguments carry its category and the icon type shared by all pages. Category 3 is the
 * only page that also receives the suggested icon list, stored as a parcelable array list.
 * ViewPager2 asks for a fragment by position, and each call builds a new one.
 */
package com.welsaro.screenlock;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.welsaro.base.icon.IconInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class IconPickerPagerAdapter extends FragmentStateAdapter {

    public final int type;
    public final ArrayList<Integer> categories;
    public final ArrayList<IconInfo> suggestedIcons;

    public IconPickerPagerAdapter(final IconPickerActivity activity, int type,final ArrayList<Integer> newCategories, final ArrayList<IconInfo> suggestedList, Lifecycle lifecycle) {
        super(activity.getSupportFragmentManager(), lifecycle);

        new WeakReference<>(activity);
        this.type = type;
        this.categories = newCategories;
        this.suggestedIcons = suggestedList;
    }

    @Override
    public final int getItemCount() {
        return categories.size();
    }

    @Override
    public final Fragment createFragment(int position) {
        // Unboxes the Integer, so a null entry in categories would throw a NullPointerException
        // here.
        final int category = categories.get(position);
        final int iconType = this.type;

        // Both branches write the same Category and Type keys. Category 3 differs only by the
        // extra SuggestedIconList entry.
        if (category == 3) {
            final Fragment fragment = new IconPickerActivity.IconListFragment();
            final Bundle args = new Bundle();
            args.putInt("com.welsaro.screenlock.Category", 3);
            args.putInt("com.welsaro.screenlock.Type", iconType);
            // If suggestedIcons is null, the key is stored with a null value.
            args.putParcelableArrayList("com.welsaro.screenlock.SuggestedIconList", this.suggestedIcons);
            fragment.setArguments(args);
            return fragment;
        } else {
            final Fragment fragment = new IconPickerActivity.IconListFragment();
            final Bundle args = new Bundle();
            args.putInt("com.welsaro.screenlock.Category", category);
            args.putInt("com.welsaro.screenlock.Type", iconType);
            fragment.setArguments(args);
            return fragment;
        }

    }
}
