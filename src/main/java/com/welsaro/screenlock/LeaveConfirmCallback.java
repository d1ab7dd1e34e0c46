package com.welsaro.screenlock;

import android.app.Activity;

import app.dialogs.CancelCallback;

/** "Leave" in the unsaved-changes dialog: the screen closes without saving. */
public final class LeaveConfirmCallback implements CancelCallback {
    public final Activity activity;

    public LeaveConfirmCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
