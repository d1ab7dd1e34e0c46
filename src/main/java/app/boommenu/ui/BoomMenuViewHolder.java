/*
 * Looks up the child views of a boom menu row once, at construction, and keeps them in final
 * fields so binding code can reach them without repeated lookups.
 */
package app.boommenu.ui;

import ui.view.BaseViewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsaro.screenlock.R;

public final class BoomMenuViewHolder extends BaseViewHolder {
    public final ImageView badge;
    public final RelativeLayout container;
    public final ImageView icon;
    public final ImageView indicator;
    public final TextView label;
    public final View separator;

    /**
     * A field is null when the inflated view has no matching id.
     */
    public BoomMenuViewHolder(final View view) {
        super(view);
        this.container = (RelativeLayout) view.findViewById(R.id.view_boom_menu_item);
        this.icon = (ImageView) view.findViewById(R.id.imageViewIcon);
        this.badge = (ImageView) view.findViewById(R.id.imageViewBadge);
        this.label = (TextView) view.findViewById(android.R.id.text1);
        this.separator = view.findViewById(R.id.viewSeparator);
        this.indicator = (ImageView) view.findViewById(R.id.imageViewIndicator);
    }
}
