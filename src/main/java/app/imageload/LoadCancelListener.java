/*
 * Glide listener for the ImageView path of ImageLoadTask. It removes the task's pending timeout
 * runnable once the load succeeds or fails.
 */
package app.imageload;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public final class LoadCancelListener implements RequestListener<Drawable> {
    public final ImageLoadTask task;

    public LoadCancelListener(ImageLoadTask task) {
        this.task = task;
    }

    @Override
    public final boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        Drawable drawable = resource;
        ImageLoadTask loadTask = task;
        loadTask.handler.removeCallbacks(loadTask.timeoutRunnable);
        // Returning false lets Glide still set the drawable on the ImageView.
        return false;
    }

    @Override
    public final boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        ImageLoadTask loadTask = task;
        loadTask.handler.removeCallbacks(loadTask.timeoutRunnable);
        // Returning false again lets Glide's own failure handling on the target still run.
        return false;
    }
}
