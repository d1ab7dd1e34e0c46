package app.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;

/**
 * Channel settings applied just before a shortcut notification is posted, and the lookup of the
 * background channel.
 */
public final class ChannelHelper {
    private ChannelHelper() {
    }

    /** No vibration pattern on the channel (vibration itself is turned off by the caller). */
    public static void applyChannel(NotificationChannel channel) {
        channel.setVibrationPattern(null);
    }

    /** Null when the background channel has not been created yet. */
    public static NotificationChannel getBackgroundChannel(NotificationManager manager) {
        return manager.getNotificationChannel("notification_background");
    }
}
