package app.channel;

import android.app.NotificationChannel;
import android.app.NotificationManager;

/**
 * Channels at default importance (keep screen on, capture countdown) and the lookup of the
 * background channel.
 */
public final class NotificationChannelFactory {
    private NotificationChannelFactory() {
    }

    public static NotificationChannel createChannel(String id, String name) {
        return new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT);
    }

    /** Null when the background channel has not been created yet. */
    public static NotificationChannel getChannel(NotificationManager manager) {
        return manager.getNotificationChannel("notification_background");
    }
}
