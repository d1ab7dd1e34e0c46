/*
 * A RecyclerView view holder that keeps the views of one list row, passed in through the
 * constructor, and a mutable selectedIndex.
 */
package app.listeners;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class IconItemViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final ImageView actionIcon;
    public final ImageView iconBadge;
    public final ImageView iconView;
    public final TextView subtitleView;
    public final TextView titleView;
    /**
     * Starts at -1 and is never set by the constructor, so a freshly created holder has no
     * selection.
     */
    public int selectedIndex = -1;

    public IconItemViewHolder(RelativeLayout relativeLayout, ImageView imageView, ImageView imageView2, TextView textView, ImageView imageView3, TextView textView2) {
        super(relativeLayout);
        this.iconView = imageView;
        this.iconBadge = imageView2;
        this.titleView = textView;
        this.actionIcon = imageView3;
        this.subtitleView = textView2;
    }
}
