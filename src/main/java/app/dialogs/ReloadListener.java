package app.dialogs;

/**
 * Asked to reload what a dialog shows, or to close its host when there is nothing to reload.
 */
public interface ReloadListener {
    void reload();
}
