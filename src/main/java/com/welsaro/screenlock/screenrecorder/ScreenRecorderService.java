/*
 * Runs a screen recording as a foreground service. startCountDown and startRecord send intents
 * that onStartCommand dispatches by action: a countdown start, a record start or a record stop.
 * loadConfig stores the config and derives the notification from it. startScreenRecord prepares a
 * MediaRecorder, gets a MediaProjection from the result kept in
 * ScreenRecorderActivity.pendingProjectionIntent, mirrors the screen onto the recorder's surface
 * and starts recording. stopRecord, retryOrFinishWithError and stopServiceWithAction tear this
 * down, with at most one retry per instance, and onDestroy releases whatever is left. The static
 * recording flag is shared across instances and guards every call to stop.
 */
package com.welsaro.screenlock.screenrecorder;

import app.backup.LocalBroadcastHelper;

import navigation.SettingsNavigator;

import notification.NotificationBuilder;

import compat.ColorCompat;
import compat.DrawableLoader;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.graphics.drawable.IconCompat;

import com.welsaro.screenlock.FloatingShortcutService;
import com.welsaro.screenlock.R;
import com.welsaro.screenlock.widget.SimiService;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Objects;

import shake.ShakeStopListener;

import app.listeners.SessionCallback;
import app.listeners.NotificationHelper;
import app.listeners.SettingsHelper;
import app.listeners.CaptureCountdownTimer;

import app.screenrecorder.RecorderErrorListener;
import app.screenrecorder.RecorderInfoListener;
import app.screenrecorder.RecordActionReceiver;
import app.screenrecorder.ElapsedTimeTask;

import app.boommenu.AppSettings;
import app.boommenu.ShakeSensorController;
import app.boommenu.AppSettings2;
import app.boommenu.ScreenLockUtils;
import app.boommenu.Analytics;

