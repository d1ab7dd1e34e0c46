/*
 * Image load callback for MediaBrowserActivity that treats success and failure alike: both mark
 * the first item as handled and schedule the delayed load once the activity has loaded and its
 * view is ready.
 */
package app.listeners;

import com.welsaro.screenlock.MediaBrowserActivity;

import app.loader.LoadCallback;

public final class MediaBrowserCallback implements LoadCallback {

    public final MediaBrowserActivity activity;

    public MediaBrowserCallback(MediaBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLoaded(Object drawable) {
        // The loaded drawable is not used; only the flag and the readiness check matter.
        activity.pendingFirstItem = true;
        if (activity.hasLoaded && activity.viewReady) {
            activity.scheduleDelayedLoad();
        }
    }

    @Override
    public final void onFailed() {
        activity.pendingFirstItem = true;

        if (activity.hasLoaded && activity.viewReady) {
            activity.scheduleDelayedLoad();
        }
    }
}
