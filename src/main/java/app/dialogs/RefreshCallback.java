package app.dialogs;

/**
 * Asked to refresh the settings a dialog changed.
 */
public interface RefreshCallback {
    void refreshSettings();
}
