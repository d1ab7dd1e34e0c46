/*
 * Checks which notifications the listener snoozes, both at connect time and for each newly posted
 * one. A helper builds notifications that carry a chosen package and a "hide_notification" flag.
 * Another posts each one through Robolectric's shadow and hands it to onNotificationPosted. A
 * snooze is counted by the framework's "not yet bound" log warning, and the log is cleared before
 * every step so each count covers only that step.
 */
package com.welsaro.screenlock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.pm.ApplicationInfo;
import android.service.notification.StatusBarNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import app.boommenu.ScreenLockUtils;

/**
 * The notification listener snoozes other apps' notifications that carry this app's name
 * and its own ones marked "hide_notification", and leaves the rest. Robolectric has no notification
 * manager to take the snooze, so the framework's "not yet bound" warning is where a snooze shows.
 */
@RunWith(RobolectricTestRunner.class)
public class SimiNLServiceTest {

    @Test
    public void postedNotificationsAreSnoozedByTheRules() throws Exception {
        // Only created, never bound, so onListenerConnected is called by hand below.
        SimiNLService service = Robolectric.buildService(SimiNLService.class).create().get();
        String appName = ScreenLockUtils.getAppName();

        // On connecting, the notifications already shown are checked on a background dispatcher.
        shadowOf(service).addActiveNotification("com.welsaro.screenlock", 3, notification(service, "com.welsaro.screenlock", "Lock", true));
        // Cleared so that only warnings raised by the connect pass are counted.
        ShadowLog.clear();
        service.onListenerConnected();
        // Connect-time checks run off the test thread, so this polls every 20 ms for up to 100
        // rounds, about 2 s, and stops at the first warning.
        for (int i = 0; i < 100 && snoozes() == 0; i++) Thread.sleep(20);
        // Exactly one: the single active notification is this app's own and is marked hidden.
        assertEquals(1, snoozes());

        assertEquals(1, snoozesAfter(service, "com.other.app", "Ads about " + appName, false));
        // Upper-casing the name still gives a snooze, so the name match ignores case.
        assertEquals(1, snoozesAfter(service, "com.other.app", "Ads about " + appName.toUpperCase(), false));
        assertEquals(0, snoozesAfter(service, "com.other.app", "Weather today", false));
        // For this app's own package the hide flag alone decides: true gives a snooze and false
        // gives none.
        assertEquals(1, snoozesAfter(service, "com.welsaro.screenlock", "Screen lock", true));
        assertEquals(0, snoozesAfter(service, "com.welsaro.screenlock", "Screen lock", false));
    }

    /**
     * EXTRA_BUILDER_APPLICATION_INFO records pkg as the app that built the notification, and the
     * hide flag goes in the same extras.
     */
    private static Notification notification(SimiNLService service, String pkg, String title, boolean hide) {
        Notification n = new Notification.Builder(service, "c").setContentTitle(title).setSmallIcon(android.R.drawable.sym_def_app_icon).build();
        ApplicationInfo info = new ApplicationInfo();
        info.packageName = pkg;
        info.processName = pkg;
        n.extras.putParcelable(Notification.EXTRA_BUILDER_APPLICATION_INFO, info);
        n.extras.putBoolean("hide_notification", hide);
        return n;
    }

    private static int snoozesAfter(SimiNLService service, String pkg, String title, boolean hide) {
        // Every post uses id 7; the newest entry is read back so onNotificationPosted gets a
        // StatusBarNotification that Robolectric built.
        shadowOf(service).addActiveNotification(pkg, 7, notification(service, pkg, title, hide));
        StatusBarNotification[] active = service.getActiveNotifications();
        StatusBarNotification sbn = active[active.length - 1];
        ShadowLog.clear();
        service.onNotificationPosted(sbn);
        return snoozes();
    }

    /**
     * Counts log lines that contain "not yet bound"; a null message is skipped rather than
     * failing.
     */
    private static int snoozes() {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.contains("not yet bound")) count++;
        }
        return count;
    }
}
