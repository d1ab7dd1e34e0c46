/*
 * Stands in for a native crash-reporting session component that may arrive later. Queries go to
 * whatever object sits in delegate and answer with noOpSession or false while delegate is empty.
 * Open requests are not forwarded: each is logged and registered with the subscription registry as
 * a NativeSessionEvent. The constructor registers a SessionCallback for this instance with the
 * same registry.
 */
package crashlytics.session;

import app.camera.StringConcat;
import app.listeners.SessionCallback;
import app.main.NativeSessionEvent;
import app.model.SessionConfig;
import app.registry.SubscriptionRegistry;

import android.util.Log;

import java.util.concurrent.atomic.AtomicReference;

public final class DeferredNativeSession {

    public static final NativeSession noOpSession = new NativeSession();
    /**
     * Read once per call, so each query sees a single value even if another thread replaces it.
     */
    public final AtomicReference delegate;
    public final SubscriptionRegistry registry;

    public DeferredNativeSession(SubscriptionRegistry subscriptionRegistry) {
        delegate = new AtomicReference((Object) null);
        registry = subscriptionRegistry;
        subscriptionRegistry.register(new SessionCallback(12, this));
    }

    public final NativeSession getSession(final String sessionId) {
        DeferredNativeSession deferredNativeSession = (DeferredNativeSession) delegate.get();
        return deferredNativeSession == null ? noOpSession : deferredNativeSession.getSession(sessionId);
    }

    public final boolean isReady() {
        DeferredNativeSession deferredNativeSession = (DeferredNativeSession) delegate.get();
        return deferredNativeSession != null && deferredNativeSession.isReady();
    }

    public final boolean hasSession(final String sessionId) {
        DeferredNativeSession deferredNativeSession = (DeferredNativeSession) delegate.get();
        return deferredNativeSession != null && deferredNativeSession.hasSession(sessionId);
    }

    /**
     * Logs only when verbose logging is enabled for the FirebaseCrashlytics tag, then hands all
     * three arguments to the registry as one event.
     */
    public final void openSession(final String sessionId, final long startedAt, final SessionConfig sessionConfig) {
        final String message = StringConcat.concat("Deferring native open session: ", sessionId);
        if (Log.isLoggable("FirebaseCrashlytics", Log.VERBOSE)) {
            Log.v("FirebaseCrashlytics", message, null);
        }
        final NativeSessionEvent nativeSessionEvent = new NativeSessionEvent(sessionId, startedAt, sessionConfig);
        registry.register(nativeSessionEvent);
    }
}
