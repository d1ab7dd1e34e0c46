/*
 * Handles the end of two unrelated animations, chosen by kind. For kind 0 the target is a
 * BlockScreenService whose unblock animation has finished. Any other kind treats the target as a
 * VariantCallbackHandler holding a MediaBrowserActivity, whose preview image is swapped for its
 * pager.
 */
package app.listeners;

import android.view.View;
import android.view.animation.Animation;

import app.boommenu.AppSettings2;

import com.welsaro.screenlock.BlockScreenService;
import com.welsaro.screenlock.MediaBrowserActivity;

public final class AnimationCallback implements Animation.AnimationListener
{
    /**
     * 0 selects the BlockScreenService path; any other value casts target as the media handler, so
     * a mismatched kind and target pair throws ClassCastException.
     */
    public final int kind;
    public final Object target;

    public AnimationCallback(int i, Object obj)
    {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onAnimationEnd(Animation animation)
    {
        switch (this.kind)
        {
            case 0:
                int i = BlockScreenService.DEFAULT_STATE;
                ((BlockScreenService) this.target).onUnblockAnimationEnd();
                // A button that already has a saved position is left where it is; only one without
                // a saved position is placed next to the anchor, and its position is stored.
                if(!((BlockScreenService) this.target).hasSavedPosition) {
                    // Place the button at the top right corner of the anchor view
                    int[] location = new int[2];
                    ((BlockScreenService) this.target).anchorView.getLocationInWindow(location);
                    // Example: an anchor at x 100 with width 200 and a 40-wide button gives i =
                    // 100 + 200 - 20 = 280, putting the button's center on the anchor's right
                    // edge; measuredHeight puts its bottom on the anchor's top.
                    i = (location[0] + ((BlockScreenService) this.target).anchorView.getMeasuredWidth()) - (((BlockScreenService) this.target).unblockButton.getMeasuredWidth() / 2);
                    int measuredHeight = location[1] - ((BlockScreenService) this.target).unblockButton.getMeasuredHeight();
                    ((BlockScreenService) this.target).unblockButton.setX(((BlockScreenService) this.target).clampX((float) i));
                    ((BlockScreenService) this.target).unblockButton.setY(((BlockScreenService) this.target).clampY((float) measuredHeight));
                    // Stored as center divided by screen size: a center at 300 on a 1080-wide
                    // screen stores about 0.278. Both ratios come from i and measuredHeight as
                    // computed, not from the clamped coordinates.
                    AppSettings2.getBsSettings().settings.putFloat("UnBlockBtnRelativeCenterX", (((float) i) + (((float) ((BlockScreenService) this.target).unblockButton.getMeasuredWidth()) / 2.0f)) / ((BlockScreenService) this.target).screenWidth);
                    AppSettings2.getBsSettings().settings.putFloat("UnBlockBtnRelativeCenterY", (((float) measuredHeight) + (((float) ((BlockScreenService) this.target).unblockButton.getMeasuredHeight()) / 2.0f)) / ((BlockScreenService) this.target).screenHeight);
                    return;
                }
                return;
            default:
                ((MediaBrowserActivity) ((VariantCallbackHandler) this.target).target).previewImage.setVisibility(View.INVISIBLE);
                ((MediaBrowserActivity) ((VariantCallbackHandler) this.target).target).viewPager.setVisibility(View.VISIBLE);
                // actionButton may be null, so it is only made visible when present.
                if (((MediaBrowserActivity) ((VariantCallbackHandler) this.target).target).actionButton != null) {
                    ((MediaBrowserActivity) ((VariantCallbackHandler) this.target).target).actionButton.setVisibility(View.VISIBLE);
                    return;
                }
                return;
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {}

    @Override
    public final void onAnimationStart(Animation animation) {}
}
