package ui.view;

import L0.Y_2;

import android.view.View;

import holders.ItemHolder;

import tour.TourColorConfig;

public abstract class BaseViewHolder extends Y_2 implements ItemHolder {
    public final TourColorConfig helper;

    /**
     * Each holder gets its own TourColorConfig, created once together with the view.
     */
    public BaseViewHolder(View itemView) {
        super(itemView);
        helper = new TourColorConfig();
    }
}
