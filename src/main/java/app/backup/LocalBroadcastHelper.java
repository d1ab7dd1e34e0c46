/*
 * Wraps one process-wide LocalBroadcastManager, so receivers and senders across the app share one
 * in-process bus. Intents sent through it reach only receivers registered here in this process.
 * Callers take the single instance, register a receiver with a filter, then send intents. Each
 * register, unregister and send method has a twin under another name that makes the same call.
 */
package app.backup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/** In-process broadcasts of the app, carried by androidx LocalBroadcastManager. */
public final class LocalBroadcastHelper {
    private static LocalBroadcastHelper instance;
    private final LocalBroadcastManager manager;

    private LocalBroadcastHelper(final Context context) {
        // The application context is stored, so the singleton never keeps the first caller's
        // activity alive.
        manager = LocalBroadcastManager.getInstance(context.getApplicationContext());
    }

    public static synchronized LocalBroadcastHelper getInstance(final Context context) {
        // Only the first call's context is used, and every later call returns the same instance
        // whatever context it passes.
        if (instance == null) {
            instance = new LocalBroadcastHelper(context);
        }
        return instance;
    }

    public void registerReceiver(final BroadcastReceiver receiver, final IntentFilter filter) {
        manager.registerReceiver(receiver, filter);
    }

    public void register(final BroadcastReceiver receiver, final IntentFilter filter) {
        manager.registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(final BroadcastReceiver receiver) {
        manager.unregisterReceiver(receiver);
    }

    public void unregister(final BroadcastReceiver receiver) {
        manager.unregisterReceiver(receiver);
    }

    /** Queues the intent for the receivers registered for it; true when any matched. */
    public boolean sendBroadcast(final Intent intent) {
        return manager.sendBroadcast(intent);
    }

    public boolean deliverBroadcast(final Intent intent) {
        return manager.sendBroadcast(intent);
    }

    /** Delivers the intent to its receivers before returning. */
    public void sendBroadcastSync(final Intent intent) {
        manager.sendBroadcastSync(intent);
    }
}
