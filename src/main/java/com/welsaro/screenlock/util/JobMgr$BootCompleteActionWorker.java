/*
 * Restarts the features the user has switched on: the floating shortcut, the foreground
 * notification state, and the proximity and shake services, each only when its own setting says
 * so. It then schedules the daily check and always reports success, so WorkManager never retries
 * it.
 */
package com.welsaro.screenlock.util;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.welsaro.screenlock.ProximityService;
import com.welsaro.screenlock.ShakePhoneService;

import app.boommenu.AppSettings;
import app.boommenu.ScreenLockUtils;
import app.boommenu.WorkScheduler;

import app.listeners.VariantCallbackHandler;

public class JobMgr$BootCompleteActionWorker extends Worker {
    public JobMgr$BootCompleteActionWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public final ListenableWorker.Result doWork() {
        Context context = getApplicationContext();
        // Each check reads its setting independently, so any mix of the four features can be
        // restored, including none.
        if (AppSettings.getInstance().isFloatingShortcutEnabled()) {
            ScreenLockUtils.toggleFloatingShortcut(context, true, VariantCallbackHandler.loadIconInfo(2));
        }
        if (AppSettings.getInstance().isNotificationEnabled()) {
            ScreenLockUtils.updateForegroundState(context, true, VariantCallbackHandler.loadIconInfo(3), false);
        }
        if (ProximityService.shouldServiceRun()) {
            ProximityService.startProximityService(context);
        }
        if (AppSettings.getInstance().isShakePhoneEnabled()) {
            ShakePhoneService.startShakeService(context);
        }
        // Scheduled whether or not any feature above was enabled.
        WorkScheduler.scheduleDailyCheck(context, false);
        return ListenableWorker.Result.success();
    }
}
