/*
 * Static helpers that route debug logging through Logger2 and send analytics events to the
 * Firebase tracker held by PromotionManager. Each tracker call is skipped when that tracker is
 * null, so such events are dropped, not queued. trackScreen keeps the last screen name in shared
 * static state to suppress repeats. trackScreenCapture keeps a per-day counter in the "GaTracker"
 * preferences and reports it once a new day begins.
 */
package app.boommenu;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.welsaro.bi.firebase.FirebaseTracker;

import logging.Logger2;
import promotion.PromotionManager;
import app.util.StringUtils;

public abstract class Analytics {

    public static long lastEventTime;
    public static final int DEFAULT_MODE = 0;
    /**
     * Starts empty, so the first non-empty screen name passed to trackScreen is always reported.
     */
    public static String currentScreen = "";
    public static final long[] vibrationPattern = {0, 20, 40, 20};

    public static void logEvent(final String category,
                                final String action) {
        Logger2.getInstance();
        Logger2.log(category, action);
    }

    public static void log(final String tag, final String message) {
        Logger2.log(tag, message);
    }

    public static void logError(final String tag, final String message) {
        Logger2.getInstance().logError(tag, message);
    }

    /** Writes the calling method's class, name and line to the debug log. */
    public static void trace() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        // Index 0 is trace itself, so index 1 is its caller; the length check guards a stack too
        // short to have one.
        if (stack.length > 1) {
            Logger2.log("trace", stack[1].getClassName() + "." + stack[1].getMethodName() + " " + stack[1].getLineNumber());
        }
    }

    public static void flushLogs() {
        Logger2.getInstance();
    }

    public static void logAdImpression(final int adType, final int errorCode) {
        // Ad type 1 is never reported.
        if (adType != 1) {
            FirebaseTracker tracker = (FirebaseTracker) PromotionManager.getInstance().tracker;
            if (tracker != null) {
                tracker.logAdImpression(adType, errorCode);
            }
        }
    }

    public static void logException(final RuntimeException e,
                                    final String where) {
        // An empty or null location skips the whole report, including the debug log.
        if (!TextUtils.isEmpty(where)) {
            String str = StringUtils.builder(where, "\n")
                    .append(e.toString())
                    .toString();
            final StackTraceElement[] stackTraces = e.getStackTrace();
            // Only the top five frames are reported
            int stackCount = 5;
            for (StackTraceElement element : stackTraces) {
                // The post-decrement lets exactly five frames through: the check sees 5, 4, 3, 2,
                // 1 before appending and stops at 0.
                if (stackCount-- <= 0) {
                    break;
                }
                str = StringUtils.builder(str, "\n")
                        .append(element.getClassName())
                        .append(".")
                        .append(element.getMethodName())
                        .append(" ")
                        .append(element.getLineNumber())
                        .toString();
            }
            FirebaseTracker tracker = (FirebaseTracker) PromotionManager.getInstance().tracker;
            if (tracker != null) {
                tracker.logException(str);
            }
            logEvent("o", "logException " + str);
        }
    }

    public static void trackScreen(final String screen) {
        // Repeats are compared ignoring case, so "Home" after "home" is not logged; the name is
        // stored even when the tracker is null.
        if (!TextUtils.isEmpty(screen) && !screen.equalsIgnoreCase(currentScreen)) {
            currentScreen = screen;
            FirebaseTracker tracker = (FirebaseTracker) PromotionManager.getInstance().tracker;
            if (tracker != null) {
                tracker.logScreenStart(screen);
            }
        }
    }

    public static void trackSetting(final String key, final String value) {
        FirebaseTracker tracker = (FirebaseTracker) PromotionManager.getInstance().tracker;
        if (tracker != null) {
            tracker.logSetting(key, value);
        }
    }

    public static void trackScreenCapture(final boolean canCapture) {
        SharedPreferences preferences =
                ScreenLockUtils.appContext.getSharedPreferences("GaTracker", Context.MODE_PRIVATE);
        long lastTime = preferences.getLong("ScreenCaptureLastTime", -1);
        int captureCount = preferences.getInt("ScreenCaptureCount", 0);
        // The count is reported only when a new day begins. For example, three captures stored
        // yesterday are sent as 3 on today's first call, then the count restarts at 0. The -1
        // default means nothing was stored yet, so there is nothing to report.
        if (!DateUtils.isToday(lastTime)) {
            if (lastTime != -1 && captureCount > 0) {
                FirebaseTracker tracker = (FirebaseTracker) PromotionManager.getInstance().tracker;
                if (tracker != null) {
                    tracker.logTriggerScreenCapture(captureCount);
                }
            }
            captureCount = 0;
        }
        if (canCapture) {
            captureCount++;
        }
        // The timestamp is written on every call, even when canCapture is false, so it marks the
        // day of the last call rather than of the last capture.
        long now = System.currentTimeMillis();

        preferences.edit()
                .putLong("ScreenCaptureLastTime", now)
                .apply();
        preferences.edit()
                .putInt("ScreenCaptureCount", captureCount)
                .apply();
    }

}
