package app.listeners;

import app.boommenu.AppSettings;

/**
 * Usage hooks of the app (a tile tap, a boom menu shown, a wake-up, ...) and the gate of the ad
 * screens. Nothing in the app reads usage counts, so the hooks note nothing.
 */
public final class AppStats {
    /** The billing connection a subscription-state check (WorkCallback) holds until its result is in. */
    public static app.camera.SubscriptionManager subscriptionManager;

    private AppStats() {
    }

    public static void init() {
    }

    /**
     * Whether the screens that ask may run: not when the remote config put this app's installer on
     * its black list (FirebaseConfigProxy stores that as IsBlackInstaller).
     */
    public static boolean isAvailable() {
        return !AppSettings.getInstance().prefs.getBoolean("IsBlackInstaller", false);
    }

    public static void record() {
    }

    public static void recordUsage() {
    }

    public static void track() {
    }

    public static void trackTileClick() {
    }

    public static void onBoomMenuShown() {
    }

    public static void onWakeUp() {
    }

    public static void refresh() {
    }

    public static void flush() {
    }
}
