package com.welsaro.screenlock.util;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Vibrator;
import android.provider.Settings;
import android.widget.Toast;

import com.welsaro.base.PreferenceStore;
import com.welsaro.base.icon.IconInfo;
import com.welsaro.screenlock.CleanMasterVariantActivity;
import com.welsaro.screenlock.DeviceAdministratorReceiver;
import com.welsaro.screenlock.DevicePolicySetupActivity;
import com.welsaro.screenlock.R;

import app.boommenu.ScreenLockUtils;

/**
 * App-wide helpers: a background handler, lock-path choices read from the
 * "Settings" store, vibration, Play Store links and the write-settings grant.
 */
public final class AppUtils {
    private static final String MAIN_PACKAGE = "com.welsaro.screenlock";
    private static volatile Handler backgroundHandler;

    private AppUtils() {
    }

    /** A handler on one shared worker thread, started on first use. */
    public static Handler getBackgroundHandler() {
        if (backgroundHandler == null) {
            synchronized (AppUtils.class) {
                if (backgroundHandler == null) {
                    HandlerThread thread = new HandlerThread("AppUtils-background");
                    thread.start();
                    backgroundHandler = new Handler(thread.getLooper());
                }
            }
        }
        return backgroundHandler;
    }

    public static boolean isDebug() {
        Context context = ScreenLockUtils.appContext;
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    private static PreferenceStore settings(Context context) {
        return new PreferenceStore(context, "Settings");
    }

    public static boolean isAccessibilityServiceEnabled(Context context) {
        return ScreenLockUtils.isAppAccessibilityEnabled();
    }

    /** Whether the lock service keeps one pending stop at a time (the "KeepAlive" setting). */
    public static boolean isKeepAliveEnabled(Context context) {
        return context != null && settings(context).getBoolean("KeepAliveEnabled", false);
    }

    /**
     * Whether a lock without the animation screen goes through the transparent launcher entry
     * (enabled by the user in place of the main launcher entry).
     */
    public static boolean shouldUseAnimationLauncher(Context context) {
        return context != null && ScreenLockUtils.isTransparentActivityEnabled();
    }

    /**
     * On Android 9 and later: lock through the service when the accessibility service or the
     * device admin can do it, otherwise through the floating activity.
     */
    public static boolean shouldUseServiceLock(Context context) {
        if (context == null) {
            return false;
        }
        if (ScreenLockUtils.isAppAccessibilityEnabled()) {
            return true;
        }
        DevicePolicyManager dpm = (DevicePolicyManager) context.getApplicationContext().getSystemService(Context.DEVICE_POLICY_SERVICE);
        return dpm != null && dpm.isAdminActive(new ComponentName(context, DeviceAdministratorReceiver.class));
    }

    /** Before Android 9: lock through the device admin, or open its setup when it is off. */
    public static void lockScreenLegacy(Context context) {
        if (context == null) {
            return;
        }
        DevicePolicyManager dpm = (DevicePolicyManager) context.getApplicationContext().getSystemService(Context.DEVICE_POLICY_SERVICE);
        if (dpm != null && dpm.isAdminActive(new ComponentName(context, DeviceAdministratorReceiver.class))) {
            try {
                dpm.lockNow();
            } catch (SecurityException ignored) {
            }
            return;
        }
        DevicePolicySetupActivity.start(context, true);
    }

    public static long[] getVibratePattern(int intensity) {
        return ScreenLockUtils.getVibrationPattern(intensity);
    }

    @SuppressWarnings("deprecation")
    public static void vibrate(Vibrator vibrator, long[] pattern, int repeat) {
        if (vibrator == null || pattern == null) {
            return;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(android.os.VibrationEffect.createWaveform(pattern, repeat));
            } else {
                vibrator.vibrate(pattern, repeat);
            }
        } catch (Exception ignored) {
        }
    }

    /** Opens the Play Store page of this app; referrer is appended to the link as given. */
    public static void launchPlayStore(Context context, String referrer) {
        ScreenLockUtils.openMarketPage(context.getPackageName(), referrer == null ? "" : referrer, true);
    }

    /** Opens the Play Store page of the paid version. */
    public static void launchPaidPlayStore(Context context) {
        ScreenLockUtils.openMarketPage(RemoteConfigMgr.getPaidVersionPackage(), "", true);
    }

    /** The main package uses the first billing key, any other build the second. */
    public static boolean useAltBillingKey() {
        Context context = ScreenLockUtils.appContext;
        return context == null || MAIN_PACKAGE.equals(context.getPackageName());
    }

    /** Opens the boost page and records when, for the alarm's interval check. */
    public static void showCleanMaster(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, CleanMasterVariantActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        settings(context).putLong(System.currentTimeMillis(), "LastShowCleanMaster");
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    /** The boost tip is shown once: its flag is cleared, then the page is opened. */
    public static void showCleanMasterTip(Context context) {
        if (context == null) {
            return;
        }
        settings(context).putBoolean("ShowBoostTip", false);
        showCleanMaster(context);
    }

    /** Shows or hides the shortcut notification for iconInfo. */
    public static void updateNotification(Context context, PreferenceStore settings, boolean enabled, IconInfo iconInfo, boolean forceUpdate) {
        if (context == null) {
            return;
        }
        settings.putBoolean("NotificationEnabled", enabled);
        ScreenLockUtils.updateForegroundState(context, enabled, iconInfo, forceUpdate);
    }

    /** Starts or stops the floating shortcut for iconInfo. */
    public static void updateFloatingShortcut(Context context, boolean enabled, IconInfo iconInfo) {
        ScreenLockUtils.toggleFloatingShortcut(context, enabled, iconInfo);
    }

    /** Records whether the app holds the write-settings grant (used by the fingerprint lock). */
    public static void setSettingFlag(Context context, boolean granted) {
        if (context != null) {
            settings(context).putBoolean("WriteSettingsGranted", granted);
        }
    }

    /** Opens the system page that grants this app the right to change system settings. */
    public static void requestWriteSettings(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            setSettingFlag(activity, false);
        }
    }

    /** The same from any context (a service): the page opens in a new task. */
    public static void requestWriteSettings(Context context) {
        if (context instanceof Activity) {
            requestWriteSettings((Activity) context);
            return;
        }
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            setSettingFlag(context, false);
        }
    }

    /** Whether some app can hand back a picked image. */
    public static boolean canPickImage(Context context) {
        if (context == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    public static void showPickImageError(Context context) {
        if (context != null) {
            Toast.makeText(context, R.string.error_message, Toast.LENGTH_SHORT).show();
        }
    }
}
