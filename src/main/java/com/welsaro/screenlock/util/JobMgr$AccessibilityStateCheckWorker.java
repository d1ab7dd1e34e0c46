/*
 * Runs a WorkManager job whose startWork future comes from CallbackToFutureAdapter fed a JobMgr
 * built with 19 and this worker. The constructor reads the "service" input string, and stopping
 * the job cancels the worker's Timer.
 */
package com.welsaro.screenlock.util;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import java.util.Timer;


public class JobMgr$AccessibilityStateCheckWorker extends ListenableWorker {

    public final String service;

    public final Timer timer = new Timer();

    public JobMgr$AccessibilityStateCheckWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        // Null when the work request's input data has no "service" entry.
        this.service = workerParams.getInputData().getString("service");
    }

    @Override
    public final void onStopped() {
        super.onStopped();
        this.timer.cancel();
    }

    @Override
    public final ListenableFuture<Result> startWork() {
        return CallbackToFutureAdapter.getFuture(new JobMgr(19, this));
    }
}
