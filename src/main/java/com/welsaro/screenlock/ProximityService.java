/*
 * Keeps a proximity-sensing controller running in a started service while any setting that needs
 * it is on. Static helpers send action intents to it: ENABLE or RESET to start it or re-check it,
 * DISABLE to tear it down, and UPDATE_NOTIFICATION after another notification is chosen. The
 * static notificationId, previousNotificationId and foregroundNotification fields are shared
 * between those helpers and the running instance. updateForegroundNotification reads these fields
 * on creation and on every command. onStartCommand then dispatches on the action, and
 * serviceStarted keeps the controller from being started or stopped twice.
 */
package com.welsaro.screenlock;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.welsaro.screenlock.widget.SimiService;

import app.listeners.NotificationHelper;
import app.listeners.VariantCallbackHandler;

import app.boommenu.ProximityLockManager;
import app.boommenu.AppSettings;
import app.boommenu.ScreenLockUtils;

public class ProximityService extends SimiService {
    /**
     * Id passed to startForeground together with foregroundNotification; -1 means no external id
     * has been set.
     */
    public static int notificationId = -1;
    /**
     * Id that was in force before the last change. updateForegroundNotification uses it to cancel
     * that notification when it falls back to the service's own notification, then resets it to
     * -1.
     */
    public static int previousNotificationId = -1;
    /**
     * Notification supplied through updateNotification; while it is null, the service builds and
     * shows its own.
     */
    public static Notification foregroundNotification = null;

    /**
     * Created in onCreate; it is started and stopped only by the command paths below.
     */
    public ProximityLockManager proximityController;
    /**
     * True from a completed startListening until DISABLE or RESET stops the controller, so
     * repeated ENABLE commands do not start it twice.
     */
    public boolean serviceStarted = false;

    /**
     * True if any of three settings needs proximity sensing: air gesture, air gesture lock, or a
     * flip cover type equal to 1.
     */
    public static boolean shouldServiceRun() {
        return AppSettings.getInstance().isAirGestureEnabled()
                || AppSettings.getInstance().isAirGestureLockEnabled()
                || AppSettings.getInstance().getFlipCoverType() == 1;
    }

