// Stand-in for UltraViewPager's own indicator build listener (com.tmall.ultraviewpager is not
// served here): it puts the indicator back on top of its pager.
package pagerlisteners;

import android.view.ViewGroup;

import com.tmall.ultraviewpager.UltraViewPager;

import pagerindicator.IndicatorListener;

public final class PagerIndicatorListener implements IndicatorListener {
    public final UltraViewPager pager;

    public PagerIndicatorListener(UltraViewPager pager) {
        this.pager = pager;
    }

    @Override
    public void build() {
        if (pager.g != null) {
            pager.removeView(pager.g);
            pager.addView(pager.g, new ViewGroup.LayoutParams(-1, -1));
        }
    }
}
