package app.notification;

import android.app.NotificationChannel;

/**
 * Channel settings applied to the app's quiet channels before they are created.
 */
public final class NotificationChannelConfig {
    private NotificationChannelConfig() {
    }

    /** No notification light for the channel. */
    public static void setSoundEnabled(NotificationChannel channel) {
        channel.enableLights(false);
    }

    /** No launcher badge for the channel's notifications. */
    public static void setBadgeEnabled(NotificationChannel channel) {
        channel.setShowBadge(false);
    }
}
