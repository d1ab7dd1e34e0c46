package app.loader;

/**
 * Told when a preview image load ends: with the loaded drawable, or with a failure.
 */
public interface LoadCallback {
    void onLoaded(Object drawable);

    void onFailed();
}
