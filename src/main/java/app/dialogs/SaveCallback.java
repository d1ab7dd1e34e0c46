/*
 * Callback that ButtonClickHandler kind 1 runs when the save-side button is pressed.
 */
package app.dialogs;

public interface SaveCallback {
    void onSave();
}
