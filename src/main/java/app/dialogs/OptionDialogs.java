package app.dialogs;

/** Factory of the option dialog used by most screens. */
public final class OptionDialogs {
    private OptionDialogs() {
    }

    /** A new option dialog, cancelable by back or an outside touch only when cancelable. */
    public static OptionDialogFragment create(final boolean cancelable) {
        final OptionDialogFragment dialog = new OptionDialogFragment();
        dialog.setCancelable(cancelable);
        return dialog;
    }
}
