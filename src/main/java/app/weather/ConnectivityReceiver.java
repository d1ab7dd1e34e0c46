/*
 * Decides whether any usable network exists and, on each connectivity-change broadcast, pushes
 * that status to the registered weather updaters. onReceive computes availability once and then,
 * holding the class-wide lock, walks the listener map. An updater whose connected flag was false
 * gets message 0 on its handler when the network is now up. Every updater's flag is then
 * overwritten with the new status.
 */
package app.weather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

public final class ConnectivityReceiver extends BroadcastReceiver {

    public static final IntentFilter connectivityFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");

    /**
     * Static, so one lock guards the listener maps of every receiver instance and the connected
     * flags they write.
     */
    public static final ReentrantLock stateLock = new ReentrantLock();

    /**
     * Values are cast to WeatherUpdater on each broadcast; WeatherUpdater.stop removes entries by
     * its toString() key.
     */
    public final ConcurrentHashMap listeners = new ConcurrentHashMap();
    
    public static boolean isNetworkAvailable(final Context context) {
        if (context == null) {
            return false;
        }

        Context applicationContext = context.getApplicationContext();

        ConnectivityManager connectivityManager = (ConnectivityManager) applicationContext.getSystemService("connectivity");

        // From API 29 every known network is scanned instead of relying on the single active one;
        // a network counts if it has a Wi-Fi, cellular or Ethernet transport (constants 1, 0, 3).
        if (Build.VERSION.SDK_INT >= 29) {
            Network[] allNetworks = connectivityManager.getAllNetworks();

            NetworkCapabilities networkCapabilities;

            for (Network network : allNetworks) {
                try {
                    networkCapabilities = connectivityManager.getNetworkCapabilities(network);
                } catch (SecurityException e) {
                    // If capabilities can't be read for lack of permission, connectivity is
                    // assumed rather than reported missing.
                    return true;
                }

                if (networkCapabilities == null) {
                    continue;
                }

                if (networkCapabilities.hasTransport(1) || networkCapabilities.hasTransport(0) || networkCapabilities.hasTransport(3)) {
                    return true;
                }
            }

            return false;

        } else {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

            return activeNetworkInfo != null && activeNetworkInfo.isConnected();

        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        if (context == null) {
            return;
        }

        if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
            boolean isNetworkAvailable = isNetworkAvailable(context);

            stateLock.lock();

            ConcurrentHashMap listeners = this.listeners;

            if (listeners.size() > 0) {
                for (Map.Entry entry : (Set<Map.Entry>) listeners.entrySet()) {
                    if (entry == null) {
                        continue;
                    }

                    WeatherUpdater weatherUpdater = (WeatherUpdater) entry.getValue();

                    // Trigger an update when the network comes back
                    if (isNetworkAvailable && isNetworkAvailable != weatherUpdater.connected) {
                        Handler handler = weatherUpdater.handler;
                        // hasMessages(0) keeps repeated broadcasts from queueing a second update
                        // request while one is still pending.
                        if (handler != null && !handler.hasMessages(0)) {
                            weatherUpdater.handler.sendEmptyMessage(0);
                        }
                    }

                    weatherUpdater.connected = isNetworkAvailable;

                }

            }

            stateLock.unlock();
        }
    }
}
