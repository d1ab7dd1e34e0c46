/*
 * Saves the boom menu pager's current page in the menu's settings under "lastSelectedPage" each
 * time a page is selected; scroll events are ignored.
 */
package app.boommenu;

import androidx.viewpager.widget.ViewPager;

import com.tmall.ultraviewpager.UltraViewPager;

public final class BoomMenuPageListener implements ViewPager.OnPageChangeListener {
    public final BoomMenuWrapper owner;

    public BoomMenuPageListener(BoomMenuWrapper owner) {
        this.owner = owner;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageSelected(int position) {
        BoomMenuWrapper owner = this.owner;
        UltraViewPager pager = owner.pager;
        if (pager != null) {
            // Reads the pager's current item rather than the position argument, and saves nothing
            // when the pager is not set.
            owner.settings.settings.putInt(pager.getCurrentItem(), "lastSelectedPage");
        }
    }
}
