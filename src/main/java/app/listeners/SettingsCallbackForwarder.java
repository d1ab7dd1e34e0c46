/*
 * Routes both dialog callbacks to one HardwareKeysFragment: cancel dismisses it through
 * dismissSafely, and save runs its saveKeySettings.
 */
package app.listeners;

import app.dialogs.CancelCallback;
import app.dialogs.SaveCallback;

public final class SettingsCallbackForwarder implements CancelCallback, SaveCallback {
    public final HardwareKeysFragment owner;

    public SettingsCallbackForwarder(HardwareKeysFragment owner) {
        this.owner = owner;
    }

    public void onCancel() {
        owner.dismissSafely();
    }

    public void onSave() {
        owner.saveKeySettings();
    }
}
