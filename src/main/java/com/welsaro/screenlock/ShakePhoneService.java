/*
 * Runs a shake sensor while the shake-phone setting is on, and from API 26 keeps itself in the
 * foreground with a notification. Other code drives it through intents: startShakeService sends
 * RESET_SERVICE if the service is running and ENABLE_SERVICE otherwise, and updateNotification
 * stores a notification in static fields and sends UPDATE_NOTIFICATION. onStartCommand reapplies
 * the foreground notification on every intent and then starts, stops or restarts the sensor.
 * startShaking and stopShaking use sensorRunning to avoid starting or stopping the sensor twice.
 */
package com.welsaro.screenlock;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.welsaro.screenlock.widget.SimiService;

import app.listeners.NotificationHelper;
import app.listeners.VariantCallbackHandler;

import app.boommenu.AppSettings;
import app.boommenu.ScreenLockUtils;
import app.boommenu.ShakeSensorController;

import app.receivers.AppBroadcastReceiver;

public class ShakePhoneService extends SimiService {
    /**
     * Written by updateNotification and read by startForegroundNotification; a notificationId of
     * -1 means none has been supplied.
     */
    public static Notification notification = null;
    public static int notificationId = -1;
    public static int previousNotificationId = -1;
    /** 1 while the service runs, 0 otherwise. */
    public static int serviceState = 0;
    public boolean sensorRunning = false;

    public ShakeSensorController shakeSensor;

    /**
     * Passed to the shake sensor as its callback when the sensor starts.
     */
    public final VariantCallbackHandler shakeListener = new VariantCallbackHandler(24, this);
    /**
     * Registered at runtime in onCreate, since SCREEN_ON and SCREEN_OFF broadcasts reach only
     * dynamically registered receivers.
     */
    public final AppBroadcastReceiver screenReceiver = new AppBroadcastReceiver(16, this);

    @Override
    public final void onCreate() {
        super.onCreate();
        serviceState = 1;

        // Created before any start command can arrive, so startShaking and stopShaking can use it
        // without a null check.
        shakeSensor = new ShakeSensorController();

        startForegroundNotification();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.SCREEN_ON");
        intentFilter.addAction("android.intent.action.SCREEN_OFF");
        registerReceiver(screenReceiver, intentFilter);
    }

    @Override
    public final void onDestroy() {
        serviceState = 0;
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; that case is ignored so teardown continues.
            unregisterReceiver(screenReceiver);
        } catch (IllegalArgumentException ignored) {}

        // When the notification, floating shortcut or proximity service is still active,
        // stopShaking also updates the foreground state; otherwise only the sensor is stopped.
        if (AppSettings.getInstance().isNotificationEnabled() || AppSettings.getInstance().isFloatingShortcutEnabled() || ProximityService.shouldServiceRun()) {
            stopShaking();
        } else if (sensorRunning) {
            shakeSensor.stop();
            sensorRunning = false;
        }

        super.onDestroy();
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        startForegroundNotification();
        // A null intent is what the system delivers when it restarts a START_STICKY service, so
        // the sensor is simply started again.
        if (intent == null) {
            startShaking();
            return START_STICKY;
        }

