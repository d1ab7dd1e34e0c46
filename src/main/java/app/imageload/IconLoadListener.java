package app.imageload;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Receives the result of an icon load (ImageLoadTask): the bitmap, or the failure and then the
 * fallback, a cleared load, or the 5 s timeout.
 */
public interface IconLoadListener {
    /** The icon is ready. */
    void onBitmapLoaded(Bitmap bitmap);

    /** Loading failed; errorDrawable may be null. showPlaceholder follows. */
    void onLoadFailed(Drawable errorDrawable);

    /** No icon: show the fallback. */
    void showPlaceholder();

    /** The load was cleared and its bitmap must no longer be used. */
    void onLoadCleared();

    /** The load timed out before any result. */
    void onTimeout();
}
