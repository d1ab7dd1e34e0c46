/*
 * Relays ViewPager callbacks to one of two screens, chosen by kind. Kind 0 treats the activity as
 * a BoomMenuEditActivity and saves which page is selected. Any other kind treats it as a
 * MediaBrowserActivity and keeps its current media and overlay views in step with scrolling. The
 * activity field is cast on each callback, so the instance passed in must match the kind or the
 * cast throws.
 */
package app.listeners;

import android.view.View;

import com.welsaro.screenlock.BaseActivity;
import com.welsaro.screenlock.BoomMenuEditActivity;
import com.welsaro.screenlock.MediaBrowserActivity;

import app.boommenu.AppSettings2;
import androidx.viewpager.widget.ViewPager;

public final class ActivityPageChangeListener implements ViewPager.OnPageChangeListener {

    /**
     * 0 selects the menu editor's pager; any other value selects the media browser.
     */
    public final int kind;
    public final BaseActivity activity;

    public ActivityPageChangeListener(BaseActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    private final void onScrollStateChange(int state) {}

    private final void onScrollProgress(int a, float b, int c) {}

    @Override
    public final void onPageScrollStateChanged(int state) {

        if (this.kind != 0) {

            MediaBrowserActivity activity = (MediaBrowserActivity) this.activity;

            if (activity.mediaList != null && activity.mediaList.size() > 0) {

                // Path and index are refreshed on every scroll-state change, so they follow the
                // item the pager settles on. The size check above keeps get() off a null or empty
                // list.
                activity.currentPath =
                        ((MediaItem) activity.mediaList.get(activity.viewPager.getCurrentItem())).path;

                activity.currentIndex = activity.viewPager.getCurrentItem();

                // While the pager is dragged or settling, the overlay and previews are hidden at
                // once, with any running animation cleared first. State 0, ViewPager's idle state,
                // fades them back in.
                if (state != 0) {

                    activity.overlayView.clearAnimation();
                    activity.overlayView.setVisibility(View.INVISIBLE);

                    activity.leftPreview.clearAnimation();
                    activity.leftPreview.setVisibility(View.INVISIBLE);

                    // The right preview is only touched for video items; for other media its
                    // visibility is left as it was.
                    if (activity.isVideo) {
                        activity.rightPreview.clearAnimation();
                        activity.rightPreview.setVisibility(View.INVISIBLE);
                    }

                } else {

                    activity.fadeInView(activity.overlayView);
                    activity.fadeInView(activity.leftPreview);

                    if (activity.isVideo) {
                        activity.fadeInView(activity.rightPreview);
                    }
                }
            }
        }
    }

    private final void onScrollChanged(int a, float b, int c) {}

    private final void onTabSelected(int position) {}

    @Override
    public final void onPageSelected(int position) {

        if (this.kind == 0) {

            BoomMenuEditActivity activity = (BoomMenuEditActivity) this.activity;

            if (activity.pager != null) {
                AppSettings2 settings = activity.settings;
                int current = activity.pager.getCurrentItem();
                settings.settings.putInt(current, "lastSelectedPage");
            }
        }
    }

    @Override
    public final void onPageScrolled(int a, float b, int c) {}
}
