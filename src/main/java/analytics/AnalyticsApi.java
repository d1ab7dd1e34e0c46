/*
 * Sends analytics events through a shared messaging client, or queues them when no client is
 * available. Both send methods look up the screen-state holder for the static context and copy its
 * client into the volatile static client. They trigger a reconnect when the holder asks for one,
 * then pack the event as JSON and send it. The static context must be set before either method
 * runs, and every instance shares pendingQueue.
 */
package analytics;

import android.content.Context;
import android.text.TextUtils;

import app.host.Controller;
import app.receivers.ScreenStateHolder;
import app.tasks.DefaultCallbacks;

import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class AnalyticsApi {
    public static final ConcurrentLinkedQueue<PendingEvent> pendingQueue;
    public static final DefaultCallbacks executor;
    public static volatile Controller client;
    public static String appId;
    public static Context context;

    public final void sendEventWithAppId(String mAppId, LogEvent event) {
        // An empty or null appId drops the event without queueing it.
        if (!TextUtils.isEmpty(mAppId)) {
            Controller messengerClient = ScreenStateHolder.getInstance(context).client;
            client = messengerClient;
            ScreenStateHolder screenStateReceiver = ScreenStateHolder.getInstance(context);
            if (screenStateReceiver.needsReconnect) {
                screenStateReceiver.reconnect();
            }
            // The client was read before any reconnect above, so a null client here queues the
            // event even if that reconnect succeeds.
            if (messengerClient != null) {
                messengerClient.sendMessage(event.pack(mAppId, null));
                return;
            } else {
                pendingQueue.offer(new PendingEvent(mAppId, null, event));
                return;
            }
        }
    }

    public final void sendEvent(LogEvent event) {
        Controller messengerClient = ScreenStateHolder.getInstance(context).client;
        client = messengerClient;
        ScreenStateHolder screenStateReceiver = ScreenStateHolder.getInstance(context);
        if (screenStateReceiver.needsReconnect) {
            screenStateReceiver.reconnect();
        }
        String appId = AnalyticsApi.appId;
        if (messengerClient != null) {
            messengerClient.sendMessage(event.pack(appId, null));
        } else {
            pendingQueue.offer(new PendingEvent(appId, null, event));
        }
    }

    static {
        pendingQueue = new ConcurrentLinkedQueue<PendingEvent>();
        executor = new DefaultCallbacks(2);
    }
}
