/*
 * Asks the system ConnectivityManager for the active network. A null context, a missing service or
 * no active network all count as offline.
 */
package com.welsaro.screenlock.weather;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Tells whether the device has a connected network right now. */
public final class NetworkChecker {
    private NetworkChecker() {
    }

    /**
     * Uses the deprecated NetworkInfo API, so the warnings are suppressed.
     */
    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        // Uses the application context, so the caller's context is not the one the service lookup
        // goes through.
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
