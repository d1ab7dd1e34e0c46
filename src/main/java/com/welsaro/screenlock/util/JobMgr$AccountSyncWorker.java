package com.welsaro.screenlock.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import callbacks.ResultCallback;

import com.google.common.util.concurrent.ListenableFuture;

import app.boommenu.AccountSyncCompleter;
import app.boommenu.SyncStatusListener;

import futures.DebugLog;

import listeners.PresenterRef;

public class JobMgr$AccountSyncWorker extends ListenableWorker {

    public final String accountName;

    public final String accountType;

    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread whichever
     * thread starts the work.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public SyncStatusListener syncCallback = new SyncStatusListener(this);

    public final AccountSyncCompleter syncObserver = new AccountSyncCompleter(this);

    public Object syncLock;

    public ResultCallback syncState;

    public JobMgr$AccountSyncWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        // Both account fields are read once at construction and are null if the enqueued request
        // left out the key.
        this.accountName = workerParams.getInputData().getString("accountName");
        this.accountType = workerParams.getInputData().getString("accountType");
    }

    @Override
    public final ListenableFuture<Result> startWork() {
        return DebugLog.getFuture(new PresenterRef(20, this));
    }
}