/**
 * Screen Recorder start MediaProjection in this service
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ScreenRecorderService extends SimiService {
    /**
     * Window parameters for the centered countdown overlay. The overlay is sized to its content
     * and never takes focus, so touches and keys still reach the app underneath. onCreate switches
     * the type to the application overlay type on Android 8.0 and later, where third-party apps
     * can no longer use the phone type.
     */
    public final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.TYPE_PHONE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSPARENT
    );
    /**
     * Non-null from initMediaRecorder until a stop, retry or error path releases it. While it is
     * non-null, initMediaRecorder returns early and reuses it.
     */
    public MediaRecorder mediaRecorder;
    /**
     * Created once per projection and reused by later startScreenRecord calls. It is released on
     * retry and in onDestroy.
     */
    public VirtualDisplay virtualDisplay;
    /**
     * Kept so that showToast can cancel the previous toast before showing the next one.
     */
    public Toast toast;
    /**
     * Text of the last toast shown. showToast skips a new toast whose text is the same, ignoring
     * case.
     */
    public String toastText;
    /**
     * Created on the first START_COUNT_DOWN and restarted on each later one. It is cancelled in
     * onDestroy.
     */
    public CaptureCountdownTimer countDownTimer;
    public WindowManager windowManager;
    /**
     * Overlay view for the centered countdown. onDestroy removes it only while it still has a
     * parent.
     */
    public ViewGroup countdownView;
    public ImageView countdownIcon;
    /**
     * Last configuration received in an intent extra. loadConfig keeps the previous one when an
     * intent carries none.
     */
    public ScreenRecorderConfig config;
    public NotificationManager notificationManager;
    /**
     * Set in onCreate when the app may draw overlays and the center-screen countdown preference is
     * on (it defaults to true). While it is set, showToast shows nothing.
     */
    public boolean showCountdownInCenter;
    /**
     * Static, so every instance in the process shares it. It is true only between a successful
     * MediaRecorder.start and the next stop, error or destroy path. stopRecord and onDestroy check
     * it because stop() on a recorder that never started throws.
     */
    public static boolean recording = false;

    /**
     * Built from the result intent stored in ScreenRecorderActivity.pendingProjectionIntent. It is
     * stopped and cleared on retry and in onDestroy.
     */
    public MediaProjection mediaProjection;
    public ShakeSensorController shakeDetector;
    /**
     * Reset to -1 each time a countdown is started.
     */
    public int countDownSeconds = -1;
    /**
     * These defaults apply until loadConfig runs, so the first notification that onCreate posts
     * uses them, together with the title and text below.
     */
    public int notificationIcon = R.drawable.ic_mt_heart_dark;
    public String notificationTitle = "No Title";
    public String notificationText = "No Context";
    /**
     * Intent sent when the notification is tapped. By default it sends STOP_RECORD back to this
     * service, but loadConfig uses the config's notificationIntent instead when one is set.
     */
    public Intent stopIntent;
    /**
     * Repeating task started together with recording. It is cleared before each new start and on
     * stop or destroy.
     */
    public ElapsedTimeTask recordTimer;
    /**
     * Allows one retry per service instance. retryOrFinishWithError clears it on the first
     * failure, so a second failure ends with the error action.
     */
    public boolean retryAllowed = true;

    // Receiver for local record broadcasts
    public final RecordActionReceiver localReceiver = new RecordActionReceiver(this, 0);

    // Receiver for screen off
    public final RecordActionReceiver screenOffReceiver = new RecordActionReceiver(this, 1);

    /**
     * Starts the service in the foreground with the countdown action and the config attached. A
     * null context is ignored. onStartCommand then loads the config, posts the notification and
     * runs the countdown timer.
     */
    public static void startCountDown(final Context context, final ScreenRecorderConfig config) {

        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, ScreenRecorderService.class);
        intent.setAction("com.welsaro.screenrecorder.action.ScreenRecorderService.START_COUNT_DOWN");
        intent.putExtra("record_config", config);
        ColorCompat.startForegroundService(context, intent);
    }

    /**
     * When the service already runs in the foreground, the request goes as a local broadcast to
     * the receiver registered in onCreate for START_RECORD. Otherwise the service is started in
     * the foreground with the same intent. A null context is ignored.
     */
    public static void startRecord(final Context context, final ScreenRecorderConfig config) {

        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, ScreenRecorderService.class);
        intent.setAction("com.welsaro.screenrecorder.action.ScreenRecorderService.START_RECORD");
        intent.putExtra("record_config", config);

        boolean isRecording = ScreenLockUtils.isServiceForeground(context,
                ScreenRecorderService.class);
        if (isRecording) {
            // service is running, deliver the request by local broadcast
            LocalBroadcastHelper.getInstance(context).sendBroadcast(intent);
        } else {
            ColorCompat.startForegroundService(context, intent);
        }
    }

    /**
     * Builds the ongoing service notification. A non-empty countDownText is appended to the title
     * in parentheses and adds a large icon; for example, title "Rec" and text "3" give "Rec (3)".
     * A null or empty text shows the plain title.
     */
    public final Notification buildNotification(final String countDownText) {

        // Notification channels exist only on Android 8.0 and later. The channel is created the
        // first time and reused after that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && NotificationHelper.getCaptureCountdownChannel(notificationManager) == null) {
            NotificationChannel channel =
                    ScreenLockUtils.createNotificationChannel("notification_capture_countdown");
            notificationManager.createNotificationChannel(channel);
        }
        final NotificationBuilder builder = new NotificationBuilder(this,
                "notification_capture_countdown");

        final Notification notification = builder.notification;
        // Define the notification action.
        if (TextUtils.isEmpty(countDownText)) {
            builder.setContentTitle(notificationTitle);
        } else {
            builder.setContentTitle(notificationTitle + " (" + countDownText + ")");
            Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_notifications_red_24dp);
            builder.setLargeIcon(largeIcon);
        }
        builder.setContentText(notificationText);

        // On Android 6.0 and later the small icon comes from the drawable's bitmap. If loading or
        // the BitmapDrawable cast fails, the code falls back to the resource id, as it does on
        // older versions.
        int iconRes = notificationIcon;
        Context context = ScreenLockUtils.appContext;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Bitmap bitmap = ((BitmapDrawable) DrawableLoader.getDrawable(context, iconRes)).getBitmap();
                IconCompat icon = IconCompat.createWithBitmap(bitmap);
                builder.smallIcon = icon.toIcon(builder.context);
            } catch (Exception e) {
                notification.icon = iconRes;
            }
        } else {
            notification.icon = iconRes;
        }

        // The settings below keep the notification ongoing, without a timestamp, silent and
        // alerting at most once. Repeated posts under id 1111 therefore update it quietly.
        builder.showWhen = false;
        builder.setFlag(Notification.FLAG_ONGOING_EVENT, true);
        builder.setOnlyAlertOnce(true);
        builder.setSilent();
        builder.localOnly = true;
        builder.category = Notification.CATEGORY_SERVICE;

        // Tapping the notification delivers stopIntent. Before Android 8.0 this is a service
        // PendingIntent with request code 1111, and FLAG_CANCEL_CURRENT replaces any earlier one
        // so the newest stopIntent extras apply.
        builder.contentIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                NotificationHelper.createScreenRecorderServiceIntent(this, stopIntent) :
                PendingIntent.getService(this, 1111,
                        stopIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        return builder.build();
    }

    /**
     * Configures a new MediaRecorder from config in the order the framework requires: sources,
     * then output format, then encoders, size, frame rate and output, then prepare. It returns
     * true when the recorder is ready or already exists. It returns false after ending the service
     * with the error action when no output can be opened. A prepare failure propagates as
     * IOException.
     */
    public final boolean initMediaRecorder() throws IOException {

        if (mediaRecorder != null) {
            Analytics.trace();
            // use pre-init media recorder
            return true;
        }

        mediaRecorder = new MediaRecorder();
        // The audio source and the audio encoder settings are applied only when audio is enabled,
        // and both are checked against the same flag.
        if (config.audioEnabled) {
            mediaRecorder.setAudioSource(config.audioSource);
        }
        mediaRecorder.setVideoSource(config.videoSource);
        mediaRecorder.setOutputFormat(config.outputFormat);

        // A hint of -1 leaves the orientation hint unset.
        if (config.orientationHint != -1) {
            mediaRecorder.setOrientationHint(config.orientationHint);
        }
        if (config.audioEnabled) {
            mediaRecorder.setAudioEncoder(config.audioEncoder);
            mediaRecorder.setAudioEncodingBitRate(config.audioBitRate);
            mediaRecorder.setAudioSamplingRate(config.audioSampleRate);
        }

        mediaRecorder.setVideoEncoder(config.videoEncoder);
        mediaRecorder.setVideoSize(config.videoWidth, config.videoHeight);
        mediaRecorder.setVideoFrameRate(config.videoFrameRate);

        ParcelFileDescriptor descriptor = null;
        // A content Uri takes priority over a file path. The descriptor opened here is closed in
        // the finally block after prepare, whether prepare succeeds or throws.
        if (config.outputUri != null) {
            try {
                ContentResolver resolver = getContentResolver();
                descriptor = resolver.openFileDescriptor(config.outputUri, "rw");
                Objects.requireNonNull(descriptor);
                FileDescriptor outputFile = descriptor.getFileDescriptor();
                mediaRecorder.setOutputFile(outputFile);
            } catch (Exception e) {
                Analytics.log(ScreenRecorderService.class.getSimpleName(), "initMediaRecorder " + e.getMessage());
                stopServiceWithAction("com.welsaro.screenlock.action.FINISH_RECORD_ERROR");
                return false;
            }
        } else {
            // With no Uri, an empty path is treated as a configuration error, and the service ends
            // with the error action before prepare is reached.
            if (TextUtils.isEmpty(config.outputPath)) {
                Analytics.log(ScreenRecorderService.class.getSimpleName(),
                        "initMediaRecorder output path is empty");
                stopServiceWithAction("com.welsaro.screenlock.action.FINISH_RECORD_ERROR");
                return false;
            }
            mediaRecorder.setOutputFile(config.outputPath);
        }

        mediaRecorder.setVideoEncodingBitRate(config.videoBitRate);
        // When this size is reached, MediaRecorder reports it through the info listener attached
        // below.
        mediaRecorder.setMaxFileSize(config.maxFileSize);

        try {
            mediaRecorder.prepare();
        } finally {
            if (descriptor != null) {
                descriptor.close();
            }
        }
        // Reached only after prepare succeeds. A thrown IOException skips these lines and is
        // handled by startScreenRecord through retryOrFinishWithError.
        mediaRecorder.setOnErrorListener(new RecorderErrorListener(this));
        mediaRecorder.setOnInfoListener(new RecorderInfoListener(this));
        return true;
    }

    /**
     * Ends a recording normally. It cancels the elapsed-time task and shake detection, stops and
     * releases the recorder, registers the file with the media store and finishes with
     * FINISH_RECORD. With no recorder, it only resets the fields and does not stop the service.
     */
    public final void stopRecord() {

        if (recordTimer != null) {
            // Drops the task's reference back to this service before its timer is cancelled.
            recordTimer.recorderRef = null;
            recordTimer.timer.cancel();
            recordTimer.lastText = "";
            recordTimer = null;
        }

        // stop shake stopper
        if (shakeDetector != null) {
            shakeDetector.stop();
            shakeDetector = null;
        }

        if (mediaRecorder != null) {
            try {
                // maybe invalid state exception
                if (recording) {
                    mediaRecorder.stop();
                }
                mediaRecorder.reset();
                mediaRecorder.release();
            } catch (Exception e) {
                SettingsHelper.logError(e, new StringBuilder("ACTION_RECORD_STOP "), ScreenRecorderService.class.getSimpleName());
            }
            notifyMediaStore();
            stopServiceWithAction("com.welsaro.screenlock.action.FINISH_RECORD");
        }

        mediaRecorder = null;
        recording = false;
    }

    /**
     * Adds the finished file to the external video collection with its path, name, size,
     * timestamps and MIME type. Resolver failures of the three caught kinds are logged instead of
     * thrown, and they leave uri null.
     */
    private void notifyMediaStore() {

        if (config == null) {
            Analytics.log(ScreenRecorderService.class.getSimpleName(),
                    "notifyMediaStore() config is null");
            return;
        }

        long timeMillis = System.currentTimeMillis();
        // DATE_ADDED and DATE_MODIFIED take seconds. Integer division truncates, so 12999 ms gives
        // 12 s.
        long timeSeconds = timeMillis / 1000;
        Uri uri = null;
        try {
            ContentValues values = new ContentValues();
            ContentResolver contentResolver = getContentResolver();

            // save the file meta data
            values.put(MediaStore.MediaColumns.DATA, config.outputPath);
            values.put(MediaStore.MediaColumns.TITLE, config.fileName);
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, config.fileName);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.MediaColumns.DATE_TAKEN, timeMillis);
            }
            values.put(MediaStore.MediaColumns.WIDTH, config.videoWidth);
            values.put(MediaStore.MediaColumns.HEIGHT, config.videoHeight);
            values.put(MediaStore.MediaColumns.DATE_ADDED, timeSeconds);
            values.put(MediaStore.MediaColumns.DATE_MODIFIED, timeSeconds);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
            uri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        } catch (UnsupportedOperationException e) {
            Analytics.log(ScreenRecorderService.class.getSimpleName(), "insertScreenshot " + "UnsupportedOperationException");
        } catch (IllegalArgumentException e) {
            Analytics.log(ScreenRecorderService.class.getSimpleName(), "insertScreenshot " + "IllegalArgumentException");
        } catch (SecurityException e) {
            Analytics.log(ScreenRecorderService.class.getSimpleName(), "insertScreenshot " + "SecurityException");
        }

        // request a media scan if the insert failed or on Android 11 and later
        if (uri == null || Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File file = new File(config.outputPath);
            Uri contentUri = Uri.fromFile(file);
            mediaScanIntent.setData(contentUri);
            sendBroadcast(mediaScanIntent);
        }
    }

    /**
     * Takes the config from the intent extra and derives the notification icon, title, text and
     * tap intent from it. A resource id of 0 or less falls back to the default drawable, and an
     * empty title or description becomes an empty string. The config must already be set, either
     * by this intent or by an earlier call.
     */
    public final void loadConfig(final Intent intent) {

        ScreenRecorderConfig newConfig = intent.getParcelableExtra("record_config");
        if (newConfig != null) {
            config = newConfig;
        }

        notificationIcon = config.notificationIconResId > 0 ? config.notificationIconResId : R.drawable.ic_mt_heart_dark;
        notificationTitle = TextUtils.isEmpty(config.notificationTitle) ? ""
                : config.notificationTitle;
        notificationText = TextUtils.isEmpty(config.notificationDescription) ? ""
                : config.notificationDescription;

        // Without a custom intent, tapping the notification sends STOP_RECORD to this service with
        // the same config attached.
        if (config.notificationIntent == null) {
            stopIntent = new Intent(this, ScreenRecorderService.class);
            stopIntent.putExtra("record_config", config);
            stopIntent.setAction("com.welsaro.screenrecorder.action.ScreenRecorderService.STOP_RECORD");
        } else {
            stopIntent = config.notificationIntent;
        }
    }

    /**
     * First failure: releases the shake detector, recorder, virtual display and projection, drops
     * the stored projection result so it is not reused, and starts recording again. Any later
     * failure finishes with the error action.
     */
    public final void retryOrFinishWithError() {

        if (retryAllowed) {
            // stop shake stopper
            if (shakeDetector != null) {
                shakeDetector.stop();
                shakeDetector = null;
            }

            if (mediaRecorder != null) {
                try {
                    // stop() runs without checking recording. If it throws on a recorder that
                    // never started, the exception is logged and the separate try below still
                    // resets and releases the recorder.
                    mediaRecorder.stop();
                } catch (Exception e2) {
                    SettingsHelper.logError(e2, new StringBuilder("retryInitOrFinishWithError exception e2 "), ScreenRecorderService.class.getSimpleName());
                }
                try {
                    mediaRecorder.reset();
                    mediaRecorder.release();
                } catch (Exception e3) {
                    SettingsHelper.logError(e3, new StringBuilder("retryInitOrFinishWithError exception e3 "), ScreenRecorderService.class.getSimpleName());
                }
                mediaRecorder = null;
            }

            if (virtualDisplay != null) {
                virtualDisplay.release();
                virtualDisplay = null;
            }
            if (mediaProjection != null) {
                try {
                    mediaProjection.stop();
                } catch (RuntimeException ignore) { //NOPMD
                }
                mediaProjection = null;
            }

            Analytics.log(ScreenRecorderService.class.getSimpleName(), "retryInitOrFinishWithError retry");
            // Cleared before restarting, so a failure in the restarted attempt takes the error
            // branch.
            retryAllowed = false;
            ScreenRecorderActivity.pendingProjectionIntent = null;
            ScreenRecorderActivity.startRecording(this, false);
        } else {
            Analytics.log(ScreenRecorderService.class.getSimpleName(), "retryInitOrFinishWithError no retry");
            stopServiceWithAction("com.welsaro.screenlock.action.FINISH_RECORD_ERROR");
        }
    }

    /**
     * Shows text as a short toast unless the text is empty, repeats the last text ignoring case,
     * or the countdown is drawn in the center of the screen. The previous toast is cancelled first
     * so that toasts do not queue up.
     */
    public final void showToast(final String text) {

        if (TextUtils.isEmpty(text) || text.equalsIgnoreCase(toastText) || showCountdownInCenter) {
            return;
        }

        toastText = text;
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(getApplicationContext(), toastText, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Starts recording in three steps. It prepares the recorder, obtains or reuses the media
     * projection, then creates the virtual display on the recorder's surface and starts the
     * recorder. A prepare exception or a failed start goes to retryOrFinishWithError. A missing
     * projection ends with the error action. When initMediaRecorder returns false, the service has
     * already been stopped.
     */
    public final void startScreenRecord() {

        boolean ready = false;
        try {
            ready = initMediaRecorder();
        } catch (Exception e1) {
            SettingsHelper.logError(e1, new StringBuilder("startScreenRecord exception "), ScreenRecorderService.class.getSimpleName());
            retryOrFinishWithError();
            return;
        }

        if (!ready) {
            return;
        }
        // ready is reused for the projection step, so it is reset before that step begins.
        ready = false;

        if (mediaProjection == null) {

            MediaProjectionManager projectionManager = (MediaProjectionManager)
                    getApplicationContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            if (projectionManager != null) {
                try {
                    // Both branches make the same call. Only Android 12 with needsCompatWorkaround
                    // also catches a NullPointerException, which then asks the activity for a new
                    // projection.
                    if (!SettingsNavigator.needsCompatWorkaround(this) || Build.VERSION.SDK_INT != Build.VERSION_CODES.S) {
                        mediaProjection = projectionManager.getMediaProjection(Activity.RESULT_OK, ScreenRecorderActivity.pendingProjectionIntent);
                        ready = true;
                    } else {
                        try {
                            mediaProjection = projectionManager.getMediaProjection(Activity.RESULT_OK, ScreenRecorderActivity.pendingProjectionIntent);
                            ready = true;
                        } catch (NullPointerException e) {
                            // handle java.lang.NullPointerException for null intent
                            // on Android 12 (API 31)
                            Analytics.log(ScreenRecorderService.class.getSimpleName(), "initMediaProjection getMediaProjection exception " + e.getMessage());
                            ScreenRecorderActivity.pendingProjectionIntent = null;
                            ScreenRecorderActivity.startRecording(this, false);
                        }
                    }
                } catch (SecurityException e) {
                    // A rejected token is dropped and the activity is asked to request the
                    // projection again. ready stays false, so this attempt finishes with the error
                    // action below instead of retrying.
                    Analytics.log(ScreenRecorderService.class.getSimpleName(), "initMediaProjection getMediaProjection exception " + e.getMessage());
                    ScreenRecorderActivity.pendingProjectionIntent = null;
                    ScreenRecorderActivity.startRecording(this, false);
                }
            } else {
                Analytics.log(ScreenRecorderService.class.getSimpleName(), "initMediaProjection MediaProjectionManager is not available");
            }
        } else {
            Analytics.trace();
            ready = true;
        }

        if (ready) {

            if (virtualDisplay != null) {
                Analytics.trace();
                // reuse the existing virtual display
            } else {
                // Mirrors the screen at the configured video size and the device density into the
                // recorder's input surface. getSurface is valid only after prepare, which
                // initMediaRecorder has already done.
                virtualDisplay = mediaProjection.createVirtualDisplay("screen-recorder", config.videoWidth, config.videoHeight,
                        ScreenLockUtils.getScreenDensityDpi(), DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                        mediaRecorder.getSurface(), null, null);
            }

            // If the shared flag is already set, nothing restarts and the call counts as success.
            if (recording) {
                Analytics.log(ScreenRecorderService.class.getSimpleName(), "startMediaRecorder() recorder is " + "started");
                ready = true;

            } else if (mediaRecorder != null) {

                // Any leftover task is cancelled so that only one elapsed-time task runs at a
                // time.
                if (recordTimer != null) {
                    recordTimer.timer.cancel();
                    recordTimer.lastText = "";
                    recordTimer = null;
                }

                recordTimer = new ElapsedTimeTask();
                recordTimer.recorderRef = new SessionCallback(14, this);
                recordTimer.startTime = System.currentTimeMillis();
                // Runs immediately and then every 500 ms on the task's timer.
                recordTimer.timer.schedule(recordTimer, 0L, 500L);

                // The floating shortcut is told that recording started only when its setting is on
                // and checkFloatingShortcutServiceEnabled returns true.
                if (AppSettings.getInstance().isFloatingShortcutEnabled() &&
                        FloatingShortcutService.checkFloatingShortcutServiceEnabled()) {

                    Intent intent = new Intent(this, FloatingShortcutService.class);
                    intent.setAction("com.welsaro.screenlock.FloatingShortcutService.action.SCREEN_RECORD_START");
                    LocalBroadcastHelper.getInstance(this).deliverBroadcast(intent);
                }

                // A start failure clears ready, which sends this attempt to retryOrFinishWithError
                // at the end of the method.
                try {
                    mediaRecorder.start();
                } catch (Exception e) {
                    SettingsHelper.logError(e, new StringBuilder("startMediaRecorder fail to start media recorder "), ScreenRecorderService.class.getSimpleName());
                    ready = false;
                }

                if (ready) {
                    recording = true;

                    // start shake stopper
                    boolean enableShakeStop = AppSettings2.getRecorderSettings().settings.sharedPreferences
                            .getBoolean("ShakeStop", false);
                    if (enableShakeStop) {
                        if (shakeDetector != null) {
                            shakeDetector.stop();
                            shakeDetector = null;
                        }
                        shakeDetector = new ShakeSensorController();
                        shakeDetector.start(new ShakeStopListener(this),
                                AppSettings2.getRecorderSettings().settings.sharedPreferences
                                        .getInt("ShakeStopSensitivity", 1));
                    }
                }

            } else {
                Analytics.log(ScreenRecorderService.class.getSimpleName(), "startMediaRecorder() recorder is null");
                ready = false;
            }

        } else {
            Analytics.log(ScreenRecorderService.class.getSimpleName(), "startScreenRecord fail to init MediaProjection");
            stopServiceWithAction("com.welsaro.screenlock.action.FINISH_RECORD_ERROR");
            return;
        }

        // Reached after a failed MediaRecorder.start or a null recorder; the projection failures
        // have already returned above.
        if (!ready) {
            retryOrFinishWithError();
        }
    }

    /**
     * Cancels the notification whose id is R.string.recording_saved_notification_text, then posts
     * the recording notification with id 1111. From Android 8.0 it goes through startForeground,
     * which a service started with startForegroundService must call promptly. On older versions
     * the notification is simply posted.
     */
    public final void updateForegroundNotification() {

        notificationManager.cancel(R.string.recording_saved_notification_text);

        Notification notification = buildNotification(null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(1111, notification);
        } else {
            notificationManager.notify(1111, notification);
        }
    }

    /**
     * Ends the service with the given finish action. The error action also drops the stored
     * projection result, stops shake detection and releases the recorder right away. FINISH_RECORD
     * is always reported to ScreenRecorderActivity; other actions are reported only when the
     * show-result-with-remote setting is on.
     */
    public final void stopServiceWithAction(final String action) {

        if ("com.welsaro.screenlock.action.FINISH_RECORD_ERROR".equalsIgnoreCase(action)) {

            ScreenRecorderActivity.pendingProjectionIntent = null;

            // stop shake stopper
            if (shakeDetector != null) {
                shakeDetector.stop();
                shakeDetector = null;
            }

            if (mediaRecorder != null) {
                try {
                    // Called without checking recording. An exception from a recorder that never
                    // started is logged, and the recorder is still reset and released below.
                    mediaRecorder.stop();
                } catch (Exception e2) {
                    SettingsHelper.logError(e2, new StringBuilder("stopServiceDirectly exception e2 "), ScreenRecorderService.class.getSimpleName());
                }
                try {
                    mediaRecorder.reset();
                    mediaRecorder.release();
                } catch (Exception e3) {
                    SettingsHelper.logError(e3, new StringBuilder("stopServiceDirectly exception e3 "), ScreenRecorderService.class.getSimpleName());
                }
                mediaRecorder = null;
            }

            recording = false;
        }

        if (AppSettings2.getRecorderSettings().isShowResultWithRemote()) {
            ScreenRecorderActivity.sendServiceIntent(this, action, config);
        } else if ("com.welsaro.screenlock.action.FINISH_RECORD".equalsIgnoreCase(action)) {
            ScreenRecorderActivity.sendServiceIntent(this, action, config);
        }
        // onDestroy then releases the timers, the virtual display, the projection and the overlay.
        stopService(new Intent(this, ScreenRecorderService.class));
    }

    /**
     * The service is only started, never bound.
     */
    @Override
    public final IBinder onBind(final Intent intent) {

        return null;
    }

    /**
     * Sets up what every start path needs before onStartCommand runs. That is the notification
     * manager, a default STOP_RECORD tap intent, the local and screen-off receivers, and the
     * window manager when the countdown is shown centered. It finishes by posting the foreground
     * notification.
     */
    @Override
    public final void onCreate() {

        super.onCreate();
        notificationManager =
                (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Default tap intent, used until loadConfig replaces it. The notification built at the end
        // of onCreate already needs it.
        stopIntent = new Intent(this, ScreenRecorderService.class);
        stopIntent.setAction("com.welsaro.screenrecorder.action.ScreenRecorderService.STOP_RECORD");

        // START_RECORD and STOP_RECORD can also arrive as local broadcasts, which is how
        // startRecord reaches an instance that is already in the foreground.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.welsaro.screenrecorder.action.ScreenRecorderService.START_RECORD");
        intentFilter.addAction("com.welsaro.screenrecorder.action.ScreenRecorderService.STOP_RECORD");
        LocalBroadcastHelper.getInstance(this).
                registerReceiver(localReceiver, intentFilter);

        final IntentFilter screenOffFilter = new IntentFilter();
        screenOffFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // Screen-off is a system broadcast, so it is registered on the context and not through the
        // local helper.
        registerReceiver(screenOffReceiver, screenOffFilter);

        boolean displayInCenter = SettingsNavigator.canDrawOverlays(this) &&
                AppSettings2.getRecorderSettings().settings.sharedPreferences.
                        getBoolean("CountdownInCenterScreen", true);

        showCountdownInCenter = displayInCenter;
        if (displayInCenter) {
            windowManager = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            }
        }

        updateForegroundNotification();
    }

    /**
     * Releases resources in order: first the receivers, shake detection and the timer task; then
     * the recorder, which is stopped only while recording; then the virtual display that feeds it
     * and the projection; and last the countdown timer and the overlay. Each step checks for null,
     * so it can run after a partial start or after stopRecord has already cleared some fields.
     */
    @Override
    public final void onDestroy() {

        super.onDestroy();

        // From Android 8.0 the notification belongs to startForeground and goes away with the
        // service. Before that it was posted directly, so it has to be cancelled here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            notificationManager.cancel(1111);
        }

        // Unregistering a receiver that is not registered throws IllegalArgumentException, which
        // is ignored here and for the local receiver.
        try {
            unregisterReceiver(screenOffReceiver);
        } catch (IllegalArgumentException ignored) {
        }

        try {
            LocalBroadcastHelper.getInstance(this).
                    unregisterReceiver(localReceiver);
        } catch (IllegalArgumentException ignored) {
        }

        // stop shake stopper
        if (shakeDetector != null) {
            shakeDetector.stop();
            shakeDetector = null;
        }

        if (recordTimer != null) {
            recordTimer.recorderRef = null;
            recordTimer.timer.cancel();
            recordTimer.lastText = "";
            recordTimer = null;
        }

        try {
            if (mediaRecorder != null) {
                if (recording) {
                    mediaRecorder.stop();
                    recording = false;
                }
                mediaRecorder.reset();
                mediaRecorder.release();
                mediaRecorder = null;
            }
        } catch (Exception e) {
            SettingsHelper.logError(e, new StringBuilder("onDestroy "), ScreenRecorderService.class.getSimpleName());
        }

        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }

        if (mediaProjection != null) {
            try {
                mediaProjection.stop();
            } catch (RuntimeException ignore) { //NOPMD
            }
            mediaProjection = null;
        }

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        // remove the countdown overlay if it is still attached
        if (windowManager != null) {
            // getParent() is non-null only while the view is attached, so removeView is skipped
            // for a view that was never added or was already removed.
            if (countdownView != null && countdownView.getParent() != null) {
                try {
                    windowManager.removeView(countdownView);
                } catch (Exception ignore) { //NOPMD
                }
            }
            countdownView = null;
            windowManager = null;
        }
    }

    /**
     * Dispatches on the intent action, compared ignoring case: countdown start, record start and
     * record stop; any other action stops the service. Countdown start and a successful record
     * start return START_STICKY. Stop, errors and unknown actions return START_NOT_STICKY.
     */
    @Override
    public final int onStartCommand(final Intent intent, final int flags, final int startId) {

        if (intent == null) {
            // the system calls this method with a null Intent if
            // it is restarting the service after it has been killed
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                updateForegroundNotification();
                stopSelf();
            }
            return START_NOT_STICKY;
        }
        String action = intent.getAction();

        if ("com.welsaro.screenrecorder.action.ScreenRecorderService.START_COUNT_DOWN".equalsIgnoreCase(action)) {

            // A countdown request while recording is ignored, which keeps the current recording
            // and config.
            if (recording) {
                Analytics.log(ScreenRecorderService.class.getSimpleName(),
                        "onStartCommand ACTION_COUNT_DOWN_START " +
                                "do nothing since recorder is started");
                return START_STICKY;
            }
            loadConfig(intent);
            updateForegroundNotification();

            if (FloatingShortcutService.checkFloatingShortcutServiceEnabled()) {
                Intent floatingIntent = new Intent(this, FloatingShortcutService.class);
                floatingIntent.setAction(
                        "com.welsaro.screenlock.FloatingShortcutService.action.START_SCREEN_RECORD_COUNT_DOWN");
                LocalBroadcastHelper.getInstance(this).deliverBroadcast(floatingIntent);
            }

            // The timer is built only once, with config.countdownValue plus 1000; for example,
            // 3000 gives 4000. Later countdowns restart that same timer, so the first config fixes
            // its duration.
            if (countDownTimer == null) {
                countDownTimer =
                        new CaptureCountdownTimer(this, config.countdownValue + 1000L);
            }
            countDownSeconds = -1;
            countDownTimer.cancel();
            countDownTimer.start();
            return START_STICKY;

        } else if ("com.welsaro.screenrecorder.action.ScreenRecorderService.START_RECORD".equalsIgnoreCase(action)) {

            loadConfig(intent);
            updateForegroundNotification();
            // Recording needs both the projection result stored by ScreenRecorderActivity and a
            // config. Without either, the service finishes with the error action.
            if (ScreenRecorderActivity.pendingProjectionIntent == null || config == null) {
                Analytics.log(ScreenRecorderService.class.getSimpleName(), "ACTION_RECORD_START " +
                        "error " + ScreenRecorderActivity.pendingProjectionIntent + " " + config);
                stopServiceWithAction("com.welsaro.screenlock.action.FINISH_RECORD_ERROR");
                return START_NOT_STICKY;
            }
            startScreenRecord();
            return START_STICKY;
        }
        if ("com.welsaro.screenrecorder.action.ScreenRecorderService.STOP_RECORD".equalsIgnoreCase(action)) {

            updateForegroundNotification();
            stopRecord();
            // The floating shortcut is told to stop only when the floating button setting is not
            // View.VISIBLE and its service is running.
            if (AppSettings2.getRecorderSettings().getFloatingBtnVisibility() != View.VISIBLE) {
                if (FloatingShortcutService.checkFloatingShortcutServiceEnabled()) {
                    Intent floatingIntent = new Intent(this, FloatingShortcutService.class);
                    floatingIntent.setAction("com.welsaro.screenlock.FloatingShortcutService.action.STOP_SCREEN_RECORD");
                    LocalBroadcastHelper.getInstance(this).deliverBroadcast(floatingIntent);
                }
            }
            return START_NOT_STICKY;
        }

        // unknown action
        stopSelf();
        return START_NOT_STICKY;
    }

}
