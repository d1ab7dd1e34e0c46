package app.compat;

import android.os.Build;

/**
 * Guard run before a notification channel is built: channels exist from Android 8.0 (API 26).
 */
public final class NotificationApiCompat {
    private NotificationApiCompat() {
    }

    public static void ensureSupported() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            throw new UnsupportedOperationException("Notification channels need API 26, running " + Build.VERSION.SDK_INT);
        }
    }
}
