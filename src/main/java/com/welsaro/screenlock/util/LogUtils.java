package com.welsaro.screenlock.util;

import android.util.Log;

/**
 * Logcat helper with a switch of its own: {@link #setEnabled(boolean)} turns logging on even in a
 * release build (the media browser does so for its own diagnostics).
 */
public final class LogUtils {
    private static volatile boolean enabled = AppUtils.isDebug();

    private LogUtils() {
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void log(String tag, String message) {
        if (enabled) {
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void logException(Throwable throwable, String message) {
        if (enabled) {
            Log.e("LogUtils", String.valueOf(message), throwable);
        }
    }

    /** Appends the exception's message to builder and logs the result under tag. */
    public static void appendMessageAndLog(Throwable throwable, StringBuilder builder, String tag) {
        builder.append(throwable != null ? throwable.getMessage() : null);
        log(tag, builder.toString());
    }
}
