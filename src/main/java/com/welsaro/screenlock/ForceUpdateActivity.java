package com.welsaro.screenlock;

import android.app.Activity;

import app.boommenu.ScreenLockUtils;

/**
 * Forced update (remote setting "v1_force_update_type" = 1): this version may no longer be used,
 * so the store page of the app opens and the app's screens close. No screen of its own is
 * declared, so the start goes straight to the store.
 */
public final class ForceUpdateActivity {
    private ForceUpdateActivity() {
    }

    public static void startForceUpdate(Activity activity) {
        if (activity == null) {
            return;
        }
        ScreenLockUtils.openAppStore();
        activity.finishAffinity();
    }
}
