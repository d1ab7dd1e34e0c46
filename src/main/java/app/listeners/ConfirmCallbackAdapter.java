/*
 * Connects a dialog to LockSettingsFragment: save calls saveLockSettings and cancel calls
 * dismissSafely, with no state of its own.
 */
package app.listeners;

import app.dialogs.CancelCallback;
import app.dialogs.SaveCallback;

public final class ConfirmCallbackAdapter implements CancelCallback, SaveCallback {
  public final LockSettingsFragment fragment;

  public ConfirmCallbackAdapter(LockSettingsFragment _fragment) {
    fragment = _fragment;
  }

  @Override
  public void onSave() {
    fragment.saveLockSettings();
  }

  @Override
  public void onCancel() {
    fragment.dismissSafely();
  }
}
