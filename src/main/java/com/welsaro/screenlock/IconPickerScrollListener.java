/*
 * Hides and clears the fragment's loading image once the list stops scrolling at its end. Only the
 * idle state is checked, so the image stays during drags and flings; onScrolled does nothing.
 */
package com.welsaro.screenlock;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;


public final class IconPickerScrollListener extends RecyclerView.OnScrollListener {

    public final IconPickerActivity.IconListFragment mOuterReference;

    public IconPickerScrollListener(final IconPickerActivity.IconListFragment listFragment) {
        this.mOuterReference = listFragment;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            final int position = mOuterReference.layoutManager.findLastVisibleItemPosition();
            final int count = mOuterReference.layoutManager.getItemCount();

            // Example: with 40 items the last index is 39, so the image goes once item 39 is at
            // least partly visible. With an empty list, count - 1 is -1 and the position is
            // NO_POSITION (-1), so the test also passes.
            if (position >= (count - 1)) {
                mOuterReference.loadingImage.setVisibility(View.GONE);
                mOuterReference.loadingImage.setImageDrawable(null);
                mOuterReference.loadingImage.setAnimation(null);
            }
        }
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {

    }
}
