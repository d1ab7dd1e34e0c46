/*
 * Takes the screenshot inside a service. startCapture and startCountDown either start it or, when
 * it already runs, send the same intent to the local receiver registered in onCreate; both routes
 * reach beginCountDown or captureScreenshot. The countdown path starts a CaptureCountdownTimer, or
 * with a zero setting returns to ScreenCaptureActivity.launch. The capture path builds a
 * MediaProjection, an ImageReader and a virtual display once and hands frames to
 * ScreenCaptureImageListener on a background HandlerThread. These objects, the timer and the
 * overlay live in fields until onDestroy releases them, and ScreenCaptureActivity.projectionIntent
 * holds the consent shared with the activity.
 */
package com.welsaro.screenlock;

import notification.NotificationBuilder;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Process;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.widget.ImageView;
import android.widget.Toast;

import com.welsaro.screenlock.widget.SimiService;

import app.backup.LocalBroadcastHelper;
import app.listeners.CaptureCountdownTimer;
import app.listeners.NotificationHelper;
import app.listeners.ScreenCaptureImageListener;

import app.boommenu.AppSettings;
import app.boommenu.Analytics;
import app.boommenu.ScreenLockUtils;
import app.boommenu.WorkScheduler;

import compat.ColorCompat;
import navigation.SettingsNavigator;
import display.ScreenUtils;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ScreenCaptureService extends SimiService
{
    /**
     * Created on the first capture from the cached consent and kept for later ones; stopped in
     * onDestroy or when no virtual display can be made.
     */
    public MediaProjection mediaProjection;
    /**
     * Sized once from the first capture's screen size and holds at most one RGBA_8888 image; its
     * surface is the virtual display's output.
     */
    public ImageReader imageReader;
    public VirtualDisplay virtualDisplay;
    /**
     * Background thread on which image-available callbacks run, keeping frame handling off the
     * main thread; it quits in onDestroy.
     */
    public HandlerThread handlerThread = null;
    public OwnerHandler handler = null;
    public Bitmap screenshotBitmap;
    public CaptureCountdownTimer countDownTimer;

    /**
     * Reset to -1 each time the countdown is started or restarted.
     */
    public int remainingSeconds = -1;
    /**
     * True only when overlay drawing is allowed and the ScreenCaptureCountdownInCenter preference,
     * default true, is on. In that case the notification uses the zero icon and no toasts appear.
     */
    public boolean countDownInCenter;
    /**
     * Last toasted number; a repeat of it is not shown again.
     */
    public String lastToastText;
    public Toast toast;
    public NotificationManager notificationManager;

    public WindowManager windowManager;
    /**
     * Wrap-content, unfocusable, transparent overlay parameters; onCreate changes the type on
     * Android 8 and later.
     */
    public final WindowManager.LayoutParams overlayLayoutParams = new WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.TYPE_PHONE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSPARENT);
    public ViewGroup overlayView;
    public ImageView overlayImage;

    /**
     * data is the consent result and is null on the accessibility path; delay travels as an extra
     * that captureScreenshot reads back.
     */
    public static void startCapture(Context context, Intent data, boolean delay)
    {
        if (context == null)
        {
            return;
        }
        Intent videoServiceIntent = new Intent(context, ScreenCaptureService.class);
        videoServiceIntent.putExtra("projectionResult", data);
        videoServiceIntent.putExtra("delay", delay);
        videoServiceIntent.setAction("com.welsaro.screenlock.action.ScreenCaptureService.START_CAPTURE");
        // A running service receives the intent as a local broadcast; otherwise the service is
        // started and onStartCommand reads the same action and extras.
        if (ScreenLockUtils.isServiceRunning(ScreenLockUtils.appContext, ScreenCaptureService.class))
        {
            LocalBroadcastHelper.getInstance(context).sendBroadcast(videoServiceIntent);
        }
        else
        {
            ColorCompat.startService(context, videoServiceIntent);
        }
    }

    public static void startCountDown(Context context)
    {
        if (context == null)
        {
            return;
        }
        // Carries no extras; the countdown length is read from the settings when it begins.
        Intent videoServiceIntent = new Intent(context, ScreenCaptureService.class).setAction("com.welsaro.screenlock.action.ScreenCaptureService.START_COUNT_DOWN");
        if (ScreenLockUtils.isServiceRunning(ScreenLockUtils.appContext, ScreenCaptureService.class))
        {
            LocalBroadcastHelper.getInstance(context).sendBroadcast(videoServiceIntent);
        }
        else
        {
            ColorCompat.startService(context, videoServiceIntent);
        }
    }

    /**
     * Binding is not supported; requests arrive only as start commands or local broadcasts.
     */
    @Override
    public final IBinder onBind(Intent intent)
    {
        return null;
    }

    /**
     * Handles the start intents while the service is running exactly as onStartCommand does, also
     * passing fromService as true.
     */
    public final BroadcastReceiver broadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if ("com.welsaro.screenlock.action.ScreenCaptureService.START_COUNT_DOWN".equalsIgnoreCase(action))
            {
                beginCountDown(true);
            }
            else if ("com.welsaro.screenlock.action.ScreenCaptureService.START_CAPTURE".equalsIgnoreCase(action))
            {
                captureScreenshot(intent, true);
            }
        }
    };

    /**
     * fromService true makes the service foreground with the countdown notification; both callers
     * in this class pass true.
     */
    public final void beginCountDown(boolean fromService)
    {
        // With the floating shortcut on, its service is told synchronously to start its own
        // countdown display.
        if (AppSettings.getInstance().isFloatingShortcutEnabled())
        {
            if (fromService && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                showForegroundNotification();
            }
            if (FloatingShortcutService.checkFloatingShortcutServiceEnabled())
            {
                Intent serviceIntent = new Intent(ScreenCaptureService.this, FloatingShortcutService.class);
                serviceIntent.setAction("com.welsaro.screenlock.FloatingShortcutService.action.START_SCREEN_CAPTURE_COUNT_DOWN");
                LocalBroadcastHelper.getInstance(ScreenCaptureService.this).sendBroadcastSync(serviceIntent);
            }
        }
        if (fromService)
        {
            // The notification shows whole seconds: 3000 ms gives 3, 2500 ms gives 2.
            startForeground(R.string.title_capture_count_down, buildCountDownNotification(AppSettings.getInstance().getScreenCaptureCountdown() / 1000));
        }
        int countdown = AppSettings.getInstance().getScreenCaptureCountdown();
        // A setting of zero or less skips the timer: the activity is launched for an immediate
        // capture and the service stops.
        if (countdown <= 0)
        {
            ScreenCaptureActivity.launch(ScreenCaptureService.this, false);
            stopSelf();
            return;
        }
        // Built once per service life with the setting plus one second, so 3000 ms becomes 4000
        // ms. Later starts reuse it, and cancel followed by start restarts it from its full
        // length.
        if (countDownTimer == null)
        {
            countDownTimer = new CaptureCountdownTimer(this, countdown + 1000L);
        }
        remainingSeconds = -1;
        countDownTimer.cancel();
        countDownTimer.start();
    }

    @Override
    public final void onCreate()
    {
        super.onCreate();

        // Fetched first because the foreground notification below needs it to create the channel.
        notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            showForegroundNotification();
        }
        // Image callbacks run on this looper at foreground priority.
        handlerThread = new HandlerThread(getClass().getSimpleName() + "-NoneUIHandlerThread", Process.THREAD_PRIORITY_FOREGROUND);
        handlerThread.start();
        handler = new OwnerHandler(this, handlerThread.getLooper());

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.welsaro.screenlock.action.ScreenCaptureService.START_COUNT_DOWN");
        intentFilter.addAction("com.welsaro.screenlock.action.ScreenCaptureService.START_CAPTURE");
        LocalBroadcastHelper.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);

        countDownInCenter = SettingsNavigator.canDrawOverlays(this) && AppSettings.getInstance().prefs.sharedPreferences.getBoolean("ScreenCaptureCountdownInCenter", true);
        windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // Android 8 introduced TYPE_APPLICATION_OVERLAY as the overlay type for apps. The switch
        // is made only when the centred countdown will be drawn.
        if (countDownInCenter && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            overlayLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        try
        {
            // Failure here is ignored so the rest of the teardown still runs.
            LocalBroadcastHelper.getInstance(this).unregisterReceiver(broadcastReceiver);
        }
        catch (Exception e)
        {
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
        {
            notificationManager.cancel(R.string.title_capture_count_down);
        }
        // The display that writes into the reader goes first, then the reader, then the projection
        // behind both.
        if (virtualDisplay != null)
        {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (imageReader != null)
        {
            imageReader.close();
            imageReader = null;
        }
        if (mediaProjection != null)
        {
            mediaProjection.stop();
            mediaProjection = null;
        }
        // Pending callbacks are dropped before the thread's looper quits.
        if (handler != null)
        {
            handler.removeCallbacksAndMessages(null);
        }
        if (handlerThread != null)
        {
            handlerThread.quit();
            handlerThread = null;
        }
        if (countDownTimer != null)
        {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // The overlay is removed only while attached; errors are ignored so the fields are still
        // reset.
        if (windowManager != null)
        {
            try
            {
                if (overlayView != null)
                {
                    if (overlayView.getParent() != null)
                    {
                        windowManager.removeView(overlayView);
                    }
                }
            }
            catch (Exception e)
            {
            }
            overlayView = null;
            windowManager = null;
        }
        // The cached consent is kept only while the floating shortcut or the notification is
        // enabled, so those entry points can capture again without the dialog; otherwise the next
        // capture asks again.
        if (!AppSettings.getInstance().isFloatingShortcutEnabled() && !AppSettings.getInstance().isNotificationEnabled())
        {
            ScreenCaptureActivity.projectionIntent = null;
        }
        // The floating icon, hidden by captureScreenshot, is always made visible again when the
        // service ends.
        FloatingShortcutService.setIconVisible(this, true);
    }

    /**
     * Generic foreground notification used before any work on Android 8 and later. It shares its
     * id with the countdown notification, so each replaces the other.
     */
    public final void showForegroundNotification()
    {
        NotificationBuilder builder = new NotificationBuilder(this, "notification_capture_countdown");
        builder.setContentTitle(getString(R.string.title_capture_count_down));
        builder.notification.icon = R.drawable.ic_stat_capture;
        builder.showWhen = false;
        builder.setOnlyAlertOnce(true);
        builder.category = "service";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null)
        {
            if (NotificationHelper.getCaptureCountdownChannel(notificationManager) == null)
            {
                // The channel is created only when missing; on Android 8 and later a notification
                // needs an existing channel.
                notificationManager.createNotificationChannel(ScreenLockUtils.createNotificationChannel("notification_capture_countdown"));
            }
        }
        startForeground(R.string.title_capture_count_down, builder.build());
    }

    /**
     * Icon choice: the centred mode always gets the zero icon; otherwise 5 or more gets the 5
     * icon, 4 down to 1 each get their own, and 0 or less gets the zero icon. Toasts are shown or
     * cancelled only when needsCompatWorkaround holds. Example: seconds 3 without centred mode
     * gives the 3 icon, the text 3 and, with the workaround, a toast reading 3.
     */
    public final Notification buildCountDownNotification(int seconds)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null)
        {
            if (NotificationHelper.getCaptureCountdownChannel(notificationManager) == null)
            {
                notificationManager.createNotificationChannel(ScreenLockUtils.createNotificationChannel("notification_capture_countdown"));
            }
        }
        NotificationBuilder builder = new NotificationBuilder(this, "notification_capture_countdown");
        builder.setContentTitle(getString(R.string.title_capture_count_down));
        builder.setContentText(String.valueOf(seconds));

        if (countDownInCenter)
        {
            builder.notification.icon = R.drawable.ic_stat_timer_count_down_0;
            if (SettingsNavigator.needsCompatWorkaround(this))
            {
                if (toast != null)
                {
                    toast.cancel();
                    toast = null;
                }
            }
        }
        else if (seconds >= 5)
        {
            builder.notification.icon = R.drawable.ic_stat_timer_count_down_5;
            if (SettingsNavigator.needsCompatWorkaround(this))
            {
                showCountDownToast("5");
            }
        }
        else if (seconds == 4)
        {
            builder.notification.icon = R.drawable.ic_stat_timer_count_down_4;
            if (SettingsNavigator.needsCompatWorkaround(this))
            {
                showCountDownToast("4");
            }
        }
        else if (seconds == 3)
        {
            builder.notification.icon = R.drawable.ic_stat_timer_count_down_3;
            if (SettingsNavigator.needsCompatWorkaround(this))
            {
                showCountDownToast("3");
            }
        }
        else if (seconds == 2)
        {
            builder.notification.icon = R.drawable.ic_stat_timer_count_down_2;
            if (SettingsNavigator.needsCompatWorkaround(this))
            {
                showCountDownToast("2");
            }
        }
        else if (seconds == 1)
        {
            builder.notification.icon = R.drawable.ic_stat_timer_count_down_1;
            if (SettingsNavigator.needsCompatWorkaround(this))
            {
                showCountDownToast("1");
            }
        }
        else
        {
            builder.notification.icon = R.drawable.ic_stat_timer_count_down_0;
            if (SettingsNavigator.needsCompatWorkaround(this))
            {
                if (toast != null)
                {
                    toast.cancel();
                    toast = null;
                }
            }
        }
        builder.showWhen = false;
        builder.setOnlyAlertOnce(true);
        builder.category = "service";
        return builder.build();
    }

    public final void showCountDownToast(String message)
    {
        // Skips empty text, a repeat of the last number and the centred mode; a second call with 3
        // right after 3 does nothing.
        if (TextUtils.isEmpty(message) || message.equalsIgnoreCase(lastToastText) || countDownInCenter)
        {
            return;
        }
        lastToastText = message;
        if (toast != null)
        {
            // The previous toast is cancelled so numbers don't queue behind one another.
            toast.cancel();
        }
        toast = Toast.makeText(getApplicationContext(), lastToastText, Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId)
    {
        // A null intent means a restart by the system; the service goes foreground and returns
        // START_NOT_STICKY without doing any work.
        if (intent == null)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                showForegroundNotification();
            }
            return START_NOT_STICKY;
        }
        String action = intent.getAction();
        if ("com.welsaro.screenlock.action.ScreenCaptureService.START_COUNT_DOWN".equalsIgnoreCase(action))
        {
            beginCountDown(true);
        }
        else if ("com.welsaro.screenlock.action.ScreenCaptureService.START_CAPTURE".equalsIgnoreCase(action))
        {
            captureScreenshot(intent, true);
        }
        else
        {
            // Unknown actions still go foreground before stopping; every path returns
            // START_NOT_STICKY.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                showForegroundNotification();
            }
            stopSelf();
            return START_NOT_STICKY;
        }
        return START_NOT_STICKY;
    }

    public static boolean capturePending = false;

    public final void captureScreenshot(Intent intent, boolean fromService)
    {
        // Hidden while capturing; onDestroy always shows it again.
        FloatingShortcutService.setIconVisible(ScreenCaptureService.this, false);
        if (fromService && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            showForegroundNotification();
        }

        // Same condition as in ScreenCaptureActivity.launch: no projection consent exists on this
        // path, so the work is forwarded and this service stops at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !AppSettings.getInstance().isScreenCaptureWarningEnabled())
        {
            int accessibilityState = AppAccessibilityService.state;
            FloatingShortcutService.setIconVisible(this, false);
            // Let the accessibility service take the screenshot instead of a media projection
            Intent accessibilityIntent = new Intent(this, AppAccessibilityService.class);
            accessibilityIntent.setAction("com.welsaro.screenlock.AppAccessibilityService.action.SCREENSHOT");
            startService(accessibilityIntent);
            WorkScheduler.scheduleAccessibilityCheck();
            stopSelf();
            return;
        }

        Intent projectionResultIntent = intent.getParcelableExtra("projectionResult");
        // A missing extra counts as false.
        boolean delay = intent.getBooleanExtra("delay", false);
        // Without a consent result or window manager there is nothing to capture, so the event is
        // logged and the service stops.
        if (projectionResultIntent == null || windowManager == null)
        {
            Analytics.logEvent("ScreenCaptureService", "captureAndSaveScreenshot projectionResultIntent == null");
            stopSelf();
            return;
        }
        // Falls back to the system display metrics when the helper returns zero or less.
        int density = ScreenLockUtils.getScreenDensityDpi();
        if (density <= 0)
        {
            density = Resources.getSystem().getDisplayMetrics().densityDpi;
        }

        int totalWidth, totalHeight;
        // Android 12 and later use the current window bounds, earlier versions the default
        // display's real size including system bars. Both fall back to ScreenUtils when a side is
        // zero or less. A 1080x2400 screen gives a 1080x2400 reader and display.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
        {
            WindowMetrics windowMetrics = windowManager.getCurrentWindowMetrics();
            totalWidth = windowMetrics.getBounds().width();
            totalHeight = windowMetrics.getBounds().height();
            if (totalWidth <= 0 || totalHeight <= 0)
            {
                Point size = ScreenUtils.getScreenSize(this, false, true, -1);
                totalWidth = size.x;
                totalHeight = size.y;
            }
        }
        else
        {
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);
            Point size = new Point();
            display.getRealSize(size);
            totalWidth = size.x;
            totalHeight = size.y;
            if (totalWidth <= 0 || totalHeight <= 0)
            {
                size = ScreenUtils.getScreenSize(this, false, true, -1);
                totalWidth = size.x;
                totalHeight = size.y;
            }
        }
        // Created only once per service life, with the size measured on the first capture.
        if (imageReader == null)
        {
            imageReader = ImageReader.newInstance(totalWidth, totalHeight, PixelFormat.RGBA_8888, 1);
        }

        // The consent is turned into a projection only once. A SecurityException means the cached
        // result can't be used: it is cleared, and launch then finds no consent and opens the
        // activity to ask again.
        if (mediaProjection == null)
        {
            MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) getApplicationContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            if (mediaProjectionManager != null)
            {
                try
                {
                    // On Android 12 with the compat workaround, a NullPointerException from
                    // getMediaProjection gets the same handling as the SecurityException below.
                    if (SettingsNavigator.needsCompatWorkaround(this) && Build.VERSION.SDK_INT == Build.VERSION_CODES.S)
                    {
                        try
                        {
                            mediaProjection = mediaProjectionManager.getMediaProjection(Activity.RESULT_OK, projectionResultIntent);
                        }
                        catch (NullPointerException e)
                        {
                            Analytics.logEvent("ScreenCaptureService", "captureAndSaveScreenshot MediaProjectionManager exception " + e.getMessage());
                            ScreenCaptureActivity.projectionIntent = null;
                            ScreenCaptureActivity.launch(this, false);
                            return;
                        }
                    }
                    else
                    {
                        mediaProjection = mediaProjectionManager.getMediaProjection(Activity.RESULT_OK, projectionResultIntent);
                    }
                }
                catch (SecurityException e)
                {
                    Analytics.logEvent("ScreenCaptureService", "captureAndSaveScreenshot MediaProjectionManager exception " + e.getMessage());
                    ScreenCaptureActivity.projectionIntent = null;
                    ScreenCaptureActivity.launch(this, false);
                    return;
                }
            }
        }

        // Still null when there is no projection manager; the icon is restored and the service
        // stops.
        if (mediaProjection == null)
        {
            Analytics.logEvent("ScreenCaptureService", "captureAndSaveScreenshot mMediaProjection == null");
            FloatingShortcutService.setIconVisible(this, true);
            stopSelf();
            return;
        }
        capturePending = false;
        // The display is set up once; later captures reuse it while the service lives. The
        // listener is set for each request.
        if (virtualDisplay == null)
        {
            try
            {
                // OWN_CONTENT_ONLY with PUBLIC is tried first, then AUTO_MIRROR. If both throw,
                // the projection is stopped, the consent cleared and the activity launched to ask
                // again.
                virtualDisplay = mediaProjection.createVirtualDisplay("screen-mirror", totalWidth, totalHeight, density, DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY | DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC, imageReader.getSurface(), null, null);
            }
            catch (SecurityException e)
            {
                Analytics.logEvent("ScreenCaptureService", "captureAndSaveScreenshot createVirtualDisplay exception 1 " + e.getMessage());
                try
                {
                    virtualDisplay = mediaProjection.createVirtualDisplay("screen-mirror", totalWidth, totalHeight, density, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, imageReader.getSurface(), null, null);
                }
                catch (SecurityException e2)
                {
                    Analytics.logEvent("ScreenCaptureService", "captureAndSaveScreenshot createVirtualDisplay exception 2 " + e2.getMessage());
                    mediaProjection.stop();
                    mediaProjection = null;
                    ScreenCaptureActivity.projectionIntent = null;
                    ScreenCaptureActivity.launch(this, false);
                    return;
                }
            }
        }
        // Images arrive on the handler thread; the listener receives this request's delay flag.
        imageReader.setOnImageAvailableListener(new ScreenCaptureImageListener(this, delay), handler);
    }

}
