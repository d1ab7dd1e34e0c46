/*
 * Runs a WorkManager job for the account named in its input data. The constructor reads the
 * account name and type, and startWork turns a JobMgr built with 20 and this worker into the job's
 * future through CallbackToFutureAdapter. This class never assigns the completer, lock, state or
 * status fields itself.
 */
package com.welsaro.screenlock.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import concurrent.ResultCallback;

import com.google.common.util.concurrent.ListenableFuture;

import app.boommenu.AccountSyncCompleter;
import app.boommenu.SyncStatusListener;

import androidx.concurrent.futures.CallbackToFutureAdapter;


public class JobMgr$AccountSyncWorker extends ListenableWorker {

    public final String accountName;

    public final String accountType;

    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public SyncStatusListener syncCallback = new SyncStatusListener(this);

    public final AccountSyncCompleter syncObserver = new AccountSyncCompleter(this);

    public Object syncLock;

    public ResultCallback syncState;

    /** The sync status listener's handle while the work waits, for removeStatusChangeListener. */
    public Object statusChangeHandle;

    public Object statusObserver;

    /** Completes the work; cleared once set. */
    public CallbackToFutureAdapter.Completer<Result> completer;

    public JobMgr$AccountSyncWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        // Either value is null when the request's input data lacks that key.
        this.accountName = workerParams.getInputData().getString("accountName");
        this.accountType = workerParams.getInputData().getString("accountType");
    }

    @Override
    public final ListenableFuture<Result> startWork() {
        return CallbackToFutureAdapter.getFuture(new JobMgr(20, this));
    }
}
