/*
 * Static helpers shared across the screen-lock app, nearly all working through the process-wide
 * appContext, which must be assigned before most of them run because many read it without a null
 * check. The largest path builds the ongoing shortcut notification: updateForegroundState picks a
 * mode from the notification and floating-shortcut settings, then postShortcutNotification runs
 * buildShortcutNotification on the main looper and hands the built notification and its channel to
 * a Notifier. Other groups create notification channels by id, lock the screen through
 * accessibility, fingerprint mode or device admin, query secure settings, PackageManager and
 * NotificationManager for enabled services and components, and build edit, store, browser and
 * settings intents with fallbacks. Three AtomicInteger counters hand out notification ids, while
 * toast, foregroundPackage and mainHandler are shared mutable state.
 */
package app.boommenu;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.welsaro.base.icon.IconInfo;
import com.welsaro.bi.firebase.FirebaseTracker;
import com.welsaro.screenlock.AccessibilitySetupActivity;
import com.welsaro.screenlock.AppAccessibilityService;
import com.welsaro.screenlock.AppShortcutBtnAccessibilityService;
import com.welsaro.screenlock.BaseActivity;
import com.welsaro.screenlock.BlockScreenService;
import com.welsaro.screenlock.BoomMenuActivity;
import com.welsaro.screenlock.BoomMenuEditActivity;
import com.welsaro.screenlock.DeviceAdministratorReceiver;
import com.welsaro.screenlock.DevicePolicySetupActivity;
import com.welsaro.screenlock.FloatingActionActivity;
import com.welsaro.screenlock.FloatingShortcutService;
import com.welsaro.screenlock.ForegroundService;
import com.welsaro.screenlock.HardwareButtonAccessibilityService;
import com.welsaro.screenlock.LauncherLockScreenActivity;
import com.welsaro.screenlock.MainActivity;
import com.welsaro.screenlock.ProximityService;
import com.welsaro.screenlock.R;
import com.welsaro.screenlock.SettingMainActivity;
import com.welsaro.screenlock.ScreenCaptureActivity;
import com.welsaro.screenlock.ScreenCaptureService;
import com.welsaro.screenlock.ScreenLockActivity;
import com.welsaro.screenlock.ScreenLockApplication;
import com.welsaro.screenlock.ShakePhoneService;
import com.welsaro.screenlock.SimiToastActivity;
import com.welsaro.screenlock.SimiWebPageActivity;
import com.welsaro.screenlock.item.BoomMenuItem;
import com.welsaro.screenlock.screenrecorder.ScreenRecorderActivity;
import com.welsaro.screenlock.screenrecorder.ScreenRecorderConfig;
import com.welsaro.screenlock.screenrecorder.ScreenRecorderService;
import com.welsaro.screenlock.util.RemoteConfigMgr;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.concurrent.atomic.AtomicInteger;

import app.backup.LocalBroadcastHelper;
import app.browser.CustomTabBuilder;
import app.channel.NotificationChannelFactory;
import app.compat.NotificationApiCompat;
import config.AppContextHolder;
import app.dialog.DialogClickListener;
import firebase.FirebaseBuilder;
import app.imageload.ImageLoadTask;
import app.imageload.ImageRequestBuilder;
import app.launch.ActivityStarter;
import app.listeners.AnimationCallback;
import app.listeners.AppStats;
import app.listeners.NotificationHelper;
import app.listeners.SettingsHelper;
import app.listeners.VariantCallbackHandler;
import notification.NotificationBuilder;
import app.notification.NotificationChannelConfig;
import promotion.PromotionManager;
import navigation.SettingsNavigator;
import app.system.SystemServiceProvider;
import app.tabs.CustomTab;
import app.dialogs.OptionDialogFragment;
import display.ScreenUtils;
import app.window.WindowInsetsHelper;

/**
 * Declared abstract and holding only static members, so it is used through the class name and
 * never instantiated; the static fields below are shared by every caller and thread, with only the
 * counters being atomic.
 */
public abstract class ScreenLockUtils {

    /**
     * Context read by most helpers here; it must be set before they are called, since methods such
     * as showToast, getAppName and createNotificationChannel dereference it directly. The lint
     * suppression is for keeping a Context in a static field.
     */
    @SuppressLint("StaticFieldLeak")
    public static Context appContext;

    /**
     * Package name compared, ignoring case, by isStreamingAppRunning; the empty start value
     * matches neither package checked there.
     */
    public static String foregroundPackage = "";
    /** State of the touch blocker as last reported; 3 lets the floating shortcut come back. */
    public static int screenState;
    public static int retryLimit = 3;
    /**
     * The toast last shown by showToast, kept so the next call can cancel it first and only one
     * toast from that method is on screen at a time.
     */
    public static Toast toast;
    /**
     * Handler bound to the main looper; showSimiToastShort and showSimiToastLong queue message
     * 1000 on it with a 2000 ms delay when SettingsNavigator.isMiui is true, and MainHandler
     * decides what that message does.
     */
    public static final MainHandler mainHandler = new MainHandler(Looper.getMainLooper());
    /**
     * Id source for shortcut notifications, starting 10000 below Integer.MAX_VALUE (2147483647 -
     * 2147473647 = 10000). updateForegroundState reads its current value as the id to cancel, so
     * the value last returned by nextNotificationId is the one it removes.
     */
    public static final AtomicInteger notificationIdCounter = new AtomicInteger(2147473647);
    /**
     * Id source for foreground-service notifications, starting 40000 below Integer.MAX_VALUE;
     * updateForegroundState reads the current value before advancing it so the previous foreground
     * notification can be cancelled.
     */
    public static final AtomicInteger foregroundIdCounter = new AtomicInteger(2147443647);
    public static final AtomicInteger serviceIdCounter = new AtomicInteger(2147403647);

    /**
     * Returns the next shortcut-notification id. Once the counter has reached Integer.MAX_VALUE it
     * is set back to its start before incrementing, so incrementAndGet never wraps to a negative
     * value. Example: at 2147483647 the counter is reset and 2147473648 is returned; at 2147473650
     * the result is 2147473651.
     */
    public static int nextNotificationId() {
        if (notificationIdCounter.get() >= Integer.MAX_VALUE) {
            notificationIdCounter.set(2147473647);
        }
        return notificationIdCounter.incrementAndGet();
    }

