/*
 * Bridges a subscription query to a CallbackToFutureAdapter completer. Any result except code 1
 * completes the future with a successful work result, then disconnects and clears the shared
 * AppStats.subscriptionManager. Code 1 leaves the future pending, and loaded purchase lists are
 * ignored.
 */
package app.listeners;

import androidx.work.ListenableWorker;

import app.boommenu.SubscriptionCallback;
import app.camera.SubscriptionManager;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import java.util.ArrayList;

public final class WorkCallback implements SubscriptionCallback {
    public final CallbackToFutureAdapter.Completer completer;

    public WorkCallback(CallbackToFutureAdapter.Completer p_completer) {
        this.completer = p_completer;
    }

    @Override
    public final void onSubscriptionsLoaded(ArrayList purchases) {
    }

    @Override
    public final void onQueryResult(int publicErrorCode) {
        if (publicErrorCode != 1) {
            this.completer.set(ListenableWorker.Result.success());
            SubscriptionManager subscriptionManager = AppStats.subscriptionManager;
            if (subscriptionManager != null) {
                subscriptionManager.disconnect();
                AppStats.subscriptionManager = null;
            }
        }
    }
}
