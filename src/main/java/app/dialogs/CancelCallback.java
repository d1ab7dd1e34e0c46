/*
 * Callback that ButtonClickHandler kind 0 runs just before it dismisses the dialog.
 */
package app.dialogs;

public interface CancelCallback {
    void onCancel();
}
