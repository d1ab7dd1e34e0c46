/*
 * Static one-line wrappers around Android notification-channel, PendingIntent, foreground-service,
 * camera output and StrictMode calls, plus one call into ScreenRecorderUi. Callers pass in the
 * context, manager or channel, and each method returns the platform result directly, keeping no
 * state between calls.
 */
package app.listeners;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.params.OutputConfiguration;
import android.os.StrictMode;
import android.util.Size;

import com.welsaro.screenlock.BlockScreenService;
import com.welsaro.screenlock.FloatingShortcutService;
import com.welsaro.screenlock.PhoneShakingSettingActivity;
import com.welsaro.screenlock.SimiNLService;
import com.welsaro.screenlock.screenrecorder.ScreenRecorderService;

import app.recorder.ScreenRecorderUi;
import com.welsaro.screenlock.R;

public abstract class NotificationHelper {

    /**
     * Channel settings such as badge, vibration and sound only take effect if applied before the
     * channel is passed to createNotificationChannel.
     */
    public static void enableBadge(NotificationChannel channel) {
        channel.setShowBadge(true);
    }

    /**
     * Lookups by fixed channel id return null when no channel with that id has been created on the
     * manager.
     */
    public static NotificationChannel getUpdateChannel(NotificationManager manager) {
        return manager.getNotificationChannel("notification_new_version");
    }

    public static PendingIntent createShortcutServiceIntent(Context context, Intent intent) {
        // The request code is a string resource id. PendingIntents with the same request code and
        // an equivalent intent resolve to the same entry, and createForegroundServiceIntent and
        // createFloatingShortcutServiceIntent share one code.
        return PendingIntent.getForegroundService(context, R.string.push_new_version_text, intent, 335544320);
    }

    public static NotificationChannel getInformationChannel(NotificationManager manager) {
        return manager.getNotificationChannel("notification_information");
    }

    public static NotificationChannel getFloatingButtonChannel(NotificationManager manager) {
        return manager.getNotificationChannel("notification_show_floating_button");
    }

    public static NotificationChannel createScreenRecordChannel(String name) {
        // Uses importance 4, as createHighChannel does; createLowChannel passes 2.
        return new NotificationChannel("notification_screen_record", name, 4);
    }

    public static NotificationChannel createLowChannel(String id, String name) {
        return new NotificationChannel(id, name, 2);
    }

    public static PendingIntent createForegroundServiceIntent(Context context, Intent intent) {
        return PendingIntent.getForegroundService(context, R.string.floating_button_notification_title, intent, 335544320);
    }

    public static PendingIntent createBlockScreenServiceIntent(BlockScreenService service, Intent intent) {
        return PendingIntent.getForegroundService(service, R.string.action_name_block_screen, intent, 335544320);
    }

    public static PendingIntent createFloatingShortcutServiceIntent(FloatingShortcutService service, Intent intent) {
        return PendingIntent.getForegroundService(service, R.string.floating_button_notification_title, intent, 335544320);
    }

    public static PendingIntent createScreenRecorderServiceIntent(ScreenRecorderService service, Intent intent) {
        // Uses the literal 1111 as request code instead of a resource id.
        return PendingIntent.getForegroundService(service, 1111, intent, 335544320);
    }

    /**
     * Builds a camera2 output configuration for a surface of the given size and class.
     */
    public static OutputConfiguration createOutputConfiguration(Size size, Class<?> klass) {
        return new OutputConfiguration(size, klass);
    }

    public static void disableVibration(NotificationChannel channel) {
        channel.setVibrationPattern(null);
    }

    public static void startServiceInForeground(Context context, Intent intent) {
        // Android requires the started service to call startForeground within a short time.
        context.startForegroundService(intent);
    }

    public static void enableUnbufferedIoDetection(StrictMode.ThreadPolicy.Builder builder) {
        builder.detectUnbufferedIo();
    }

    public static void startShakingSettingService(PhoneShakingSettingActivity activity, Intent intent) {
        activity.startForegroundService(intent);
    }

    public static void snoozeNotificationForever(SimiNLService service, String key) {
        // 999999999999 ms is about 31.7 years.
        service.snoozeNotification(key, 999999999999L);
    }

    public static void setRecordingUiDisabled(ScreenRecorderUi ui) {
        ui.setUiEnabled(false);
    }

    public static NotificationChannel getCaptureCountdownChannel(NotificationManager manager) {
        return manager.getNotificationChannel("notification_capture_countdown");
    }

    public static NotificationChannel createHighChannel(String id, String name) {
        return new NotificationChannel(id, name, 4);
    }

    public static PendingIntent createDefaultServiceIntent(Context context, Intent intent) {
        // Uses request code 0.
        return PendingIntent.getForegroundService(context, 0, intent, 335544320);
    }

    public static void silenceChannel(NotificationChannel channel) {
        channel.setSound(null, null);
    }

    public static NotificationChannel getKeepScreenOnChannel(NotificationManager manager) {
        return manager.getNotificationChannel("notification_keep_screen_on");
    }

    public static PendingIntent createImmutableServiceIntent(Context context, Intent intent) {
        // Passes a different flags value, 201326592, from the 335544320 used by the other
        // PendingIntent helpers.
        return PendingIntent.getForegroundService(context, R.string.simi_wake_lock_whitelist_tip, intent, 201326592);
    }
}
