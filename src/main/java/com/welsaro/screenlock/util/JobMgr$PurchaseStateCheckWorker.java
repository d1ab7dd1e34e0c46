/*
 * Runs a WorkManager job configured by a forceUpdate input flag; startWork hands this worker to a
 * JobMgr built with 22 to obtain the job's future.
 */
package com.welsaro.screenlock.util;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;

import androidx.concurrent.futures.CallbackToFutureAdapter;


public class JobMgr$PurchaseStateCheckWorker extends ListenableWorker {

    public final boolean forceUpdate;

    public JobMgr$PurchaseStateCheckWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        // A missing key reads as true, so a request sent without input data forces the update.
        this.forceUpdate = workerParams.getInputData().getBoolean("forceUpdate", true);
    }

    @Override
    public final ListenableFuture<Result> startWork() {
        return CallbackToFutureAdapter.getFuture(new JobMgr(22, this));
    }
}
