/*
 * Feeds hand-built RemoteMessages to FCMService.onMessageReceived under Robolectric and checks
 * what reaches the shadow NotificationManager. The single test runs its cases in order, and they
 * share state. In particular, the new-version case depends on what its first delivery stored to
 * keep the second delivery silent.
 */
package com.welsaro.messaging.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;

import app.boommenu.AppSettings;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A push message delivered to the manifest's FCMService posts the notification it asks for. */
@RunWith(RobolectricTestRunner.class)
public class FCMServiceTest {

    @Test
    public void showMessagePushPostsNotificationAndFiltersApply() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        FCMService service = Robolectric.buildService(FCMService.class).create().get();
        int messageId = 2131952213; // the id the service posts "show_message" under

        // A message meant for another version is dropped.
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("Action", "show_message").addData("Message", "old only").addData("VersionCodeEqual", "100").build());
        // Checked before any matching message is sent, so a null here can only mean that the
        // mismatched VersionCodeEqual was filtered out.
        assertNull(shadowOf(nm).getNotification(messageId));

        // A message for this version shows its text.
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("Action", "show_message").addData("Message", "Hello from push").addData("VersionCodeEqual", "561").build());
        Notification posted = shadowOf(nm).getNotification(messageId);
        assertNotNull(posted);
        assertEquals("Hello from push", shadowOf(posted).getContentText().toString());
        // The channel is checked both on the notification and in the manager, because on Android 8
        // and later a notification on a channel that was never created is not shown.
        assertEquals("notification_information", posted.getChannelId());
        assertNotNull(nm.getNotificationChannel("notification_information"));

        // New-version notice for an unpaid user: shown once per version code.
        int versionId = 2131952301;
        RemoteMessage newVersion = new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("Action", "show_new_version_notify").addData("LatestVersionCode", "600").build();
        service.onMessageReceived(newVersion);
        assertNotNull(shadowOf(nm).getNotification(versionId));
        assertEquals("notification_new_version", shadowOf(nm).getNotification(versionId).getChannelId());
        // The delivered LatestVersionCode is recorded as the last checked version. That record is
        // what the repeat delivery below is expected to honour.
        assertEquals(600L, AppSettings.getInstance().prefs.sharedPreferences.getLong("LastCheckVersionCode", 0L));
        // Cancelling first means any notification found after the repeat could only have come from
        // the second delivery.
        nm.cancel(versionId);
        service.onMessageReceived(newVersion);
        assertNull(shadowOf(nm).getNotification(versionId));
    }
}