        String action = intent.getAction();
        if ("com.welsaro.screenlockShakePhoneService.action.ENABLE_SERVICE".equals(action)) {
            startShaking();
        } else if ("com.welsaro.screenlockShakePhoneService.action.DISABLE_SERVICE".equals(action)) {
            stopShaking();
            stopSelf();
        } else if ("com.welsaro.screenlockShakePhoneService.action.UPDATE_NOTIFICATION".equalsIgnoreCase(action)) {
            // The foreground notification was already refreshed above.
        } else if ("com.welsaro.screenlockShakePhoneService.action.RESET_SERVICE".equalsIgnoreCase(action)) {
            // startShaking returns early while the sensor runs, so it is stopped first. The sensor
            // then restarts with the current sensitivity setting.
            if (sensorRunning) {
                stopShaking();
                startShaking();
            } else {
                startShaking();
            }
        }
        return START_STICKY;
    }

    public static void startShakeService(Context context) {
        if (context == null) {
            return;
        }
        if (ScreenLockUtils.isServiceRunning(context, ShakePhoneService.class)) {
            Intent intent = new Intent(context, ShakePhoneService.class).setAction(
                    "com.welsaro.screenlockShakePhoneService.action.RESET_SERVICE");
            // From API 26, NotificationHelper.startServiceInForeground is used for the start
            // instead of plain startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationHelper.startServiceInForeground(context, intent);
            } else {
                context.startService(intent);
            }
        } else {
            Intent intent = new Intent(context, ShakePhoneService.class).setAction(
                    "com.welsaro.screenlockShakePhoneService.action.ENABLE_SERVICE");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationHelper.startServiceInForeground(context, intent);
            } else {
                context.startService(intent);
            }
        }
    }

    public static void updateNotification(Context context, int notificationId, Notification notification) {
        if (context == null) {
            return;
        }
        // Skips the call when the same id and the same Notification object (reference equality)
        // are already stored. An id of -1 is never skipped.
        if (notificationId != -1 && ShakePhoneService.notificationId == notificationId && ShakePhoneService.notification == notification) {
            return;
        }
        // Keeps the old id so startForegroundNotification can cancel it if the next call falls
        // back to its own notification.
        ShakePhoneService.previousNotificationId = ShakePhoneService.notificationId;
        ShakePhoneService.notificationId = notificationId;
        ShakePhoneService.notification = notification;

        if (ScreenLockUtils.isServiceRunning(context, ShakePhoneService.class)) {
            Intent intent = new Intent(context, ShakePhoneService.class).setAction(
                    "com.welsaro.screenlockShakePhoneService.action.UPDATE_NOTIFICATION");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationHelper.startServiceInForeground(context, intent);
                return;
            } else {
                context.startService(intent);
                return;
            }
        }
        // A service that is not running is started only when shake-phone is enabled; the stored
        // notification is applied once it starts.
        if (AppSettings.getInstance().isShakePhoneEnabled()) {
            startShakeService(context);
        }
    }

    public final void stopShaking() {
        if (!sensorRunning) return;

        if (AppSettings.getInstance().isNotificationEnabled()) {
            // The service keeps its notification, using icon info 3, when notifications are
            // enabled; otherwise it is updated with false and no icon.
            ScreenLockUtils.updateForegroundState(this, true, VariantCallbackHandler.loadIconInfo(3), false);
        } else {
            ScreenLockUtils.updateForegroundState(this, false, null, false);
        }
        shakeSensor.stop();
        sensorRunning = false;
    }

    public final void startShaking() {
        if (sensorRunning) return;

        // If shake-phone was turned off, the service stops itself instead of starting the sensor;
        // the sensitivity is read once here.
        if (AppSettings.getInstance().isShakePhoneEnabled()) {
            startForegroundNotification();
            shakeSensor.start(shakeListener, AppSettings.getInstance().getShakePhoneSensitivity());
            sensorRunning = true;
        } else {
            stopSelf();
        }
    }

    public final void startForegroundNotification() {
        // Below API 26 the service never enters the foreground.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;

        if (notification != null) {
            startForeground(notificationId, notification);
        } else {
            // Cancels the leftover notification from an earlier updateNotification once, then
            // resets the id so it is not cancelled again.
            if (previousNotificationId != -1) {
                NotificationManager notificationManager = (NotificationManager) ScreenLockUtils.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    notificationManager.cancel(previousNotificationId);
                }
                previousNotificationId = -1;
            }
            // The string resource id is used as the notification id for the service's own
            // notification.
            startForeground(R.string.dont_show_notif_in_protection, buildNotification());
        }
    }
}
