// Stand-in for com.tmall.ultraviewpager.UltraViewPager (the library is not served here). A small
// working replacement with only the members the app calls: a layout holding an androidx ViewPager
// (field f) that pages through the app's adapter, with an optional page indicator (field g, made
// by a()). The field and method names are the ones the app's code uses.
package com.tmall.ultraviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import pager.ScrollMode;
import pagerlisteners.PagerIndicatorListener;

public class UltraViewPager extends RelativeLayout {
    /** The pager that shows the pages. */
    public final UltraViewPagerView f;
    /** The page indicator drawn over the pager; null until a() makes it. */
    public UltraViewPagerIndicator g;

    private ViewPager.OnPageChangeListener pageChangeListener;
    private ScrollMode scrollMode = ScrollMode.HORIZONTAL;
    private int homeItem;
    /** Share of the width one page takes (1 = full width). */
    private float multiScreen = 1.0f;
    /** Largest height in px, or -1 for none. */
    private int maxHeight = -1;

    public UltraViewPager(Context context) {
        this(context, null);
    }

    public UltraViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        f = new UltraViewPagerView(context);
        f.setId(generateViewId());
        addView(f, new ViewGroup.LayoutParams(-1, -1));
    }

    public void setAdapter(PagerAdapter adapter) {
        f.setAdapter(adapter);
        if (g != null) {
            g.invalidate();
        }
    }

    public PagerAdapter getAdapter() {
        return f.getAdapter();
    }

    public void setCurrentItem(int item) {
        f.setCurrentItem(item);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        f.setCurrentItem(item, smoothScroll);
    }

    public int getCurrentItem() {
        return f.getCurrentItem();
    }

    public void setOffscreenPageLimit(int limit) {
        f.setOffscreenPageLimit(limit);
    }

    /** The page the pager counts as home (the first page of the menu). */
    public void setHomeItem(int item) {
        homeItem = item;
    }

    public int getHomeItem() {
        return homeItem;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        if (pageChangeListener != null) {
            f.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = listener;
        if (listener != null) {
            f.addOnPageChangeListener(listener);
        }
    }

    public ViewPager getViewPager() {
        return f;
    }

    /** Only horizontal paging is offered by the inner ViewPager. */
    public void setScrollMode(ScrollMode mode) {
        if (mode != ScrollMode.HORIZONTAL) {
            throw new IllegalArgumentException("only horizontal scrolling is supported: " + mode);
        }
        scrollMode = mode;
    }

    public ScrollMode getScrollMode() {
        return scrollMode;
    }

    /** Lets each page take this share of the width, the neighbours peeking in at the sides. */
    public void setMultiScreen(float ratio) {
        if (ratio <= 0.0f || ratio > 1.0f) {
            throw new IllegalArgumentException("multiscreen ratio must be in (0, 1]: " + ratio);
        }
        multiScreen = ratio;
        applyMultiScreen(getWidth());
    }

    private void applyMultiScreen(int width) {
        if (width <= 0) {
            return;
        }
        int padding = (int) (width * (1.0f - multiScreen) / 2.0f);
        f.setClipToPadding(padding == 0);
        f.setPadding(padding, 0, padding, 0);
    }

    public void setMaxHeight(int height) {
        maxHeight = height;
        requestLayout();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyMultiScreen(w);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeight > 0) {
            int size = MeasureSpec.getSize(heightMeasureSpec);
            int mode = MeasureSpec.getMode(heightMeasureSpec);
            if (mode == MeasureSpec.UNSPECIFIED || size > maxHeight) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** Makes the page indicator (once) and puts it over the pager. */
    public UltraViewPagerIndicator a() {
        if (g == null) {
            g = new UltraViewPagerIndicator(getContext());
            g.attach(f);
            g.t = new PagerIndicatorListener(this);
            addView(g, new ViewGroup.LayoutParams(-1, -1));
        }
        return g;
    }

    public UltraViewPagerIndicator getIndicator() {
        return g;
    }

    /** Removes the page indicator. */
    public void disableIndicator() {
        if (g != null) {
            removeView(g);
            g = null;
        }
    }
}
