// Stand-in for UltraViewPager's inner pager (com.tmall.ultraviewpager is not served here): a
// plain androidx ViewPager.
package com.tmall.ultraviewpager;

import android.content.Context;

import androidx.viewpager.widget.ViewPager;

public class UltraViewPagerView extends ViewPager {
    public UltraViewPagerView(Context context) {
        super(context);
    }
}
