/*
 * Static wrappers over the platform notification API for three fixed channel ids, each with its
 * own importance, plus builder tweaks and two date conversions. Each find method looks a channel
 * up by the same id that the matching create method uses, so a caller can check for an existing
 * channel before building a new one. The create methods only construct the channel object;
 * registering it with the manager is left to the caller.
 */
package app.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

public abstract class NotificationHelper {

    public static void noop() {
    }

    /**
     * Returns null when no channel with this id has been registered yet.
     */
    public static NotificationChannel findFcmFallbackChannel(NotificationManager manager) {
        return manager.getNotificationChannel("fcm_fallback_notification_channel");
    }

    /**
     * Low importance means notifications on this channel show without sound.
     */
    public static NotificationChannel createPlayCoreChannel(String name) {
        return new NotificationChannel(
                "playcore-assetpacks-service-notification-channel",
                name,
                NotificationManager.IMPORTANCE_LOW);
    }

    public static NotificationChannel createFcmFallbackChannel(String name) {
        return new NotificationChannel(
                "fcm_fallback_notification_channel",
                name,
                NotificationManager.IMPORTANCE_DEFAULT);
    }

    public static NotificationChannel findAvailabilityChannel(NotificationManager manager) {
        return manager.getNotificationChannel("com.google.android.gms.availability");
    }

    /**
     * High importance is the level at which notifications may make sound and appear as heads-up
     * alerts.
     */
    public static NotificationChannel createAvailabilityChannel(String name) {
        return new NotificationChannel(
                "com.google.android.gms.availability",
                name,
                NotificationManager.IMPORTANCE_HIGH);
    }

    /**
     * On API 26 and later a notification posted to a channel that was never registered is not
     * shown.
     */
    public static Notification.Builder createPlayCoreBuilder(Context context) {
        return new Notification.Builder(context, "playcore-assetpacks-service-notification-channel");
    }

    public static Notification.Builder createBuilder(Context context, String channelId) {
        return new Notification.Builder(context, channelId);
    }

    /**
     * With summary alert behaviour only the group's summary notification sounds or vibrates; its
     * children stay silent.
     */
    public static void setSummaryGroupAlert(Notification.Builder builder) {
        builder.setGroupAlertBehavior(Notification.GROUP_ALERT_SUMMARY);
    }

    public static Notification.Builder disableBadgeIcon(Notification.Builder builder) {
        return builder.setBadgeIconType(Notification.BADGE_ICON_NONE);
    }

    /**
     * Passing null clears any settings text set earlier on this builder.
     */
    public static Notification.Builder clearSinceVersionTEXT(Notification.Builder builder) {
        return builder.setSettingsText(null);
    }

    public static Notification.Builder clearSinceVersionShortcutId(
            Notification.Builder builder) {
        return builder.setShortcutId(null);
    }

    /**
     * ISO_LOCAL_DATE keeps only the year-month-day part and drops the time of day.
     */
    public static String formatIsoDate(LocalDateTime date) {
        return date.format(DateTimeFormatter.ISO_LOCAL_DATE);
    }

    /**
     * Same instant seen at offset zero, so its local fields read as UTC time.
     */
    public static OffsetDateTime toUtcOffsetDateTime(Instant instant) {
        return instant.atOffset(ZoneOffset.UTC);
    }
}
