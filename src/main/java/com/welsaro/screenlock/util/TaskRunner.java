package com.welsaro.screenlock.util;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the periodic version check off the main thread: the remote ad and app settings are
 * requested, then the callback hears that the work is over.
 */
public final class TaskRunner {
    public interface TaskCallback {
        void onComplete();
    }

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private TaskRunner() {
    }

    public static void run(Context context, TaskCallback callback) {
        EXECUTOR.execute(() -> AdUtils.requestAdConfig(() -> {
            if (callback != null) {
                callback.onComplete();
            }
        }));
    }
}
