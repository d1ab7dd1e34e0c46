/*
 * Each test reproduces what a caller of ForegroundService does and takes the service intent that
 * call queues on the shadow application. It then builds the service with that same intent and runs
 * its start command, which is the point where the action actually happens. The steps always come
 * in this order: set preconditions, trigger, read the next started service, build and start it,
 * and idle the main looper. The results are read from system state: the timeout setting, the
 * posted notifications and the pinned shortcuts. FreshProcess.reset runs around each test so
 * settings singletons are rebuilt over the current application.
 */
package com.welsaro.screenlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.welsaro.base.icon.IconInfo;

import app.boommenu.AppSettings2;
import app.boommenu.ScreenLockUtils;
import app.listeners.VariantCallbackHandler;

/**
 * ForegroundService's other actions: the keep-screen-on notification's tap (the saved
 * screen timeout comes back and the notification goes, so keep-screen-on no longer reports as
 * active) and the home-screen shortcut it pins for the settings screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ForegroundServiceActionsTest {

    @Before
    @After
    public void freshProcess() {
        FreshProcess.reset();
    }

    @Test
    public void tapRestoresTheTimeoutAndRemovesTheNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // WRITE_SETTINGS is granted both as a runtime permission and as an app-op mode, so the
        // timeout write passes whichever of the two the code checks.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SETTINGS);
        AppOpsManager ops = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Keep-screen-on as the boom menu turns it on: the old timeout saved, the long one set,
        // the notification shown.
        AppSettings2.getQuickSettings().settings.putInt(30000, "DefaultScreenOffTimeout");
        // The live system timeout gets a different, long value, so a restore can be seen: without
        // one the later read would return 1296000000, not 30000.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 1296000000);
        ScreenLockUtils.showKeepScreenOnNotification();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification before the tap, so get(0) below is the keep-screen-on
        // notification.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        assertTrue(ScreenLockUtils.isKeepScreenOnEnabled());

        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        // Firing the PendingIntent only records the service start on the shadow application; the
        // service itself is built by hand below.
        shown.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent action = shadowOf(app).getNextStartedService();
        assertNotNull("notification tap started nothing", action);
        assertEquals(ForegroundService.class.getName(), action.getComponent().getClassName());
        // startCommand(0, 1) passes flags 0 and start id 1 with the tap's intent, as the system
        // would on delivery.
        Robolectric.buildService(ForegroundService.class, action).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(30000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
        // Notifications are filtered by channel id rather than counted, so others the service may
        // post do not fail the test; only the notification_keep_screen_on channel must be gone.
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            assertTrue("keep-screen-on notification still shown",
                    !"notification_keep_screen_on".equals(n.getChannelId()));
        }
        // With the same setup, this returned true before the tap, so the change to false comes
        // from the restore.
        assertEquals(false, ScreenLockUtils.isKeepScreenOnEnabled());
    }

    @Test
    public void pinShortcutRequestPinsALockShortcut() {
        Application app = RuntimeEnvironment.getApplication();
        // Icon info 1 supplies the resource id for the Icon and is passed along with it.
        IconInfo icon = VariantCallbackHandler.getInstance().getIconInfo(app, 1);
        // As SettingMainActivity hands it on when it is not in front.
        ForegroundService.createHomeShortcut("Lock", Icon.createWithResource(app, icon.getIconResId()), icon);
        // createHomeShortcut queues a ForegroundService start; the pin only happens once that
        // intent is run by the built service.
        Intent action = shadowOf(app).getNextStartedService();
        assertNotNull("ForegroundService not started", action);
        Robolectric.buildService(ForegroundService.class, action).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();

        ShortcutManager shortcuts = app.getSystemService(ShortcutManager.class);
        // Exactly one pinned shortcut, so get(0) is the one this request made; its label, target
        // activity and action are then compared with what was passed.
        assertEquals(1, shortcuts.getPinnedShortcuts().size());
        ShortcutInfo pinned = shortcuts.getPinnedShortcuts().get(0);
        assertEquals("Lock", pinned.getShortLabel().toString());
        assertEquals(ScreenLockActivity.class.getName(), pinned.getIntent().getComponent().getClassName());
        assertEquals("com.welsaro.action.LOCK_SCREEN", pinned.getIntent().getAction());
    }
}
