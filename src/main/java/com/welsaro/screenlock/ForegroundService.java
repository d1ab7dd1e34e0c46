/*
 * Runs screen-lock requests, pinned home-shortcut creation, app-store launching and screen-timeout
 * restoring as actions delivered to one started service, each chosen by the intent action in
 * onStartCommand. The static helpers createHomeShortcut and lockScreen build those intents and
 * start the service, in the foreground on Android O and later. On those versions each action
 * except KEEP_SCREEN_ON refreshes the ongoing notification through updateForegroundNotification
 * first. Each action cancels any pending message 0 on mainHandler and reschedules it through
 * scheduleCheck or scheduleCheckDelayed. Lock requests can also use a lazily created background
 * HandlerThread and a BoomMenuData whose MediaPlayer onDestroy releases.
 */
package com.welsaro.screenlock;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Vibrator;
import android.provider.Settings;

import com.welsaro.base.icon.IconInfo;
import com.welsaro.screenlock.widget.SimiService;

import app.boommenu.Analytics;
import app.boommenu.AppSettings;
import app.boommenu.AppSettings2;
import app.boommenu.ScreenLockUtils;
import com.welsaro.screenlock.util.AppUtils;

import notification.NotificationBuilder;

import app.listeners.SettingsHelper;
import app.listeners.ForegroundServiceRunnable;
import app.listeners.NotificationHelper;

import app.receivers.AppBroadcastReceiver;

import navigation.SettingsNavigator;

import app.boommenu.ui.BoomMenuData;

public class ForegroundService extends SimiService {
    /**
     * Derived from the AnimationActivity class object's hash code, so it stays constant within one
     * process run but is not a fixed literal; it is the request code given to startPendingActivity
     * when the animation screen is opened.
     */
    public static final int ANIMATION_CODE = AnimationActivity.class.hashCode();
    /** Request code of the animation screen started for a lock. */
    public static final int requestCode = ANIMATION_CODE;
    /**
     * Message 0 on this handler is the check that scheduleCheck and scheduleCheckDelayed post;
     * every action removes the pending one before posting a new one.
     */
    public final ComponentHandler mainHandler = new ComponentHandler(this);

    /**
     * Created on the first lock request with sound enabled and reused afterwards; onDestroy quits
     * it and clears both fields.
     */
    public HandlerThread handlerThread = null;
    public ComponentHandler mHandler = null;
    /**
     * Replaced on every lock request with sound; onDestroy releases the MediaPlayer held in its
     * player field.
     */
    public BoomMenuData boomMenuData;
    /**
     * Registered for screen-on and screen-off broadcasts on each lock request and unregistered in
     * onDestroy.
     */
    public final AppBroadcastReceiver receiver = new AppBroadcastReceiver(11, this);

