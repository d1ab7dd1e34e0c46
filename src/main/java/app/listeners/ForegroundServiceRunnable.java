/*
 * Work posted by ForegroundService and chosen by action. Action 2 checks background restrictions,
 * starts AnimationActivity through a pending activity start, and then calls scheduleCheck(false).
 * Actions 0, 1 and every other value run the same lock sequence. If admin lock is enabled,
 * DevicePolicyManager.lockNow is called. Otherwise, on API 28 and up, the accessibility service
 * locks the screen, or the user is asked to enable it. Below API 28, lockNow is tried anyway.
 */
package app.listeners;

import android.app.admin.DevicePolicyManager;
import android.content.Intent;
import android.os.Build;

import com.welsaro.screenlock.AnimationActivity;
import com.welsaro.screenlock.AppAccessibilityService;
import com.welsaro.screenlock.FloatingActionActivity;
import com.welsaro.screenlock.ForegroundService;
import com.welsaro.screenlock.R;

import app.boommenu.AppSettings;
import app.boommenu.ScreenLockUtils;

public final class ForegroundServiceRunnable implements Runnable
{
	public final ForegroundService service;
	/**
	 * Selects the branch in run; only the value 2 differs, and every other value locks the screen.
	 */
	public final int action;

	public ForegroundServiceRunnable(final ForegroundService service, int action)
	{
		this.action = action;
		this.service = service;
	}

    @Override
    public void run()
    {
        final ForegroundService service = this.service;

        switch (action) {
            case 0:
                // When the admin-lock setting is on, the device-policy manager is used on every
                // API level.
                if (AppSettings.getInstance().isAdminLockEnabled()) {
                    try {
                        // The string "device_policy" is the name of the
                        // Context.DEVICE_POLICY_SERVICE system service.
                        DevicePolicyManager manager = (DevicePolicyManager) service.getApplicationContext()
                                .getSystemService("device_policy");
                        // A null manager is skipped, so the screen simply stays unlocked.
                        if (manager != null) {
                            manager.lockNow();
                        }
                    } catch (SecurityException e) {
                        // device admin rights missing; nothing is locked
                    }
                } else if (Build.VERSION.SDK_INT >= 28) {
                    // On API 28 and up without admin lock, the screen only locks when the
                    // accessibility service is on. Otherwise a dialog asks the user to enable it,
                    // and nothing is locked on this run.
                    if (ScreenLockUtils.isAppAccessibilityEnabled()) {
                        AppAccessibilityService.sendLockScreen(service);
                    } else {
                        FloatingActionActivity.showAccessibilityEnableDialog(service, service.getString(R.string.use_accessibility_message));
                    }
                } else {
                    // Below API 28, lockNow is tried even though admin lock is off. If the app
                    // holds no device-admin rights, the SecurityException is caught and the call
                    // does nothing.
                    try {
                        DevicePolicyManager manager = (DevicePolicyManager) service.getApplicationContext()
                                .getSystemService("device_policy");
                        if (manager != null) {
                            manager.lockNow();
                        }
                    } catch (SecurityException e) {
                        // device admin rights missing; nothing is locked
                    }
                }

                break;
            // Identical to action 0.
            case 1:
                if (AppSettings.getInstance().isAdminLockEnabled()) {
                    try {
                        DevicePolicyManager manager = (DevicePolicyManager) service.getApplicationContext()
                                .getSystemService("device_policy");
                        if (manager != null) {
                            manager.lockNow();
                        }
                    } catch (SecurityException e) {
                        // device admin rights missing; nothing is locked
                    }
                } else if (Build.VERSION.SDK_INT >= 28) {
                    if (ScreenLockUtils.isAppAccessibilityEnabled()) {
                        AppAccessibilityService.sendLockScreen(service);
                    } else {
                        FloatingActionActivity.showAccessibilityEnableDialog(service, service.getString(R.string.use_accessibility_message));
                    }
                } else {
                    try {
                        DevicePolicyManager manager = (DevicePolicyManager) service.getApplicationContext()
                                .getSystemService("device_policy");
                        if (manager != null) {
                            manager.lockNow();
                        }
                    } catch (SecurityException e) {
                        // device admin rights missing; nothing is locked
                    }
                }

                break;
            case 2:
                // Background restrictions are checked before the activity start is attempted.
                ScreenLockUtils.checkBackgroundRestriction(service);

                Intent intent = new Intent(service, AnimationActivity.class);
                // NEW_TASK is required to start an activity from a service context. CLEAR_TOP
                // closes the activities above an AnimationActivity that is already running in the
                // task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ScreenLockUtils.startPendingActivity(service, intent, ForegroundService.requestCode, null);
                service.scheduleCheck(false);
                break;
            // Any action other than 0, 1 and 2 runs the same lock sequence as action 0.
            default:
                if (AppSettings.getInstance().isAdminLockEnabled()) {
                    try {
                        DevicePolicyManager manager = (DevicePolicyManager) service.getApplicationContext()
                                .getSystemService("device_policy");
                        if (manager != null) {
                            manager.lockNow();
                        }
                    } catch (SecurityException e) {
                        // device admin rights missing; nothing is locked
                    }
                } else if (Build.VERSION.SDK_INT >= 28) {
                    if (ScreenLockUtils.isAppAccessibilityEnabled()) {
                        AppAccessibilityService.sendLockScreen(service);
                    } else {
                        FloatingActionActivity.showAccessibilityEnableDialog(service, service.getString(R.string.use_accessibility_message));
                    }
                } else {
                    try {
                        DevicePolicyManager manager = (DevicePolicyManager) service.getApplicationContext()
                                .getSystemService("device_policy");
                        if (manager != null) {
                            manager.lockNow();
                        }
                    } catch (SecurityException e) {
                        // device admin rights missing; nothing is locked
                    }
                }

                break;
        }
    }
}
