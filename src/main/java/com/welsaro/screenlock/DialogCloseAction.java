package com.welsaro.screenlock;

import app.dialogs.CancelCallback;
import app.dialogs.CancelListener;
import app.dialogs.SaveCallback;

/**
 * The button (or dismissal) of a dialog that only closes it: "OK" after a choice that applied at
 * once, "Close", "Cancel". The dialog dismisses itself, so there is nothing left to do here. kind
 * names the dialog for reading the code (12 shake sensitivity, 14 thanks, 15 accessibility
 * declaration, 16 its dismissal, 17 uninstall feedback, 18 the info dialogs of the settings, 28 the advanced settings choices).
 */
public final class DialogCloseAction implements CancelCallback, SaveCallback, CancelListener {
    public final int kind;

    public DialogCloseAction(int kind) {
        this.kind = kind;
    }

    @Override
    public void onCancel() {
        // Closing is all this button does.
    }

    @Override
    public void onSave() {
        // Closing is all this button does.
    }

    @Override
    public void onCancelled() {
        // Closing is all this dismissal does.
    }
}
