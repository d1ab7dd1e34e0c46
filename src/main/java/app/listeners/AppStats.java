package app.listeners;

import android.os.SystemClock;

/**
 * In-process usage counters of the app: each call notes one event (a tile tap, a boom menu shown,
 * a wake-up, ...) with the time it happened. Nothing leaves the process.
 */
public final class AppStats {
    private static final Object LOCK = new Object();
    private static boolean initialized;
    private static long lastEventTime;
    private static int events;
    private static int usages;
    private static int boomMenuShown;
    private static int wakeUps;
    private static int tileClicks;
    private static int pending;

    /** The billing connection a subscription-state check (WorkCallback) holds until its result is in. */
    public static app.camera.SubscriptionManager subscriptionManager;

    private AppStats() {
    }

    private static void note() {
        lastEventTime = SystemClock.elapsedRealtime();
        events++;
        pending++;
    }

    public static void init() {
        synchronized (LOCK) {
            initialized = true;
            note();
        }
    }

    /**
     * Whether the screens that ask may run. The first commit gives no condition under which they
     * may not, so this answers true (see the C1b report).
     */
    public static boolean isAvailable() {
        return true;
    }

    public static void record() {
        synchronized (LOCK) {
            note();
        }
    }

    public static void recordUsage() {
        synchronized (LOCK) {
            usages++;
            note();
        }
    }

    public static void track() {
        synchronized (LOCK) {
            note();
        }
    }

    public static void trackTileClick() {
        synchronized (LOCK) {
            tileClicks++;
            note();
        }
    }

    public static void onBoomMenuShown() {
        synchronized (LOCK) {
            boomMenuShown++;
            note();
        }
    }

    public static void onWakeUp() {
        synchronized (LOCK) {
            wakeUps++;
            note();
        }
    }

    public static void refresh() {
        synchronized (LOCK) {
            lastEventTime = SystemClock.elapsedRealtime();
        }
    }

    /** Marks the events noted so far as handled. */
    public static void flush() {
        synchronized (LOCK) {
            pending = 0;
        }
    }

    public static int getEventCount() {
        synchronized (LOCK) {
            return events;
        }
    }
}
