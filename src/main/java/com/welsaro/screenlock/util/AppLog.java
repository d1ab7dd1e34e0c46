package com.welsaro.screenlock.util;

/**
 * Log entry point used by the messaging and job code; it writes through {@link LogUtil}.
 */
public final class AppLog {
    private AppLog() {
    }

    public static void log(String tag, String message) {
        LogUtil.log(tag, message);
    }

    public static void debug(String tag, String message) {
        LogUtil.debug(tag, message);
    }
}
