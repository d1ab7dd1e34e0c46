/*
 * Checks, under Robolectric, how the app reacts to its own package being replaced. Each test sends
 * ACTION_MY_PACKAGE_REPLACED to the app's package and idles the main looper so the
 * manifest-registered receiver runs before anything is checked. One test primes the stored
 * "AppVersion" preference before each of two broadcasts, then reads back the posted notification
 * and the version preferences. The other turns on the notification shortcut, saves an icon record
 * and counts every posted notification.
 */
package com.welsaro.screenlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.boommenu.AppSettings;
import app.listeners.VariantCallbackHandler;
import com.welsaro.base.icon.IconInfo;

/**
 * MY_PACKAGE_REPLACED reaches the manifest's AppUpdateReceiver; an update from an older
 * version posts the what's-new notification and records the versions, a same-version replace
 * posts nothing; an enabled notification shortcut is posted again.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateReceiverTest {

    @Before
    @After
    public void freshProcess() {
        // The two annotations run this reset both before and after every test.
        FreshProcess.reset();
    }

    @Test
    public void packageReplacedFromOlderVersionPostsWhatsNew() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // These are the preferences held by the AppSettings singleton, so the receiver's writes
        // show up in the assertions below.
        SharedPreferences prefs = AppSettings.getInstance().prefs.sharedPreferences;

        // First pass: the stored version already equals the installed version the assertions
        // expect (13.0), so no what's-new notification may be posted.
        prefs.edit().putString("AppVersion", "13.0").commit();
        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(app.getPackageName()));
        // Robolectric delivers broadcasts on the main looper, so idling it runs the receiver
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        // The notification is looked up by its id, and the receiver posts it under the string
        // resource id of its detail text.
        assertNull(shadowOf(nm).getNotification(R.string.notification_new_version_detail));

        // Second pass: the older stored 12.5 makes the replace count as an update, after which
        // 12.5 moves to AppVersionOld, AppVersion becomes 13.0 and AppUpdated is set.
        prefs.edit().putString("AppVersion", "12.5").commit();
        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        Notification whatsNew = shadowOf(nm).getNotification(R.string.notification_new_version_detail);
        assertNotNull(whatsNew);
        assertEquals("notification_what_is_new", whatsNew.getChannelId());
        assertTrue(prefs.getBoolean("AppUpdated", false));
        assertEquals("12.5", prefs.getString("AppVersionOld", null));
        assertEquals("13.0", prefs.getString("AppVersion", null));
    }

    @Test
    public void packageReplacedRepostsNotificationShortcutWithClockIcon() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        AppSettings.getInstance().prefs.putBoolean("NotificationEnabled", true);
        // The clock icon (source type 8) saved for the notification shortcut.
        IconInfo clock = VariantCallbackHandler.getInstance().getIconInfo(app, 2000);
        // The shortcut type is changed on the fetched record before it is saved, so the stored
        // record carries it.
        clock.mShortcutType = 3;
        VariantCallbackHandler.saveIconInfo(app, clock);

        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        // Counts notifications under every id, so a count of 1 means this broadcast posted exactly
        // one.
        assertEquals("shortcut notifications posted", 1, shadowOf(nm).getAllNotifications().size());
    }
}
