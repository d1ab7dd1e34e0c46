package app.util;

import android.app.Notification;
import android.content.Context;
import android.content.res.Configuration;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Last touches before a notification is posted, and the theme check for its texts.
 */
public final class NotifyPost {
    private NotifyPost() {
    }

    /**
     * On MIUI a posted notification adds a count to the launcher badge; the shortcut notification
     * sets that count to 0. Other systems have no such field and are left alone.
     */
    public static void prepareNotification(Context context, Notification notification) {
        try {
            Field field = notification.getClass().getDeclaredField("extraNotification");
            Object extraNotification = field.get(notification);
            if (extraNotification != null) {
                Method method = extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
                method.invoke(extraNotification, 0);
            }
        } catch (Throwable ignored) {
            // Not MIUI: nothing to set.
        }
    }

    public static boolean isDarkTheme(Context context) {
        int nightMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return nightMode == Configuration.UI_MODE_NIGHT_YES;
    }
}
