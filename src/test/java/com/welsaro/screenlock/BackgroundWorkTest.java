/*
 * Follows the app's background scheduling chain under Robolectric and checks the hand-off at each
 * step through shadow JobScheduler, AlarmManager and WorkManager state. Boot leaves one pending
 * job. Running that job's work by hand arms a version-check alarm, and firing the alarm queues job
 * 1000 for SimiJobIntentService. The daily worker, run with hand-built parameters on a direct
 * executor, queues named unique work, and that work's worker is run as well. A second test fires
 * the clean-master alarm broadcast twice, checks the page the first one opens and how it behaves
 * without an ad, and checks that the repeat opens nothing.
 */
package com.welsaro.screenlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.google.common.util.concurrent.ListenableFuture;
import com.welsaro.screenlock.util.JobMgr$DailyCheckWorker;
import com.welsaro.screenlock.util.JobMgr$SubStateCheckWorker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import app.boommenu.AppSettings;

/**
 * Boot queues the boot job, which arms the version-check alarm; the alarm reaches AlarmReceiver through the
 * manifest, which queues the SimiJobIntentService job; the daily-check worker ends in success and queues the subscription check.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundWorkTest {

    @Test
    public void versionAlarmQueuesJobAndDailyWorkerQueuesSubscriptionCheck() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Boot reaches AppUpdateReceiver through the manifest, which queues the boot job.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertEquals(1, scheduler.getAllPendingJobs().size());
        // The boot job arms the daily version-check alarm, aimed at AlarmReceiver.
        SimiJobIntentService boot = Robolectric.buildService(SimiJobIntentService.class).create().get();
        boot.onHandleWork(new Intent().putExtra("jobType", "com.welsaro.screenlock.job.BOOT_COMPLETE"));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Scans every scheduled alarm for the one whose saved intent has the check-version action.
        // If several match, the last one wins; if none match, check stays null and the next
        // assertion fails.
        PendingIntent check = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            Intent fired = shadowOf(alarm.operation).getSavedIntent();
            if ("com.welsaro.screenlock.action.ALARM_CHECK_VERSION".equals(fired.getAction())) check = alarm.operation;
        }
        assertNotNull(check);
        assertEquals(AlarmReceiver.class.getName(), shadowOf(check).getSavedIntent().getComponent().getClassName());

        // The alarm going off reaches AlarmReceiver, which queues the version-check job.
        scheduler.cancelAll();
        // Sending the PendingIntent broadcasts its saved intent, and the idle below delivers it to
        // AlarmReceiver.
        check.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, scheduler.getAllPendingJobs().size());
        assertEquals(1000, scheduler.getAllPendingJobs().get(0).getId());
        assertEquals(SimiJobIntentService.class.getName(), scheduler.getAllPendingJobs().get(0).getService().getClassName());

        // Runs each task at once on the calling thread. It serves as both the background executor
        // and, wrapped, the task executor.
        Executor direct = Runnable::run;
        // A random work id, empty input and tags, the two zeros for run attempt count and
        // generation, the direct executors, the default worker factory, and null for both
        // updaters.
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, 0, direct, new WorkManagerTaskExecutor(direct),
                WorkerFactory.getDefaultWorkerFactory(), null, null);
        // get waits at most five seconds and throws if the worker has not finished by then.
        ListenableWorker.Result result = new JobMgr$DailyCheckWorker(app, params).startWork().get(5, TimeUnit.SECONDS);
        assertEquals(ListenableWorker.Result.success(), result);
        // The unique work is looked up by its name and exactly one entry must exist. WorkManager
        // tags each request with its worker's class name, and that tag identifies the worker.
        List<WorkInfo> subCheck = WorkManager.getInstance(app).getWorkInfosForUniqueWork("TAG_SUB_CHECK").get(10, TimeUnit.SECONDS);
        assertEquals(1, subCheck.size());
        assertTrue(subCheck.get(0).getTags().contains("com.welsaro.screenlock.util.JobMgr$SubStateCheckWorker"));

        // The subscription check it queues ends (billing answers unpaid here) and leaves the user unsubscribed.
        ListenableFuture<ListenableWorker.Result> subResult = new JobMgr$SubStateCheckWorker(app, params).startWork();
        // Advances the main looper in 100 ms steps, at most 100 times (10 s of looper time), and
        // stops as soon as the future completes.
        for (int i = 0; i < 100 && !subResult.isDone(); i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // If the loop ran out first, this get times out after one second instead of hanging.
        assertEquals(ListenableWorker.Result.success(), subResult.get(1, TimeUnit.SECONDS));
        assertFalse(AppSettings.isSubscribed());
    }

    @Test
    public void cleanMasterAlarmOpensTheBoostPageWhichSurvivesNoAd() {
        Application app = RuntimeEnvironment.getApplication();
        // Setting the package limits delivery to this app's receivers.
        app.sendBroadcast(new Intent("com.welsaro.screenlock.action.ALARM_SHOW_NOTIFICATION_CLEAN_MASTER")
                .setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the page's intent from the queue, so the later null check
        // sees only new starts.
        Intent page = shadowOf(app).getNextStartedActivity();
        assertNotNull(page);
        assertEquals(CleanMasterVariantActivity.class.getName(), page.getComponent().getClassName());
        // No ad is served: the page hides its ad space and upgrade button and stays open.
        CleanMasterVariantActivity screen = Robolectric.buildActivity(CleanMasterVariantActivity.class, page).setup().get();
        // Five seconds of looper time let main-thread work that is delayed by up to five seconds
        // run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(screen.isFinishing());
        // INVISIBLE rather than GONE, so the hidden button keeps its layout space.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.upg_to_adfree).getVisibility());
        // Within the interval the alarm opens nothing.
        app.sendBroadcast(new Intent("com.welsaro.screenlock.action.ALARM_SHOW_NOTIFICATION_CLEAN_MASTER")
                .setPackage(app.getPackageName()));
        // buildActivity records no start, so an empty queue here means the second broadcast
        // started nothing.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
