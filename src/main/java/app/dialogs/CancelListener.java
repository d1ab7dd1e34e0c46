package app.dialogs;

/**
 * Told when an option dialog is cancelled (back key or a touch outside).
 */
public interface CancelListener {
    void onCancelled();
}
