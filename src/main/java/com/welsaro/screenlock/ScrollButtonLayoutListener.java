/*
 * Decides, after the fragment's list is laid out, whether to show the fragment's loading image as
 * a pulsing scroll-to-end button, and handles taps on it. onGlobalLayout unregisters the listener
 * stored in the fragment's layoutListener field. It then shows the image only when the list's end
 * is not yet fully visible. A tap smoothly scrolls to the last item and hides the image.
 */
package com.welsaro.screenlock;

import android.view.View;
import android.view.ViewTreeObserver;

public final class ScrollButtonLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener, View.OnClickListener {

    public final IconPickerActivity.IconListFragment mOuterReference;

    public ScrollButtonLayoutListener(final IconPickerActivity.IconListFragment fragment) {
        super();

        this.mOuterReference = fragment;
    }

    @Override
    public final void onGlobalLayout() {
        if (null == mOuterReference.recyclerView) {
            return;
        }
        // The listener is removed before the checks, so it stays unregistered even when the method
        // returns early below.
        mOuterReference.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(mOuterReference.layoutListener);
        final int position = mOuterReference.layoutManager.findLastCompletelyVisibleItemPosition();
        final int count = mOuterReference.layoutManager.getItemCount();

        // A position of 0 or less covers an empty list (NO_POSITION is -1) and the case where at
        // most the first item fits fully. A position at or beyond count - 1 means the end is
        // already fully visible. Example: with 30 items, a last fully visible item of 12 shows the
        // button, while 29 hides it.
        if (position <= 0 || position >= (count - 1)) {
            mOuterReference.loadingImage.setVisibility(View.GONE);
            mOuterReference.loadingImage.setImageDrawable(null);
            mOuterReference.loadingImage.setAnimation(null);
            return;
        }

        mOuterReference.startPulseAnimation();

        mOuterReference.loadingImage.setVisibility(View.VISIBLE);
        mOuterReference.loadingImage.setOnClickListener(this);
    }

    /** A tap on the image scrolls the list to its end and hides the image. */
    @Override
    public final void onClick(View view) {
        // Skips the scroll when the list or its layout manager is gone; the image is hidden either
        // way.
        if (mOuterReference.recyclerView != null && mOuterReference.layoutManager != null) {
            final int count = mOuterReference.layoutManager.getItemCount();
            if (count > 0) {
                mOuterReference.recyclerView.smoothScrollToPosition(count - 1);
            }
        }
        mOuterReference.loadingImage.setVisibility(View.GONE);
        mOuterReference.loadingImage.setImageDrawable(null);
        mOuterReference.loadingImage.setAnimation(null);
    }
}
