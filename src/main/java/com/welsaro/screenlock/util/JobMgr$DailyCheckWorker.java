/*
 * Runs a WorkManager job with no input data of its own; its future is tied to the completer
 * CallbackToFutureAdapter gives a JobMgr built with 5 and this worker.
 */
package com.welsaro.screenlock.util;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;

import androidx.concurrent.futures.CallbackToFutureAdapter;


public class JobMgr$DailyCheckWorker extends ListenableWorker {

    public JobMgr$DailyCheckWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public final ListenableFuture<Result> startWork() {
        return CallbackToFutureAdapter.getFuture(new JobMgr(5, this));
    }
}
