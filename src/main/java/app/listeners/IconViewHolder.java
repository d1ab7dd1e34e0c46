package app.listeners;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsaro.screenlock.R;

import ui.view.BaseViewHolder;

/**
 * the viewholder representing an icon view
 */
public final class IconViewHolder extends BaseViewHolder {
    /**
     * the RelativeLayout with the id R.id.rl_container
     */
    public final RelativeLayout container;

    /**
     * the ImageView with the id R.id.iv_image
     */
    public final ImageView iconView;

    /**
     * the TextView with the id R.id.tv_index
     */
    public final TextView indexText;

    /**
     * the View with the id R.id.v_grid_selected
     */
    public final View overlayView;

    /**
     * the View with the id R.id.v_progress
     */
    public final View progressView;

    /**
     * the badge
     */
    public final ImageView badgeIcon;

    /**
     * initialize the properties
     *
     * @param itemView the view to initialize this viewholder with
     */
    public IconViewHolder(final View itemView) {
        // All views are looked up once here. An id missing from the inflated layout leaves that
        // field null.
        super(itemView);
        container = itemView.findViewById(R.id.rl_container);
        iconView = itemView.findViewById(R.id.iv_image);
        indexText = itemView.findViewById(R.id.tv_index);
        overlayView = itemView.findViewById(R.id.v_grid_selected);
        progressView = itemView.findViewById(R.id.v_progress);
        // Every bind in MultipleIconsAdapter either sets or clears the badge, so a reused holder
        // never keeps an old badge.
        badgeIcon = itemView.findViewById(R.id.iv_badge);
    }
}
