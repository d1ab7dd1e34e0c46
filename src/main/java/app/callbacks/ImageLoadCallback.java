package app.callbacks;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import app.imageload.IconLoadListener;
import app.listeners.IconItemViewHolder;
import app.listeners.IconViewHolder;

import com.welsaro.screenlock.R;

/**
 * Puts a remotely loaded icon into a list row, provided the row still shows the position the load
 * was made for (rows are recycled while loads run). Kind 4: an IconListAdapter row
 * (IconItemViewHolder); kind 5: a MultipleIconsAdapter row (IconViewHolder).
 */
public final class ImageLoadCallback implements IconLoadListener {
    public final Object adapter;
    public final int position;
    public final Object holder;
    public final int kind;

    public ImageLoadCallback(Object adapter, int position, Object holder, int kind) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
        this.kind = kind;
    }

    /** The row's icon view, or null when the row now shows another position. */
    private ImageView currentIconView() {
        if (kind == 4) {
            IconItemViewHolder row = (IconItemViewHolder) holder;
            return row.selectedIndex == position ? row.iconView : null;
        }
        IconViewHolder row = (IconViewHolder) holder;
        int shown = row.getAdapterPosition();
        return (shown == position || shown == -1) ? row.iconView : null;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        ImageView view = currentIconView();
        if (view != null && bitmap != null && !bitmap.isRecycled()) {
            view.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
    }

    @Override
    public void showPlaceholder() {
        ImageView view = currentIconView();
        if (view != null) {
            view.setImageResource(R.drawable.ic_blank);
        }
    }

    @Override
    public void onLoadCleared() {
    }

    @Override
    public void onTimeout() {
        showPlaceholder();
    }
}
