/*
 * Routes clicks on the settings screen to SettingMainActivity, using the action code fixed at
 * construction. Codes 0 to 9 form false/true pairs for the notification, fingerprint, shake-phone,
 * accessibility and assist switches, and 11 and 12 do the same for the floating-shortcut switch.
 * Code 10 toggles slow response, and 13 or any other code toggles the native boom menu.
 */
package app.listeners;

import android.view.View;

import com.welsaro.screenlock.SettingMainActivity;

public final class SettingClickListener implements android.view.View.OnClickListener {
   public final int action;

   public final SettingMainActivity activity;

   public SettingClickListener(SettingMainActivity activity, int action) {
      this.action = action;
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      SettingMainActivity activity = this.activity;
      switch(this.action) {
      case 0: {
         activity.updateNotificationSwitch(false);
         return;
      }
      case 1: {
         activity.updateNotificationSwitch(true);
         return;
      }
      case 2: {
         activity.updateFingerprintSwitch(false);
         return;
      }
      case 3: {
         activity.updateFingerprintSwitch(true);
         return;
      }
      case 4: {
         activity.updateShakePhoneSwitch(false);
         return;
      }
      case 5: {
         activity.updateShakePhoneSwitch(true);
         return;
      }
      case 6: {
         activity.updateAccessibilitySwitch(false);
         return;
      }
      case 7: {
         activity.updateAccessibilitySwitch(true);
         return;
      }
      case 8: {
         activity.updateAssistSwitch(false);
         return;
      }
      case 9: {
         activity.updateAssistSwitch(true);
         return;
      }
      case 10: {
         activity.toggleSlowResponse();
         return;
      }
      case 11: {
         activity.updateFloatingShortcutSwitch(false);
         return;
      }
      case 12: {
         activity.updateFloatingShortcutSwitch(true);
         return;
      }
      default: {
         activity.toggleBoomMenuNative();
         return;
      }
      }
   }
}
