/*
 * Uncaught-exception handler that reports crashes through ReflectiveTracker and then passes them
 * on. They go to the handler given at construction, or else to the thread default handler. On the
 * main thread a crash is reported only when its stack trace text contains PACKAGE_PREFIX.
 * Reporting always happens before delegation.
 */
package com.xiaomi.ad.tracker.exception;

import android.text.TextUtils;
import android.util.Log;

import com.miui.zeus.utils.AppUtils;
import com.miui.zeus.utils.android.AndroidUtils;
import com.xiaomi.ad.tracker.ReflectiveTracker;

public class AdUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "AdUncaughtExceptionHandler";

    private static final String UNCATCH_TAG = "UncatchException";
    private static final String PACKAGE_PREFIX = "com.xiaomi.ad";

    /**
     * Null after the no-argument constructor, in which case delegation falls back to
     * Thread.getDefaultUncaughtExceptionHandler().
     */
    private Thread.UncaughtExceptionHandler previousHandler;

    public AdUncaughtExceptionHandler() {
        super();
    }

    public AdUncaughtExceptionHandler(Thread.UncaughtExceptionHandler previousHandlerParam) {
        previousHandler = previousHandlerParam;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        if (AndroidUtils.isMainThread()) {
            String stackTraceString = Log.getStackTraceString(throwable);
            // The substring test limits main-thread reports to traces passing through classes
            // under PACKAGE_PREFIX. An empty trace is never reported.
            if (!TextUtils.isEmpty(stackTraceString) && stackTraceString.contains(PACKAGE_PREFIX)) {
                ReflectiveTracker.getInstance().trackException(AppUtils.getContext(), TAG, UNCATCH_TAG, throwable);
            }
            if (previousHandler != null) {
                previousHandler.uncaughtException(thread, throwable);
            } else {
                Thread.UncaughtExceptionHandler systemDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
                if (systemDefaultHandler != null) {
                    systemDefaultHandler.uncaughtException(thread, throwable);
                }
            }
        } else {
            // Off the main thread, every crash is reported and then passed to the previous or default handler.
            ReflectiveTracker.getInstance().trackException(AppUtils.getContext(), TAG, UNCATCH_TAG, throwable);
            if (previousHandler != null) {
                previousHandler.uncaughtException(thread, throwable);
            } else {
                Thread.UncaughtExceptionHandler systemDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
                // Skips the default handler when it is this object, so the call does not come back
                // into this method.
                if (systemDefaultHandler != null && systemDefaultHandler != this) {
                    systemDefaultHandler.uncaughtException(thread, throwable);
                }
            }
        }
    }
}
