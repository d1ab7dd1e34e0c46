package com.welsaro.screenlock.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.welsaro.screenlock.AlarmReceiver;

/**
 * Repeating alarms handled by {@link AlarmReceiver}: the daily version check and the ad config
 * request (which also drives the boost tip). A pending alarm is found by asking for its
 * PendingIntent with FLAG_NO_CREATE.
 */
public final class AlarmScheduler {
    public static final String ACTION_CHECK_VERSION = "com.welsaro.screenlock.action.ALARM_CHECK_VERSION";
    public static final String ACTION_AD_CONFIG = "com.welsaro.screenlock.action.ALARM_SHOW_NOTIFICATION_CLEAN_MASTER";
    private static final long FIRST_AD_CONFIG_DELAY = 60L * 60L * 1000L;

    private AlarmScheduler() {
    }

    private static PendingIntent pending(Context context, String action, int flags) {
        Intent intent = new Intent(context, AlarmReceiver.class).setAction(action);
        return PendingIntent.getBroadcast(context, action.hashCode(), intent, flags | PendingIntent.FLAG_IMMUTABLE);
    }

    private static boolean isScheduled(Context context, String action) {
        return pending(context, action, PendingIntent.FLAG_NO_CREATE) != null;
    }

    private static void schedule(Context context, String action, long firstAt, long interval) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am == null) {
            return;
        }
        am.setInexactRepeating(AlarmManager.RTC, firstAt, interval, pending(context, action, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    public static boolean isCheckVersionScheduled(Context context) {
        return isScheduled(context, ACTION_CHECK_VERSION);
    }

    public static void scheduleCheckVersion(Context context) {
        scheduleNextCheckVersion(context, System.currentTimeMillis());
    }

    /** The next check comes one day after lastCheckTime, then daily. */
    public static void scheduleNextCheckVersion(Context context, long lastCheckTime) {
        schedule(context, ACTION_CHECK_VERSION, lastCheckTime + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY);
    }

    public static boolean isAdConfigRequestScheduled(Context context) {
        return isScheduled(context, ACTION_AD_CONFIG);
    }

    /** The first request comes an hour from now, then every AdUtils interval. */
    public static void scheduleFirstAdConfigRequest(Context context) {
        schedule(context, ACTION_AD_CONFIG, System.currentTimeMillis() + FIRST_AD_CONFIG_DELAY, intervalMillis());
    }

    public static void scheduleAdConfigRequest(Context context) {
        long interval = intervalMillis();
        schedule(context, ACTION_AD_CONFIG, System.currentTimeMillis() + interval, interval);
    }

    private static long intervalMillis() {
        return Math.max(1, AdUtils.getCleanMasterIntervalHours()) * 60L * 60L * 1000L;
    }
}
