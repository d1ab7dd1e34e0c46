package app.boommenu;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.SyncAdapterType;
import android.content.SyncStatusObserver;
import android.os.Handler;
import android.text.TextUtils;

import com.welsaro.screenlock.util.JobMgr$AccountSyncWorker;

/**
 * Watches sync status for the worker's account. Once none of its adapters is syncing, it drops
 * pending syncObserver posts and queues it once more, to finish the worker now.
 */
public final class SyncStatusListener implements SyncStatusObserver {

    public final JobMgr$AccountSyncWorker worker;

    public SyncStatusListener(JobMgr$AccountSyncWorker worker) {
        this.worker = worker;
    }

    @Override
    public final void onStatusChanged(int which) {
        JobMgr$AccountSyncWorker worker = this.worker;
        // A null syncLock means the wait is over, so later callbacks are ignored.
        if (worker.syncLock == null) {
            return;
        }
        boolean isNotSyncing = true;
        // Determine if any sync adapter of the account type is active
        SyncAdapterType[] list = ContentResolver.getSyncAdapterTypes();
        final String providerType = worker.accountType;
        for (SyncAdapterType info : list) {
            // With an empty account type every adapter is skipped, so the account counts as idle
            // at once.
            if (info == null || TextUtils.isEmpty(providerType)) {
                continue;
            }
            if (!providerType.equalsIgnoreCase(info.accountType)) {
                continue;
            }
            if (ContentResolver.isSyncActive(new Account(worker.accountName, providerType),
                    info.authority)) {
                isNotSyncing = false;
            }
        }
        if (isNotSyncing) {
            Handler handler = worker.handler;
            // Pending syncObserver posts are removed before it is queued again on the same handler.
            handler.removeCallbacks(worker.syncObserver);
            handler.post(worker.syncObserver);
        }
    }

}
