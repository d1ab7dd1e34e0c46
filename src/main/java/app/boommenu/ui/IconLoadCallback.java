/*
 * Listens to a Glide drawable request for one menu item's icon in a given row. When the load fails
 * and the item's type is 1, it sets the item's own getIcon(true) drawable straight on the row's
 * icon view. Both callbacks return false, so Glide still applies its own result to the target.
 */
package app.boommenu.ui;

import android.graphics.drawable.Drawable;

import com.welsaro.screenlock.item.BoomMenuItem;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public final class IconLoadCallback implements RequestListener<Drawable> {
    public final BoomMenuViewHolder holder;
    public final BoomMenuItem item;

    public IconLoadCallback(final BoomMenuItem item, final BoomMenuViewHolder holder) {
        this.item = item;
        this.holder = holder;
    }

    /**
     * Only casts the result; showing the drawable is left to Glide's target.
     */
    public final void onLoaded(final Object result) {
        final Drawable drawable = (Drawable) result;
    }

    public final void onLoadFailed() {
        // For other types, the view keeps whatever Glide shows on failure.
        if (this.item.type == 1) {
            final Drawable icon = this.item.getIcon(true);
            if (icon != null) {
                this.holder.icon.setImageDrawable(icon);
            }
        }
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        onLoadFailed();
        // False lets Glide go on to show its error drawable, if any.
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        onLoaded(resource);
        return false;
    }
}
