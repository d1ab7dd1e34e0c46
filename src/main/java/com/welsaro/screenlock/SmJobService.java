/*
 * Schedules and runs three one-shot background jobs through FirebaseJobDispatcher with the Google
 * Play driver. Each static schedule method builds a job under its own fixed tag, and onStartJob
 * picks its work by matching that tag. The version-check job carries a "fromUi" flag in its
 * extras. The boot job restores the notification and floating shortcut and makes sure the periodic
 * check and refresh are scheduled. The back job asks the accessibility service to send a back
 * action.
 */
package com.welsaro.screenlock;

import android.content.Context;
import android.os.Bundle;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.Lifetime;
import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.firebase.jobdispatcher.RetryStrategy;
import com.firebase.jobdispatcher.Trigger;
import com.welsaro.screenlock.util.AppLog;
import com.welsaro.screenlock.util.IconManager;
import com.welsaro.screenlock.util.NotificationHelper;
import com.welsaro.screenlock.util.SettingsStore;
import com.welsaro.screenlock.util.TaskRunner;
import com.welsaro.screenlock.util.UpdatePrefs;

public class SmJobService extends JobService {

    /**
     * A null context returns without scheduling; isUiLaunch travels as the "fromUi" extra, and
     * when it is true onStartJob skips the icon refresh.
     */
    public static void scheduleVersionCheck(Context context, boolean isUiLaunch) {
        if (context == null) {
            return;
        }

        final Bundle myExtrasBundle = new Bundle();
        myExtrasBundle.putBoolean("fromUi", isUiLaunch);

        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
        // The 0–30 second window leaves the scheduler room to batch the run, and
        // setReplaceCurrent(true) with the fixed tag means a second call replaces a pending check
        // rather than queuing another.
        Job myJob = dispatcher.newJobBuilder()
                .setService(SmJobService.class)
                .setLifetime(Lifetime.UNTIL_NEXT_BOOT)
                .setRecurring(false)
                // uniquely identifies the job
                .setTag("com.welsaro.screenlock.job.ALARM_CHECK_VERSION")
                // start between 0 and 30 seconds from now
                .setTrigger(Trigger.executionWindow(0, 30))
                .setRetryStrategy(RetryStrategy.DEFAULT_EXPONENTIAL)
                .setReplaceCurrent(true)
                .setConstraints(new int[]{2})
                .setExtras(myExtrasBundle)
                .build();
        // mustSchedule throws if the dispatcher cannot schedule the job, so a failure reaches the
        // caller instead of being silently dropped.
        dispatcher.mustSchedule(myJob);
    }

    /**
     * Carries no extras, because the boot branch of onStartJob reads everything it needs from
     * stored settings.
     */
    public static void scheduleBootJob(Context context){
        if (context == null) {
            return;
        }

        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
        Job myJob = dispatcher.newJobBuilder()
                .setService(SmJobService.class)
                .setLifetime(Lifetime.UNTIL_NEXT_BOOT)
                .setRecurring(false)
                // uniquely identifies the job
                .setTag("com.welsaro.screenlock.job.BOOT_COMPLETE")
                // start between 0 and 5 seconds from now
                .setTrigger(Trigger.executionWindow(0, 5))
                .setRetryStrategy(RetryStrategy.DEFAULT_LINEAR)
                .setReplaceCurrent(true)
                .setConstraints(new int[]{2})
                .build();
        dispatcher.mustSchedule(myJob);
    }

    /**
     * The (0, 0) window asks for a run as soon as possible, and repeated calls before it runs
     * collapse into one job under the same tag.
     */
    public static void scheduleBackAction(Context context, int actionType) {
        if (context == null) {
            return;
        }

        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
        Job myJob = dispatcher.newJobBuilder()
                .setService(SmJobService.class)
                .setLifetime(Lifetime.UNTIL_NEXT_BOOT)
                .setRecurring(false)
                // uniquely identifies the job
                .setTag("com.welsaro.screenlock.job.ACTION_BACK")
                // start immediately
                .setTrigger(Trigger.executionWindow(0, 0))
                .setRetryStrategy(RetryStrategy.DEFAULT_LINEAR)
                .setReplaceCurrent(true)
                .setConstraints(new int[]{2})
                .build();
        dispatcher.mustSchedule(myJob);
    }

    @Override
    public boolean onStartJob(final JobParameters job) {
        if (job == null) return false;
        if ("com.welsaro.screenlock.job.ALARM_CHECK_VERSION".equalsIgnoreCase(job.getTag())) {
            AppLog.debug(SmJobService.class.getSimpleName(), "JOB_CHECK_VERSION");
            // A version-check job without extras ends immediately and does no work.
            if (job.getExtras() == null) return false;
            // The default of true means a missing flag counts as a UI launch, so the icon refresh
            // runs only when the flag is explicitly false.
            if (!job.getExtras().getBoolean("fromUi", true)) {
                IconManager.getInstance().refresh();
            }
            // jobFinished(job, false) in the callback releases the job without asking for a
            // reschedule; without it the job would stay open after the task ends.
            TaskRunner.run(this, new TaskRunner.TaskCallback() {
                @Override
                public void onComplete() {
                    jobFinished(job, false);
                }
            });
            // The last check time is recorded when the task starts, not when it completes.
            UpdatePrefs.setLastCheckTime(this, System.currentTimeMillis());
            return true;
        }else if("com.welsaro.screenlock.job.BOOT_COMPLETE".equalsIgnoreCase(job.getTag())){
            AppLog.debug(SmJobService.class.getSimpleName(), "JOB_BOOT_COMPLETE");
            SettingsStore settings = new SettingsStore(getContentResolver(), "Settings");
            boolean isNotificationEnabled = settings.getBoolean("NotificationEnabled", false);
            //update notification areas
            if(isNotificationEnabled){
                // The notification is only refreshed when enabled; a disabled notification is left
                // untouched here.
                NotificationHelper.updateNotification(
                        this,
                        settings,
                        isNotificationEnabled,
                        IconInfo.loadFromSettings(this, settings, 3),
                        false);
            }

            //update floating area
            boolean isFloatingIconEnabled = settings.getBoolean("FloatingShortcutEnabled", false);
            if(isFloatingIconEnabled){
                NotificationHelper.updateFloatingShortcut(
                        this,
                        isFloatingIconEnabled,
                        IconInfo.loadFromSettings(this, settings, 2));
            }

            // Each periodic schedule is created only if it does not already exist, so running the
            // boot job twice does not schedule it twice.
            if (!UpdatePrefs.isCheckScheduled(this)) {
                UpdatePrefs.scheduleCheck(this);
            }

            if(!UpdatePrefs.isRefreshScheduled(this)){
                UpdatePrefs.scheduleRefresh(this);
            }

            // All boot work above runs synchronously, so the job is reported finished straight
            // away.
            return false;
        }else if("com.welsaro.screenlock.job.ACTION_BACK".equalsIgnoreCase(job.getTag())){
            AppLog.debug(SmJobService.class.getSimpleName(), "JOB_ACTION_BACK");
            AppAccessibilityService.sendBack(this);
        }
        // Reached after the back action and for any unrecognised tag, which ends the job without
        // work.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        return false;
    }


}
