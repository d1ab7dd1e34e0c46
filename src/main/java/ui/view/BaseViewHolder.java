/*
 * Base for draggable list item holders; each holder creates its own TourColorConfig when it is
 * constructed.
 */
package ui.view;

import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;

import android.view.View;

import holders.ItemHolder;

import tour.TourColorConfig;

public abstract class BaseViewHolder extends AbstractDraggableItemViewHolder implements ItemHolder {
    public final TourColorConfig helper;

    public BaseViewHolder(View itemView) {
        super(itemView);
        helper = new TourColorConfig();
    }
}
