package com.welsaro.screenlock.util;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.SyncAdapterType;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.ListenableWorker;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;

import app.billing.BillingHandler;
import app.boommenu.AccessibilityCheckTask;
import app.boommenu.PurchaseCallback;
import app.boommenu.ScreenLockUtils;
import app.boommenu.SubscriptionCallback;
import app.boommenu.WorkScheduler;
import app.camera.SubscriptionManager;

/**
 * The work of the background workers (the JobMgr$X classes), one kind each; a worker's startWork
 * returns CallbackToFutureAdapter.getFuture(new JobMgr(kind, this)):
 * 5 daily check: refreshes the remote settings and queues the subscription state check;
 * 19 accessibility state check: one second later opens the setup of the accessibility service
 *    the worker names;
 * 20 account sync: asks the account's sync adapters to sync now and waits (at most a minute)
 *    until none is syncing;
 * 22 purchase state check: connects Play Billing for the one-time purchase and ends with its
 *    answer;
 * 23 subscription state check: the same for the subscriptions.
 * The workers always end in success: a failed check is tried again on the next run.
 */
public final class JobMgr implements CallbackToFutureAdapter.Resolver<ListenableWorker.Result> {
    private static final long ACCESSIBILITY_CHECK_DELAY = 1000L;
    private static final long ACCOUNT_SYNC_TIMEOUT = 60_000L;

    public final int kind;
    public final Object worker;

    public JobMgr(int kind, Object worker) {
        this.kind = kind;
        this.worker = worker;
    }

    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer<ListenableWorker.Result> completer) {
        switch (kind) {
            case 5:
                RemoteConfigMgr.fetchRemoteConfig(null);
                WorkScheduler.scheduleSubStateCheck(false);
                completer.set(ListenableWorker.Result.success());
                return "DailyCheckWorker";
            case 19: {
                JobMgr$AccessibilityStateCheckWorker w = (JobMgr$AccessibilityStateCheckWorker) worker;
                w.timer.schedule(new AccessibilityCheckTask(w,
                        result -> completer.set((ListenableWorker.Result) result)), ACCESSIBILITY_CHECK_DELAY);
                return "AccessibilityStateCheckWorker";
            }
            case 20:
                startAccountSync((JobMgr$AccountSyncWorker) worker, completer);
                return "AccountSyncWorker";
            case 22: {
                final BillingHandler billing = new BillingHandler();
                billing.connect(new PurchaseCallback() {
                    @Override
                    public void onPurchase(Purchase purchase) {
                        finish();
                    }

                    @Override
                    public void onError(int error) {
                        finish();
                    }

                    private void finish() {
                        billing.disconnect();
                        completer.set(ListenableWorker.Result.success());
                    }
                });
                return "PurchaseStateCheckWorker";
            }
            case 23: {
                final SubscriptionManager subscriptions = new SubscriptionManager();
                subscriptions.connect(new SubscriptionCallback() {
                    @Override
                    public void onSubscriptionsLoaded(ArrayList subscribedItems) {
                        finish();
                    }

                    @Override
                    public void onQueryResult(int error) {
                        finish();
                    }

                    private void finish() {
                        subscriptions.disconnect();
                        completer.set(ListenableWorker.Result.success());
                    }
                });
                return "SubStateCheckWorker";
            }
            default:
                completer.set(ListenableWorker.Result.failure());
                return "JobMgr" + kind;
        }
    }

    private static void startAccountSync(JobMgr$AccountSyncWorker w,
                                         CallbackToFutureAdapter.Completer<ListenableWorker.Result> completer) {
        w.completer = completer;
        if (TextUtils.isEmpty(w.accountName) || TextUtils.isEmpty(w.accountType)) {
            w.handler.post(w.syncObserver);
            return;
        }
        Account account = new Account(w.accountName, w.accountType);
        Bundle extras = new Bundle();
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        for (SyncAdapterType type : ContentResolver.getSyncAdapterTypes()) {
            if (type != null && w.accountType.equalsIgnoreCase(type.accountType)) {
                ContentResolver.requestSync(account, type.authority, extras);
            }
        }
        w.syncLock = new Object();
        w.statusObserver = w.syncCallback;
        w.statusChangeHandle = ContentResolver.addStatusChangeListener(
                ContentResolver.SYNC_OBSERVER_TYPE_ACTIVE | ContentResolver.SYNC_OBSERVER_TYPE_PENDING, w.syncCallback);
        // Ends the wait even if the adapters never report.
        w.handler.postDelayed(w.syncObserver, ACCOUNT_SYNC_TIMEOUT);
    }
}
