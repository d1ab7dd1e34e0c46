// Stand-in for firebase-jobdispatcher's GooglePlayDriver (the library is not served here). A small
// working replacement: the job's service is started by an AlarmManager alarm at the start of the
// job's execution window, with the ACTION_EXECUTE intent the real driver sends.
package com.firebase.jobdispatcher;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public class GooglePlayDriver implements Driver {
    public final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private PendingIntent pendingIntent(Job job, String tag, int flags) {
        Intent intent = new Intent(JobService.ACTION_EXECUTE);
        if (job != null) {
            intent.setClass(context, job.getService());
            intent.putExtra(JobService.EXTRA_TAG, job.getTag());
            if (job.getExtras() != null) {
                intent.putExtra(JobService.EXTRA_EXTRAS, job.getExtras());
            }
        } else {
            intent.setPackage(context.getPackageName());
        }
        return PendingIntent.getService(context, tag.hashCode(), intent, flags | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public int schedule(Job job) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null || job.getService() == null || job.getTag() == null) {
            return 1;
        }
        // Only the window start is used to time an alarm; the job's window end, constraints,
        // recurrence, lifetime and retry strategy are all ignored here, whereas the library's
        // driver hands the job's settings to Google Play services for scheduling.
        long delayMillis = job.getTrigger().windowStart * 1000L;
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delayMillis,
                pendingIntent(job, job.getTag(), PendingIntent.FLAG_UPDATE_CURRENT));
        return 0;
    }

    @Override
    public int cancel(String tag) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pending = pendingIntent(null, tag, PendingIntent.FLAG_NO_CREATE);
        if (alarmManager != null && pending != null) {
            alarmManager.cancel(pending);
        }
        return 0;
    }
}