    /**
     * Opens the accessibility setup screen for HardwareButtonAccessibilityService with the
     * hardware-button title and the accessibility app name, passing isPermissionCheckup straight
     * through. It then calls setLeaveFromExternalSetting(true), and finishes the caller only when
     * isFinish is set and the context is an Activity; a null context does nothing.
     */
    public static void openHardwareButtonAccessibilitySetup(Context context, boolean isFinish, boolean isPermissionCheckup) {
        if (context == null) return;

        int title = R.string.simi_accessibility_service_title_physical_hardware_buttons;
        String serviceClassName = HardwareButtonAccessibilityService.class.getName();
        String appName = context.getResources().getString(R.string.accessibility_app_name);
        AccessibilitySetupActivity.start(context, appName, serviceClassName, isPermissionCheckup, context.getResources().getString(title));

        ScreenLockApplication.setLeaveFromExternalSetting(true);
        if (isFinish && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * Builds, but does not register, the NotificationChannel for a known id; callers pass it to
     * NotificationManager.createNotificationChannel or to a Notifier. Ids are matched ignoring
     * case, a null or empty id falls back to notification_background, and an id that matches no
     * branch returns null. Most branches run the same sequence of vibration, sound, badge and
     * silence helpers after creating the channel.
     */
    public static NotificationChannel createNotificationChannel(String channelId) {
        if (TextUtils.isEmpty(channelId)) {
            channelId = "notification_background";
        }

        NotificationChannel channel = null;
        if ("notification_background".equalsIgnoreCase(channelId)) {
            // Every branch calls NotificationApiCompat.ensureSupported before creating its
            // channel; NotificationChannel itself only exists from Android O (API 26), so callers
            // reach this method only behind a version check.
            NotificationApiCompat.ensureSupported();
            channel = NotificationHelper.createLowChannel(channelId, appContext.getString(R.string.title_channel_background));
            NotificationUtils.disableVibration(channel);
            NotificationChannelConfig.setSoundEnabled(channel);
            NotificationHelper.disableVibration(channel);
            NotificationChannelConfig.setBadgeEnabled(channel);
            NotificationHelper.silenceChannel(channel);
        } else if ("notification_show_floating_button".equalsIgnoreCase(channelId)) {
            NotificationApiCompat.ensureSupported();
            channel = NotificationHelper.createLowChannel(channelId, appContext.getString(R.string.notification_channel_button));
            NotificationUtils.disableVibration(channel);
            NotificationChannelConfig.setSoundEnabled(channel);
            NotificationHelper.disableVibration(channel);
            NotificationChannelConfig.setBadgeEnabled(channel);
            NotificationHelper.silenceChannel(channel);
        } else if ("notification_new_version".equalsIgnoreCase(channelId)) {
            NotificationApiCompat.ensureSupported();
            channel = NotificationHelper.createLowChannel(channelId, appContext.getString(R.string.notification_channel_new_version));
            NotificationUtils.disableVibration(channel);
            NotificationChannelConfig.setSoundEnabled(channel);
            NotificationHelper.disableVibration(channel);
            NotificationChannelConfig.setBadgeEnabled(channel);
            NotificationHelper.silenceChannel(channel);
        } else if ("notification_keep_screen_on".equalsIgnoreCase(channelId)) {
            NotificationApiCompat.ensureSupported();
            // This branch and the countdown branch are the only two that create their channel
            // through NotificationChannelFactory.createChannel rather than
            // NotificationHelper.createLowChannel; the helper sequence after it is the same.
            channel = NotificationChannelFactory.createChannel(channelId, appContext.getString(R.string.notification_channel_keep_screen_on));
            NotificationUtils.disableVibration(channel);
            NotificationChannelConfig.setSoundEnabled(channel);
            NotificationHelper.disableVibration(channel);
            NotificationChannelConfig.setBadgeEnabled(channel);
            NotificationHelper.silenceChannel(channel);
        } else if ("notification_what_is_new".equalsIgnoreCase(channelId)) {
            NotificationApiCompat.ensureSupported();
            channel = NotificationHelper.createLowChannel(channelId, appContext.getString(R.string.simi_whats_new));
            NotificationUtils.disableVibration(channel);
            NotificationChannelConfig.setSoundEnabled(channel);
            NotificationHelper.disableVibration(channel);
            // Here and in the information branch the badge step is NotificationHelper.enableBadge
            // instead of NotificationChannelConfig.setBadgeEnabled; the other steps match the
            // background branch.
            NotificationHelper.enableBadge(channel);
            NotificationHelper.silenceChannel(channel);
        } else if ("notification_capture_countdown".equalsIgnoreCase(channelId)) {
            NotificationApiCompat.ensureSupported();
            channel = NotificationChannelFactory.createChannel(channelId, appContext.getString(R.string.notification_channel_countdown));
            NotificationUtils.disableVibration(channel);
            NotificationChannelConfig.setSoundEnabled(channel);
            NotificationHelper.disableVibration(channel);
            NotificationChannelConfig.setBadgeEnabled(channel);
            NotificationHelper.silenceChannel(channel);
        } else if ("notification_capture".equalsIgnoreCase(channelId)) {
            NotificationApiCompat.ensureSupported();
            // The capture channel is the only one made by createHighChannel, and it gets only the
            // badge step, without the vibration, sound and silence helpers the low channels
            // receive.
            channel = NotificationHelper.createHighChannel(channelId, appContext.getString(R.string.bixby_capture_action));
            NotificationChannelConfig.setBadgeEnabled(channel);
        } else if ("notification_information".equalsIgnoreCase(channelId)) {
            NotificationApiCompat.ensureSupported();
            channel = NotificationHelper.createLowChannel(channelId, appContext.getString(R.string.simi_do_not_show_again));
            NotificationUtils.disableVibration(channel);
            NotificationChannelConfig.setSoundEnabled(channel);
            NotificationHelper.disableVibration(channel);
            NotificationHelper.enableBadge(channel);
            NotificationHelper.silenceChannel(channel);
        } else if ("notification_screen_record".equalsIgnoreCase(channelId)) {
            NotificationApiCompat.ensureSupported();
            // The screen-record factory receives only the title, so the id of the returned channel
            // is whatever createScreenRecordChannel assigns, not necessarily the channelId passed
            // in.
            channel = NotificationHelper.createScreenRecordChannel(appContext.getString(R.string.title_screen_record_option));
            NotificationChannelConfig.setBadgeEnabled(channel);
        }
        return channel;
    }

    /**
     * Shows msg in the custom_toast layout for the long duration, built on appContext so it can be
     * called from any component. Any toast this method showed before is cancelled first through
     * the shared toast field. Like every Toast, it must run on a thread with a Looper.
     */
    public static void showToast(String msg) {
        if (toast != null) toast.cancel();

        // Inflated with a null parent because a toast view is never attached to a layout of the
        // app; the suppression only silences the lint warning for that.
        @SuppressLint("InflateParams") View layout = LayoutInflater.from(appContext).inflate(R.layout.custom_toast, null);
        TextView text = layout.findViewById(R.id.message);
        text.setText(msg);

        toast = new Toast(appContext);
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Returns an ACTION_EDIT intent for an image, or null when nothing resolves it. An empty path
     * asks for any image editor by type alone. With a path, the uri form depends on the API level:
     * a FileProvider uri from Android 12, a MediaStore content uri found by path (FileProvider
     * when none is found) on Android 7 to 11, and a file uri below Android 7; content uris carry
     * read and write grants. If the result does not resolve, a fixed editor component is tried
     * when the device check in SettingsNavigator passes.
     */
    public static Intent getPhotoEditIntent(String path) {
        Context context = appContext;
        if (TextUtils.isEmpty(path)) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_EDIT);
            intent.setType("image/*");
            // An intent is returned only after ScreenUtils.canResolveIntent accepts it, so callers
            // do not pass an unresolvable intent to startActivity.
            if (ScreenUtils.canResolveIntent(context, intent)) {
                return intent;
            } else {
                if (SettingsNavigator.isSamsung(context)) {
                    intent = new Intent();
                    // A fixed editor component, tried only when the type-based intent resolves to
                    // nothing and the device check passes; it must resolve too, or the method ends
                    // with null.
                    intent.setComponent(new ComponentName("com.sec.android.mimage.photoretouching", "com.sec.android.mimage.photoretouching.SPEActivity"));
                    if (ScreenUtils.canResolveIntent(context, intent)) {
                        return intent;
                    }
                }
            }
        } else {
            File file = new File(path);
            Uri uri = null;
            Intent intent;
            intent = new Intent();
            intent.setAction(Intent.ACTION_EDIT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {// Android 12 SDK31
                // The file must lie under a path the provider declares, since getUriForFile throws
                // IllegalArgumentException otherwise; this call sits before the try, so such an
                // exception leaves the method.
                uri = FileProvider.getUriForFile(context, "com.welsaro.screenlock.fileprovider", file);
                try {
                    intent.setDataAndType(uri, "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } catch (java.lang.IllegalArgumentException e) {
                    Analytics.logError("c0", "getPhotoEditIntent IllegalArgumentException " + e.getMessage());
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // Android 7 SDK 24
                // Finds the image in MediaStore with a LIKE match on its DATA column, wrapping the
                // path in % so any stored path containing it matches, sorted by DATE_ADDED newest
                // first.
                String[] imageProjection = {MediaStore.Images.Media._ID};
                String where = MediaStore.Images.Media.DATA + " like ?";
                String[] whereArgs = {"%" + path + "%"};
                Cursor imageCursor = appContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageProjection, where, whereArgs, MediaStore.Images.Media.DATE_ADDED + " DESC");
                if (imageCursor != null && !imageCursor.isClosed())
                {
                    int image_ID = imageCursor.getColumnIndex(MediaStore.Images.Media._ID);
                    // Each matching row overwrites uri, so the value kept comes from the last row
                    // in that descending order; no row leaves uri null.
                    while (imageCursor.moveToNext()) {
                        int id = imageCursor.getInt(image_ID);
                        uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    }
                    imageCursor.close();
                }
                // No MediaStore match, or a null cursor, falls back to the FileProvider uri, with
                // the same provider-path rule as above.
                if (uri == null) {
                    uri = FileProvider.getUriForFile(context, "com.welsaro.screenlock.fileprovider", file);
                }
                try {
                    intent.setDataAndType(uri, "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } catch (java.lang.IllegalArgumentException e) {
                    Analytics.logError("c0", "getPhotoEditIntent IllegalArgumentException " + e.getMessage());
                }
            } else {
                // Below Android 7 a plain file uri is accepted by other apps, so no grant flags
                // are added in this branch.
                uri = Uri.fromFile(file);
                intent.setDataAndType(uri, "image/*");

            }

            // If no editor accepts the intent built above, a new intent aimed at the fixed editor
            // component is tried with the same file, but only when the device check passes.
            if (ScreenUtils.canResolveIntent(context, intent)) {
                return intent;
            } else {
                if (SettingsNavigator.isSamsung(context)) {
                    intent = new Intent();
                    intent.setAction(Intent.ACTION_EDIT);
                    intent.setComponent(new ComponentName("com.sec.android.mimage.photoretouching", "com.sec.android.mimage.photoretouching.SPEActivity"));

                    // From Android 7 the uri already chosen is reused and set both as data and as
                    // EXTRA_STREAM with read and write grants; below that a file uri is attached
                    // instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        if (uri == null) {
                            uri = FileProvider.getUriForFile(context, "com.welsaro.screenlock.fileprovider", file);
                        }
                        intent.setDataAndType(uri, "image/*");
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    } else {
                        intent.setDataAndType(Uri.fromFile(file), "image/*");
                    }
                    if (ScreenUtils.canResolveIntent(context, intent)) {
                        return intent;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Shows msg through SimiToastActivity for the short duration. When SettingsNavigator.isMiui is
     * true it also queues message 1000, carrying msg, on mainHandler to be handled 2000 ms later.
     */
    public static void showSimiToastShort(String msg) {
        if (SettingsNavigator.isMiui(appContext)) {
            Message mmsg = mainHandler.obtainMessage(1000, msg);
            mainHandler.sendMessageDelayed(mmsg, 2000L);
        }
        SimiToastActivity.showToast(appContext, Toast.LENGTH_SHORT, msg);
    }

    /**
     * Gets the screenshot folder path according to user preference.
     */
    public static String getScreenCaptureFolder() {
        // Only a mounted external storage state uses the preference; otherwise the app's internal
        // files directory is returned whatever the preference says.
        Context context = appContext;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // The folder type defaults to TYPE_DIRECTORY_PICTURES. The three known types are
            // compared ignoring case and map to fixed AppSettings directories; any other stored
            // value means a custom folder read from ScreenCaptureCustomPath, which itself defaults
            // to the pictures directory.
            String type = AppSettings.getInstance().prefs.sharedPreferences.getString("ScreenCaptureFolderType", "TYPE_DIRECTORY_PICTURES");
            if (type.equalsIgnoreCase("TYPE_DIRECTORY_PICTURES")) return AppSettings.picturesScreenshotsDir;
            else if (type.equalsIgnoreCase("TYPE_DIRECTORY_DCIM")) return AppSettings.dcimScreenshotsDir;
            else if (type.equalsIgnoreCase("TYPE_DIRECTORY_ROOT")) return AppSettings.screenshotsDir;
            else return AppSettings.getInstance().prefs.sharedPreferences.getString("ScreenCaptureCustomPath",
                    AppSettings.picturesScreenshotsDir);
        }
        return context.getFilesDir().toString();
    }

    /**
     * Same as showSimiToastShort but with Toast.LENGTH_LONG; the delayed message 1000 is queued
     * under the same condition.
     */
    public static void showSimiToastLong(String msg) {
        if (SettingsNavigator.isMiui(appContext)) {
            Message mmsg = mainHandler.obtainMessage(1000, msg);
            mainHandler.sendMessageDelayed(mmsg, 2000L);
        }
        SimiToastActivity.showToast(appContext, Toast.LENGTH_LONG, msg);
    }

    /**
     * Creates the intent that starts the lock screen.
     */
    public static Intent createLockScreenIntent(Context context) {
        // A null context returns null, so callers such as buildShortcutNotification must pass a
        // real context before handing the result to PendingIntent.getActivity.
        if (context == null) return null;
        Intent intent = new Intent(context, ScreenLockActivity.class).setAction("com.welsaro.action.LOCK_SCREEN");
        intent.setPackage(context.getPackageName());

        // Extras are ignored by Intent.filterEquals, so this timestamp does not make
        // PendingIntents built from the intent distinct; with FLAG_UPDATE_CURRENT the newer value
        // replaces the stored one.
        intent.putExtra("unique_id", "" + System.currentTimeMillis());

        return intent;
    }

    /**
     * Shows an upgrade dialog for a paid feature. Its only button is the negative one, labelled
     * OK, and the DialogClickListener behind it gets code 7 when subscriptions are enabled in
     * remote config and 8 otherwise, so that listener decides what follows. A null activity does
     * nothing.
     */
    public static void showPaidFeatureTip(FragmentActivity activity) {
        if (activity == null) return;

        OptionDialogFragment dialogFragment = new OptionDialogFragment();
        dialogFragment.titleResId = R.string.tip_dialog_title_upgrade;
        dialogFragment.messageText = activity.getString(R.string.message_paid_feature);
        if (RemoteConfigMgr.isSubscriptionEnabled()) {
            dialogFragment.setNegativeButton(android.R.string.ok, new DialogClickListener(7), true);
        } else {
            dialogFragment.setNegativeButton(android.R.string.ok, new DialogClickListener(8), true);
        }
        dialogFragment.showSafely(activity.getSupportFragmentManager(), "show paid feature tip");
    }

    /**
     * Reads the platform status_bar_height dimension in pixels, or 0 when the resource is missing
     * or any exception occurs. When isPhysicalButton is false, a height above 24 dp (24 times
     * getDisplayDensity) is replaced by 0. Example: at density 3.0 the limit is 72 px, so a 75 px
     * bar gives 0 and a 72 px bar gives 72.
     */
    public static int getStatusBarHeight(boolean isPhysicalButton) {
        Context context = appContext;
        int statusBarHeight = 0;
        try {
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
            }
            if (!isPhysicalButton) {
                if (statusBarHeight > 24 * getDisplayDensity()) {
                    statusBarHeight = 0;
                }
            }
        } catch (Exception e) {
        }
        return statusBarHeight;
    }

    /**
     * Resource ids of 0 or less yield an empty title and message; the title is set on the dialog
     * only when the resolved text is non-empty. The positive button uses DialogClickListener code
     * 6 with the simi_ok_message label. activity is used without a null check.
     */
    public static void showInfoDialog(FragmentActivity activity, String tag, int title, int message) {
        String titleStr = "";
        if (title > 0) titleStr = appContext.getResources().getString(title);
        String msg = "";
        if (message > 0) msg = appContext.getResources().getString(message);
        OptionDialogFragment dialogFragment = new OptionDialogFragment();
        if (!TextUtils.isEmpty(titleStr)) {
            dialogFragment.titleText = titleStr;
        }
        dialogFragment.messageText = msg;
        dialogFragment.positiveListener = new DialogClickListener(6);
        dialogFragment.positiveTextResId = R.string.simi_ok_message;
        dialogFragment.showSafely(activity.getSupportFragmentManager(), tag);
    }

    /**
     * Parses the comma-separated IconSet preference written by saveIconSet back into Integer ids;
     * a missing value gives an empty list. Example: "3,7,12" yields [3, 7, 12]. An empty string or
     * a non-numeric entry makes Integer.parseInt throw NumberFormatException.
     */
    public static ArrayList getIconSetList() {
        String iconStringSet = AppSettings.getInstance().prefs.sharedPreferences.getString("IconSet", null);
        if (iconStringSet == null) return new ArrayList();
        String[] iconIds = iconStringSet.split(",");

        ArrayList iconIdSet = new ArrayList();
        for (String iconId : iconIds) {
            iconIdSet.add(Integer.parseInt(iconId));
        }

        return iconIdSet;
    }

    /**
     * Uses the context exactly as given, unlike showShortToast, which accepts null and switches to
     * the application context.
     */
    public static void showContextToast(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Builds <filesDir>/screenlock/<uniqueId>_user_icon.png and creates the screenlock directory
     * when absent, so callers can write to the path at once; the file itself is not created. A
     * null context gives an empty string. buildShortcutNotification loads source-type 4 icons from
     * this path.
     */
    public static String getUserIconPath(Context context, int uniqueId) {
        if (context == null) return "";
        String path = context.getFilesDir() + "/screenlock/" + uniqueId + "_user_icon.png";
        File file = new File(context.getFilesDir() + "/screenlock");
        if (!file.exists()) {
            file.mkdirs();
        }

        return path;
    }

    /**
     * Ignores a null context and always shows the toast through the application context for the
     * short duration.
     */
    public static void showShortToast(Context context, String message) {
        if (context == null) return;
        Toast toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Builds a vibration pattern: index 0 is the 0 ms wait before starting, then on, off and on
     * durations. For intensity n from 1 to 15 those are 10+10n, 30+10n and 10+10n ms; any other
     * value, including 0 and negatives, gives 10, 30, 10. Example: intensity 4 gives 0, 50, 70,
     * 50. The array is 15 long and only the first four slots are written.
     */
    public static long[] getVibrationPattern(int intensity) {
        long[] pattern = null;
        long[] vibratePattern = new long[15];
        vibratePattern[0] = 0;
        if (intensity == 1) {
            vibratePattern[1] = 20;
            vibratePattern[2] = 40;
            vibratePattern[3] = 20;
            pattern = vibratePattern;
        } else if (intensity == 2) {
            vibratePattern[1] = 30;
            vibratePattern[2] = 50;
            vibratePattern[3] = 30;
            pattern = vibratePattern;
        } else if (intensity == 3) {
            vibratePattern[1] = 40;
            vibratePattern[2] = 60;
            vibratePattern[3] = 40;
            pattern = vibratePattern;
        } else if (intensity == 4) {
            vibratePattern[1] = 50;
            vibratePattern[2] = 70;
            vibratePattern[3] = 50;
            pattern = vibratePattern;
        } else if (intensity == 5) {
            vibratePattern[1] = 60;
            vibratePattern[2] = 80;
            vibratePattern[3] = 60;
            pattern = vibratePattern;
        } else if (intensity == 6) {
            vibratePattern[1] = 70;
            vibratePattern[2] = 90;
            vibratePattern[3] = 70;
            pattern = vibratePattern;
        } else if (intensity == 7) {
            vibratePattern[1] = 80;
            vibratePattern[2] = 100;
            vibratePattern[3] = 80;
            pattern = vibratePattern;
        } else if (intensity == 8) {
            vibratePattern[1] = 90;
            vibratePattern[2] = 110;
            vibratePattern[3] = 90;
            pattern = vibratePattern;
        } else if (intensity == 9) {
            vibratePattern[1] = 100;
            vibratePattern[2] = 120;
            vibratePattern[3] = 100;
            pattern = vibratePattern;
        } else if (intensity == 10) {
            vibratePattern[1] = 110;
            vibratePattern[2] = 130;
            vibratePattern[3] = 110;
            pattern = vibratePattern;
        } else if (intensity == 11) {
            vibratePattern[1] = 120;
            vibratePattern[2] = 140;
            vibratePattern[3] = 120;
            pattern = vibratePattern;
        } else if (intensity == 12) {
            vibratePattern[1] = 130;
            vibratePattern[2] = 150;
            vibratePattern[3] = 130;
            pattern = vibratePattern;
        } else if (intensity == 13) {
            vibratePattern[1] = 140;
            vibratePattern[2] = 160;
            vibratePattern[3] = 140;
            pattern = vibratePattern;
        } else if (intensity == 14) {
            vibratePattern[1] = 150;
            vibratePattern[2] = 170;
            vibratePattern[3] = 150;
            pattern = vibratePattern;
        } else if (intensity == 15) {
            vibratePattern[1] = 160;
            vibratePattern[2] = 180;
            vibratePattern[3] = 160;
            pattern = vibratePattern;
        } else {
            vibratePattern[1] = 10;
            vibratePattern[2] = 30;
            vibratePattern[3] = 10;
            pattern = vibratePattern;
        }
        return pattern;
    }

    /**
     * Posts an ongoing notification on the keep-screen-on channel under the fixed id
     * R.string.simi_wake_lock_whitelist_tip; isKeepScreenOnEnabled looks for that same id. Tapping
     * it sends the KEEP_SCREEN_ON action to ForegroundService. Returns quietly when appContext or
     * the notification manager is missing.
     */
    public static void showKeepScreenOnNotification() {
        Context context = appContext;
        if (context == null) return;

        NotificationManager notificationMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationMgr == null) return;

        // Channels exist only from Android O; the keep-screen-on channel is registered only when
        // NotificationHelper finds it missing, so an existing one is left as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (NotificationHelper.getKeepScreenOnChannel(notificationMgr) == null) {
                notificationMgr.createNotificationChannel(createNotificationChannel("notification_keep_screen_on"));
            }
        }

        String title = context.getString(R.string.notification_channel_keep_screen_on);
        String text = context.getString(R.string.simi_wake_lock_whitelist_tip, context.getString(R.string.notification_channel_keep_screen_on));
        NotificationBuilder builder = new NotificationBuilder(context, "notification_keep_screen_on");
        builder.setContentTitle(title);
        builder.setContentText(text);

        Notification notification = builder.notification;
        notification.icon = R.drawable.ic_cup_filling_gr;
        builder.silent = false;

        // Marked ongoing and not auto-cancelled, so a tap does not clear it and it stays until
        // cancelled by id.
        builder.setFlag(Notification.FLAG_ONGOING_EVENT, true);
        builder.setAutoCancel(false);

        Intent intent = new Intent(context, ForegroundService.class);
        intent.setAction("com.welsaro.screenlock.action.KEEP_SCREEN_ON");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // From Android O a service started from the background must run as a foreground service,
        // so NotificationHelper.createForegroundServiceIntent builds the PendingIntent there;
        // older versions use getService with the string resource id as request code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.contentIntent = NotificationHelper.createForegroundServiceIntent(context, intent);

        } else {
            builder.contentIntent = PendingIntent.getService(context,
                    R.string.simi_wake_lock_whitelist_tip,
                    intent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        }

        notification = builder.build();

        SettingsNavigator.postNotification(context, notification);
        // Posting under the fixed id means a repeated call replaces the existing notification
        // instead of adding a second one.
        notificationMgr.notify(R.string.simi_wake_lock_whitelist_tip, notification);
    }

    /**
     * Video counterpart of getPhotoEditIntent with type video/mp4, without the fixed editor
     * fallback and with the MediaStore lookup run on every API level. From Android 7 the
     * MediaStore content uri is preferred and a FileProvider uri is the fallback, both inside a
     * try that logs IllegalArgumentException; below Android 7 a file uri is used. Returns null
     * when the final intent does not resolve.
     */
    public static Intent getVideoEditIntent(String path) {
        if (TextUtils.isEmpty(path)) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_EDIT);
            intent.setType("video/mp4");
            if (ScreenUtils.canResolveIntent(appContext, intent)) {
                return intent;
            }
        } else {
            Context context = appContext;
            File file = new File(path);
            Intent intent;
            Uri uri = null;
            intent = new Intent();
            intent.setAction(Intent.ACTION_EDIT);

            // Same LIKE match on the DATA path as for images, newest first; each row overwrites
            // uri, so the last row read is kept.
            String[] mediaProjection = {MediaStore.Video.Media._ID };
            String where = MediaStore.Video.Media.DATA + " like ?";
            String[] whereArgs = {"%" + path + "%"};
            Cursor mediaCursor = appContext.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaProjection, where, whereArgs, MediaStore.Video.Media.DATE_ADDED + " DESC");
            if (mediaCursor != null && !mediaCursor.isClosed())
            {
                int video_ID = mediaCursor.getColumnIndex(MediaStore.Video.Media._ID);
                while (mediaCursor.moveToNext()) {
                    int id = mediaCursor.getInt(video_ID);
                    uri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                }
                mediaCursor.close();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (uri != null) {
                    try {
                        intent.setDataAndType(uri, "video/mp4");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    } catch (java.lang.IllegalArgumentException e) {
                        Analytics.logError("c0", "getPhotoEditIntent IllegalArgumentException " + e.getMessage());
                    }
                } else {
                    try {
                        // Here getUriForFile is inside the try, so a file outside the provider
                        // paths is only logged and the intent goes on to the resolve check without
                        // data.
                        uri = FileProvider.getUriForFile(context, "com.welsaro.screenlock.fileprovider", file);
                        intent.setDataAndType(uri, "video/mp4");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    } catch (java.lang.IllegalArgumentException e) {
                        Analytics.logError("c0", "getPhotoEditIntent IllegalArgumentException " + e.getMessage());
                    }
                }

            } else {
                uri = Uri.fromFile(file);
                intent.setDataAndType(uri, "video/mp4");
            }

            if (ScreenUtils.canResolveIntent(context, intent)) {
                return intent;
            }
        }
        return null;
    }

    /**
     * Starts intent through a one-shot immutable PendingIntent so the options bundle applies to
     * the launch. If creation returns null or send throws, the intent is started directly with
     * startActivity and the options are dropped. requestId keeps this PendingIntent apart from
     * others built on an equal intent.
     */
    public static void startPendingActivity(Context context, Intent intent, int requestId, Bundle options) {
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestId, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE, options);
        if (pendingIntent != null) {
            try {
                pendingIntent.send();
            } catch (Exception e) {
                context.startActivity(intent);
            }
        } else {
            context.startActivity(intent);
        }
    }

