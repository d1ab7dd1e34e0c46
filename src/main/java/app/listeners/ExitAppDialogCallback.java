package app.listeners;

import android.app.Activity;

import app.dialogs.CancelCallback;
import app.dialogs.SaveCallback;

import com.welsaro.screenlock.ExitAppConfirmDialogActivity;

/**
 * The dialog's Yes button (its positive listener, run through onCancel) returns RESULT_OK and its
 * No button (the negative listener, onSave) returns RESULT_CANCELED. Both echo back the launching
 * intent and close the activity.
 */
public final class ExitAppDialogCallback implements CancelCallback, SaveCallback {
  public final ExitAppConfirmDialogActivity activity;

  public ExitAppDialogCallback(ExitAppConfirmDialogActivity _activity) {
    activity = _activity;
  }

  @Override
  public void onCancel() {
    // The result must be set before finish() for the caller to receive it.
    activity.setResult(Activity.RESULT_OK, activity.getIntent());
    activity.finish();
  }

  @Override
  public void onSave() {
    activity.setResult(Activity.RESULT_CANCELED, activity.getIntent());

    activity.finish();
  }
}
