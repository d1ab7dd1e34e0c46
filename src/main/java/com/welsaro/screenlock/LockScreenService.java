/*
 * Runs one screen-lock request as a short-lived started service. startLock starts it with
 * ACTION_LOCK, and onStartCommand reads the Settings preferences to vibrate, play a sound, show an
 * animation or lock the device, in the combination those flags choose. Sound playback runs on a
 * private HandlerThread through WorkerHandler. The lock, the animation launch and service shutdown
 * run on the main thread through delayed Handler posts and StopHandler. Each of the three actions
 * ends with UI_MSG_STOP_SERVICE sent to StopHandler, either at once or after a delay. On Android O
 * and later the service runs in the foreground and also stops when the screen turns on or off.
 */
package com.welsaro.screenlock;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import androidx.core.app.NotificationCompat;
import android.text.TextUtils;

import com.welsaro.base.PreferenceStore;
import com.welsaro.screenlock.util.AppUtils;
import com.welsaro.screenlock.util.LogUtil;
import com.welsaro.screenlock.util.SoundPlayer;
import com.welsaro.screenlock.weather.NetworkChecker;

import java.lang.ref.WeakReference;

public class LockScreenService extends Service implements SoundPlayer.SoundCompletionListener
{
    private static final String TAG = "LockScreenService";
    private static final String ACTION_LOCK = "com.welsaro.screenlock.action.LOCK_SCREEN";
    private static final String ACTION_PLAY_STORE_LAUNCH = "com.welsaro.screenlock.action.LAUNCH_PLAY_STORE";
    private static final String ACTION_PLAY_STORE_PAID_LAUNCH = "com.welsaro.screenlock.action.LAUNCH_PLAY_STORE_PAID";
    private static final String NOTIFICATION_CHANNEL_ID = "notification_lock_service";
    /**
     * The two sound codes go only to WorkerHandler, so sharing the value 0 with
     * UI_MSG_STOP_SERVICE, which goes only to StopHandler, never mixes them up.
     */
    private static final int UI_MSG_PLAY_SOUND_EFFECT = 0;
    private static final int UI_MSG_STOP_SOUND = 1;
    private static final int UI_MSG_STOP_SERVICE = 0;
    /**
     * Default wait before stopSelf used by scheduleStop; onStartCommand may pass a sound-based
     * delay between 3000 and 4000 ms instead.
     */
    private static final long DELAYED_SERVICE_STOP_MILLIS = 3000L;

    @SuppressWarnings("FieldCanBeLocal")
    private HandlerThread handlerThread = null;
    /**
     * The "Settings" preference store, opened in onCreate and read both by onStartCommand and,
     * through the service reference, by WorkerHandler.
     */
    private PreferenceStore settings;
    private WorkerHandler workerHandler = null;
    /**
     * Created on the first lock request that has sound enabled, reused after that, and released in
     * onDestroy; WorkerHandler checks it for null, so play and stop messages do nothing once it is
     * gone.
     */
    private SoundPlayer soundPlayer;

    /**
     * Handles sound messages on the worker thread; the service is held weakly, so messages still
     * queued on the worker looper do not keep a destroyed service reachable.
     */
    private static class WorkerHandler extends Handler
    {
        private final WeakReference<LockScreenService> serviceRef;

