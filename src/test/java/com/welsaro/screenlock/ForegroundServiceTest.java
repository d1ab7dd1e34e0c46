/*
 * One test follows the notification shortcut from setup to a locked keyguard. Preferences and the
 * active admin are set first. updateForegroundState then posts the notification, the test fires
 * its PendingIntent, and ForegroundService.lockScreen queues a service start that the test runs by
 * hand. Each trigger is followed by a main-looper idle so posted work lands before the shadows are
 * read.
 */
package com.welsaro.screenlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.boommenu.AppSettings;
import app.boommenu.ScreenLockUtils;

/**
 * The notification shortcut. The settings screen's call posts the shortcut notification,
 * its tap opens the lock screen, and ForegroundService's lock action promotes the service with its
 * own notification and locks through device admin.
 */
@RunWith(RobolectricTestRunner.class)
public class ForegroundServiceTest {

    @Before
    @After
    public void freshProcess() {
        FreshProcess.reset();
    }

    @Test
    public void notificationShortcutOpensLockAndServiceLocksTheScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // These preferences are written before updateForegroundState and lockScreen, so they are
        // already stored when those calls run.
        AppSettings.getInstance().prefs.putBoolean("NotificationEnabled", true);
        AppSettings.getInstance().prefs.putBoolean("VibrateEnabled", false);
        AppSettings.getInstance().prefs.putBoolean("AdminLockEnabled", true);
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // Marking DeviceAdministratorReceiver as an active admin, together with AdminLockEnabled,
        // sets up the device-admin route the lock is expected to take.
        shadowOf(dpm).setActiveAdmin(new ComponentName(app, DeviceAdministratorReceiver.class));

        // As SettingMainActivity does when the notification shortcut is on.
        ScreenLockUtils.updateForegroundState(app, true, null, false);
        // Idling lets anything posted to the main looper by updateForegroundState run before the
        // notifications are counted.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification, so get(0) is the shortcut notification.
        assertEquals("shortcut notifications posted", 1, shadowOf(nm).getAllNotifications().size());
        Notification shortcut = shadowOf(nm).getAllNotifications().get(0);
        // FLAG_ONGOING_EVENT marks a notification the user cannot swipe away.
        assertTrue((shortcut.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertNotNull(shortcut.contentIntent);
        shortcut.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        // The tap starts an activity rather than a service, so it is read from the started
        // activities.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull("tapping the notification opened nothing", opened);
        assertEquals(ScreenLockActivity.class.getName(), opened.getComponent().getClassName());

        // The lock request goes to ForegroundService.
        ForegroundService.lockScreen(app);
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull("ForegroundService not started", started);
        assertEquals(ForegroundService.class.getName(), started.getComponent().getClassName());
        // get() keeps the service instance so its shadow can report the foreground notification
        // below.
        ForegroundService service = Robolectric.buildService(ForegroundService.class, started).create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("service not promoted to the foreground", shadowOf(service).getLastForegroundNotification());
        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        // The lock is confirmed through KeyguardManager's state rather than anything inside the
        // service.
        assertTrue("screen not locked", keyguard.isKeyguardLocked());
    }
}
