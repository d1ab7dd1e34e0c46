/*
 * Casts the notification service lookup to NotificationManager; the result is whatever
 * getSystemService returns for that name.
 */
package app.system;

import android.app.NotificationManager;
import android.content.Context;

/**
 * System service lookups.
 */
public final class SystemServiceProvider {
    private SystemServiceProvider() {
    }

    public static NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
