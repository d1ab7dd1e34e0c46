package app.dialogs;

/**
 * Told when a dialog is dismissed.
 */
public interface DismissListener {
    void onDismiss();
}
