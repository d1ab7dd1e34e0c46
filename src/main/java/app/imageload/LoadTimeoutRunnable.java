package app.imageload;

/**
 * Posted 5 s after an icon load starts and removed when the load answers. If it runs, the load is
 * given up: its request is cleared and the listener, if any, hears onTimeout.
 */
public final class LoadTimeoutRunnable implements Runnable {
    public final ImageLoadTask task;

    public LoadTimeoutRunnable(ImageLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.request != null) {
            task.request.clear();
        }
        IconLoadListener listener = task.callback;
        if (listener != null) {
            listener.onTimeout();
        }
    }
}