    /**
     * Packs the shortcut label, icon and IconInfo into extras under the CREATE_HOME_SHORTCUT_O
     * action, which onStartCommand reads back. It needs ScreenLockUtils.appContext to be set
     * before it is called.
     */
    public static void createHomeShortcut(String shortcutName, Icon shortcutIcon, IconInfo iconInfo) {
        final Context context = ScreenLockUtils.appContext;
        final Intent service = new Intent(context, ForegroundService.class);
        service.putExtra("shortcutName", shortcutName);
        service.putExtra("shortcutIcon", shortcutIcon);
        service.putExtra("iconInfo", iconInfo);
        service.setAction("com.welsaro.screenlock.action.CREATE_HOME_SHORTCUT_O");
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationHelper.startServiceInForeground(context, service);
        } else {
            context.startService(service);
        }
    }

    /**
     * Drops requests arriving within 750 ms of the last accepted one, using the shared static
     * Analytics.lastEventTime. For example, calls at t=0, t=500 and t=800 ms start the service at
     * 0 and 800 only. A null context is ignored.
     */
    public static void lockScreen(Context context) {
        if (context == null) {
            return;
        }
        if (System.currentTimeMillis() - Analytics.lastEventTime > 750) {
            Analytics.lastEventTime = System.currentTimeMillis();
            Intent service = new Intent(context, ForegroundService.class).setAction(
                    "com.welsaro.screenlock.action.LOCK_SCREEN");
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationHelper.startServiceInForeground(context, service);
            } else {
                context.startService(service);
            }
        }
    }

    /**
     * Shorthand for a check 3000 ms after the call when createWarning is true, or a check posted
     * immediately when it is false.
     */
    public final void scheduleCheck(boolean createWarning) {
        scheduleCheckDelayed(createWarning, 3000); // 3 sec
    }

    /**
     * Removing message 0 first ensures only one check is ever pending, so each call resets the
     * timer. With createWarning false, delayMillis is ignored and the check is posted at once.
     */
    public final void scheduleCheckDelayed(boolean createWarning, long delayMillis) {
        mainHandler.removeMessages(0);
        if (!createWarning) {
            mainHandler.sendEmptyMessage(0);
        } else {
            mainHandler.sendEmptyMessageDelayed(0, delayMillis);
        }
    }

    @Override
    public final IBinder onBind(Intent intent) {
        throw null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // A service started with startForegroundService must call startForeground shortly
        // afterwards or the system stops the app, so the notification is set up as soon as the
        // service is created.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            updateForegroundNotification();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException when the receiver was never
        // registered, as happens when no lock request reached the service.
        try {
            this.unregisterReceiver(receiver);
        } catch (IllegalArgumentException ignored) {
        }
        // The player is released before the data is dropped so its native resources are freed even
        // if playback is still running.
        if (boomMenuData != null) {
            MediaPlayer mediaPlayer = (MediaPlayer) boomMenuData.player;
            if (mediaPlayer != null) {
                mediaPlayer.release();
                boomMenuData.playing = false;
            }
            boomMenuData = null;
        }
        // Pending checks and background messages are cleared so nothing runs against a destroyed
        // service; the background handler is emptied before its thread's looper is quit.
        mainHandler.removeCallbacksAndMessages(null);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
        }
    }

    /**
     * Ensures the notification channel exists on O and later, builds a silent ongoing
     * service-category notification, then moves the foreground state to a fresh id taken from the
     * shared counter and cancels the notification under the previous id.
     */
    public final void updateForegroundNotification() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final Context context = getApplicationContext();
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel is created only when missing, so repeated calls do not recreate it.
            if (notificationManager != null && notificationManager.getNotificationChannel("notification_background") == null) {
                notificationManager.createNotificationChannel(ScreenLockUtils.createNotificationChannel("notification_background"));
            }
        }
        final NotificationBuilder builder = new NotificationBuilder(this, "notification_background");
        final Notification n = builder.notification;
        builder.setContentTitle(ScreenLockUtils.getAppName());
        builder.setContentText(getString(R.string.screen_lock_enabled));
        n.icon = R.drawable.ic_screen_lock_statusbar;
        builder.showWhen = false;
        builder.setFlag(Notification.FLAG_ONGOING_EVENT, true);
        builder.setOnlyAlertOnce(true);
        n.vibrate = null;
        builder.setForegroundServiceImmediate();
        builder.category = Notification.CATEGORY_SERVICE;
        final Notification notification = builder.build();
        SettingsNavigator.postNotification(this, notification);

        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // The old id is read before any reset so the right notification is cancelled. If the
        // counter is at Integer.MAX_VALUE, it is reset to 2147403647, the next id becomes
        // 2147403648 instead of overflowing, and the old id is still cancelled.
        int currId = ScreenLockUtils.notificationIdCounter.get();
        if (ScreenLockUtils.notificationIdCounter.get() >= Integer.MAX_VALUE) {
            ScreenLockUtils.notificationIdCounter.set(2147403647);
        }
        startForeground(ScreenLockUtils.notificationIdCounter.incrementAndGet(), notification);
        // dismiss the notification posted under the previous id
        notificationManager.cancel(currId);
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent means the system restarted the service without a request; it still enters
        // the foreground, which the O rule requires, and then stops itself.
        if (intent == null) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                updateForegroundNotification();
            }
            stopSelf();
            return START_NOT_STICKY;
        }

        final String action = intent.getAction();
        // Lock request: vibrates, optionally plays sound and starts a worker runnable or activity,
        // schedules the check and listens for screen on/off. Some paths without sound return early
        // and skip the final scheduling and the receiver registration.
        if ("com.welsaro.screenlock.action.LOCK_SCREEN".equalsIgnoreCase(action)) {
            mainHandler.removeMessages(0);

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                updateForegroundNotification();
            }
            final boolean vibrateEnabled = AppSettings.getInstance().prefs.sharedPreferences.getBoolean("VibrateEnabled", true);
            final boolean soundEnabled = AppSettings.getInstance().prefs.sharedPreferences.getBoolean("SoundEffectEnabled", false);
            final boolean animationEnabled = AppSettings.getInstance().isAnimationEnabled();
            // Stays all zeros when vibration is off or no vibrator exists, which makes every
            // haptic delay computed below 0.
            long[] pattern = new long[]{0, 0, 0, 0};

            if (vibrateEnabled) {
                Vibrator vibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator != null) {
                    // The pattern comes from the VibrateDuration setting, default 1; elements 1 to
                    // 3 are later summed as the time the vibration takes.
                    pattern = ScreenLockUtils.getVibrationPattern(AppSettings.getInstance().prefs.sharedPreferences.getInt("VibrateDuration", 1));
                    ScreenLockUtils.vibrateDevice(vibrator, pattern);
                }
            }
            if (soundEnabled) {
                // The background thread is created once and reused; only the BoomMenuData is
                // renewed per request before message 0 is sent to the background handler.
                if (handlerThread == null) {
                    handlerThread = new HandlerThread(getClass().getSimpleName() + "-NoneUIHandlerThread");
                    handlerThread.start();
                    mHandler = new ComponentHandler(ForegroundService.this, handlerThread.getLooper());
                }
                boomMenuData = new BoomMenuData(this);
                boomMenuData.key = ForegroundService.this;
                ForegroundService.this.mHandler.sendEmptyMessage(0);

                // With sound on, the animation screen wins over the fingerprint screen, and either
                // one replaces the delayed runnable.
                if (animationEnabled) {
                    ScreenLockUtils.checkBackgroundRestriction(ForegroundService.this);
                    final Intent activity = new Intent(this, AnimationActivity.class);
                    activity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    ScreenLockUtils.startPendingActivity(this, activity, ANIMATION_CODE, null);
                } else if (AppSettings.getInstance().isFingerprintSupportEnabled()) {
                    ScreenLockUtils.checkBackgroundRestriction(ForegroundService.this);
                    FingerprintFakePowerOffActivity.launch(this);
                } else {
                    // Without vibration, the runnable waits for the sound duration minus 500 ms,
                    // capped at 4000. The default of -1 gives -501, which Handler treats as no
                    // delay.
                    if (!vibrateEnabled) {
                        int soundDuration = AppSettings.getInstance().prefs.sharedPreferences.getInt("SoundEffectDuration", -1) - 500;
                        if (soundDuration > 4000) soundDuration = 4000;
                        new Handler().postDelayed(new ForegroundServiceRunnable(this, 0),
                                soundDuration);
                    } else {
                        // Waits for whichever ends later, the vibration or the shortened sound.
                        // For example, a pattern summing to 300 with a SoundEffectDuration of 2000
                        // gives max(300, 1500) = 1500 ms.
                        long hapticDelay = pattern[1];
                        hapticDelay += pattern[2];
                        hapticDelay += pattern[3];
                        int soundDuration = AppSettings.getInstance().prefs.sharedPreferences.getInt("SoundEffectDuration", -1) - 500;
                        if (soundDuration > 4000) soundDuration = 4000;
                        long delay = hapticDelay;
                        if (soundDuration > hapticDelay) {
                            delay = soundDuration;
                        }
                        new Handler().postDelayed(new ForegroundServiceRunnable(this, 1),
                                delay);
                    }
                }
            } else {
                if (animationEnabled) {
                    // Without vibration, the animation starts at once and the check is posted
                    // immediately; the early return skips the receiver registration.
                    if (!vibrateEnabled) {
                        ScreenLockUtils.checkBackgroundRestriction(ForegroundService.this);
                        final Intent activity = new Intent(this, AnimationActivity.class);
                        activity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        ScreenLockUtils.startPendingActivity(this, activity, ANIMATION_CODE, null);
                        scheduleCheck(false);
                        return START_NOT_STICKY;
                    } else {
                        // With vibration, the animation step runs after the vibration time, and
                        // the early return leaves no check scheduled here.
                        long hapticDelay = pattern[1];
                        hapticDelay += pattern[2];
                        hapticDelay += pattern[3];
                        new Handler().postDelayed(new ForegroundServiceRunnable(this, 2),
                                hapticDelay);
                        return START_NOT_STICKY;
                    }
                } else if (AppSettings.getInstance().isFingerprintSupportEnabled()) {
                    // The fingerprint screen path also posts the check immediately and returns
                    // before the receiver is registered.
                    ScreenLockUtils.checkBackgroundRestriction(ForegroundService.this);
                    FingerprintFakePowerOffActivity.launch(this);
                    scheduleCheck(false);
                    return START_NOT_STICKY;
                } else if (!vibrateEnabled) {
                    // With no sound, animation, fingerprint screen or vibration, the screen is
                    // locked right away. lockNow throws SecurityException unless the app is an
                    // active device admin, and that exception is ignored.
                    if (AppSettings.getInstance().isAdminLockEnabled()) {
                        try {
                            DevicePolicyManager policy = (DevicePolicyManager) getApplicationContext().getSystemService(Context.DEVICE_POLICY_SERVICE);
                            if (policy != null) {
                                policy.lockNow();
                            }
                        } catch (SecurityException ignored) {
                        }
                    } else {
                        // On Android P and later, the accessibility service performs the lock when
                        // enabled; otherwise a dialog asks the user to enable it.
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            if (ScreenLockUtils.isAppAccessibilityEnabled()) {
                                AppAccessibilityService.sendLockScreen(ForegroundService.this);
                            } else {
                                FloatingActionActivity.showAccessibilityEnableDialog(ForegroundService.this, getString(R.string.description_for_lock_screen));
                            }
                        } else {
                            try {
                                DevicePolicyManager policy = (DevicePolicyManager) getApplicationContext().getSystemService(Context.DEVICE_POLICY_SERVICE);
                                if (policy != null) {
                                    policy.lockNow();
                                }
                            } catch (SecurityException ignored) {
                            }
                        }
                    }
                } else {
                    // With vibration but no sound, the lock runnable waits for the vibration to
                    // finish.
                    long hapticDelay = pattern[1];
                    hapticDelay += pattern[2];
                    hapticDelay += pattern[3];
                    new Handler().postDelayed(new ForegroundServiceRunnable(this, 3),
                            hapticDelay);
                }
            }
            // The check delay falls between 3 and 4 seconds. A SoundEffectDuration of 5000 gives
            // 4000, 3500 gives 3500, and 1000 or the default -1 gives 3000.
            if (soundEnabled) {
                // keep block screen running for remaining sound playing time
                int soundDuration = AppSettings.getInstance().prefs.sharedPreferences.getInt("SoundEffectDuration", -1);
                if (soundDuration >= 4000) { // 4 sec
                    scheduleCheckDelayed(true, 4000);
                } else if (soundDuration >= 3000) { // 3 sec
                    scheduleCheckDelayed(true, soundDuration);
                } else {
                    scheduleCheck(true);
                }
            } else {
                scheduleCheck(true);
            }

            // Failures here are logged rather than thrown so the lock already started is not
            // aborted.
            try {
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_SCREEN_ON);
                filter.addAction(Intent.ACTION_SCREEN_OFF);
                registerReceiver(receiver, filter);
            } catch (Exception e) {
                SettingsHelper.logError(e, new StringBuilder("onStartCommand ACTION_LOCK "), "ForegroundService");
            }
        } else if ("com.welsaro.screenlock.action.LAUNCH_PLAY_STORE".equalsIgnoreCase(action)) {
            // Opens the store listing, then posts the check immediately.
            mainHandler.removeMessages(0);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                updateForegroundNotification();
            }
            ScreenLockUtils.openAppStore();
            scheduleCheck(false);
        } else if ("com.welsaro.screenlock.action.CREATE_HOME_SHORTCUT_O".equalsIgnoreCase(action)) {
            mainHandler.removeMessages(0);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                updateForegroundNotification();
            }
            final String shortcutName = intent.getStringExtra("shortcutName");
            final Icon shortcutIcon = intent.getParcelableExtra("shortcutIcon");
            final IconInfo iconInfo = intent.getParcelableExtra("iconInfo");

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The shortcut id has one-second resolution, so two requests within the same
                // second get the same id.
                final ShortcutInfo.Builder builder = new ShortcutInfo.Builder(this, "screenlock" + System.currentTimeMillis() / 1000);
                final ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);
                builder.setIcon(shortcutIcon);
                builder.setShortLabel(shortcutName);
                // An mCustomType of -1 opens either the boom menu or the plain lock-screen intent,
                // depending on mBoomMenuMode. Any other type opens FloatingActionActivity with
                // code 2008, and each such intent takes a new increment key from AppSettings.
                if (iconInfo.mCustomType == -1) {
                    if (iconInfo.mBoomMenuMode) {
                        builder.setIntent(BoomMenuActivity.createIntent(this, 1, shortcutName, AppSettings.getInstance().nextBoomMenuIncrementKey()));
                    } else {
                        builder.setIntent(ScreenLockUtils.createLockScreenIntent(this));
                    }
                } else {
                    builder.setIntent(FloatingActionActivity.createIntent(this,
                            2008, iconInfo, AppSettings.getInstance().nextBoomMenuIncrementKey(), shortcutName));
                }
                ShortcutInfo pinShortcutInfo = builder.build();

                final Intent pinnedShortcutCallbackIntent = shortcutManager.createShortcutResultIntent(pinShortcutInfo);
                // A null result intent is reported as a failure and no pin request is made.
                if (pinnedShortcutCallbackIntent == null) {
                    ScreenLockUtils.showContextToast(this, getString(R.string.air_view_shortcut_created_fail_message));
                } else {
                    // FLAG_IMMUTABLE is set because newer Android versions require every
                    // PendingIntent to declare its mutability.
                    final PendingIntent successCallback =
                            PendingIntent.getBroadcast(this, /* request code */ 0,
                                    pinnedShortcutCallbackIntent, PendingIntent.FLAG_IMMUTABLE);
                    // A true result only means the launcher accepted the pin request; the success
                    // toast does not wait for the user to confirm the pin.
                    boolean pinned = shortcutManager.requestPinShortcut(pinShortcutInfo, successCallback.getIntentSender());
                    if (pinned) {
                        ScreenLockUtils.showContextToast(this, getString(R.string.air_view_shortcut_created_message));
                    }
                }
            }
            scheduleCheck(false);
        } else if ("com.welsaro.screenlock.action.KEEP_SCREEN_ON".equalsIgnoreCase(action)) {
            mainHandler.removeMessages(0);
            final Context context = ScreenLockUtils.appContext;
            // Writing system settings needs the write-settings permission; without it the user is
            // sent to grant it and nothing is changed.
            if (!SettingsNavigator.hasSystemSettingAccess(context)) {
                AppUtils.requestWriteSettings(context);
            } else {
                try {
                    // -1 means no saved timeout, in which case the screen timeout falls back to
                    // 15000 ms.
                    final int currentTimeout = AppSettings2.getQuickSettings().settings.sharedPreferences.getInt("DefaultScreenOffTimeout", -1);
                    if (currentTimeout != -1) {
                        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, currentTimeout);
                    } else {
                        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 15000);
                    }

                    final NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    // The notification id used here is the string resource id of the tip, so it
                    // matches a notification posted under that same number.
                    mNotificationManager.cancel(R.string.simi_wake_lock_whitelist_tip);
                    ScreenLockUtils.showContextToast(context, context.getString(
                            R.string.screen_timeout_alert_message, context.getString(R.string.screen_timeout_changed)));
                } catch (Exception e) {
                    SettingsHelper.logError(e, new StringBuilder("ACTION_KEEP_SCREEN_ON exception: "), "ForegroundService");
                }
            }
            scheduleCheck(false);
        }
        // Every action, and any unknown one, returns START_NOT_STICKY so the system does not
        // restart the service without a new request.
        return START_NOT_STICKY;
    }

}
