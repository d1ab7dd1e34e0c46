package com.welsaro.screenlock.util;

import android.content.Context;

import com.welsaro.base.PreferenceStore;

/**
 * When the version check last ran, and the alarms of the version check and of the remote settings
 * refresh (both kept by AlarmScheduler).
 */
public final class UpdatePrefs {
    private UpdatePrefs() {
    }

    public static void setLastCheckTime(Context context, long time) {
        new PreferenceStore(context, "Settings").putLong("CheckVersionTime", time);
    }

    public static long getLastCheckTime(Context context) {
        return new PreferenceStore(context, "Settings").getLong("CheckVersionTime", 0L);
    }

    public static boolean isCheckScheduled(Context context) {
        return AlarmScheduler.isCheckVersionScheduled(context);
    }

    public static void scheduleCheck(Context context) {
        AlarmScheduler.scheduleCheckVersion(context);
    }

    public static boolean isRefreshScheduled(Context context) {
        return AlarmScheduler.isAdConfigRequestScheduled(context);
    }

    public static void scheduleRefresh(Context context) {
        AlarmScheduler.scheduleAdConfigRequest(context);
    }
}
