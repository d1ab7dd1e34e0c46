package com.welsaro.screenlock.util;

import android.util.Log;

/**
 * Logcat helper of the app. Debug lines are written only when the build is debuggable
 * (see {@link AppUtils#isDebug()}); errors are always written.
 */
public final class LogUtil {
    private LogUtil() {
    }

    public static void log(String tag, String message) {
        if (AppUtils.isDebug()) {
            Log.i(tag, String.valueOf(message));
        }
    }

    public static void debug(String tag, String message) {
        if (AppUtils.isDebug()) {
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
