package ui.view;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;

import holders.ItemHolder;

import tour.TourColorConfig;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder implements ItemHolder {
    public final TourColorConfig helper;

    /**
     * Each holder gets its own TourColorConfig, created once together with the view.
     */
    public BaseViewHolder(View itemView) {
        super(itemView);
        helper = new TourColorConfig();
    }
}