        private WorkerHandler(LockScreenService service, Looper looper)
        {
            super(looper);
            this.serviceRef = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg)
        {
            if (msg == null)
            {
                return;
            }

            // If the service has already been collected, the message is dropped.
            LockScreenService service = serviceRef.get();
            if (service == null)
            {
                return;
            }

            //noinspection ConstantConditions
            int message = msg.what;
            SoundPlayer soundPlayer = service.soundPlayer;
            switch (message)
            {
                case UI_MSG_PLAY_SOUND_EFFECT:
                {
                    String soundUri = service.settings.getString("SoundEffectUri", (String) null);
                    int soundVolume = service.settings.getInt("SoundEffectVolume", -1);

                    // With no sound chosen there will be no completion callback, so the service is
                    // set to stop after the usual 3000 ms instead.
                    if (TextUtils.isEmpty(soundUri))
                    {
                        service.scheduleStop(true);
                        return;
                    }
                    // -1 means follow the device: the current notification stream volume is used,
                    // e.g. a stream at level 5 plays at 5. If AudioManager is unavailable, the -1
                    // reaches the player unchanged.
                    if (soundVolume == -1)
                    {
                        AudioManager am = (AudioManager) service.getApplicationContext().getSystemService(AUDIO_SERVICE);
                        if (am != null)
                        {
                            soundVolume = am.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
                        }
                    }
                    if (soundPlayer != null)
                    {
                        // Any sound still playing from an earlier lock request is stopped before
                        // the new one starts.
                        soundPlayer.stop();
                        if (!TextUtils.isEmpty(soundUri))
                        {
                            soundPlayer.play(Uri.parse(soundUri), soundVolume);
                        }
                    }
                    break;
                }
                case UI_MSG_STOP_SOUND:
                    if (soundPlayer != null)
                    {
                        soundPlayer.stop();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Built during service construction on the main thread, so its no-argument Handler binds to
     * the main looper; routing every stop through one message code lets pending stops be removed
     * or replaced together.
     */
    private final StopHandler stopHandler = new StopHandler(this);

    /**
     * Turns UI_MSG_STOP_SERVICE into stopSelf; the weak reference lets a delayed stop stay queued
     * without keeping the service alive.
     */
    private static class StopHandler extends Handler
    {
        private final WeakReference<LockScreenService> serviceRef;

        private StopHandler(LockScreenService service)
        {
            this.serviceRef = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case UI_MSG_STOP_SERVICE:
                {
                    LogUtil.log(TAG, "UI_MSG_STOP_SERVICE");
                    LockScreenService service = serviceRef.get();
                    if (service == null)
                    {
                        return;
                    }
                    // stopSelf without a start id ends the service however many start requests
                    // arrived in the meantime.
                    service.stopSelf();
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Registered only on Android O and later, in onCreate. Either screen transition sends an
     * immediate stop, so when a lock turns the screen off the service ends right away and
     * onDestroy releases the sound player.
     */
    private final BroadcastReceiver screenReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent == null)
            {
                return;
            }

            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action))
            {
                LogUtil.log(TAG, "ACTION_SCREEN_ON");
                stopHandler.sendEmptyMessage(UI_MSG_STOP_SERVICE);
            }
            else if (Intent.ACTION_SCREEN_OFF.equals(action))
            {
                LogUtil.log(TAG, "ACTION_SCREEN_OFF");
                stopHandler.sendEmptyMessage(UI_MSG_STOP_SERVICE);
            }
        }
    };

    /**
     * Entry point for callers: it may show a one-time tip, then starts the service with
     * ACTION_LOCK. A null context does nothing. On O and later the start goes through
     * startForegroundService, which requires the service to call startForeground shortly after, as
     * onCreate and onStartCommand do.
     */
    public static void startLock(final Context context)
    {
        if (context == null)
        {
            return;
        }
        LogUtil.log("LockScreenService", "lockScreen +");

        PreferenceStore settings = new PreferenceStore(context, "Settings");
        // The tip appears only while ShowBoostTip is on, the one-shot flag is set and a network is
        // available; the flag is cleared before the tip is shown, so it appears once.
        if (settings.getBoolean("ShowBoostTip", true))
        {
            boolean showTip = settings.getBoolean("ShowCleanMasterWithNetwork", false);
            if (showTip && NetworkChecker.isNetworkAvailable(context))
            {
                settings.putBoolean("ShowCleanMasterWithNetwork", false);

                AppUtils.showCleanMasterTip(context);
            }
        }

        Intent actionIntent = new Intent(context, LockScreenService.class);
        actionIntent.setAction(ACTION_LOCK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            context.startForegroundService(actionIntent);
        }
        else
        {
            context.startService(actionIntent);
        }

        LogUtil.log("LockScreenService", "lockScreen -");
    }

    @Override
    public void onCreate()
    {
        LogUtil.log(TAG, "onCreate +");
        super.onCreate();

        settings = new PreferenceStore(this, "Settings");

        //handler
        handlerThread = new HandlerThread(getClass().getSimpleName() + "-NoneUIHandlerThread");
        handlerThread.start();
        // onCreate always runs before onStartCommand, so workerHandler exists before any
        // UI_MSG_PLAY_SOUND_EFFECT is posted to it.
        workerHandler = new WorkerHandler(this, handlerThread.getLooper());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            Notification notification = createNotification();
            // Entering the foreground here meets the startForegroundService deadline; the string
            // resource id doubles as the notification id, which must be non-zero.
            startForeground(R.string.locking_simple, notification);
            //screen on/off stops the service
            IntentFilter ifilter = new IntentFilter();
            ifilter.addAction(Intent.ACTION_SCREEN_ON);
            ifilter.addAction(Intent.ACTION_SCREEN_OFF);
            // Screen on and off broadcasts reach only receivers registered at run time, not ones
            // declared in the manifest, so the receiver is registered here.
            registerReceiver(screenReceiver, ifilter);
        }

        LogUtil.log(TAG, "onCreate -");
    }

