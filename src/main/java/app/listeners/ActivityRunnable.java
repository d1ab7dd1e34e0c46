/*
 * Runs a deferred action on SettingMainActivity, chosen by the code fixed at construction. Codes 0
 * and 1 hide tips, 3 shows setting tips, and 2, 4 and 5 each just refresh the adapter. Any other
 * code, including negative ones, shows fingerprint tips.
 */
package app.listeners;

import com.welsaro.screenlock.SettingMainActivity;

public final class ActivityRunnable implements Runnable {
   public final int action;

   public final SettingMainActivity activity;

   public ActivityRunnable(SettingMainActivity activity, int action) {
      this.action = action;
      this.activity = activity;
   }

   @Override
   public final void run() {
      SettingMainActivity activity = this.activity;
      switch(this.action) {
      case 0: {
         activity.hideSettingTips();
         return;
      }
      case 1: {
         activity.hideFingerprintTips();
         return;
      }
      case 2:
         activity.adapter.notifyDataSetChanged();
         return;
      case 3:
         SettingMainActivity.showSettingTips(activity);
         return;
      case 4:
         activity.adapter.notifyDataSetChanged();
         return;
      case 5:
         activity.adapter.notifyDataSetChanged();
         return;
      default: {
         activity.showFingerprintTips();
         return;
      }
      }
   }
}
