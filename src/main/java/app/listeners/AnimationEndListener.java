/*
 * Animation listener for MediaBrowserActivity whose behaviour depends on the mode given at
 * construction. Mode 0 acts only when its animation ends, opening the pager at the first item if
 * the media list has entries and otherwise just updating the menu icon. Any other mode acts only
 * at the start, making the activity's overlay view visible.
 */
package app.listeners;

import android.view.View;
import android.view.animation.Animation;

import com.welsaro.screenlock.MediaBrowserActivity;

import java.util.ArrayList;

public final class AnimationEndListener implements Animation.AnimationListener {

    public final MediaBrowserActivity activity;
    public final int mode;

    public AnimationEndListener(MediaBrowserActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        switch (this.mode) {
            case 0:
                break;
            default:
                activity.overlayView.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        switch (this.mode) {
            case 0: {
                MediaBrowserActivity activity = this.activity;
                ArrayList mediaList = activity.mediaList;
                // A null or empty list means there is nothing to page through, so only the menu
                // icon is refreshed.
                if (mediaList != null && mediaList.size() > 0) {
                    activity.setupPager(0, activity.mediaList);
                } else {
                    activity.updateMenuIcon();
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    private void ignoreStartAnimation(Animation animation) {
    }

    private void ignoreEndAnimation(Animation animation) {
    }

    private void ignoreRepeatAnimation(Animation animation) {
    }

    private void ignoreAnimationEvent(Animation animation) {
    }
}