    public static void openMarketPage(String packageName, String referrer, boolean forceOpenAppStore) {
        if (TextUtils.isEmpty(packageName)) return;
        Context context = appContext;
        // Set before any launch attempt below and not cleared here, so it stays set whichever
        // attempt succeeds.
        ScreenLockApplication.setLeaveFromExternalSetting(true);

        Intent intent = null;
        if (!forceOpenAppStore && packageName.equalsIgnoreCase(RemoteConfigMgr.getPaidVersionPackage())) {
            Intent i = new Intent("com.huawei.appmarket.intent.action.AppDetail");
            i.setPackage("com.huawei.appmarket");
            i.putExtra("APP_PACKAGENAME", "com.welsaro.screenlockpaid.huawei");
            if (ScreenUtils.canResolveIntent(context, i)) {
                intent = i;
            }
        }
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName + referrer));
            intent.setPackage("com.android.vending");
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Analytics.logError("c0", anfe.getMessage());
            try {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName + referrer));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            } catch (ActivityNotFoundException anfe2) {
                Analytics.logError("c0", anfe2.getMessage());
                String url = "http://play.google.com/store/apps/details?id=" + packageName + referrer;
                openUrl("Undefined", "", url, false);
            }
        }
    }

    /**
     * Guards Service.startForeground against a null notification, which the platform rejects; in
     * that case the error is only logged and the service stays out of the foreground.
     */
    public static void startForegroundFromService(Service service, int notificationId, Notification notification) {
        if (notification == null) {
            Analytics.logError("c0", "startForegroundFromService notification is null");
            return;
        }

        service.startForeground(notificationId, notification);
    }

    /**
     * Opens the studio home page in a browser tab with this package as utm_source; the title
     * "Undefined" is passed because openUrl returns early on an empty title.
     */
    public static void openHomePage(Context context) {
        final String page_url = "https://simistudio.net?referrer=utm_source%3D" + context.getPackageName();
        openUrl("Undefined", "", page_url, false);
    }

    /**
     * Plays pattern once (repeat index -1 on the legacy call); from Android O the pattern is
     * converted by NotificationUtils.createVibrationWaveform first. A null vibrator does nothing
     * and any exception from the vibrator is swallowed.
     */
    public static void vibrateDevice(final Vibrator vibrator, final long[] pattern) {
        if (vibrator != null) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(NotificationUtils.createVibrationWaveform(pattern));
                } else {
                    vibrator.vibrate(pattern, -1);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Opens the store page of the paid-version package named by remote config. A referrer naming
     * this package as utm_source is added only when the current package differs from that paid
     * package; in that case the query gains &referrer=utm_source%3D followed by this package name,
     * %3D being an encoded equals sign.
     */
    public static void rateApp() {
        Context context = appContext;
        String paidVerPackage = RemoteConfigMgr.getPaidVersionPackage();
        String referrer = "";
        if (!paidVerPackage.equalsIgnoreCase(context.getPackageName())) {
            String referrerName = "utm_source";
            referrer = "&referrer=" + referrerName + "%3D" + context.getPackageName();
        }

        openMarketPage(paidVerPackage, referrer, false);
    }

    /**
     * Returns false without requesting anything when there is no pending projection intent or any
     * permission is missing; the caller must obtain both first. Audio adds the audio permissions;
     * from Android 13 the storage set is replaced by the set ScreenRecorderActivity requests.
     */
    public static boolean startScreenRecording(Context context, boolean enableCountDown) {
        if (ScreenRecorderActivity.pendingProjectionIntent != null) {
            // The recorder settings are read from the context on each call, and the same config
            // decides the permission set and is passed to ScreenRecorderService.
            ScreenRecorderConfig config = ScreenRecorderConfig.fromContext(context);
            String[] permissions;
            // Example: audio on below Android 13 checks the audio and storage permissions; audio
            // off on Android 14 checks the notification permissions plus READ_MEDIA_IMAGES.
            if (config.audioEnabled) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    permissions = ScreenUtils.concat(PermissionGroups.audioPermissions, PermissionGroups.storagePermissions);
                } else {
                    permissions = ScreenUtils.concat(PermissionGroups.audioPermissions, PermissionGroups.notificationPermissions, new String[]{Manifest.permission.READ_MEDIA_IMAGES});
                }
            } else {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    permissions = PermissionGroups.storagePermissions;
                } else {
                    permissions = ScreenUtils.concat(PermissionGroups.notificationPermissions, new String[]{Manifest.permission.READ_MEDIA_IMAGES});
                }
            }

            // Recording or its countdown starts only when none of the chosen permissions is
            // missing; true is returned only after one of the two service calls.
            if (!PermissionRequester.hasMissingPermission(permissions)) {
                if (enableCountDown) {
                    ScreenRecorderService.startCountDown(context, config);
                } else {
                    ScreenRecorderService.startRecord(context, config);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true once something was started: the accessibility setup, a capture or a countdown.
     * From Android 10, with the capture warning off and the app accessibility service not enabled,
     * it opens the accessibility setup instead and finishes the caller if it is an Activity.
     * Otherwise the storage permissions (READ_MEDIA_IMAGES from Android 13) must all be granted.
     * With the warning off, capture starts without a projection intent; with it on,
     * ScreenCaptureActivity.projectionIntent must be stored. False means a permission is missing
     * or, with the warning on, no projection intent is stored.
     */
    public static boolean startScreenCapture(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                !AppSettings.getInstance().isScreenCaptureWarningEnabled() &&
                !isAppAccessibilityEnabled()) {
            openAccessibilitySetup(context, context.getString(R.string.wizard_postpone_warning_title), true);
            return true;
        } else {
            String[] permissions;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                permissions = PermissionGroups.storagePermissions;
            } else {
                permissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES};
            }
            if (!PermissionRequester.hasMissingPermission(permissions)) {
                // A countdown setting above 0 routes to ScreenCaptureService.startCountDown
                // instead of an immediate capture.
                boolean hasCountDown = AppSettings.getInstance().getScreenCaptureCountdown() > 0;

                if (!AppSettings.getInstance().isScreenCaptureWarningEnabled()) {
                    if (hasCountDown) {
                        ScreenCaptureService.startCountDown(context);
                    } else {
                        // In this branch hasCountDown is false, so the last argument is always
                        // true here.
                        ScreenCaptureService.startCapture(context, null, !hasCountDown);
                    }
                    return true;
                } else if (ScreenCaptureActivity.projectionIntent != null) {
                    if (hasCountDown) {
                        ScreenCaptureService.startCountDown(context);
                    } else {
                        ScreenCaptureService.startCapture(context, ScreenCaptureActivity.projectionIntent, !hasCountDown);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when either of two fixed streaming packages has a launch intent; the second is looked
     * up only when the first has none, and any lookup exception counts as not installed.
     */
    public static boolean isStreamingAppInstalled() {
        boolean exist = false;
        String packageName = "com.netflix.mediaclient";
        try {
            if (appContext.getPackageManager().getLaunchIntentForPackage(packageName) != null) {
                exist = true;
            }
        } catch (Exception e) {
        }
        if (!exist) {
            packageName = "com.amazon.avod.thirdpartyclient";
            try {
                if (appContext.getPackageManager().getLaunchIntentForPackage(packageName) != null) {
                    exist = true;
                }
            } catch (Exception e) {
            }
        }
        return exist;
    }

    /**
     * Hide system UI, including status bar and navigation bar.
     */
    public static void hideSystemUi(BaseActivity activity) {
        // From Android 11 the WindowInsetsController API hides both status and navigation bars
        // after the window stops fitting system windows; the bar behaviour helper depends on
        // whether the device runs Android 12 or later. A null controller leaves the bars as they
        // are.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Window window = activity.getWindow();
            WindowInsetsHelper.disableDecorFits(window);

            WindowInsetsController controller = window.getInsetsController();
            if (controller != null) {
                controller.hide(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    WindowInsetsHelper.setTransientBarsBehavior(controller);
                } else {
                    WindowInsetsHelper.setDefaultBarsBehavior(controller);
                }
            }


        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Compared with the branch below, this one adds LIGHT_STATUS_BAR, a flag from API 23,
            // and leaves out FULLSCREEN and LAYOUT_FULLSCREEN.
            activity.getWindow()
                    .getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_IMMERSIVE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else {
            activity.getWindow()
                    .getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    /**
     * Offers to install a photo picker: the positive button, labelled cancel, uses
     * DialogClickListener code 6, and the install action is the negative button handled by
     * VariantCallbackHandler with code 26 and the activity. checkPhotoPicker calls it when no
     * picker resolves.
     */
    public static void showPhotoPickerUnavailable(FragmentActivity activity) {
        OptionDialogFragment dialogFragment = app.dialogs.OptionDialogs.create(false);
        dialogFragment.messageText = activity.getString(R.string.install_photo_picker_message);
        dialogFragment.positiveListener = new DialogClickListener(6);
        dialogFragment.positiveTextResId = android.R.string.cancel;
        dialogFragment.setNegativeButton(R.string.action_install, new VariantCallbackHandler(26, activity), true);
        dialogFragment.showSafely(activity.getSupportFragmentManager(), "install photo picker dialog");
    }

    /**
     * Checks ENABLED_ACCESSIBILITY_SERVICES, a colon-separated list of package/class entries, for
     * AppShortcutBtnAccessibilityService in either its full or its short .Class form; matching is
     * a substring test. Unlike the two checks below, a listed service must also appear in
     * isServiceRunning.
     */
    public static boolean isAccBtnServiceEnabled() {
        Context context = appContext;

        String serviceClazz = context.getPackageName() + "/com.welsaro.screenlock.AppShortcutBtnAccessibilityService";
        String serviceClazz2 = context.getPackageName() + "/.AppShortcutBtnAccessibilityService";
        String enabledAccessibilityServices = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (TextUtils.isEmpty(enabledAccessibilityServices)) return false;
        if (!enabledAccessibilityServices.contains(serviceClazz) && !enabledAccessibilityServices.contains(serviceClazz2)) {
            return false;
        }
        return isServiceRunning(appContext, AppShortcutBtnAccessibilityService.class);
    }

    /**
     * Expired whenever the current time is past AdFreeExpiredTime; with no stored value the
     * default 0 makes it expired.
     */
    public static boolean isAdFreeExpired() {
        long expiredTime = AppSettings.getInstance().prefs.sharedPreferences.getLong("AdFreeExpiredTime", 0L);
        return System.currentTimeMillis() > expiredTime;
    }

    /**
     * Same substring test for AppAccessibilityService, but it reads only the secure setting and
     * does not ask whether the service is running; the first line only logs the static
     * isAccessibilityEnabled value.
     */
    public static boolean isAppAccessibilityEnabled() {
        Context context = appContext;
        Analytics.logError("c0", "isAppAccServiceEnabled " + AppAccessibilityService.isAccessibilityEnabled());

        String serviceClazz = context.getPackageName() + "/com.welsaro.screenlock.AppAccessibilityService";
        String serviceClazz2 = context.getPackageName() + "/.AppAccessibilityService";
        String enabledAccessibilityServices = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (TextUtils.isEmpty(enabledAccessibilityServices)) return false;
        return enabledAccessibilityServices.contains(serviceClazz) || enabledAccessibilityServices.contains(serviceClazz2);
    }

    /**
     * NotificationManager.areNotificationsEnabled exists only from Android 7; below that, or
     * without a manager, notifications are assumed to be allowed and true is returned.
     */
    public static boolean areNotificationsEnabled() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NotificationManager nm = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !nm.areNotificationsEnabled()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Ads are required for non-premium users, except while FinishSettingCount is still below a
     * positive v2_force_ad_click threshold from config. Example: threshold 3 with count 1 returns
     * false and count 3 returns true; a threshold of 0 disables the exception. Premium users
     * always get false.
     */
    public static boolean isAdRequired() {
        boolean premium = AppSettings.isPremium();
        boolean showAds = !premium;
        if (!premium) {
            long requiredCount = AppContextHolder.getConfig().getLong(0L, "v2_force_ad_click");
            if (requiredCount > 0L && AppSettings.getInstance().prefs.sharedPreferences.getLong("FinishSettingCount", 0L) < requiredCount) {
                return false;
            }
        }
        return showAds;
    }

    /**
     * True only when DeviceAdministratorReceiver is an active device admin; lockScreen makes the
     * same check before sending the user to DevicePolicySetupActivity.
     */
    public static boolean isDeviceAdminActive() {
        Context context = appContext;

        DevicePolicyManager policyManager = (DevicePolicyManager) context.getApplicationContext().getSystemService(Context.DEVICE_POLICY_SERVICE);
        if (policyManager == null) return false;

        ComponentName adminComponent = new ComponentName(context, DeviceAdministratorReceiver.class);
        if (policyManager.isAdminActive(adminComponent)) return true;

        return false;
    }

    /**
     * Requires Android 6, detected fingerprint hardware and at least one enrolled fingerprint; a
     * SecurityException from the manager counts as not enrolled, as does a null context.
     */
    public static boolean hasFingerprintEnrolled(Context context) {
        if (context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                FingerprintManager fingerprintManager = (FingerprintManager) context.getApplicationContext()
                        .getSystemService(Context.FINGERPRINT_SERVICE);
                if (fingerprintManager != null && fingerprintManager.isHardwareDetected()
                        && fingerprintManager.hasEnrolledFingerprints()) {
                    return true;
                }
            } catch (SecurityException e) {
            }
        }
        return false;
    }

    /**
     * Same substring test of ENABLED_ACCESSIBILITY_SERVICES as isAppAccessibilityEnabled, for
     * HardwareButtonAccessibilityService under its full or short name; whether the service runs is
     * not checked.
     */
    public static boolean isHardwareButtonAccessibilityEnabled() {
        Context context = appContext;

        String serviceClazz = context.getPackageName() + "/com.welsaro.screenlock.HardwareButtonAccessibilityService";
        String serviceClazz2 = context.getPackageName() + "/.HardwareButtonAccessibilityService";
        String enabledAccessibilityServices = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (TextUtils.isEmpty(enabledAccessibilityServices)) return false;
        if (enabledAccessibilityServices.contains(serviceClazz)) {
            return true;
        } else if (enabledAccessibilityServices.contains(serviceClazz2)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Grows view from zero to full size around its centre, the pivots being half its width and
     * height, over 350 ms with accelerate-decelerate easing. fillBefore applies the zero scale
     * from the first frame, so the view does not appear at full size first.
     */
    public static void playScaleInAnimation(View view) {
        if (view == null) return;

        float fromScale = 0.0f;
        float toScale = 1.0f;

        Animation scale = new ScaleAnimation(fromScale, toScale, fromScale, toScale,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        AnimationSet animation = new AnimationSet(true);
        animation.addAnimation(scale);
        animation.setFillBefore(true);
        animation.setDuration(350L);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());

        view.startAnimation(animation);
    }

    /**
     * Keep-screen-on counts as enabled when its notification, id
     * R.string.simi_wake_lock_whitelist_tip as posted by showKeepScreenOnNotification, is showing,
     * or when the system screen-off timeout equals 1296000000 ms, which is 15 days. An exception
     * in either check is logged and that check counts as false. Below Android 6
     * isNotificationShowing returns true, so the result there is always true.
     */
    public static boolean isKeepScreenOnEnabled() {
        boolean keepScreenOnEnabled = false;

        boolean hasNotification = false;
        try {
            hasNotification = isNotificationShowing(R.string.simi_wake_lock_whitelist_tip);
        } catch (Exception e) {
            SettingsHelper.logError(e, new StringBuilder("isKeepScreenOnEnabled exception e1: "), "c0");
        }

        boolean hasKeepScreenOnTimeoutSetting = false;
        try {
            int currentTimeOutInMs = Settings.System.getInt(appContext.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
            if (currentTimeOutInMs == 1296000000) hasKeepScreenOnTimeoutSetting = true;
        } catch (Exception e) {
            SettingsHelper.logError(e, new StringBuilder("isKeepScreenOnEnabled exception: e2 "), "c0");
        }

        if (hasNotification || hasKeepScreenOnTimeoutSetting) {
            keepScreenOnEnabled = true;
        }

        return keepScreenOnEnabled;
    }

    public static void postShortcutNotification(final Context context,
                                                final IconInfo iconInfo,
                                                final boolean forceHide,
                                                final Notifier notifier) {
        // Comparing the current looper with the main looper tells whether the caller is already on
        // the main thread; otherwise the build is posted, so it runs after this method has
        // returned.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            buildShortcutNotification(context, iconInfo, forceHide, notifier);
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> buildShortcutNotification(context, iconInfo, forceHide, notifier));
        }
    }

    public static boolean isLauncherIconEnabled() {
        Context context = appContext;
        PackageManager pm = context.getPackageManager();
        if (pm == null) return false;
        // Example: with the main alias at its default, alias 2 disabled and alias 3 ENABLED, three
        // lookups are made and true is returned.
        int status = pm.getComponentEnabledSetting(new ComponentName(context, LauncherLockScreenActivity.class));
        // Only an explicit ENABLED state counts here; an alias still at its manifest default reads
        // as off. ENABLED is the state setLauncherIconEnabled writes. The aliases are tried in order
        // and the first enabled one returns true.
        if (status == PackageManager.COMPONENT_ENABLED_STATE_DISABLED ||
                status == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
            status = pm.getComponentEnabledSetting(new ComponentName("com.welsaro.screenlock", "com.welsaro.screenlock.LauncherLockScreenActivity2"));
            if (status == PackageManager.COMPONENT_ENABLED_STATE_DISABLED ||
                    status == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
                status = pm.getComponentEnabledSetting(new ComponentName("com.welsaro.screenlock", "com.welsaro.screenlock.LauncherLockScreenActivity3"));
                if (status == PackageManager.COMPONENT_ENABLED_STATE_DISABLED ||
                        status == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
                    status = pm.getComponentEnabledSetting(new ComponentName("com.welsaro.screenlock", "com.welsaro.screenlock.LauncherLockScreenActivity4"));
                    if (status == PackageManager.COMPONENT_ENABLED_STATE_DISABLED ||
                            status == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
                        status = pm.getComponentEnabledSetting(new ComponentName("com.welsaro.screenlock", "com.welsaro.screenlock.LauncherLockScreenActivity5"));
                        if (status == PackageManager.COMPONENT_ENABLED_STATE_DISABLED ||
                                status == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
                            return false;
                        }
                    }
                }
            }
        }

        return true;
    }

    /**
     * Builds the ongoing shortcut notification and passes it to notifier.post with the matching
     * channel, or null before Android O. With forceHide false it sets texts and a large icon from
     * iconInfo; with forceHide true it shows a hide hint with no large icon from Android 7. For a
     * type-5 or type-4 icon the image loads asynchronously: builder and notifier are handed to
     * NotificationImageTarget or NotificationBitmapTarget and the method returns without posting.
     */
    public static void buildShortcutNotification(Context context, IconInfo iconInfo, boolean forceHide, Notifier notifier) {
        boolean floatingEnabled = AppSettings.getInstance().isFloatingShortcutEnabled();
        boolean notificationEnabled = AppSettings.getInstance().isNotificationEnabled();
        boolean showFloatingButton;
        // showFloatingButton is true only when the floating shortcut hides into the notification
        // and the notification option is off. Example: hide-to-notification on and notification
        // off gives true; hide-to-notification off always gives false.
        if (AppSettings.getInstance().isFloatingShortcutHideToNotification()) {
            showFloatingButton = !notificationEnabled;
        } else {
            showFloatingButton = false;
        }
        // The merged flag is true exactly when hiding into the notification and the notification
        // option are both on, the one case where hiding is on but showFloatingButton is false.
        if (AppSettings.getInstance().isFloatingShortcutHideToNotification() && notificationEnabled) {
            FloatingShortcutService.setNotificationMerged(context, true);
        } else {
            FloatingShortcutService.setNotificationMerged(context, false);
        }

        int sdk = Build.VERSION.SDK_INT;
        // From Android O the user is first sent to settings if the needed channel is blocked,
        // checked in this order: the floating-button channel, the background channel, then
        // app-wide notifications. Only the first problem found triggers navigation, and the
        // notification is still built afterwards.
        if (sdk >= Build.VERSION_CODES.O) {
            if (floatingEnabled && showFloatingButton && isNotificationChannelBlocked("notification_show_floating_button")) {
                navigateToChannelSettings("notification_show_floating_button");
            } else if (notificationEnabled && isNotificationChannelBlocked("notification_background")) {
                navigateToChannelSettings("notification_background");
            } else if ((floatingEnabled && showFloatingButton || notificationEnabled) && !areNotificationsEnabled()) {
                navigateToAppNotificationSettings();
            }
        }

        // The same floatingEnabled and showFloatingButton test picks the channel id here and the
        // channel object at the end, so the two always agree.
        NotificationBuilder builder = floatingEnabled && showFloatingButton
                ? new NotificationBuilder(context, "notification_show_floating_button")
                : new NotificationBuilder(context, "notification_background");
        builder.category = "service";
        builder.setFlag(Notification.FLAG_ONGOING_EVENT, true);
        if (!forceHide) {
            // PRIORITY_MAX applies only to the visible form; it matters before Android O, where
            // priority is set per notification rather than by the channel.
            builder.priority = Notification.PRIORITY_MAX;
        }
        builder.setOnlyAlertOnce();
        Notification notification = builder.notification;
        notification.vibrate = null;
        builder.setContentTitle(getAppName());
        notification.icon = R.drawable.ic_service_notification;

        // The tap target, first match wins: the floating-button force-show service; the background
        // channel settings when forceHide on Android O or later; for a lock entry (mCustomType -1)
        // the boom menu or the lock screen; for a custom action BlockScreenService (custom id 22)
        // or FloatingActionActivity; and the lock screen when iconInfo is null.
        PendingIntent contentIntent;
        if (floatingEnabled && showFloatingButton) {
            Intent showIntent = FloatingShortcutService.createForceShowIntent();
            showIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with this request code before
            // a new one is made, so an old tap target cannot linger.
            contentIntent = sdk >= Build.VERSION_CODES.O ? NotificationHelper.createForegroundServiceIntent(context, showIntent)
                    : PendingIntent.getService(context, R.string.floating_button_notification_title, showIntent,
                    PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else if (forceHide && sdk >= Build.VERSION_CODES.O) {
            Intent settingsIntent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
            settingsIntent.putExtra(Settings.EXTRA_CHANNEL_ID, "notification_background");
            settingsIntent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            contentIntent = PendingIntent.getActivity(context, 0, settingsIntent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else if (iconInfo != null && iconInfo.mCustomType == -1) {
            if (iconInfo.mBoomMenuMode) {
                // The options bundle carries enter and exit animation ids of 0 for the boom menu
                // launch.
                Bundle bundle = ActivityOptionsCompat.makeCustomAnimation(context, 0, 0).toBundle();
                contentIntent = PendingIntent.getActivity(context, 0,
                        BoomMenuActivity.createIntent(context, iconInfo.mShortcutType, context.getString(R.string.shortcut_notification_menu_name), 109L),
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT, bundle);
            } else {
                contentIntent = PendingIntent.getActivity(context, 0, createLockScreenIntent(context),
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            }
        } else if (iconInfo != null) {
            int customId = iconInfo.mCustomId;
            if (customId == 22) {
                contentIntent = sdk >= Build.VERSION_CODES.O
                        ? NotificationHelper.createDefaultServiceIntent(context, BlockScreenService.createIntent())
                        : PendingIntent.getService(context, 0, BlockScreenService.createIntent(),
                        PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                // Only custom id 16 gets the zero-animation options bundle; every other id passes
                // null options.
                Bundle bundle = customId == 16 ? ActivityOptionsCompat.makeCustomAnimation(context, 0, 0).toBundle() : null;
                contentIntent = PendingIntent.getActivity(context, 0,
                        FloatingActionActivity.createIntent(context, 2009, iconInfo, 109L, context.getString(R.string.shortcut_notification_menu_name)),
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT, bundle);
            }
        } else {
            contentIntent = PendingIntent.getActivity(context, 0, createLockScreenIntent(context),
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        }
        builder.contentIntent = contentIntent;

        // The visible form. The two branches below, chosen by SettingsNavigator.isMiui, set the
        // same texts except that only this first branch shows the website label with mActName for
        // custom id 34.
        if (!forceHide) {
            if (!SettingsNavigator.isMiui(context)) {
                if (showFloatingButton) {
                    builder.setContentTitle(context.getString(R.string.floating_button_notification_title));
                    builder.setContentText(context.getString(R.string.floating_button_notification_text));
                } else if (iconInfo != null) {
                    int customType = iconInfo.mCustomType;
                    if (customType == -1) {
                        if (iconInfo.mBoomMenuMode) {
                            builder.setContentText(context.getString(R.string.shortcut_notification_menu_text));
                        } else {
                            builder.setContentText(context.getString(R.string.shortcut_notification_lock_text));
                        }
                    } else {
                        BoomMenuItem item;
                        if (customType == 1) {
                            // A BoomMenuItem is rebuilt from iconInfo only to get its display
                            // name: type 1 is an activity shortcut, types 2 and 3 are custom
                            // items, and custom ids 34 and 48 also carry package and activity
                            // names; any other type shows the literal text unknown.
                            item = BoomMenuItem.createActivityItem(iconInfo.mPkgName, iconInfo.mActName);
                        } else if (customType == 2) {
                            item = BoomMenuItem.createCustomItem(-1, iconInfo.mCustomId);
                            int customId = iconInfo.mCustomId;
                            if (customId == 34 || customId == 48) {
                                item.activityName = iconInfo.mActName;
                                item.packageName = iconInfo.mPkgName;
                            }
                        } else if (customType == 3) {
                            item = BoomMenuItem.createCustomItem(-1, iconInfo.mCustomId);
                        } else {
                            item = null;
                        }
                        String shortcutName = iconInfo.mShortcutName;
                        // A stored shortcut name replaces the item's own name before
                        // getDisplayName is read.
                        if (item != null && shortcutName != null) {
                            item.name = shortcutName;
                        }
                        if (item == null) {
                            builder.setContentText("unknown");
                        } else if (item.customId == 34) {
                            // Example: a website label from action_name_open_website and mActName
                            // example.org give "<label> (example.org)".
                            builder.setContentText(String.format(Locale.getDefault(), "%1$s (%2$s)",
                                    context.getString(R.string.action_name_open_website), iconInfo.mActName));
                        } else {
                            builder.setContentText(item.getDisplayName());
                        }
                    }
                } else {
                    builder.setContentText(context.getString(R.string.shortcut_notification_lock_text));
                }
            } else if (showFloatingButton) {
                builder.setContentTitle(context.getString(R.string.floating_button_notification_title));
                builder.setContentText(context.getString(R.string.floating_button_notification_text));
            } else if (iconInfo != null) {
                int customType = iconInfo.mCustomType;
                if (customType == -1) {
                    if (iconInfo.mBoomMenuMode) {
                        builder.setContentText(context.getString(R.string.shortcut_notification_menu_text));
                    } else {
                        builder.setContentText(context.getString(R.string.shortcut_notification_lock_text));
                    }
                } else {
                    BoomMenuItem item;
                    if (customType == 1) {
                        item = BoomMenuItem.createActivityItem(iconInfo.mPkgName, iconInfo.mActName);
                    } else if (customType == 2) {
                        item = BoomMenuItem.createCustomItem(-1, iconInfo.mCustomId);
                        int customId = iconInfo.mCustomId;
                        if (customId == 34 || customId == 48) {
                            item.activityName = iconInfo.mActName;
                            item.packageName = iconInfo.mPkgName;
                        }
                    } else if (customType == 3) {
                        item = BoomMenuItem.createCustomItem(-1, iconInfo.mCustomId);
                    } else {
                        item = null;
                    }
                    String shortcutName = iconInfo.mShortcutName;
                    if (item != null && shortcutName != null) {
                        item.name = shortcutName;
                    }
                    if (item == null) {
                        builder.setContentText("unknown");
                    } else {
                        builder.setContentText(item.getDisplayName());
                    }
                }
            } else {
                builder.setContentText(context.getString(R.string.shortcut_notification_lock_text));
            }

            // The large icon is bounded by the platform's large-icon dimensions; when the platform
            // reports 0 or less, the app's fallback dimens are used. These bounds size the remote
            // request, the file load and the scaling below.
            int largeIconWidth = context.getResources()
                    .getDimensionPixelOffset(android.R.dimen.notification_large_icon_width);
            int largeIconHeight = context.getResources()
                    .getDimensionPixelOffset(android.R.dimen.notification_large_icon_height);
            if (largeIconWidth <= 0 || largeIconHeight <= 0) {
                largeIconWidth = context.getResources().getDimensionPixelOffset(R.dimen.fallback_large_icon_width);
                largeIconHeight = context.getResources().getDimensionPixelOffset(R.dimen.fallback_large_icon_height);
            }

            Bitmap bitmap;
            if (iconInfo != null) {
                int sourceType = iconInfo.mSourceType;
                // Type 5 is loaded from mFirebasePath through the shared requester from
                // VariantCallbackHandler, given the bounds and a NotificationImageTarget holding
                // builder, notifier and the flags. The method returns here without posting, and if
                // build() returns null nothing is loaded or posted.
                if (sourceType == 5) {
                    FirebaseBuilder request = VariantCallbackHandler.getInstance().getIconRequester();
                    String firebasePath = iconInfo.mFirebasePath;
                    ImageRequestBuilder requestBuilder = (ImageRequestBuilder) request;
                    requestBuilder.url = firebasePath;
                    requestBuilder.width = largeIconWidth;
                    requestBuilder.height = largeIconHeight;
                    requestBuilder.callback = new NotificationImageTarget(builder, floatingEnabled, showFloatingButton, notifier, context);
                    ImageLoadTask task = requestBuilder.build();
                    if (task != null) {
                        task.startLoad(context);
                    }
                    return;
                }
                // Types 6, 10, 8, 9 and 11 all decode the same bundled lock icon.
                if (sourceType == 6 || sourceType == 10) {
                    bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.screen_lock_icon_1,
                            new BitmapFactory.Options());
                } else if (sourceType == 8 || sourceType == 9 || sourceType == 11) {
                    bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.screen_lock_icon_1,
                            new BitmapFactory.Options());
                } else if (sourceType == 1) {
                    // Type 1 decodes the resource that iconInfo reports; -1 means no resource,
                    // which leads to the default icon and text below.
                    int iconResId = iconInfo.getIconResId();
                    bitmap = iconResId != -1
                            ? BitmapFactory.decodeResource(context.getResources(), iconResId,
                            new BitmapFactory.Options()) : null;
                } else {
                    if (sourceType == 4) {
                        // Type 4 loads the user's file from getUserIconPath as a bitmap into
                        // NotificationBitmapTarget with the same bounds, again returning before
                        // anything is posted.
                        String iconPath = getUserIconPath(context, iconInfo.mKey);
                        com.bumptech.glide.RequestBuilder<Bitmap> glideRequest = com.bumptech.glide.Glide.with(context).asBitmap().load(new File(iconPath));
                        glideRequest.into(new NotificationBitmapTarget(largeIconWidth, largeIconHeight, builder, floatingEnabled,
                                showFloatingButton, notifier, context));
                        return;
                    }
                    bitmap = null;
                }
            } else {
                bitmap = null;
            }

            // A bitmap larger than the bounds in either dimension is scaled to exactly the bounds,
            // ignoring aspect ratio, and the source is recycled. Example: 256x128 with 192x192
            // bounds becomes 192x192; a 128x128 bitmap is used as is.
            if (bitmap != null && !bitmap.isRecycled()) {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                if (width > largeIconWidth || height > largeIconHeight) {
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, largeIconWidth, largeIconHeight, true);
                    bitmap.recycle();
                    bitmap = scaledBitmap;
                }
                builder.setLargeIcon(bitmap);
            } else {
                // With no usable bitmap the default app icon is used and the content text set
                // above is replaced by shortcut_notification_text; both device branches set the
                // same text.
                builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.default_app_icon));
                if (!SettingsNavigator.isMiui(context)) {
                    builder.setContentText(context.getString(R.string.shortcut_notification_text));
                } else {
                    builder.setContentText(context.getString(R.string.shortcut_notification_text));
                }
            }
            builder.silent = false;
        } else {
            // The forceHide form. The floating-button texts take precedence; otherwise from
            // Android O the hide hint is shown and the extras get hide_notification set to true,
            // while earlier versions show the hide text under the shortcut name.
            if (!SettingsNavigator.isMiui(context)) {
                if (showFloatingButton) {
                    builder.setContentTitle(context.getString(R.string.floating_button_notification_title));
                    builder.setContentText(context.getString(R.string.floating_button_notification_text));
                } else if (sdk >= Build.VERSION_CODES.O) {
                    builder.setContentTitle(context.getString(R.string.notification_hide_hint_title, context.getString(R.string.shortcut_notification_name)));
                    builder.setContentText(context.getString(R.string.notification_hide_hint_text));
                    Bundle extras = builder.getExtras();
                    extras.putBoolean("hide_notification", true);
                } else {
                    builder.setContentTitle(context.getString(R.string.shortcut_notification_name));
                    builder.setContentText(context.getString(R.string.shortcut_notification_hide_text));
                }
            } else if (showFloatingButton) {
                builder.setContentTitle(context.getString(R.string.floating_button_notification_title));
                builder.setContentText(context.getString(R.string.floating_button_notification_text));
            } else if (sdk >= Build.VERSION_CODES.O) {
                builder.setContentTitle(context.getString(R.string.notification_hide_hint_title, context.getString(R.string.shortcut_notification_name)));
                builder.setContentText(context.getString(R.string.notification_hide_hint_text));
                Bundle extras = builder.getExtras();
                extras.putBoolean("hide_notification", true);
            } else {
                builder.setContentTitle(context.getString(R.string.shortcut_notification_name));
                builder.setContentText(context.getString(R.string.shortcut_notification_hide_text));
            }

            Bitmap bitmap;
            // From Android 7 this form has no large icon; below it the launcher icon is decoded
            // and scaled with the same bounds rule as the visible form.
            if (sdk >= Build.VERSION_CODES.N) {
                bitmap = null;
            } else {
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher, new BitmapFactory.Options());
            }
            if (bitmap != null && !bitmap.isRecycled()) {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                int largeIconWidth = context.getResources()
                        .getDimensionPixelOffset(android.R.dimen.notification_large_icon_width);
                int largeIconHeight = context.getResources()
                        .getDimensionPixelOffset(android.R.dimen.notification_large_icon_height);
                if (largeIconWidth <= 0 || largeIconHeight <= 0) {
                    largeIconWidth = context.getResources().getDimensionPixelOffset(R.dimen.fallback_large_icon_width);
                    largeIconHeight = context.getResources().getDimensionPixelOffset(R.dimen.fallback_large_icon_height);
                }
                if (width > largeIconWidth || height > largeIconHeight) {
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, largeIconWidth, largeIconHeight, true);
                    bitmap.recycle();
                    bitmap = scaledBitmap;
                }
                builder.setLargeIcon(bitmap);
            } else if (sdk >= Build.VERSION_CODES.N) {
                builder.largeIcon = null;
            } else {
                builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.default_app_icon));
                if (!SettingsNavigator.isMiui(context)) {
                    builder.setContentText(context.getString(R.string.shortcut_notification_text));
                } else {
                    builder.setContentText(context.getString(R.string.shortcut_notification_text));
                }
            }

            // The tap target chosen earlier is replaced here. Inside this branch forceHide is
            // true, so on Android O and later the background channel settings open, while older
            // versions open MainActivity; the floating button keeps its force-show service.
            PendingIntent hideIntent;
            if (showFloatingButton) {
                Intent showIntent = FloatingShortcutService.createForceShowIntent();
                showIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                hideIntent = sdk >= Build.VERSION_CODES.O ? NotificationHelper.createForegroundServiceIntent(context, showIntent)
                        : PendingIntent.getService(context, R.string.floating_button_notification_title, showIntent,
                        PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                Intent targetIntent;
                if (sdk >= Build.VERSION_CODES.O) {
                    if (forceHide) {
                        targetIntent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
                        targetIntent.putExtra(Settings.EXTRA_CHANNEL_ID, "notification_background");
                        targetIntent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
                    } else {
                        targetIntent = createLockScreenIntent(context);
                    }
                } else {
                    targetIntent = new Intent(context, MainActivity.class);
                    targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                hideIntent = PendingIntent.getActivity(context, 0, targetIntent,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            }
            builder.contentIntent = hideIntent;
        }

        // From Android O a channel object for the chosen id is built again, the vibration and
        // sound helpers are applied, and it goes to the notifier with the built notification;
        // before O the channel is null and vibrate is cleared once more.
        if (sdk >= Build.VERSION_CODES.O) {
            NotificationChannel channel;
            if (floatingEnabled && showFloatingButton) {
                channel = createNotificationChannel("notification_show_floating_button");
            } else {
                channel = createNotificationChannel("notification_background");
            }
            NotificationUtils.disableVibration(channel);
            NotificationChannelConfig.setSoundEnabled(channel);
            NotificationHelper.disableVibration(channel);
            notifier.post(builder.build(), channel);
            return;
        }
        notification.vibrate = null;
        notifier.post(builder.build(), null);
    }

    /**
     * Compares foregroundPackage, ignoring case, with the same two packages
     * isStreamingAppInstalled looks for.
     */
    public static boolean isStreamingAppRunning() {
        if ("com.netflix.mediaclient".equalsIgnoreCase(foregroundPackage)) return true;
        if ("com.amazon.avod.thirdpartyclient".equalsIgnoreCase(foregroundPackage))
            return true;

        return false;
    }

    /**
     * Returns false and shows a toast only when the app is in the background and
     * SettingsNavigator.getAccessMode returns 1; any other mode, or a foreground app, returns
     * true.
     */
    public static boolean checkBackgroundRestriction(Context context) {
        if (ScreenLockApplication.isAppInBackground() && SettingsNavigator.getAccessMode(context) == 1) {
            showContextToast(context, context.getString(R.string.msg_cannot_access_in_background));
            return false;
        } else {
            return true;
        }
    }

    /**
     * A channel counts as blocked only when it exists and has IMPORTANCE_NONE; a missing channel,
     * a missing manager or any other importance is not blocked. getNotificationChannel needs
     * Android O, and buildShortcutNotification checks the version before calling.
     */
    public static boolean isNotificationChannelBlocked(String channelId) {
        NotificationManager manager = SystemServiceProvider.getNotificationManager(appContext);
        boolean blocked = false;
        if (manager == null) return false;

        NotificationChannel channel = manager.getNotificationChannel(channelId);
        if (channel != null && channel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
            blocked = true;
        }
        if (!blocked) {
            Analytics.logError("c0", "isNotificationChannelBlocked ".concat(channelId));
        }
        return blocked;
    }

    /**
     * Checks that some activity handles ACTION_PICK on external images; when none does it shows
     * the install dialog and returns false.
     */
    public static boolean checkPhotoPicker(FragmentActivity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
            showPhotoPickerUnavailable(activity);
            return false;
        }
        return true;
    }

    /**
     * Looks for an active notification of this app with the given id, ignoring any tag. From
     * Android 7, app notifications turned off return false at once. getActiveNotifications exists
     * only from Android 6, so below that true is returned without checking.
     */
    public static boolean isNotificationShowing(int id) {
        boolean notificationShowing = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NotificationManager nm = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm == null) return false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !nm.areNotificationsEnabled()) {
                return false;
            }

            StatusBarNotification[] notifications = nm.getActiveNotifications();
            if (notifications == null) return false;
            for (StatusBarNotification notification : notifications) {
                if (notification.getId() == id) {
                    notificationShowing = true;
                    break;
                }
            }

        } else {
            notificationShowing = true;
        }
        return notificationShowing;
    }

    /**
     * Formats milliseconds as mm:ss, or hh:mm:ss once there is at least one hour; hours wrap every
     * 24, so whole days are dropped. Example: 3725000 ms is 1 h 2 min 5 s and gives 01:02:05;
     * 65000 gives 01:05; 90000000, which is 25 h, gives 01:00:00.
     */
    public static String formatDuration(long millis) {
        long seconds = millis / 1000 % 60;
        long minutes = millis / 1000 / 60 % 60;
        long hours = millis / 1000 / 3600 % 24;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
        }
    }

    /**
     * Scans ActivityManager.getRunningServices for this service by class name and returns its
     * foreground flag, or false when it is not found. From Android O that call reports only the
     * caller's own services, which is all this check needs.
     */
    public static boolean isServiceForeground(Context context, Class serviceClazz) {
        if (context == null) return false;

        ActivityManager manager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) return false;

        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services == null) return false;
        for (ActivityManager.RunningServiceInfo service : services) {
            if (serviceClazz.getName().equals(service.service.getClassName())) return service.foreground;
        }

        return false;
    }

    /**
     * With isToggle and overlay permission, iconInfo is saved and FloatingShortcutService gets
     * ENABLE_SERVICE, started as a foreground service from Android O. Without overlay permission a
     * placeholder IconInfo(-1) is saved and the running service is reset, or, if it is not
     * running, the floating shortcut setting is turned off. With isToggle false only a running
     * service is reset. A null iconInfo with isToggle does nothing.
     */
    public static void toggleFloatingShortcut(Context context, boolean isToggle, IconInfo iconInfo) {
        if (context == null) return;

        Intent fbIntent = new Intent(context, FloatingShortcutService.class);

        if (isToggle) {
            if (iconInfo == null) return;

            if (SettingsNavigator.canDrawOverlays(context)) {
                VariantCallbackHandler.saveIconInfo(context, iconInfo);
                Intent intent = new Intent(context, FloatingShortcutService.class)
                        .setAction("com.welsaro.screenlock.FloatingShortcutService.action.ENABLE_SERVICE");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationHelper.startServiceInForeground(context, intent);
                } else {
                    context.startService(intent);
                }
            } else {
                VariantCallbackHandler.saveIconInfo(context, new IconInfo(-1));
                if (isServiceRunning(context, FloatingShortcutService.class)) {
                    FloatingShortcutService.resetData(context);
                } else {
                    AppSettings.getInstance().setFloatingShortcutEnabled(false);
                }
            }

        } else if (isServiceRunning(context, FloatingShortcutService.class)) {
            FloatingShortcutService.resetData(context);
        }
    }

    /**
     * Same scan of getRunningServices as isServiceForeground, but any entry with the class name
     * counts, whether or not it is in the foreground.
     */
    public static boolean isServiceRunning(Context context, Class serviceClazz) {
        if (context == null) return false;

        ActivityManager manager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) return false;

        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services == null) return false;
        for (ActivityManager.RunningServiceInfo service : services) {
            if (serviceClazz.getName().equals(service.service.getClassName())) return true;
        }

        return false;
    }

    /**
     * Brings the shortcut notification and the calling service's foreground state in line with the
     * settings. isServiceEnabled says the floating-shortcut service is on, isForceUpdate asks for
     * the full per-setting handling, and AppSettings says whether the notification and the
     * floating shortcut are enabled. NotifyAction and NotifyDispatcher receive the built
     * notification with a mode code of 0, 1 or 2 that they interpret.
     */
    public static void updateForegroundState(Context context, boolean isServiceEnabled, IconInfo iconInfo, boolean isForceUpdate) {
        if (context == null) return;

        // A Service context is kept because the startForeground and stopForeground calls below
        // need it; any other context is replaced by its application context.
        if (!(context instanceof Service)) {
            context = context.getApplicationContext();
        }

        NotificationManager notificationMgr = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        boolean enableNotification = AppSettings.getInstance().isNotificationEnabled();

        boolean enableFloatingShortcut = AppSettings.getInstance().isFloatingShortcutEnabled();

        if (isServiceEnabled) { // FB_service enabled
            if (!isForceUpdate) {
                // Not forced: the notification is rebuilt from iconInfo and posted through
                // NotifyAction mode 0, with no change to foreground state.
                buildShortcutNotificationOnMain(context, iconInfo, false, new NotifyAction(notificationMgr, context, 0));

            } else if (enableFloatingShortcut && enableNotification) { // floating action and notification are applied
                // Floating shortcut and notification both on. When the calling service is not yet
                // foreground, it is promoted with the generic service notification under a new
                // foreground id, then the previous foreground id and the current shortcut id are
                // cancelled.
                boolean isFbForeground = isServiceForeground(appContext, FloatingShortcutService.class);
                if (context instanceof Service && !isFbForeground) {
                    // The current counter value, that is the id nextNotificationId last returned
                    // or the start value, read before any new id is handed out.
                    int notificationIdRemove = notificationIdCounter.get();
                    Notification serviceNotification = buildServiceNotification(context);
                    if (serviceNotification != null) {
                        // Read before nextForegroundNotificationId advances the counter. Example:
                        // at 2147443650, startForeground runs with 2147443651 and 2147443650 is
                        // then cancelled.
                        int foregroundId = foregroundIdCounter.get();
                        ((Service) context).startForeground(nextForegroundNotificationId(), serviceNotification);
                        notificationMgr.cancel(foregroundId);
                    }
                    notificationMgr.cancel(notificationIdRemove);
                }
                buildShortcutNotificationOnMain(context, iconInfo, false,
                        new NotifyDispatcher(notificationMgr, context, isFbForeground, 0));

            } else if (enableFloatingShortcut) {// only floating action notification
                // Floating shortcut only: the same promotion step, then a forceHide notification
                // without iconInfo, dispatched in mode 1.
                boolean isFbForeground = isServiceForeground(appContext, FloatingShortcutService.class);
                if (context instanceof Service && !isFbForeground) {
                    int notificationIdRemove = notificationIdCounter.get();
                    Notification serviceNotification = buildServiceNotification(context);
                    if (serviceNotification != null) {
                        int foregroundId = foregroundIdCounter.get();
                        ((Service) context).startForeground(nextForegroundNotificationId(), serviceNotification);
                        notificationMgr.cancel(foregroundId);
                    }
                    notificationMgr.cancel(notificationIdRemove);
                }
                buildShortcutNotificationOnMain(context, null, true,
                        new NotifyDispatcher(notificationMgr, context, isFbForeground, 1));

            } else if (enableNotification) {
                // Notification only: rebuilt from iconInfo like the unforced case, but posted with
                // NotifyAction mode 1.
                buildShortcutNotificationOnMain(context, iconInfo, false, new NotifyAction(notificationMgr, context, 1));

            } else {//hide all service notification
                // Neither option on: a calling service leaves the foreground and removes its
                // notification, and the proximity and shake notifications are cleared with -1.
                if (context instanceof Service) {
                    ((Service) context).stopForeground(true);
                }
                ProximityService.updateNotification(context, -1, null);
                ShakePhoneService.updateNotification(context, -1, null);

            }

        } else { // FB_service disabled
            // Service off and forced: foreground state is dropped first, then the notification is
            // posted with mode 2 if enabled, or the proximity and shake notifications are cleared.
            if (isForceUpdate) { // disable all the service notification
                if (context instanceof Service) {
                    ((Service) context).stopForeground(true);
                }
                if (enableNotification) {
                    buildShortcutNotificationOnMain(context, iconInfo, false, new NotifyAction(notificationMgr, context, 2));
                } else {
                    ProximityService.updateNotification(context, -1, null);
                    ShakePhoneService.updateNotification(context, -1, null);
                }
            } else {
                // Service off and not forced: the current shortcut id is cancelled. If
                // FloatingShortcutService is running with its setting on and
                // checkFloatingShortcutServiceEnabled agrees, a local broadcast asks it to update
                // its notification; when the service is not running or the setting is off, the
                // proximity and shake notifications are cleared.
                notificationMgr.cancel(notificationIdCounter.get());
                boolean enableFbService = isServiceRunning(context, FloatingShortcutService.class) ? enableFloatingShortcut : false;
                if (!enableFbService) {
                    ProximityService.updateNotification(context, -1, null);
                    ShakePhoneService.updateNotification(context, -1, null);
                } else {
                    if (FloatingShortcutService.checkFloatingShortcutServiceEnabled()) {
                        Intent intent = new Intent(context, FloatingShortcutService.class).setAction("com.welsaro.screenlock.FloatingShortcutService.action.UPDATE_NOTIFICATION");
                        LocalBroadcastHelper.getInstance(context).sendBroadcast(intent);
                    }
                }
            }
        }

    }

    /**
     * Routes every build in updateForegroundState through postShortcutNotification, so each one
     * runs on the main thread.
     */
    private static void buildShortcutNotificationOnMain(Context context, IconInfo iconInfo, boolean forceHide, Notifier notifier) {
        postShortcutNotification(context, iconInfo, forceHide, notifier);
    }

    /**
     * True only when TransparentMainActivity is explicitly ENABLED, the state
     * setTransparentActivityEnabled(true) writes; the manifest default counts as off.
     */
    public static boolean isTransparentActivityEnabled() {
        PackageManager pm = appContext.getPackageManager();
        if (pm == null) return false;


        int status = pm.getComponentEnabledSetting(new ComponentName("com.welsaro.screenlock", "com.welsaro.screenlock.TransparentMainActivity"));
        if (status == PackageManager.COMPONENT_ENABLED_STATE_DISABLED ||
                status == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
            return false;
        }

        return true;
    }

    /**
     * Enables or disables the launcher alias matching the AppIcon preference: APP_ICON_2 to
     * APP_ICON_5 map to aliases 2 to 5, and any other value, including the APP_ICON_DEFAULT
     * default, to LauncherLockScreenActivity. Only that one component changes, and DONT_KILL_APP
     * keeps the running process alive.
     */
    public static void setLauncherIconEnabled(boolean enable) {
        Context context = appContext;
        PackageManager pm = context.getPackageManager();
        if (pm == null) return;
        String iconName = AppSettings.getInstance().prefs.sharedPreferences.getString("AppIcon",
                "APP_ICON_DEFAULT");

        ComponentName newComponentName = new ComponentName(context, LauncherLockScreenActivity.class);
        if ("APP_ICON_2".equalsIgnoreCase(iconName)) {
            newComponentName = new ComponentName("com.welsaro.screenlock", "com.welsaro.screenlock.LauncherLockScreenActivity2");
        } else if ("APP_ICON_3".equalsIgnoreCase(iconName)) {
            newComponentName = new ComponentName("com.welsaro.screenlock", "com.welsaro.screenlock.LauncherLockScreenActivity3");
        } else if ("APP_ICON_4".equalsIgnoreCase(iconName)) {
            newComponentName = new ComponentName("com.welsaro.screenlock", "com.welsaro.screenlock.LauncherLockScreenActivity4");
        } else if ("APP_ICON_5".equalsIgnoreCase(iconName)) {
            newComponentName = new ComponentName("com.welsaro.screenlock", "com.welsaro.screenlock.LauncherLockScreenActivity5");
        }

        if (enable) {
            pm.setComponentEnabledSetting(newComponentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        } else {
            pm.setComponentEnabledSetting(newComponentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        }
    }

    /**
     * Opens the store page of the fixed main package; a referrer naming the current package is
     * added only when running under a different package name.
     */
    public static void openAppStore() {
        ScreenLockApplication.setLeaveFromExternalSetting(true);

        Context context = appContext;
        String packageName = "com.welsaro.screenlock";
        String referrer = "";
        if (!packageName.equalsIgnoreCase(context.getPackageName())) {
            String referrerName = "utm_source";
            referrer = "&referrer=" + referrerName + "%3D" + context.getPackageName();
        }

        openMarketPage(packageName, referrer, false);
    }

    /**
     * Swaps which of MainActivity and TransparentMainActivity is enabled. In both directions the
     * component being turned on is enabled first and the other disabled second, so between the two
     * calls there is no moment when both are disabled.
     */
    public static void setTransparentActivityEnabled(boolean enable) {
        PackageManager pm = appContext.getPackageManager();
        if (pm == null) return;

        ComponentName tranparentMainComponent = new ComponentName("com.welsaro.screenlock", "com.welsaro.screenlock.TransparentMainActivity");
        ComponentName mainComponent = new ComponentName("com.welsaro.screenlock", "com.welsaro.screenlock.MainActivity");
        if (enable) {
            pm.setComponentEnabledSetting(tranparentMainComponent, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            pm.setComponentEnabledSetting(mainComponent, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

        } else {
            pm.setComponentEnabledSetting(mainComponent, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            pm.setComponentEnabledSetting(tranparentMainComponent, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        }
    }

    /**
     * Opens url, doing nothing when title or url is empty. With useWebView it goes straight to
     * SimiWebPageActivity. Otherwise a custom tab intent is launched, pinned to com.android.chrome
     * when a probe intent resolves there; any exception falls back to a plain ACTION_VIEW, and a
     * failure there too falls back to SimiWebPageActivity.
     */
    public static void openUrl(String title, String description, String url, boolean useWebView) {
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(url)) return;
        if (useWebView) {
            SimiWebPageActivity.openPage(title, description, url);
            return;
        }

        Context context = appContext;
        try {
            CustomTab customTab = new CustomTabBuilder().build();
            boolean hasChrome = false;
            // The probe only tests whether com.android.chrome can handle web links; its fixed uri
            // is never launched.
            Intent intentTest = new Intent(Intent.ACTION_VIEW, Uri.parse("https://google.com"));
            intentTest.setPackage("com.android.chrome");
            intentTest.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (ScreenUtils.canResolveIntent(appContext, intentTest)) {
                hasChrome = true;
            }

            Intent intent = customTab.intent;
            if (hasChrome) intent.setPackage("com.android.chrome");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            intent.setData(Uri.parse(url));
            ActivityStarter.start(context, intent, null);
        } catch (Exception e) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            } catch (Exception ex) {
                SimiWebPageActivity.openPage(title, description, url);
            }
        }
    }

    /**
     * Acts only on a view that is not yet VISIBLE: it makes the view visible and fades it in with
     * the platform fade_in animation, after delay ms when positive. fillBefore keeps the start
     * alpha during the offset, so the view does not show at full opacity before fading.
     */
    public static void fadeIn(View view, long delay, AnimationCallback listener) {
        if (view != null && view.getVisibility() != View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(appContext, android.R.anim.fade_in);
            if (delay > 0L) {
                animation.setStartOffset(delay);
            }
            if (listener != null) {
                animation.setAnimationListener(listener);
            }
            animation.setFillBefore(true);
            view.setVisibility(View.VISIBLE);
            view.startAnimation(animation);
        }
    }

    /**
     * Locks with every route enabled, including the return-home lock when its preference is set.
     */
    public static boolean startLockScreen(Context context) {
        return lockScreen(context, false);
    }

    /**
     * Counterpart of fadeIn for a view that is not GONE; the visibility is left as is here and
     * ViewAnimationListener with code 1 handles the end of the animation.
     */
    public static void fadeOut(View view, long delay) {
        if (view != null && view.getVisibility() != View.GONE) {
            Animation animation = AnimationUtils.loadAnimation(appContext, android.R.anim.fade_out);
            if (delay > 0L) {
                animation.setStartOffset(delay);
            }
            animation.setFillBefore(true);
            animation.setAnimationListener(new ViewAnimationListener(1, view));
            view.startAnimation(animation);
        }
    }

    /**
     * Locks the screen by the first route that applies and returns whether one was started. With
     * ReturnHomeLockEnabled (skipped when checkFingerprintOnly) the accessibility service does a
     * return-home lock; with fingerprint support on, ForegroundService locks; from Android 9
     * without admin lock the accessibility service is required; otherwise an active device admin
     * is used. When a route's requirement is missing, a prompt is shown, the floating icon is made
     * visible again and false is returned.
     */
    public static boolean lockScreen(Context context, boolean checkFingerprintOnly) {
        if (context == null) return false;

        AppStats.flush();

        if (!checkFingerprintOnly && AppSettings.getInstance().prefs.sharedPreferences.getBoolean("ReturnHomeLockEnabled", false)) {
            if (ScreenLockUtils.isAppAccessibilityEnabled()) {
                Intent intent = new Intent(context, AppAccessibilityService.class);
                // The extra records whether the caller is FloatingShortcutService.
                intent.putExtra("from_fb_service", context instanceof FloatingShortcutService);
                intent.setAction("com.welsaro.screenlock.AppAccessibilityService.action.RETURN_HOME_LOCK");

                context.startService(intent);
                WorkScheduler.scheduleAccessibilityCheck();
                return true;
            } else {
                FloatingActionActivity.showAccessibilityEnableDialog(context, context.getString(R.string.simi_enable_return_home));
                FloatingShortcutService.setIconVisible(context, true);
                return false;
            }
        } else if (AppSettings.getInstance().isFingerprintSupportEnabled()) {
            ForegroundService.lockScreen(context);
            return true;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !AppSettings.getInstance().isAdminLockEnabled()) {
            if (ScreenLockUtils.isAppAccessibilityEnabled()) {
                ForegroundService.lockScreen(context);
                return true;
            } else {
                FloatingActionActivity.showAccessibilityEnableDialog(context, context.getString(R.string.simi_enable_return_home));
                FloatingShortcutService.setIconVisible(context, true);
                return false;
            }

        }

        // Reached below Android 9 or with admin lock chosen; without an active admin the setup
        // screen opens and false is returned. A null context already returned false at the top.
        DevicePolicyManager policyManager = (DevicePolicyManager) appContext.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName adminComponent = new ComponentName(context, DeviceAdministratorReceiver.class);
        if (policyManager != null && policyManager.isAdminActive(adminComponent)) {
            ForegroundService.lockScreen(context);
            return true;
        }

        DevicePolicySetupActivity.start(context, true);
        FloatingShortcutService.setIconVisible(context, true);
        return false;
    }

    /**
     * Prefers the measured height of the toolbar view; before layout that is 0, so the theme's
     * actionBarSize is converted to pixels instead, and 0 is returned if neither gives a value.
     */
    public static int getActionBarHeight(BaseActivity activity) {
        int actionBarHeight = 0;

        View toolbarView = activity.findViewById(R.id.toolbar);
        if (toolbarView != null) {
            actionBarHeight = toolbarView.getMeasuredHeight();
            if (actionBarHeight > 0) return actionBarHeight;
        }

        try {
            TypedValue tv = new TypedValue();
            if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                actionBarHeight = TypedValue.complexToDimensionPixelSize(
                        tv.data, activity.getResources().getDisplayMetrics());
            }
        } catch (Exception e) {
            SettingsHelper.logError(e, new StringBuilder("getActionBarHeight "), "c0");
        }
        return actionBarHeight;
    }

    /**
     * From Android O opens the app's notification settings page and shows the guidance toast; if
     * that activity is missing, or below Android O, the app details page opens instead. The
     * guidance toast follows either launch.
     */
    public static void navigateToAppNotificationSettings() {
        Context context = appContext;
        ScreenLockApplication.setLeaveFromExternalSetting(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                showSimiToastLong(context.getString(R.string.notification_permission_request_on));
                return;
            } catch (ActivityNotFoundException anfe) {
                Analytics.logError("c0", "navigateToAppNotificationSettingsPage " + anfe.getMessage());
            }
        }

        // send to app details page
        try {
            SettingsNavigator.openAppDetailSettings(context);
        } catch (ActivityNotFoundException anfe) {
            Analytics.logError("c0", "navigateToAppNotificationSettingsPage " + anfe.getMessage());
        }

        showSimiToastLong(context.getString(R.string.notification_permission_request_on));
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Same flow as navigateToAppNotificationSettings, but the settings page opened is the one for
     * a single channel id.
     */
    public static void navigateToChannelSettings(String channelId) {
        Context context = appContext;
        ScreenLockApplication.setLeaveFromExternalSetting(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
                intent.putExtra(Settings.EXTRA_CHANNEL_ID, channelId);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                showSimiToastLong(context.getString(R.string.notification_permission_request_on));
                return;
            } catch (ActivityNotFoundException anfe) {
                Analytics.logError("c0", "navigateToAppNotificationSettingsPage " + anfe.getMessage());
            }
        }

        // send to app details page
        try {
            SettingsNavigator.openAppDetailSettings(context);
        } catch (ActivityNotFoundException anfe) {
            Analytics.logError("c0", "navigateToAppNotificationSettingsPage " + anfe.getMessage());
        }

        showSimiToastLong(context.getString(R.string.notification_permission_request_on));
    }

    public static String getAppName() {
        return appContext.getResources().getString(R.string.app_display_name);
    }

    /**
     * Builds the FAQ address from the UI language, the encoded app name, a channel referrer and an
     * anchor (#qt2 for index 2, #qt5 for index 9, none otherwise), opens it in the in-app web
     * page, and logs the click when the promotion tracker is set.
     */
    public static void openFaq(int questionIndex) {
        String url = "https://simistudio.net/screenlock/faq.html";
        String anchor = "";
        if (questionIndex == 2) {
            anchor = "#qt2";
        } else if (questionIndex == 9) {
            anchor = "#qt5";
        }

        // Query parameters are appended first and the anchor last, since a fragment must follow
        // the query string.
        url += "?hl=" + appContext.getString(R.string.language);
        try {
            String appName = ScreenLockUtils.getAppName();
            String param = "&name=" + Uri.encode(appName);
            url += param;
        } catch (Exception e) {
        }
        url += "&channel_referrer=" + Uri.encode("Huawei Global");
        url += anchor;
        openUrl("FAQ", appContext.getString(R.string.huawei_faq), url, true);
        FirebaseTracker tracker = (FirebaseTracker) PromotionManager.getInstance().tracker;
        if (tracker != null) {
            tracker.logClickFAQBtn();
        }
    }

    /**
     * Builds <filesDir>/screenlock/<key>_boom_menu_bk.jpg and creates the screenlock directory
     * when absent; the file itself is not created.
     */
    public static String getBoomMenuImagePath(BoomMenuEditActivity activity, long key) {
        String path = activity.getFilesDir() + "/screenlock/" + key + "_boom_menu_bk.jpg";
        File file = new File(activity.getFilesDir() + "/screenlock");
        if (!file.exists()) {
            file.mkdirs();
        }

        return path;
    }

    /**
     * Opens the system list of apps with Do Not Disturb access and shows a long toast naming the
     * app; if no activity handles it, a short failure toast is shown instead.
     */
    public static void openNotificationPolicySettings() {
        try {
            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            appContext.startActivity(intent);

            String txt = appContext.getString(R.string.simi_do_not_show_again2, ScreenLockUtils.getAppName());
            showSimiToastLong(txt);

        } catch (ActivityNotFoundException e) {
            showShortToast(appContext, appContext.getString(R.string.share_failure));
        }
    }

    /**
     * A single fixed file uri in the cache directory, so each crop reuses and overwrites
     * screenlock_crop_temp.png; the cache directory is created when missing.
     */
    public static Uri getCropTempUri() {
        String path = appContext.getCacheDir() + "/screenlock_crop_temp.png";
        File file = new File(appContext.getCacheDir().getPath());
        if (!file.exists()) {
            file.mkdirs();
        }
        return Uri.fromFile(new File(path));
    }

    /**
     * Starts the activity in this package that handles LAUNCH_REWARDED_AD, with fromSubscribePage
     * as an extra; setPackage keeps resolution inside the app, and FLAG_ACTIVITY_NEW_TASK is
     * required because appContext is not an Activity.
     */
    public static void launchRewardedAd(boolean fromSubscribePage) {
        Intent intent = new Intent();
        intent.setPackage(appContext.getPackageName());
        intent.setAction("com.welsaro.screenlock.action.LAUNCH_REWARDED_AD");
        intent.putExtra("fromSubscribePage", fromSubscribePage);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        appContext.startActivity(intent);
    }

    /**
     * From Android 11 densityDpi is read from the current Configuration; older versions read it
     * from DisplayMetrics.
     */
    public static int getScreenDensityDpi() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return appContext.getResources().getConfiguration().densityDpi;
        } else {
            return appContext.getResources().getDisplayMetrics().densityDpi;
        }
    }

    /**
     * Same launch pattern as launchRewardedAd for the LAUNCH_SUBSCRIBE action, with no extras.
     */
    public static void launchSubscribe() {
        Intent intent = new Intent();
        intent.setPackage(appContext.getPackageName());
        intent.setAction("com.welsaro.screenlock.action.LAUNCH_SUBSCRIBE");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        appContext.startActivity(intent);
    }

    /**
     * Scale factor relative to 160 dpi. Example: densityDpi 480 gives 3.0 on Android 11 and later;
     * older versions read DisplayMetrics.density directly.
     */
    public static float getDisplayDensity() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return appContext.getResources().getConfiguration().densityDpi / 160f;
        } else {
            return appContext.getResources().getDisplayMetrics().density;
        }
    }

    /**
     * Show a dialog that explains how to enable overlay permission manually.
     */
    public static void showDrawOverlayDialog(Context context, String title, boolean isRequired) {
        if (context == null) return;

        // A non-null getOverlayStatus selects the overlay-permission path; null selects the
        // app-details path further below.
        if (SettingsNavigator.getOverlayStatus(context) != null) {
            String msg = null;
            // When the permission is not required, overlay settings open at once with no dialog or
            // toast.
            if (!isRequired) {
                ScreenLockApplication.setLeaveFromExternalSetting(true);
                SettingsNavigator.openOverlaySettings(context);
                return;
            }

            SpannableStringBuilder builder = new SpannableStringBuilder();

            // From Android 11 the message names the app between two corner brackets and colours
            // from the opening bracket up to the closing one with the theme accent, or blue when
            // it is unset. If either bracket is missing from the formatted text, indexOf gives -1,
            // setSpan throws and the message stays uncoloured.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                builder.append(context.getString(R.string.simi_do_not_show_again2, "\u3010" + ScreenLockUtils.getAppName() + "\u3011"));
                try {
                    int start = builder.toString().indexOf("\u3010");
                    int end = builder.toString().indexOf("\u3011");
                    builder.setSpan(
                            new ForegroundColorSpan(com.google.android.material.color.MaterialColors.getColor(context, R.attr.colorAccent, Color.BLUE)),
                            start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                } catch (Exception e) {
                }

            } else {
                msg = String.format(Locale.getDefault(), "%1$s\n\n\u2192 %2$s", context.getString(R.string.overlay_permission_desc), context.getString(R.string.simi_enable_in_setting));
                builder.append(msg);
            }
            // A dialog is shown only from a FragmentActivity other than FloatingActionActivity;
            // any other context opens overlay settings directly and shows the message as a toast.
            if (context instanceof FragmentActivity && !(context instanceof FloatingActionActivity)) {
                FragmentActivity activity = (FragmentActivity) context;
                OptionDialogFragment dialogFragment = new OptionDialogFragment();
                if (!TextUtils.isEmpty(title)) {
                    dialogFragment.titleText = title;
                }
                dialogFragment.messageSpannable = builder;
                dialogFragment.setCancelable(false);
                dialogFragment.setNegativeButton(R.string.action_go_to_settings, new DialogClickListener(context, 1), true);
                dialogFragment.showSafely(activity.getSupportFragmentManager(),
                        "draw overlay dialog");

            } else {
                ScreenLockApplication.setLeaveFromExternalSetting(true);
                SettingsNavigator.openOverlaySettings(context);
                showSimiToastLong(builder.toString());
            }

        } else {
            // Overlay status null: only a required permission gets a message, either as a dialog
            // whose button uses DialogClickListener code 2 or as a toast after the app details
            // page opens; otherwise app details open directly and a missing settings screen is
            // ignored.
            if (isRequired) {
                String msg;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    msg = context.getString(R.string.simi_do_not_show_again2, "[" + ScreenLockUtils.getAppName() + "]");
                } else {
                    msg = String.format(Locale.getDefault(), "%1$s\n\n\u2192 %2$s", context.getString(R.string.simi_full_screen_setting), context.getString(R.string.simi_enable_in_setting));
                }

                if (context instanceof FragmentActivity) {
                    FragmentActivity activity = (FragmentActivity) context;
                    OptionDialogFragment dialogFragment = new OptionDialogFragment();
                    if (!TextUtils.isEmpty(title)) {
                        dialogFragment.titleText = title;
                    }
                    dialogFragment.messageText = msg;
                    dialogFragment.setCancelable(false);
                    dialogFragment.setNegativeButton(R.string.action_go_to_settings, new DialogClickListener(context, 2), true);

                    dialogFragment.showSafely(activity.getSupportFragmentManager(),
                            "system settings dialog");

                } else {
                    try {
                        // send to app details page
                        ScreenLockApplication.setLeaveFromExternalSetting(true);
                        SettingsNavigator.openAppDetailSettings(context);
                    } catch (ActivityNotFoundException anfe) {
                    }
                    showSimiToastLong(msg);
                }

            } else {
                try {
                    ScreenLockApplication.setLeaveFromExternalSetting(true);
                    SettingsNavigator.openAppDetailSettings(context);
                } catch (ActivityNotFoundException anfe) {
                }
            }
        }
    }

    public static String getAppTitle() {
        return getAppContext().getString(R.string.app_screen_lock);
    }

    /**
     * Opens battery settings through SettingsNavigator and explains with a long toast; a missing
     * settings activity, or Android below 6, gives the failure toast instead.
     */
    public static void requestIgnoreBatteryOptimization(Context context) {
        if (context == null) return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                SettingsNavigator.openBatterySettings(context);

                ScreenLockApplication.setLeaveFromExternalSetting(true);
                String txt = context.getString(R.string.battery_optimization_request_message2);
                showSimiToastLong(txt);
                return;

            } catch (ActivityNotFoundException e) {
                showSimiToastLong(context.getString(R.string.share_failure));
                return;
            }
        }
        showSimiToastLong(context.getString(R.string.share_failure));
    }

    /**
     * Same wrap rule as nextNotificationId on the foreground counter: at Integer.MAX_VALUE it
     * restarts, so the next id is 2147443648.
     */
    public static int nextForegroundNotificationId() {
        if (foregroundIdCounter.get() >= Integer.MAX_VALUE) {
            foregroundIdCounter.set(2147443647);
        }
        return foregroundIdCounter.incrementAndGet();
    }

    /**
     * Writes the ids as a comma-separated string, the inverse of getIconSetList; an empty list
     * stores null, which getIconSetList reads as an empty list. Example: [3, 7, 12] becomes
     * "3,7,12". Elements are joined by their toString, so only integer elements read back without
     * a parse error.
     */
    public static void saveIconSet(ArrayList iconIdSet) {
        int size = iconIdSet.size();
        if (size == 0) {
            AppSettings.getInstance().prefs.putString("IconSet", null);
            return;
        }

        String iconSetString = "";
        for (int i = 0; i < size; i++) {
            if (i != size - 1) {
                iconSetString = iconSetString + iconIdSet.get(i) + ",";
            } else {
                iconSetString = iconSetString + iconIdSet.get(i);
            }
        }
        AppSettings.getInstance().prefs.putString("IconSet", iconSetString);
    }

    /**
     * Three-letter ISO country code of the default locale; when the locale has none, a fixed text
     * containing the two-letter country code is returned instead.
     */
    public static String getCountryCode() {
        try {
            return Locale.getDefault().getISO3Country();
        } catch (MissingResourceException e) {
            return "unknown country for " + Locale.getDefault().getCountry();
        }
    }

    /**
     * At most once per calendar day, and only when config v2_access_free_today is 1, shows a
     * centred short toast. The current time is stored in LastAccessFreeTodayToastTime before the
     * toast shows, and DateUtils.isToday on that value stops later calls the same day.
     */
    public static void showFreeAccessToast(Activity activity) {
        if (activity == null) return;

        if (AppContextHolder.getConfig().getLong(1L, "v2_access_free_today") == 1L) {
            if (DateUtils.isToday(AppSettings.getInstance().prefs.sharedPreferences.getLong("LastAccessFreeTodayToastTime", 0L))) {
                return;
            }
            AppSettings settings = AppSettings.getInstance();
            long currentTimeMillis = System.currentTimeMillis();
            settings.prefs.putLong(currentTimeMillis, "LastAccessFreeTodayToastTime");
            String message = activity.getString(R.string.access_free_today_toast);
            @SuppressLint("InflateParams") View layout = activity.getLayoutInflater().inflate(R.layout.center_toast, null);
            ((TextView) layout.findViewById(R.id.message)).setText(message);
            Toast centerToast = new Toast(appContext);
            centerToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            centerToast.setDuration(Toast.LENGTH_SHORT);
            centerToast.setView(layout);
            centerToast.show();
        }
    }

    /**
     * Three-letter ISO language code of the default locale, or a fixed text containing the
     * two-letter language code when the locale has none.
     */
    public static String getLanguageCode() {
        try {
            return Locale.getDefault().getISO3Language();
        } catch (MissingResourceException e) {
            return "unknown language for " + Locale.getDefault().getLanguage();
        }
    }

    /**
     * Shows the ad-free days toast only when remote config reports more than 0 reward days.
     */
    public static void showAdFreeRemaining(Activity activity) {
        if (activity == null) return;

        long days = RemoteConfigMgr.getRewardDays();
        if (days > 0L) {
            showCustomToast(activity, appContext.getResources().getString(R.string.ad_free_days_toast, String.valueOf(days)));
        }
    }

    /**
     * Whole days since first install: elapsed milliseconds divided by 86400000 and truncated, so
     * 2.9 days gives 2. When that result is 0 or less, or the lookup fails, the AppInstallTime
     * preference is used instead.
     */
    public static long getDaysSinceInstall() {
        PackageManager manager = appContext.getPackageManager();

        long elapsedDays;
        try {
            long installTime = manager.getPackageInfo(appContext.getPackageName(), 16384).firstInstallTime;
            long currentTime = System.currentTimeMillis();
            elapsedDays = (currentTime - installTime) / (24 * 3600 * 1000);
        } catch (Exception e) {
            e.printStackTrace();
            elapsedDays = -1;
        }

        if (elapsedDays <= 0) {
            long preferenceTime = AppSettings.getInstance().prefs.sharedPreferences.getLong("AppInstallTime", -1);
            elapsedDays = (System.currentTimeMillis() - preferenceTime) / (24 * 3600 * 1000);
        }

        return elapsedDays;
    }

    /**
     * Shows the ads support message through showToast; the config flag v1_ad_message_v2 picks the
     * long text, which takes the ads word twice, over the short one.
     */
    public static void showAdMessage(Activity activity, String message) {
        if (activity == null) return;

        TextUtils.isEmpty(message);
        Context context = appContext;
        showToast(AppContextHolder.getConfig().getBoolean("v1_ad_message_v2", false)
                ? context.getString(R.string.ads_support_message_long, context.getString(R.string.ads_word), context.getString(R.string.ads_word))
                : context.getString(R.string.ads_support_message_short, context.getString(R.string.ads_word)));
    }

    /**
     * Builds the generic ongoing service notification that updateForegroundState uses to promote a
     * service. From Android O the background channel is created again when missing or not at
     * IMPORTANCE_LOW. Tapping opens MainActivity, with the message string id as request code and
     * FLAG_CANCEL_CURRENT replacing any earlier PendingIntent.
     */
    public static Notification buildServiceNotification(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                NotificationChannel channel = NotificationChannelFactory.getChannel(nm);
                if (channel == null || channel.getImportance() != NotificationManager.IMPORTANCE_LOW) {
                    channel = createNotificationChannel("notification_background");

                    nm.createNotificationChannel(channel);
                }
            }
        }

        NotificationBuilder builder = new NotificationBuilder(context, "notification_background");

        Notification notification = builder.notification;
        builder.setContentTitle(ScreenLockUtils.getAppName());
        String msg = context.getString(R.string.simi_touch_to_start_notification_message);
        builder.setContentText(msg);
        notification.icon = R.drawable.ic_service_notification;
        builder.silent = false;
        builder.setFlag(Notification.FLAG_ONGOING_EVENT, true);
        builder.setOnlyAlertOnce();
        builder.setAutoCancel(true);
        notification.vibrate = null;
        builder.category = "service";

        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        builder.contentIntent = PendingIntent.getActivity(context, R.string.simi_touch_to_start_notification_message,
                intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        notification = builder.build();
        return notification;
    }

    /**
     * Centred long toast using the center_toast layout, inflated through the activity but shown
     * with appContext; a null activity does nothing.
     */
    public static void showCustomToast(Activity activity, String message) {
        if (activity == null) return;

        @SuppressLint("InflateParams") View layout = activity.getLayoutInflater().inflate(R.layout.center_toast, null);
        ((TextView) layout.findViewById(R.id.message)).setText(message);
        Toast centerToast = new Toast(appContext);
        centerToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        centerToast.setDuration(Toast.LENGTH_LONG);
        centerToast.setView(layout);
        centerToast.show();
    }

    /**
     * Platform navigation_bar_height in pixels, or 0 when the resource is missing or any exception
     * occurs.
     */
    public static int getNavigationBarHeight() {
        Context context = appContext;

        try {
            int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                return context.getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {
        }

        return 0;
    }

    /**
     * Opens the setup screen for AppAccessibilityService. The checkup flag is the inverse of
     * IsNormalDisabled in the AccessibilitySetting preferences, so with nothing stored (default
     * true) it is false. The caller is finished afterwards when isFinish is set and it is an
     * Activity.
     */
    public static void openAccessibilitySetup(Context context, String title, boolean isFinish) {
        boolean hasCreated = !context.getSharedPreferences("AccessibilitySetting", Context.MODE_PRIVATE).getBoolean("IsNormalDisabled", true);
        String serviceClazz = AppAccessibilityService.class.getName();
        AccessibilitySetupActivity.start(context, getAppName(), serviceClazz, hasCreated, title);

        ScreenLockApplication.setLeaveFromExternalSetting(true);
        if (isFinish && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    // The names the other files call these helpers by; each hands on to the helper above.
    public static void showToastShort(String msg) { showShortToast(appContext, msg); }

    /** No image picker resolves (BoomMenuEditActivity): offer to install one. */
    /** A message that asks for the overlay permission (ScreenRecorderSettingActivity). */
    /** The change log is the release note the what's-new dialog shows. */
    public static void showChangeLog(SettingMainActivity activity) { activity.showNewFeatureDialog("Change log"); }
    /** The content uri an image editor would get for this file, or null when no editor resolves. */
    public static Uri getImageUri(String path) {
        // With an empty path the intent carries only a type, so getData returns null even when an
        // editor resolves.
        Intent intent = getPhotoEditIntent(path);
        return intent == null ? null : intent.getData();
    }
    /** The content uri a video editor would get for this file, or null when no editor resolves. */
    public static Uri getVideoUri(String path) {
        // As with getImageUri, an empty path yields a type-only intent and therefore a null uri.
        Intent intent = getVideoEditIntent(path);
        return intent == null ? null : intent.getData();
    }
    /** Saving on an ad screen is held back until the ad was clicked: tell the user so. */
    /** No app could open or edit the file. */
    public static void showOpenError(Activity activity) { showContextToast(activity, activity.getString(R.string.no_related_app_found)); }
    /** A random id kept in the settings under "Uuid" (DonateActivity reads the same key), made on first use. */
    public static String getUserId() {
        String uuid = AppSettings.getInstance().prefs.sharedPreferences.getString("Uuid", "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = java.util.UUID.randomUUID().toString();
            AppSettings.getInstance().prefs.putString("Uuid", uuid);
        }
        return uuid;
    }
    /**
     * Reads Settings.Secure.ANDROID_ID; from Android 8 that value differs per app signing key and
     * per user.
     */
    public static String getDeviceId() {
        return Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
    /** The channel AppContextHolder was started with (ScreenLockApplication). */
    public static String getCloudType() { return AppContextHolder.getInstance().channel; }
}
