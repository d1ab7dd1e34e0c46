// Stand-in for firebase-jobdispatcher's JobService (the library is not served here). A small
// working replacement: the service receives the ACTION_EXECUTE intent the driver's alarm sends,
// runs onStartJob on the main thread, and stops itself when no job is left running.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public abstract class JobService extends Service {
    public static final String ACTION_EXECUTE = "com.firebase.jobdispatcher.ACTION_EXECUTE";
    static final String EXTRA_TAG = "com.firebase.jobdispatcher.TAG";
    static final String EXTRA_EXTRAS = "com.firebase.jobdispatcher.EXTRAS";

    private final Map<String, JobParameters> running = new HashMap<>();
    private int lastStartId;

    /** Runs the job; true when work goes on after returning (then call jobFinished). */
    public abstract boolean onStartJob(JobParameters job);

    /** The job is stopped before it finished; true to have it retried. */
    public abstract boolean onStopJob(JobParameters job);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        lastStartId = startId;
        if (intent == null || !ACTION_EXECUTE.equals(intent.getAction())) {
            stopIfIdle();
            return START_NOT_STICKY;
        }
        final String tag = intent.getStringExtra(EXTRA_TAG);
        final Bundle extras = intent.getBundleExtra(EXTRA_EXTRAS);
        final Class<? extends JobService> service = getClass();
        JobParameters params = new JobParameters() {
            @Override
            public String getTag() {
                return tag;
            }

            @Override
            public Bundle getExtras() {
                return extras;
            }

            @Override
            public Class<? extends JobService> getService() {
                return service;
            }
        };
        synchronized (running) {
            running.put(String.valueOf(tag), params);
        }
        if (!onStartJob(params)) {
            jobFinished(params, false);
        }
        return START_NOT_STICKY;
    }

    /** Reports the end of a job that onStartJob left running. */
    public final void jobFinished(JobParameters job, boolean needsReschedule) {
        synchronized (running) {
            running.remove(String.valueOf(job.getTag()));
        }
        stopIfIdle();
    }

    private void stopIfIdle() {
        synchronized (running) {
            if (running.isEmpty()) {
                stopSelf(lastStartId);
            }
        }
    }

    @Override
    public void onDestroy() {
        synchronized (running) {
            for (JobParameters job : running.values()) {
                onStopJob(job);
            }
            running.clear();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
