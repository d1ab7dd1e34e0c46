/*
 * Runs background jobs on a JobIntentService queue. Static helpers enqueue an Intent tagged with a
 * jobType extra, and onHandleWork dispatches on that tag on the service's worker thread. Where
 * enabled, the boot job restores the notification, the floating shortcut and the proximity
 * service, and it sets the version-check and ad-config alarms. The version-check job reports at
 * most once per calendar day, requests ad config, waits up to 5 seconds for its callback and then
 * schedules the next check. lock and adConfigDone let the worker wait for the callback that
 * notifyWaiters delivers.
 */
package com.welsaro.screenlock;

import android.content.Context;
import android.content.Intent;
import androidx.core.app.JobIntentService;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.welsaro.base.PreferenceStore;
import app.listeners.VariantCallbackHandler;
import com.welsaro.screenlock.util.AdUtils;
import com.welsaro.screenlock.util.AlarmScheduler;
import com.welsaro.screenlock.util.AppUtils;
import com.welsaro.screenlock.util.LogUtil;
import com.welsaro.screenlock.util.NetworkStatusFlags;

public class SimiJobIntentService extends JobIntentService
{
    private static final String JOB_TYPE_BOOT_COMPLETE = "com.welsaro.screenlock.job.BOOT_COMPLETE";
    private static final String JOB_TYPE_CHECK_VERSION = "com.welsaro.screenlock.job.ALARM_CHECK_VERSION";
    private static final String JOB_TYPE_ACTION_BACK = "com.welsaro.screenlock.job.ACTION_BACK";

    private final Object lock = new Object();
    /**
     * Volatile so the worker sees the callback's write; it is reset to false before each request.
     */
    private volatile boolean adConfigDone;

    public static void scheduleBootJob(Context context)
    {
        if (context == null)
        {
            return;
        }
        Intent event = new Intent();
        event.putExtra("jobType", JOB_TYPE_BOOT_COMPLETE);
        // Every enqueueWork call for this class uses job id 1000, since JobIntentService needs one
        // id per service class.
        enqueueWork(context, SimiJobIntentService.class, 1000, event);
    }

    public static void scheduleVersionCheck(Context context, boolean fromWhere)
    {
        if (context == null)
        {
            return;
        }
        Intent event = new Intent();
        event.putExtra("jobType", JOB_TYPE_CHECK_VERSION);
        event.putExtra("fromUi", fromWhere);

        PreferenceStore settings = new PreferenceStore(context, "Settings");
        // Reports once per calendar day: the stored time is updated right after reporting, so a
        // second check the same day, here or in onHandleWork, skips it. A stored 0 is never today.
        if (!DateUtils.isToday(settings.getLong("CheckVersionReportTime", 0L)))
        {
            NetworkStatusFlags.reportCheckVersion();
            settings.putLong("CheckVersionReportTime", System.currentTimeMillis());
        }

        enqueueWork(context, SimiJobIntentService.class, 1000, event);
    }

    @Override
    protected void onHandleWork(Intent event)
    {
        String jobType = event.getStringExtra("jobType");
        // Work without a jobType is ignored.
        if (TextUtils.isEmpty(jobType))
        {
            return;
        }

        if (JOB_TYPE_ACTION_BACK.equalsIgnoreCase(jobType))
        {
            LogUtil.log("SimiJobIntentService", "JOB_TYPE_ACTION_BACK");
            AppAccessibilityService.sendBack(this);
        }
        else if (JOB_TYPE_BOOT_COMPLETE.equalsIgnoreCase(jobType))
        {
            LogUtil.log("SimiJobIntentService", "JOB_TYPE_BOOT_COMPLETE");
            PreferenceStore settings = new PreferenceStore(this, "Settings");

            boolean isNotificationChecked = settings.getBoolean("NotificationEnabled", false);
            if (isNotificationChecked)
            {
                AppUtils.updateNotification(this, settings, isNotificationChecked, VariantCallbackHandler.loadIconInfo(3), false);
            }

            boolean isFloatingIconEnabled = settings.getBoolean("FloatingShortcutEnabled", false);
            if (isFloatingIconEnabled)
            {
                AppUtils.updateFloatingShortcut(this, isFloatingIconEnabled, VariantCallbackHandler.loadIconInfo(2));
            }

            if (ProximityService.shouldServiceRun())
            {
                ProximityService.startProximityService(this);
            }

            // Each alarm is set only when it is not already scheduled.
            if (!AlarmScheduler.isCheckVersionScheduled(this))
            {
                AlarmScheduler.scheduleCheckVersion(this);
            }

            // A non-positive request time means ad config has never been fetched, so the first
            // request is scheduled; otherwise the periodic request is scheduled only if it is not
            // already pending.
            long adRequestTime = AdUtils.getAdRequestTime();
            if (adRequestTime <= 0L)
            {
                AlarmScheduler.scheduleFirstAdConfigRequest(this);
            }
            else
            {
                if (!AlarmScheduler.isAdConfigRequestScheduled(this))
                {
                    AlarmScheduler.scheduleAdConfigRequest(this);
                }
            }
        }
        else if (JOB_TYPE_CHECK_VERSION.equalsIgnoreCase(jobType))
        {
            LogUtil.log("SimiJobIntentService", "JOB_TYPE_CHECK_VERSION +");

            PreferenceStore settings = new PreferenceStore(this, "Settings");
            if (!DateUtils.isToday(settings.getLong("CheckVersionReportTime", 0L)))
            {
                NetworkStatusFlags.reportCheckVersion();
                settings.putLong("CheckVersionReportTime", System.currentTimeMillis());
            }

            // Cleared before the request so this run waits for its own callback.
            adConfigDone = false;
            AdUtils.requestAdConfig(this::notifyWaiters);

            // wait up to 5 seconds for the request to call back
            synchronized (lock)
            {
                try
                {
                    // The flag is checked inside the lock, and notifyWaiters sets it under the
                    // same lock, so a callback that fires before the wait is not missed: the
                    // worker either sees true or is already waiting when notifyAll arrives.
                    if (!adConfigDone)
                    {
                        // After 5000 ms without a callback the job carries on anyway; an interrupt
                        // is only logged.
                        lock.wait(5000L);
                    }
                }
                catch (InterruptedException ex)
                {
                    ex.printStackTrace();
                }
            }

            // The next check is scheduled from now, whether or not the ad config arrived.
            AlarmScheduler.scheduleNextCheckVersion(this, System.currentTimeMillis());

            LogUtil.log("SimiJobIntentService", "JOB_TYPE_CHECK_VERSION -");
        }
    }

    /**
     * Called when the ad config request completes; it sets the flag and wakes the waiting worker
     * under the lock.
     */
    private void notifyWaiters()
    {
        synchronized (lock)
        {
            adConfigDone = true;
            lock.notifyAll();
        }
    }
}
