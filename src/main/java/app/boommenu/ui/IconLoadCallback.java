package app.boommenu.ui;

import android.graphics.drawable.Drawable;

import com.welsaro.screenlock.item.BoomMenuItem;

import app.image.LoadCallback;

/**
 * Keeps the item and row holder that an icon load was started for.
 */
public final class IconLoadCallback implements LoadCallback {
    public final BoomMenuViewHolder holder;
    public final BoomMenuItem item;

    public IconLoadCallback(final BoomMenuItem item, final BoomMenuViewHolder holder) {
        this.item = item;
        this.holder = holder;
    }

    @Override
    public final void onLoaded(final Object result) {
        final Drawable drawable = (Drawable) result;
    }

    @Override
    public final void onLoadFailed() {
        // Only items of type 1 fall back to their own icon on failure. Other types leave the view
        // unchanged.
        if (this.item.type == 1) {
            final Drawable icon = this.item.getIcon(true);
            if (icon != null) {
                this.holder.icon.setImageDrawable(icon);
            }
        }
    }
}
