/*
 * Save and cancel callbacks for a PermissionRequestDialog; both only dismiss it through
 * dismissSafely, so saving commits nothing here.
 */
package app.listeners;

import app.dialogs.CancelCallback;
import app.dialogs.SaveCallback;

public final class SliderCallbackAdapter implements CancelCallback, SaveCallback {
    public final PermissionRequestDialog owner;

    public SliderCallbackAdapter(PermissionRequestDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel() {
        owner.dismissSafely();
    }

    @Override
    public void onSave() {
        owner.dismissSafely();
    }
}