    /**
     * Builds the notification that startForeground needs and, on O and later, makes sure its
     * channel exists. It runs on every start, so the channel lookup avoids recreating a channel
     * that is already low importance.
     */
    private Notification createNotification()
    {
        NotificationCompat.Builder notiBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        notiBuilder.setContentTitle(getString(R.string.app_name));
        notiBuilder.setContentText(getString(R.string.locking_simple));
        notiBuilder.setSmallIcon(R.drawable.notification_small);
        Bitmap icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher);
        notiBuilder.setLargeIcon(icon);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            notiBuilder.setShowWhen(false);
        }
        notiBuilder.setOnlyAlertOnce(true);
        NotificationManager manager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager != null)
        {
            final CharSequence name = getString(R.string.lock);
            NotificationChannel notificationChannel = manager.getNotificationChannel(NOTIFICATION_CHANNEL_ID);
            // The channel is created again when it is missing or its importance is not
            // IMPORTANCE_LOW, with vibration and lights turned off.
            if (notificationChannel == null || notificationChannel.getImportance() != NotificationManager.IMPORTANCE_LOW)
            {
                notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, NotificationManager.IMPORTANCE_LOW);
                notificationChannel.enableVibration(false);
                notificationChannel.enableLights(false);
                manager.createNotificationChannel(notificationChannel);
            }
        }
        return notiBuilder.build();
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // binding is not supported
        throw null;
    }

    /**
     * Handles one start request on the main thread: on O and later it re-enters the foreground,
     * then lets the action choose the work. Every return gives START_NOT_STICKY, so the system
     * does not recreate the service after killing it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // A null intent carries no action, so nothing runs and no stop is scheduled here.
        if (intent == null)
        {
            if (AppUtils.isKeepAliveEnabled(this))
            {
                return START_NOT_STICKY;
            }
            return START_NOT_STICKY;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            Notification notification = createNotification();
            startForeground(R.string.locking_simple, notification);
        }

        String action = intent.getAction();
        if (ACTION_LOCK.equals(action))
        {
            LogUtil.log(TAG, "ACTION_LOCK +");

            // A version check is queued on every lock; its daily report is throttled inside
            // scheduleVersionCheck.
            SimiJobIntentService.scheduleVersionCheck(this, true);

            boolean vibratorEnabled = settings.getBoolean("VibrateEnabled", true);
            boolean soundEffectEnabled = settings.getBoolean("SoundEffectEnabled", false);
            boolean animationEnabled = settings.getBoolean("AnimationEnabled", false);
            LogUtil.log(TAG, "onStartCommand() vibrator:" + vibratorEnabled + " sound:" + soundEffectEnabled);

            // The all-zero default keeps the vibration-based delays below at 0 when vibration is
            // off or no Vibrator is available.
            long[] pattern = {0L, 0L, 0L, 0L};
            if (vibratorEnabled)
            {
                Vibrator vibrator = (Vibrator) getApplicationContext().getSystemService(VIBRATOR_SERVICE);
                if (vibrator != null)
                {
                    int vibrationDuration = settings.getInt("VibrateDuration", 1);
                    // The returned pattern must have at least four entries, because entries 1 to 3
                    // are summed for the delays below.
                    pattern = AppUtils.getVibratePattern(vibrationDuration);
                    AppUtils.vibrate(vibrator, pattern, -1);
                }
            }

            if (soundEffectEnabled)
            {
                // The service registers itself for completion so that the end of playback
                // schedules the stop.
                if (soundPlayer == null)
                {
                    soundPlayer = new SoundPlayer(this);
                    soundPlayer.setCompletionListener(this);
                }
                // Playback is handed to the worker thread, so the lock timing below runs while the
                // sound plays.
                workerHandler.sendEmptyMessage(UI_MSG_PLAY_SOUND_EFFECT);

                if (animationEnabled)
                {
                    Intent animationIntent = new Intent(this, AnimationActivity.class);
                    animationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // FLAG_CANCEL_CURRENT cancels any earlier matching PendingIntent before this
                    // one is made; sending it starts AnimationActivity in a new task, and a
                    // CanceledException is only logged.
                    PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, animationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                    try
                    {
                        pendingIntent.send();
                    }
                    catch (PendingIntent.CanceledException e)
                    {
                        e.printStackTrace();
                    }
                }
                else if (AppUtils.shouldUseAnimationLauncher(this))
                {
                    AnimationLauncher.launch(this);
                }
                else
                {
                    if (!vibratorEnabled)
                    {
                        // The lock is timed for 500 ms before the sound ends, capped at 4000 ms:
                        // 2000 gives 1500 and 6000 gives 4000. An unset duration of -1 gives -501,
                        // which Handler treats as no delay.
                        int delay = settings.getInt("SoundEffectDuration", -1) - 500;
                        if (delay > 4000)
                        {
                            delay = 4000;
                        }
                        // This Handler binds to the main looper, because onStartCommand runs on
                        // the main thread.
                        new Handler().postDelayed(this::lockDeviceDelayedNoVibrate, delay);
                    }
                    else
                    {
                        long lockDeviceDelay = pattern[1] + pattern[2] + pattern[3]; // total time of the vibration pattern
                        int delay = settings.getInt("SoundEffectDuration", -1) - 500;
                        long finalDelay;
                        if (delay > 4000)
                        {
                            delay = 4000;
                        }
                        // The lock waits for whichever ends later, the vibration or the trimmed
                        // sound. With entries summing to 800 ms, a 2500 ms sound gives delay 2000
                        // and finalDelay 2000, while a 1000 ms sound gives delay 500 and
                        // finalDelay 800.
                        if (delay <= lockDeviceDelay)
                        {
                            finalDelay = lockDeviceDelay;
                        }
                        else
                        {
                            finalDelay = delay;
                        }
                        new Handler().postDelayed(this::lockDeviceDelayedWithVibrate, finalDelay);
                    }
                }
            }
            else // !soundEffectEnabled
            {
                if (animationEnabled)
                {
                    if (vibratorEnabled)
                    {
                        long lockDeviceDelay = pattern[1] + pattern[2] + pattern[3]; // total time of the vibration pattern
                        // The animation starts only after the vibration; launchAnimationThenStop
                        // then stops the service, so no stop is queued here.
                        new Handler().postDelayed(this::launchAnimationThenStop, lockDeviceDelay);
                    }
                    else
                    {
                        Intent animationIntent = new Intent(this, AnimationActivity.class);
                        animationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, animationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                        try
                        {
                            pendingIntent.send();
                        }
                        catch (PendingIntent.CanceledException e)
                        {
                            e.printStackTrace();
                        }
                        // Nothing is left to wait for, so the service stops at once.
                        scheduleStop(false);
                    }
                    // Returning here skips the general stop scheduling at the end of the
                    // ACTION_LOCK branch.
                    return START_NOT_STICKY;
                }
                if (AppUtils.shouldUseAnimationLauncher(this))
                {
                    AnimationLauncher.launch(this);
                    scheduleStop(false);
                    return START_NOT_STICKY;
                }
                if (!vibratorEnabled)
                {
                    // From Android P the lock goes through the accessibility service when it is
                    // enabled, and otherwise FloatingActionActivity is started. Older versions
                    // call DevicePolicyManager.lockNow, which throws SecurityException when the
                    // app is not an active device admin; that case is ignored so the rest of the
                    // flow still runs.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                    {
                        if (AppUtils.isAccessibilityServiceEnabled(this))
                        {
                            AppAccessibilityService.sendLockScreen(this);
                        }
                        else
                        {
                            FloatingActionActivity.start(this);
                        }
                    }
                    else
                    {
                        try
                        {
                            DevicePolicyManager dpm = (DevicePolicyManager) getApplicationContext().getSystemService(Context.DEVICE_POLICY_SERVICE);
                            if (dpm != null)
                            {
                                dpm.lockNow();
                            }
                        }
                        catch (SecurityException ignored)
                        {
                        }
                    }
                }
                else
                {
                    long lockDeviceDelay = pattern[1] + pattern[2] + pattern[3]; // total time of the vibration pattern
                    // The lock waits until the vibration entries have elapsed, e.g. 100 + 200 +
                    // 300 = 600 ms.
                    new Handler().postDelayed(this::lockDeviceDelayed, lockDeviceDelay);
                }
            }

            // The stop delay follows the sound length but stays between 3000 and 4000 ms: 5000
            // gives 4000, 3500 gives 3500, and 2000 or an unset -1 gives the 3000 default.
            if (soundEffectEnabled)
            {
                int soundEffectDuration = settings.getInt("SoundEffectDuration", -1);
                if (soundEffectDuration >= 4000)
                {
                    scheduleStopAfter(true, 4000);
                }
                else if (soundEffectDuration >= 3000)
                {
                    scheduleStopAfter(true, soundEffectDuration);
                }
                else
                {
                    scheduleStop(true);
                }
            }
            else
            {
                scheduleStop(true);
            }

            LogUtil.log(TAG, "ACTION_LOCK -");
        }
        else if (ACTION_PLAY_STORE_LAUNCH.equals(action))
        {
            LogUtil.log(TAG, "ACTION_PLAY_STORE_LAUNCH");
            // Opens the store page through AppUtils and ends the service immediately.
            AppUtils.launchPlayStore(this, "");
            scheduleStop(false);
        }
        else if (ACTION_PLAY_STORE_PAID_LAUNCH.equals(action))
        {
            LogUtil.log(TAG, "ACTION_PLAY_STORE_PAID_LAUNCH");
            // Same as above, but for the paid listing.
            AppUtils.launchPaidPlayStore(this);
            scheduleStop(false);
        }

        if (AppUtils.isKeepAliveEnabled(this))
        {
            return START_NOT_STICKY;
        }
        return START_NOT_STICKY;
    }

    /**
     * Runs after the sound-based delay when sound is on and vibration is off; it takes the same
     * lock steps as the immediate lock in onStartCommand.
     */
    private void lockDeviceDelayedNoVibrate()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            if (AppUtils.isAccessibilityServiceEnabled(this))
            {
                AppAccessibilityService.sendLockScreen(this);
            }
            else
            {
                FloatingActionActivity.start(this);
            }
        }
        else
        {
            try
            {
                DevicePolicyManager dpm = (DevicePolicyManager) getApplicationContext().getSystemService(Context.DEVICE_POLICY_SERVICE);
                if (dpm != null)
                {
                    dpm.lockNow();
                }
            }
            catch (SecurityException ignored)
            {
            }
        }
    }

    /**
     * Runs after the longer of the vibration and the trimmed sound duration, with the same lock
     * steps as lockDeviceDelayedNoVibrate.
     */
    private void lockDeviceDelayedWithVibrate()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            if (AppUtils.isAccessibilityServiceEnabled(this))
            {
                AppAccessibilityService.sendLockScreen(this);
            }
            else
            {
                FloatingActionActivity.start(this);
            }
        }
        else
        {
            try
            {
                DevicePolicyManager dpm = (DevicePolicyManager) getApplicationContext().getSystemService(Context.DEVICE_POLICY_SERVICE);
                if (dpm != null)
                {
                    dpm.lockNow();
                }
            }
            catch (SecurityException ignored)
            {
            }
        }
    }

    /**
     * Posted after the vibration when animation is on and sound is off; it sends the
     * AnimationActivity PendingIntent and then ends the service at once, even if the send failed.
     */
    private void launchAnimationThenStop()
    {
        Intent animationIntent = new Intent(this, AnimationActivity.class);
        animationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, animationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        try
        {
            pendingIntent.send();
        }
        catch (PendingIntent.CanceledException e)
        {
            e.printStackTrace();
        }
        scheduleStop(false);
    }

    /**
     * Runs after the vibration when neither sound nor animation is on, with the same lock steps as
     * the other delayed lock methods.
     */
    private void lockDeviceDelayed()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            if (AppUtils.isAccessibilityServiceEnabled(this))
            {
                AppAccessibilityService.sendLockScreen(this);
            }
            else
            {
                FloatingActionActivity.start(this);
            }
        }
        else
        {
            try
            {
                DevicePolicyManager dpm = (DevicePolicyManager) getApplicationContext().getSystemService(Context.DEVICE_POLICY_SERVICE);
                if (dpm != null)
                {
                    dpm.lockNow();
                }
            }
            catch (SecurityException ignored)
            {
            }
        }
    }

    /**
     * The flag is passed on as scheduleStopAfter's delay switch: true waits 3000 ms and false
     * stops at once.
     */
    private void scheduleStop(boolean soundFinished)
    {
        scheduleStopAfter(soundFinished, DELAYED_SERVICE_STOP_MILLIS);
    }

    /**
     * An immediate stop first clears any pending stops, so only one stop message is queued. A
     * delayed stop clears earlier ones only when keep-alive is on; otherwise they stay queued and
     * the earliest wins, so a pending 3000 ms stop still fires even if a later call asks for 4000
     * ms.
     */
    private void scheduleStopAfter(boolean delay, long millis)
    {
        LogUtil.log(TAG, "delayStopSelf delay:" + delay);
        if (!delay)
        {
            stopHandler.removeMessages(UI_MSG_STOP_SERVICE);
            stopHandler.sendEmptyMessage(UI_MSG_STOP_SERVICE);
        }
        else
        {
            if (AppUtils.isKeepAliveEnabled(this))
            {
                if (stopHandler.hasMessages(UI_MSG_STOP_SERVICE))
                {
                    stopHandler.removeMessages(UI_MSG_STOP_SERVICE);
                }
            }
            stopHandler.sendEmptyMessageDelayed(UI_MSG_STOP_SERVICE, millis);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        LogUtil.log(TAG, "onDestroy");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            try
            {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered; that case is ignored.
                unregisterReceiver(screenReceiver);
            }
            catch (IllegalArgumentException ignored)
            {
            }
        }

        if (soundPlayer != null)
        {
            soundPlayer.release();
            soundPlayer = null;
        }

        // Dropping queued stop and sound messages keeps them from running against the destroyed
        // service; quitting the thread afterwards also discards anything the worker looper still
        // holds.
        stopHandler.removeCallbacksAndMessages(null);
        if (workerHandler != null)
        {
            workerHandler.removeCallbacksAndMessages(null);
        }

        if (handlerThread != null)
        {
            handlerThread.quit();
            handlerThread = null;
        }
    }

    /**
     * Called by SoundPlayer when playback ends; it queues a stop 3000 ms later unless an earlier
     * queued stop fires first.
     */
    @Override
    public void onSoundFinished()
    {
        scheduleStop(true);
    }
}
