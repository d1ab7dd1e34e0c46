/*
 * Reacts to two system broadcasts. After the app's own package is replaced, it compares the stored
 * "AppVersion" with the current "13.0". When they differ, it records that an update happened,
 * keeps the old version and may post a what's-new notification. It then stores the new version and
 * restarts each feature the settings say is enabled: the floating shortcut, the foreground
 * notification, the proximity service and the shake service. After boot, it only schedules the
 * boot job.
 */
package com.welsaro.screenlock;

import notification.NotificationBuilder;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.welsaro.base.icon.IconInfo;

import app.boommenu.AppSettings;
import app.boommenu.Analytics;
import app.boommenu.NotificationUtils;
import app.boommenu.ScreenLockUtils;
import app.listeners.VariantCallbackHandler;

import navigation.SettingsNavigator;

/**
 * For ACTION_MY_PACKAGE_REPLACED it records the version change and restarts the features the
 * user had enabled before the update; for ACTION_BOOT_COMPLETED it queues the boot job.
 */
public class AppUpdateReceiver extends BroadcastReceiver {

    public AppUpdateReceiver() {
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Both are needed below, so a broadcast missing either one is dropped.
        if (context == null || intent == null) {
            return;
        }

        // Seeded here because the helpers called below read the shared static context.
        if (ScreenLockUtils.appContext == null) {
            Context appContext = context.getApplicationContext();
            if (appContext != null) ScreenLockUtils.appContext = appContext;
        }

        String action = intent.getAction();
        if (Intent.ACTION_MY_PACKAGE_REPLACED.equals(action)) {
            Analytics.logEvent("AppUpdateReceiver", "onReceive " + action);

            // A missing key falls back to "13.0", so a missing value counts as the same version
            // and sets no update flags. Example: a stored "12.5" differs, so AppUpdated becomes
            // true and AppVersionOld becomes "12.5".
            String oldVer = AppSettings.getInstance().prefs.sharedPreferences.getString("AppVersion", "13.0");
            if (!"13.0".equalsIgnoreCase(oldVer)) {
                if (AppSettings.getInstance().isNewVersionNotificationEnabled()) {
                    showNewVersionUpdateNotification(ScreenLockUtils.appContext);
                }

                AppSettings.getInstance().prefs.putBoolean("AppUpdated", true);
                AppSettings.getInstance().prefs.putString("AppVersionOld", oldVer);
            }

            // Written after the comparison, so the next package replacement compares against this
            // version.
            AppSettings.getInstance().prefs.putString("AppVersion", "13.0");

            boolean isNotificationEnabled = AppSettings.getInstance().isNotificationEnabled();
            if (AppSettings.getInstance().isFloatingShortcutEnabled()) {
                // If no icon info is loaded, the floating shortcut is not restarted; the same rule
                // holds for the notification below.
                IconInfo iconInfo = VariantCallbackHandler.loadIconInfo(2);
                if (iconInfo != null) ScreenLockUtils.toggleFloatingShortcut(context, true, iconInfo);
            }
            if (isNotificationEnabled) {
                IconInfo iconInfo = VariantCallbackHandler.loadIconInfo(3);
                if (iconInfo != null) ScreenLockUtils.updateForegroundState(context, true, iconInfo, false);
            }

            if (ProximityService.shouldServiceRun()) ProximityService.startProximityService(context);
            if (AppSettings.getInstance().isShakePhoneEnabled()) ShakePhoneService.startShakeService(context);
        } else if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            SimiJobIntentService.scheduleBootJob(context);
        }
    }

    /**
     * On API 26 and above, the what's-new channel is created first if it does not exist, because a
     * notification posted to a missing channel is not shown there.
     */
    private static void showNewVersionUpdateNotification(Context context) {
        if (context == null) {
            return;
        }

        NotificationManager notificationManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = NotificationUtils.getWhatIsNewChannel(notificationManager);
            if (notificationChannel == null) {
                notificationManager.createNotificationChannel(ScreenLockUtils.createNotificationChannel("notification_what_is_new"));
            }
        }

        // The string resource id also serves as the notification id, so a repeated post replaces
        // the earlier notification instead of stacking.
        int notificationId = R.string.notification_new_version_detail;
        String newVersionText = context.getString(R.string.notification_new_version_detail, "13.0", "561");
        NotificationBuilder builder = new NotificationBuilder(context, "notification_what_is_new");
        builder.setContentTitle(ScreenLockUtils.getAppName());
        builder.setContentText(newVersionText);
        builder.notification.icon = R.drawable.ic_notification;
        builder.showWhen = false;
        builder.setAutoCancel(true);

        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 1000 with FLAG_CANCEL_CURRENT replaces any earlier pending intent for this
        // notification. Tapping it opens MainActivity on top of a cleared task.
        builder.contentIntent = PendingIntent.getActivity(context, 1000, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Notification notification = builder.build();
        SettingsNavigator.postNotification(context, notification);
        // The built notification goes to SettingsNavigator.postNotification and is also posted
        // directly through the NotificationManager.
        notificationManager.notify(notificationId, notification);
        Analytics.logEvent("c0", "showNewVersionUpdateNotification finish");
    }
}
