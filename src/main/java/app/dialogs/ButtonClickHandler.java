/*
 * Routes dialog button clicks to the callbacks stored on an OptionDialogFragment; the kind given
 * at construction picks the route. Kind 0 reads positiveListener as a CancelCallback, and kind 1
 * reads negativeListener as a SaveCallback. For both kinds the target must be an
 * OptionDialogFragment, or the cast throws ClassCastException.
 */
package app.dialogs;

import android.content.DialogInterface;


/**
 * Kind 0 runs the cancel callback, then always dismisses. Kind 1 runs the save callback and
 * dismisses only if negativeEnabled. Other kinds do nothing.
 */
public final class ButtonClickHandler implements DialogInterface.OnClickListener {
    /**
     * Fixed at construction, so one instance always follows the same branch.
     */
    public final int kind;
    public final Object target;

    public ButtonClickHandler(final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        switch (this.kind) {
            case 0:
                final OptionDialogFragment context1 = (OptionDialogFragment) this.target;
                final CancelCallback positiveListener = context1.positiveListener;
                if (positiveListener != null) {
                    positiveListener.onCancel();
                }
                // Runs even when no listener is set, so this button always closes the dialog.
                context1.dismissSafely();
                return;
            case 1:
                final OptionDialogFragment context2 = (OptionDialogFragment) this.target;
                final SaveCallback negativeListener = context2.negativeListener;
                if (negativeListener != null) {
                    negativeListener.onSave();
                }
                // When false, the dialog stays open unless the save callback closes it;
                // ChooserActionHandler.onSave does this itself, but only after its input checks
                // pass.
                if (context2.negativeEnabled) {
                    context2.dismissSafely();
                }
                return;
            default:
                return;
        }
    }
}
