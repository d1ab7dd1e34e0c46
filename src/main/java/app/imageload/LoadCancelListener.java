package app.imageload;

import android.graphics.drawable.Drawable;

import s1.e;

/**
 * Both callbacks only remove the task's pending timeoutRunnable from its handler.
 */
public final class LoadCancelListener implements e {
    public final ImageLoadTask task;

    public LoadCancelListener(ImageLoadTask task) {
        this.task = task;
    }

    @Override
    public final void a(Object resource) {
        Drawable drawable = (Drawable)resource;
        ImageLoadTask loadTask = task;
        loadTask.handler.removeCallbacks(loadTask.timeoutRunnable);
    }

    @Override
    public final void c() {
        ImageLoadTask loadTask = task;
        loadTask.handler.removeCallbacks(loadTask.timeoutRunnable);
    }
}
