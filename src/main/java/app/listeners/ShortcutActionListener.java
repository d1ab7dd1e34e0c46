/*
 * Handles the cancel and save callbacks of the add-shortcut screen. Cancel closes the activity
 * with an empty result Intent. Save first sets the leave-from-external-setting flag and opens
 * settings, then closes the same way. Both then apply fade-in and fade-out animations to the
 * transition that follows.
 */
package app.listeners;

import android.content.Intent;

import app.dialogs.CancelCallback;
import app.dialogs.SaveCallback;
import navigation.SettingsNavigator;

import com.welsaro.screenlock.AddScreenLockShortcutActivity;
import com.welsaro.screenlock.ScreenLockApplication;

public final class ShortcutActionListener implements CancelCallback, SaveCallback {
   public final AddScreenLockShortcutActivity activity;

   public ShortcutActionListener(AddScreenLockShortcutActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onCancel() {
      AddScreenLockShortcutActivity activity = this.activity;
      activity.finishWithResult(new Intent());
      activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
   }

   @Override
   public void onSave() {
      AddScreenLockShortcutActivity activity = this.activity;
      ScreenLockApplication.setLeaveFromExternalSetting(true);
      SettingsNavigator.openSettings(activity);
      activity.finishWithResult(new Intent());
      activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
   }
}
