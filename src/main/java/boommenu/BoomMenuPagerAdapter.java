package boommenu;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

import app.boommenu.ui.BoomMenuView;

/**
 * Pages of a boom menu for its pager: page i shows the root view of the i-th BoomMenuView.
 */
public final class BoomMenuPagerAdapter extends PagerAdapter {
    public final List pages;

    public BoomMenuPagerAdapter(List pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return object instanceof BoomMenuView && ((BoomMenuView) object).rootView == view;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        BoomMenuView page = (BoomMenuView) pages.get(position);
        View view = page.rootView;
        // A view still attached to an earlier container is moved here.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(((BoomMenuView) object).rootView);
    }

    @Override
    public int getItemPosition(Object object) {
        int index = pages.indexOf(object);
        return index >= 0 ? index : POSITION_NONE;
    }
}