    public static void startProximityService(Context context) {
        if (context == null)
            return;

        // A service that is already running gets RESET so it re-checks the settings; otherwise
        // ENABLE starts it. Both paths go through NotificationHelper on O and later and through
        // plain startService on earlier versions.
        if (ScreenLockUtils.isServiceRunning(context, ProximityService.class)) {
            Intent intent = new Intent(context, ProximityService.class).setAction(
                    "com.welsaro.screenlockProximityService.action.RESET_SERVICE");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationHelper.startServiceInForeground(context, intent);
            } else {
                context.startService(intent);
            }
        } else {
            Intent intent = new Intent(context, ProximityService.class).setAction(
                    "com.welsaro.screenlockProximityService.action.ENABLE_SERVICE");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationHelper.startServiceInForeground(context, intent);
            } else {
                context.startService(intent);
            }
        }
    }

    public static void stopProximityService(Context context) {
        if (context == null)
            return;

        if (ScreenLockUtils.isServiceRunning(context, ProximityService.class)) {
            Intent intent = new Intent(context, ProximityService.class);
            intent.setAction("com.welsaro.screenlockProximityService.action.DISABLE_SERVICE");
            // Sending DISABLE first lets onStartCommand stop the controller and update the
            // foreground state; stopService is then requested as well.
            context.startService(intent);
            context.stopService(intent);
        }
    }

    public static void updateNotification(Context context, int id, Notification notification) {
        if (context == null)
            return;

        // The body is skipped when the same id and the same Notification object, compared by
        // reference, arrive again, while -1 always goes through. Example: two calls with id 7 and
        // one object run the body once, but a new object with id 7 runs it again.
        if (id == -1
                || ProximityService.notificationId != id
                || ProximityService.foregroundNotification != notification) {
            previousNotificationId = ProximityService.notificationId;
            ProximityService.notificationId = id;
            ProximityService.foregroundNotification = notification;

            if (ScreenLockUtils.isServiceRunning(context, ProximityService.class)) {
                Intent intent = new Intent(context, ProximityService.class).setAction(
                        "com.welsaro.screenlockProximityService.action.UPDATE_NOTIFICATION");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationHelper.startServiceInForeground(context, intent);
                } else {
                    context.startService(intent);
                }
            } else {
                // When the service is not running, it is started only if some feature needs it,
                // and onCreate then shows the stored notification.
                if (shouldServiceRun()) {
                    startProximityService(context);
                }
            }
        }
    }

    public final void startListening() {
        // Repeated calls return early once listening has begun.
        if (this.serviceStarted)
            return;

        // If no feature needs the sensor, the service stops itself instead of listening.
        if (!shouldServiceRun()) {
            stopSelf();
            return;
        }

        // Order is foreground, then controller, then flag, so if start throws, serviceStarted
        // stays false.
        updateForegroundNotification();
        this.proximityController.start();
        this.serviceStarted = true;
    }

    public final void updateForegroundNotification() {
        // Before O the service never enters the foreground here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            return;

        if (foregroundNotification != null) {
            startForeground(notificationId, foregroundNotification);
        } else {
            // On fallback, the notification left from a previous external id is cancelled once,
            // and the built notification is then shown under this service's fixed id.
            if (previousNotificationId != -1) {
                NotificationManager manager = (NotificationManager) ScreenLockUtils.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
                if (manager != null)
                    manager.cancel(previousNotificationId);
                previousNotificationId = -1;
            }

            startForeground(2131951685, buildNotification());
        }
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // The controller exists and the foreground state is entered as soon as the service is
        // created, before any command arrives.
        this.proximityController = new ProximityLockManager();
        updateForegroundNotification();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent comes from the system restarting a sticky service; listening simply
        // resumes.
        if (intent == null) {
            startListening();
            return START_STICKY;
        }

        // The foreground notification is refreshed for every command, and the UPDATE_NOTIFICATION
        // branch relies on this step.
        updateForegroundNotification();

        String action = intent.getAction();

        if ("com.welsaro.screenlockProximityService.action.ENABLE_SERVICE".equals(action)) {
            startListening();
        } else {
            if ("com.welsaro.screenlockProximityService.action.DISABLE_SERVICE".equals(action)) {
                // The foreground state and the controller are torn down only if listening had
                // started; stopSelf runs either way. The first argument and the icon info follow
                // the notification setting.
                if (this.serviceStarted) {
                    if (AppSettings.getInstance().isNotificationEnabled()) {
                        ScreenLockUtils.updateForegroundState(this, true, VariantCallbackHandler.loadIconInfo(3), false);
                    } else {
                        ScreenLockUtils.updateForegroundState(this, false, null, false);
                    }

                    this.proximityController.stop();
                    this.serviceStarted = false;
                }
                stopSelf();
            } else {
                if ("com.welsaro.screenlockProximityService.action.UPDATE_NOTIFICATION".equalsIgnoreCase(action)) {
                    // the foreground notification was already refreshed above
                } else {
                    // If the service is not yet listening, this starts it as ENABLE would. If it
                    // is listening, it stops when no feature needs the sensor any more and
                    // otherwise calls start again on the running controller.
                    if ("com.welsaro.screenlockProximityService.action.RESET_SERVICE".equalsIgnoreCase(action)) {
                        if (!this.serviceStarted) {
                            startListening();
                        } else {
                            if (!shouldServiceRun()) {
                                this.proximityController.stop();
                                this.serviceStarted = false;
                                stopSelf();
                            } else {
                                this.proximityController.start();
                            }
                        }
                    }
                }
            }
        }
        // An unknown action has no effect beyond the notification refresh. START_STICKY asks the
        // system to recreate the service after it is killed and pass a null intent.
        return START_STICKY;
    }

    /**
     * Binding is not supported, so only started commands drive this service.
     */
    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }
}
