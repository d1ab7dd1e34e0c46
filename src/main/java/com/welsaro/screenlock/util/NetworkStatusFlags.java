package com.welsaro.screenlock.util;

import android.os.Bundle;

import app.boommenu.ScreenLockUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Usage flags sent to analytics: whether the boost tip found a network, version checks and ad
 * clicks. The last network state is kept for the next report.
 */
public final class NetworkStatusFlags {
    private static volatile boolean networkAvailable;

    private NetworkStatusFlags() {
    }

    public static boolean isNetworkAvailable() {
        return networkAvailable;
    }

    public static void setNetworkFlag(boolean available) {
        networkAvailable = available;
        Bundle bundle = new Bundle();
        bundle.putBoolean("network", available);
        logEvent("boost_tip_network", bundle);
    }

    public static void reportCheckVersion() {
        logEvent("check_version", new Bundle());
    }

    public static void reportAdClick() {
        logEvent("ad_click", new Bundle());
    }

    private static void logEvent(String name, Bundle bundle) {
        if (ScreenLockUtils.appContext == null) {
            return;
        }
        try {
            FirebaseAnalytics.getInstance(ScreenLockUtils.appContext).logEvent(name, bundle);
        } catch (RuntimeException ignored) {
            // Analytics is optional; a missing Firebase app must not break the caller.
        }
    }
}
