package common;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.welsaro.screenlock.MediaBrowserActivity;

/**
 * Glide listener of the media viewer's first preview: loaded or not, the viewer notes that the
 * first item is ready and starts showing the media once the list and the layout are ready too.
 * Returns false so Glide still sets the image (or the error drawable) itself.
 */
public final class PreviewRequestListener implements RequestListener<Drawable> {
    public final MediaBrowserActivity activity;

    public PreviewRequestListener(final MediaBrowserActivity activity) {
        this.activity = activity;
    }

    private void onFirstItemReady() {
        activity.pendingFirstItem = true;
        if (activity.hasLoaded && activity.viewReady) {
            activity.scheduleDelayedLoad();
        }
    }

    @Override
    public boolean onLoadFailed(@Nullable final GlideException e, final Object model,
                                final Target<Drawable> target, final boolean isFirstResource) {
        onFirstItemReady();
        return false;
    }

    @Override
    public boolean onResourceReady(final Drawable resource, final Object model,
                                   final Target<Drawable> target, final DataSource dataSource,
                                   final boolean isFirstResource) {
        onFirstItemReady();
        return false;
    }
}
