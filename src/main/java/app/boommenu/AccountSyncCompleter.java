/*
 * Finishes an account-sync worker: it detaches the worker's ContentResolver status-change listener
 * if one is still registered, then resolves the worker's pending future with a success result.
 */
package app.boommenu;

import android.content.ContentResolver;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.ListenableWorker;

import com.welsaro.screenlock.util.JobMgr$AccountSyncWorker;

public final class AccountSyncCompleter implements Runnable {
    public final JobMgr$AccountSyncWorker worker;

    public AccountSyncCompleter(JobMgr$AccountSyncWorker worker) {
        this.worker = worker;
    }

    @Override
    public final void run() {
        JobMgr$AccountSyncWorker worker = this.worker;
        Object observerHandle = worker.statusChangeHandle;
        // Each field is nulled after use, so a second run neither unregisters the listener again
        // nor completes the future twice.
        if (observerHandle != null) {
            ContentResolver.removeStatusChangeListener(observerHandle);
            worker.statusChangeHandle = null;
            worker.statusObserver = null;
        }
        CallbackToFutureAdapter.Completer completer = worker.completer;
        if (completer != null) {
            completer.set(ListenableWorker.Result.success());
            worker.completer = null;
        }
    }
}
