/*
 * Callback for a closed dialog; VolumeSettingFragment fires it from onDestroy.
 */
package app.listeners;

public interface OnClosedListener {
    void onClosed();
}
