/*
 * Asks the user to grant device administrator rights for DeviceAdministratorReceiver, and can lock
 * the screen at once when they are granted. start() launches it with a flag saying whether to
 * lock. onCreate finishes at once if rights are already active. Otherwise it opens the system
 * add-admin screen, and if that fails it opens settings with a hint toast. onActivityResult
 * handles request code 1 by locking when all conditions hold, then finishing.
 */
package com.welsaro.screenlock;

import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.boommenu.ScreenLockUtils;
import app.boommenu.Analytics;

public class DevicePolicySetupActivity extends BaseActivity {
    /**
     * Read from the intent extra, true when absent; decides whether a granted result locks the
     * screen.
     */
    public boolean lockNowOnSuccess;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        lockNowOnSuccess = getIntent().getBooleanExtra("com.welsaro.screenlock.DevicePolicySetupActivity.Lock", true);

        if (ScreenLockUtils.isDeviceAdminActive()) {
            finish();
        } else {
            ScreenLockApplication.setLeaveFromExternalSetting(true);

            try {
                Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, new ComponentName(this, DeviceAdministratorReceiver.class));
                // Request code 1 is the one onActivityResult matches.
                startActivityForResult(intent, 1);

                ScreenLockUtils.showSimiToastShort(getString(R.string.device_admin_enable_hint));
            } catch (Exception ex) {
                Analytics.logEvent("DevicePolicySetupActivity", ex.getMessage());

                Context appContext = ScreenLockUtils.appContext;
                ScreenLockApplication.setLeaveFromExternalSetting(true);
                try {
                    navigation.SettingsNavigator.openSettings(appContext);
                } catch (ActivityNotFoundException ignored) {
                }

                ScreenLockUtils.showSimiToastShort(appContext.getString(R.string.device_admin_find_app_hint));
                finish();
            }
        }

        // Runs on every path, including after finish(), which only schedules the close.
        setContentView(R.layout.activity_transparent);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            // Locks only when the user accepted, admin is now active and lockNowOnSuccess is set;
            // any other result just finishes.
            if (resultCode == RESULT_OK && ScreenLockUtils.isDeviceAdminActive() && lockNowOnSuccess) {
                DevicePolicyManager dpm = (DevicePolicyManager) getApplicationContext().getSystemService(Context.DEVICE_POLICY_SERVICE);
                if (dpm != null) {
                    dpm.lockNow();
                }
            }

            finish();
        }
    }

    public static void start(Context context, boolean lockNowOnSuccess) {
        // A null context starts nothing.
        if (context == null) {
            return;
        }

        ScreenLockApplication.setLeaveFromExternalSetting(true);
        Intent intent = new Intent(context, DevicePolicySetupActivity.class);
        intent.putExtra("com.welsaro.screenlock.DevicePolicySetupActivity.Lock", lockNowOnSuccess);
        // NEW_TASK lets a non-activity context start this activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
