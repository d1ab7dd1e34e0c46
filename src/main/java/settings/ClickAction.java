package settings;

import app.dialogs.CancelCallback;
import app.dialogs.CancelListener;
import app.dialogs.SaveCallback;

/**
 * Button (or cancel) action of an option dialog, chosen by kind and needing no target.
 * Kind 6 (the rewarded-ads "load failed" dialog's button) and kind 8 (OK of the floating button
 * position chooser, whose choices apply as they are picked) only close the dialog, which the
 * dialog does by itself.
 */
public final class ClickAction implements CancelCallback, SaveCallback, CancelListener {
    public final int kind;

    public ClickAction(int kind) {
        this.kind = kind;
    }

    private void run() {
        switch (kind) {
            case 6:
            case 8:
                // Closing the dialog is all these buttons do.
                return;
            default:
        }
    }

    @Override
    public void onCancel() {
        run();
    }

    @Override
    public void onSave() {
        run();
    }

    @Override
    public void onCancelled() {
        run();
    }
}
