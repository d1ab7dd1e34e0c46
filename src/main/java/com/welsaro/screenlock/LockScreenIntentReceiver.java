/*
 * Locks the screen when the lock action arrives, ignoring any other broadcast.
 */
package com.welsaro.screenlock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.welsaro.screenlock.util.AppUtils;

public class LockScreenIntentReceiver extends BroadcastReceiver {

    private static final String TAG = "LockScreenIntentReceiver";


    @Override
    public void onReceive(Context context, Intent intent) {

        if (context == null || intent == null) {
            return;
        }

        String action = intent.getAction();

        if (!"com.welsaro.action.LOCK_SCREEN_FROM_SERVICE".equals(action)) {
            return;
        }

        // From Android P on, AppUtils.shouldUseServiceLock chooses between LockScreenService and
        // FloatingActionActivity; older versions go straight to AppUtils.lockScreenLegacy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            boolean shouldUseService = AppUtils.shouldUseServiceLock(context);

            if (shouldUseService) {
                LockScreenService.startLock(context);
            } else {
                FloatingActionActivity.start(context);
            }

        } else {
            AppUtils.lockScreenLegacy(context);
        }
    }
}
