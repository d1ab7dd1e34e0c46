/*
 * Locks the screen from AnimationActivity and then closes it. Kind 0 chooses a method from the
 * settings: device-admin lockNow, a fingerprint fake power-off screen, or an SDK-dependent
 * accessibility-service or lockNow call followed by a kind 1 run 300 ms later. Any other kind just
 * finishes the activity.
 */
package app.listeners;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import app.boommenu.AppSettings;

import com.welsaro.screenlock.AnimationActivity;
import com.welsaro.screenlock.AppAccessibilityService;
import com.welsaro.screenlock.FingerprintFakePowerOffActivity;
import com.welsaro.screenlock.FingerprintFakePowerOffVariantActivity;

public final class ScreenLockRunnable implements Runnable {
  public final int kind;
  public final AnimationActivity activity;

  public ScreenLockRunnable(AnimationActivity _activity, int _kind) {
    kind = _kind;
    activity = _activity;
  }

  @Override
  public void run() {
    switch (kind) {
      case 0:
        {
          // lockNow throws SecurityException when the app is not an active device admin; the
          // exception is swallowed, and this branch leaves the activity open.
          if (AppSettings.getInstance().isAdminLockEnabled()) {
            try {
              DevicePolicyManager policyManager =
                  (DevicePolicyManager) activity.getSystemService(Context.DEVICE_POLICY_SERVICE);
              policyManager.lockNow();
            } catch (SecurityException e) {
            }

          } else if (AppSettings.getInstance().isFingerprintSupportEnabled()) {
            int fingerprintValue = FingerprintFakePowerOffActivity.requestCode;
            Intent intent = new Intent(activity, FingerprintFakePowerOffVariantActivity.class);
            // The fake power-off screen opens with a fade-out of this one, and this activity
            // finishes right away.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            activity.startActivity(intent);
            activity.overridePendingTransition(0, android.R.anim.fade_out);
            activity.finish();
          } else {

            // API 28 and above lock through the accessibility service; older versions use device
            // admin.
            if (Build.VERSION.SDK_INT >= 28) {
              AppAccessibilityService.sendLockScreen(activity);
            } else {
              try {
                DevicePolicyManager policyManager =
                    (DevicePolicyManager) activity.getSystemService(Context.DEVICE_POLICY_SERVICE);
                policyManager.lockNow();
              } catch (SecurityException e) {
              }
            }

            Handler handler = new Handler();
            // The delayed kind 1 run finishes the activity 300 ms after the lock request.
            handler.postDelayed(new ScreenLockRunnable(activity, 1), 300);
          }
          return;
        }
      default:
        activity.finish();
    }
  }
}
