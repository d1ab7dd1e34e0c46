package com.welsaro.screenlock.util;

import android.content.Context;

import com.welsaro.screenlock.IconInfo;

import app.boommenu.ScreenLockUtils;
import app.listeners.VariantCallbackHandler;

/**
 * The shortcut notification and the floating shortcut after a restart, as the job service
 * restores them from the stored settings. The icon shown is the one stored for that shortcut
 * (notification: type 3, floating: type 2), read again in the form the shortcut code takes.
 */
public final class NotificationHelper {
    private NotificationHelper() {
    }

    /** Shows (or hides) the shortcut notification for iconInfo and stores the choice. */
    public static void updateNotification(Context context, SettingsStore settings, boolean enabled, IconInfo iconInfo, boolean forceUpdate) {
        if (context == null) {
            return;
        }
        if (settings != null) {
            settings.put("NotificationEnabled", enabled);
        }
        ScreenLockUtils.updateForegroundState(context, enabled, VariantCallbackHandler.loadIconInfo(3), forceUpdate);
    }

    /** Starts or stops the floating shortcut for iconInfo. */
    public static void updateFloatingShortcut(Context context, boolean enabled, IconInfo iconInfo) {
        ScreenLockUtils.toggleFloatingShortcut(context, enabled, VariantCallbackHandler.loadIconInfo(2));
    }
}
