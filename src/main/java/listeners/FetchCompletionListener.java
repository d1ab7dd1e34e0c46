package listeners;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.welsaro.config.firebase.FirebaseConfigProxy;

import remoteconfig.RemoteConfig;

/**
 * Completion of the remote config fetch that FirebaseConfigProxy.update starts: the pending
 * timeout is dropped, fetched values (if any) are activated, and the proxy notifies its listeners.
 */
public final class FetchCompletionListener implements OnCompleteListener<Void> {
    public final FirebaseConfigProxy proxy;
    public final int kind;
    public final RemoteConfig remoteConfig;

    public FetchCompletionListener(FirebaseConfigProxy proxy, int kind, RemoteConfig remoteConfig) {
        this.proxy = proxy;
        this.kind = kind;
        this.remoteConfig = remoteConfig;
    }

    @Override
    public void onComplete(Task<Void> task) {
        if (proxy.mMainHandler != null) {
            proxy.mMainHandler.removeCallbacks(proxy.mTimeOutRunnable);
        }
        if (task.isSuccessful()) {
            remoteConfig.activate();
        }
        if (proxy.mMainHandler != null) {
            proxy.mMainHandler.post(proxy::notifyUpdateComplete);
        } else {
            proxy.notifyUpdateComplete();
        }
    }
}
