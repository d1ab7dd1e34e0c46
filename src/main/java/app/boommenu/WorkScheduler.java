/*
 * Enqueues the app's background jobs with WorkManager under fixed unique names, so repeated calls
 * replace or keep the pending job instead of stacking copies. A periodic daily check, a one-off
 * accessibility-state check, an account sync and a sub-state check each get their own name,
 * constraints and input Data. All but the daily check, and the cancel method too, take their
 * context from ScreenLockUtils.appContext, which LocaleHelper.wrapContext sets.
 */
package app.boommenu;

import android.content.Context;
import android.text.TextUtils;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.welsaro.screenlock.util.JobMgr$AccessibilityStateCheckWorker;
import com.welsaro.screenlock.util.JobMgr$AccountSyncWorker;
import com.welsaro.screenlock.util.JobMgr$DailyCheckWorker;
import com.welsaro.screenlock.util.JobMgr$SubStateCheckWorker;

import java.util.concurrent.TimeUnit;

public abstract class WorkScheduler {
    public static final transient Object lock = new Object();

    public static void scheduleDailyCheck(Context context, boolean cancelExisting) {
        if (context == null) {
            return;
        }
        Constraints constraints = new Constraints.Builder().setRequiresCharging(false).setRequiredNetworkType(NetworkType.NOT_REQUIRED).build();
        // The setting is multiplied by 3,600,000, so it counts hours: 24 gives 86,400,000 ms.
        // WorkManager raises periods below its 15-minute minimum to that minimum, so 0 would run
        // every 15 minutes.
        long checkFreq = config.AppContextHolder.getInstance().getLong(12, "v2_check_version_interval") * 60 * 60 * 1000;
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(
                JobMgr$DailyCheckWorker.class, checkFreq, TimeUnit.MILLISECONDS)
                .setConstraints(constraints)
                .build();
        try {
            // REPLACE cancels the existing schedule and starts one with the current interval,
            // while KEEP leaves an existing schedule and its old interval alone. getInstance
            // throws IllegalStateException when WorkManager is not initialized, and that case
            // skips scheduling silently.
            if (cancelExisting) {
                WorkManager.getInstance(context).enqueueUniquePeriodicWork("TAG_DAILY_CHECK",
                        ExistingPeriodicWorkPolicy.REPLACE, request);
            } else {
                WorkManager.getInstance(context).enqueueUniquePeriodicWork("TAG_DAILY_CHECK",
                        ExistingPeriodicWorkPolicy.KEEP, request);
            }
        } catch (IllegalStateException ignored) {
        }
    }

    public static void scheduleAccessibilityCheck() {
        Data inData = new Data.Builder().putString("service", "AppAccessibilityService").build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(
                JobMgr$AccessibilityStateCheckWorker.class)
                .setInputData(inData)
                .build();
        // REPLACE means each new call cancels a pending check and starts over with a fresh
        // request.
        try {
            WorkManager.getInstance(ScreenLockUtils.appContext).enqueueUniqueWork("TAG_ACC_CHECK",
                    ExistingWorkPolicy.REPLACE, request);
        } catch (IllegalStateException ignored) {
        }
    }

    public static void scheduleAccountSync(String accountName, String accountType) {
        // An empty or null account name schedules nothing; accountType is not checked, so it may
        // reach the input Data as null.
        if (TextUtils.isEmpty(accountName)) {
            return;
        }
        Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
        Data inData = new Data.Builder().putString("accountName", accountName).putString("accountType", accountType).build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(JobMgr$AccountSyncWorker.class)
                .setInputData(inData)
                .setConstraints(constraints)
                .build();
        // Cancelling the unique name first lets the new request, with its account values, stand in
        // for any pending one even though the enqueue uses KEEP. The job waits for a connected
        // network, and AccountSyncCompleter finishes it.
        WorkManager.getInstance(ScreenLockUtils.appContext).cancelUniqueWork("TAG_ACCOUNT_SYNC");
        WorkManager.getInstance(ScreenLockUtils.appContext).enqueueUniqueWork("TAG_ACCOUNT_SYNC",
                ExistingWorkPolicy.KEEP, request);
    }

    public static void scheduleSubStateCheck(boolean forceUpdate) {
        Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
        Data inData = new Data.Builder().putBoolean("forceUpdate", forceUpdate).build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(
                JobMgr$SubStateCheckWorker.class)
                .setInputData(inData)
                .setConstraints(constraints)
                .build();
        // KEEP drops this request while one is pending: if a check with forceUpdate false is
        // queued, a later call with true is ignored until the queued one finishes.
        WorkManager.getInstance(ScreenLockUtils.appContext).enqueueUniqueWork("TAG_SUB_CHECK",
                ExistingWorkPolicy.KEEP, request);
    }

    public static void cancelAccessibilityCheck() {
        WorkManager.getInstance(ScreenLockUtils.appContext).cancelUniqueWork("TAG_ACC_CHECK");
    }
}
