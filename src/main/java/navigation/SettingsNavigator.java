package navigation;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import java.lang.reflect.Method;

/**
 * System settings pages and the permission / device checks the screens make before opening them:
 * overlay, accessibility, battery optimisation, write-settings and usage access, and the extra
 * pages some makers (Xiaomi MIUI, Samsung, vivo, OPPO, Huawei) add for starting activities from
 * the background or showing them over the lock screen.
 */
public final class SettingsNavigator {
    /** MIUI app-ops: start activities from the background, and show on the lock screen. */
    private static final int MIUI_OP_BACKGROUND_START = 10021;
    private static final int MIUI_OP_SHOW_WHEN_LOCKED = 10020;
    private static final String ADMIN_RECEIVER = "com.welsaro.screenlock.DeviceAdministratorReceiver";

    private SettingsNavigator() {
    }

    // ---- device --------------------------------------------------------------------------

    public static String getManufacturer(Context context) {
        return Build.MANUFACTURER;
    }

    private static String getSystemProperty(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Throwable e) {
            return null;
        }
    }

    public static boolean isMiui(Context context) {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)
                || !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
    }

    public static boolean isSamsung(Context context) {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }

    private static boolean isMaker(String... names) {
        for (String name : names) {
            if (name.equalsIgnoreCase(Build.MANUFACTURER) || name.equalsIgnoreCase(Build.BRAND)) {
                return true;
            }
        }
        return false;
    }

    /** Devices whose lock by keyguard needs a grant given over adb (Huawei / Honor EMUI). */
    public static boolean isAdbRequiredDevice(Context context) {
        return isMaker("HUAWEI", "HONOR");
    }

    public static boolean hasHardwareButtons(Context context) {
        return ViewConfiguration.get(context).hasPermanentMenuKey()
                || (KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK)
                && KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME));
    }

    public static boolean isFingerprintAvailable(Context context) {
        return Build.VERSION.SDK_INT >= 23
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_FINGERPRINT);
    }

    /** The framework brightness range can be read (and manual brightness set) from API 21 on. */
    public static boolean isManualBrightnessSupported(Context context) {
        return Build.VERSION.SDK_INT >= 21 && hasSystemSettingAccess(context);
    }

    public static String getHomePackage(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return (info == null || info.activityInfo == null) ? null : info.activityInfo.packageName;
    }

    // ---- permissions and grants -----------------------------------------------------------

    public static boolean canDrawOverlays(Context context) {
        return Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(context);
    }

    /** Write system settings (Settings.System.canWrite). */
    public static boolean hasSystemSettingAccess(Context context) {
        return Build.VERSION.SDK_INT < 23 || Settings.System.canWrite(context);
    }

    public static boolean isIgnoringBatteryOptimizations(Context context) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm == null || pm.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    public static boolean isWriteStorageGranted(Context context) {
        return Build.VERSION.SDK_INT < 23
                || context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /** Asks for the storage permission the icon pickers need (an Activity caller only). */
    public static void requestPermission(Context context) {
        if (Build.VERSION.SDK_INT >= 23 && context instanceof android.app.Activity) {
            ((android.app.Activity) context).requestPermissions(
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
        }
    }

    public static boolean isUsageAccessGranted(Context context) {
        AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (ops == null) {
            return false;
        }
        int mode = ops.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    /** Usage access is needed while it is not granted and a page exists to grant it. */
    public static boolean isUsageAccessNeeded(Context context) {
        return !isUsageAccessGranted(context)
                && resolves(context, new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
    }

    public static boolean isAccessibilityServiceEnabled(Context context) {
        String enabled = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        return enabled != null && enabled.contains(context.getPackageName() + "/");
    }

    /** The device admin receiver when it is active, else null. */
    public static ComponentName getAdminComponent(Context context) {
        ComponentName admin = new ComponentName(context.getPackageName(), ADMIN_RECEIVER);
        DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        return (dpm != null && dpm.isAdminActive(admin)) ? admin : null;
    }

    /** MIUI app-op state: -1 unknown (not MIUI), 0 allowed, else the denying mode (1 or 2...). */
    private static int getMiuiOp(Context context, int op) {
        if (!isMiui(context)) {
            return -1;
        }
        try {
            AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Method check = AppOpsManager.class.getMethod("checkOpNoThrow", int.class, int.class, String.class);
            return (Integer) check.invoke(ops, op, Process.myUid(), context.getPackageName());
        } catch (Throwable e) {
            return -1;
        }
    }

    /** State of MIUI's "start in background" grant (-1 unknown, 0 allowed). */
    public static int getKeyAction(Context context) {
        return getMiuiOp(context, MIUI_OP_BACKGROUND_START);
    }

    /** State of MIUI's "show on lock screen" grant (-1 unknown, 0 allowed). */
    public static int getNotificationAction(Context context) {
        return getMiuiOp(context, MIUI_OP_SHOW_WHEN_LOCKED);
    }

    /** The maker adds its own pop-up / floating-window permission (vivo, OPPO, realme, Huawei). */
    public static boolean hasPrimaryAccess(Context context) {
        return Build.VERSION.SDK_INT >= 23 && isMaker("vivo", "OPPO", "realme", "OnePlus", "HUAWEI", "HONOR");
    }

    /** On vivo and OPPO that permission is the floating-window (overlay) one. */
    public static boolean isOverlayMode(Context context) {
        return isMaker("vivo", "OPPO", "realme", "OnePlus");
    }

    /** The write-settings page when that grant is still to be given (API 23+), else null. */
    public static Intent getSecondaryTarget(Context context) {
        if (Build.VERSION.SDK_INT < 23) {
            return null;
        }
        return new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + context.getPackageName()));
    }

    private static boolean resolves(Context context, Intent intent) {
        return intent != null && !context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    private static Intent component(Context context, String pkg, String cls) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(pkg, cls));
        intent.putExtra("extra_pkgname", context.getPackageName());
        intent.putExtra("packageName", context.getPackageName());
        return resolves(context, intent) ? intent : null;
    }

    /** The maker's page for the "create home-screen shortcut" grant, or null. */
    public static Intent getAddHomeShortcutIntent(Context context) {
        if (isMiui(context)) {
            return getMiAppPermissionIntent(context);
        }
        return null;
    }

    /** MIUI's per-app permission editor, or null. */
    public static Intent getMiAppPermissionIntent(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", context.getPackageName());
        if (resolves(context, intent)) {
            return intent;
        }
        Intent editor = component(context, "com.miui.securitycenter",
                "com.miui.permcenter.permissions.PermissionsEditorActivity");
        if (editor != null) {
            return editor;
        }
        return component(context, "com.miui.securitycenter",
                "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
    }

    /** True when no page exists on this device to grant the maker permission. */
    public static boolean isPermissionMissing(Context context) {
        return getMiAppPermissionIntent(context) == null;
    }

    /** The maker's auto-start manager, or null when the device has none. */
    public static Intent getAutoStartIntent(Context context) {
        String[][] pages = {
                {"com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"},
                {"com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"},
                {"com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity"},
                {"com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"},
                {"com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager"},
                {"com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"},
                {"com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"},
        };
        for (String[] page : pages) {
            Intent intent = component(context, page[0], page[1]);
            if (intent != null) {
                return intent;
            }
        }
        return null;
    }

    /** Samsung's power-saving exceptions page, or null. */
    public static Intent getEcoModeIntent(Context context) {
        if (!isSamsung(context)) {
            return null;
        }
        return component(context, "com.samsung.android.lool",
                "com.samsung.android.sm.battery.ui.BatteryActivity");
    }

    /** Shizuku's manager, when it is installed, or null. */
    public static Intent getShizukuIntent(Context context) {
        return context.getPackageManager().getLaunchIntentForPackage("moe.shizuku.privileged.api");
    }

    /** Huawei's "locked apps" (keep running after cleaning) setting, or null. */
    public static Intent getBoostLockedAppSettingIntent(Context context) {
        if (!isMaker("HUAWEI", "HONOR")) {
            return null;
        }
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.huawei.systemmanager",
                "com.huawei.systemmanager.optimize.process.ProtectActivity"));
        return intent;
    }

    public static Intent getAccessibilitySettingsIntent(Context context) {
        return new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
    }

    /** Below Android 10 the recorder shows the countdown as a toast as well. */
    public static boolean shouldShowCountdownToast(Context context) {
        return Build.VERSION.SDK_INT < 29 || canDrawOverlays(context);
    }

    // ---- opening pages ---------------------------------------------------------------------

    private static void start(Context context, Intent intent) {
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The device's Settings app. */
    public static void openSettings(Context context) {
        start(context, new Intent(Settings.ACTION_SETTINGS));
    }

    /** This app's page in the system app list. */
    public static void openAppDetailSettings(Context context) {
        start(context, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName())));
    }

    /** The overlay grant for this app (API 23+), else this app's page. */
    public static void openAppSettings(Context context) {
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                start(context, new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + context.getPackageName())));
                return;
            } catch (RuntimeException e) {
                // falls back below
            }
        }
        openAppDetailSettings(context);
    }

    /** The write-settings grant for this app (API 23+), else this app's page. */
    public static void openSystemSettings(Context context) {
        Intent intent = getSecondaryTarget(context);
        if (intent != null) {
            try {
                start(context, intent);
                return;
            } catch (RuntimeException e) {
                // falls back below
            }
        }
        openAppDetailSettings(context);
    }

    /** The auto-start manager when there is one, else this app's page. */
    public static void openExternalSetting(Context context) {
        Intent intent = getAutoStartIntent(context);
        if (intent != null) {
            try {
                start(context, intent);
                return;
            } catch (RuntimeException e) {
                // falls back below
            }
        }
        openAppDetailSettings(context);
    }

    // ---- asked by ScreenLockUtils ----------------------------------------------------------

    /** MIUI app-op mode of starting activities from the background (1: denied). */
    public static int getAccessMode(Context context) {
        return getMiuiOp(context, MIUI_OP_BACKGROUND_START);
    }

    /** Vendor touches on a notification before it is posted (the MIUI badge count). */
    public static void postNotification(Context context, android.app.Notification notification) {
        app.util.NotifyPost.prepareNotification(context, notification);
    }

    /** The overlay-permission page for this app, or null where the system has none. */
    public static Intent getOverlayStatus(Context context) {
        if (Build.VERSION.SDK_INT < 23) {
            return null;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        return resolves(context, intent) ? intent : null;
    }

    /** Opens the overlay-permission page, or this app's page where there is none. */
    public static void openOverlaySettings(Context context) {
        Intent intent = getOverlayStatus(context);
        if (intent == null) {
            openAppDetailSettings(context);
            return;
        }
        start(context, intent);
    }

    /**
     * Asks to exempt this app from battery optimisation (the system's own request dialog);
     * throws ActivityNotFoundException where the system has no such page.
     */
    public static void openBatterySettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                Uri.parse("package:" + context.getPackageName()));
        start(context, intent);
    }

    /**
     * True when a device policy turns fingerprint unlock off on the lock screen
     * (DevicePolicyManager.KEYGUARD_DISABLE_FINGERPRINT).
     */
    public static boolean isFingerprintUnlockRestricted(Context context) {
        DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        if (dpm == null) {
            return false;
        }
        return (dpm.getKeyguardDisabledFeatures(null) & DevicePolicyManager.KEYGUARD_DISABLE_FINGERPRINT) != 0;
    }

    // ---- asked by the other screens and services --------------------------------------------

    /** On MIUI the picture is picked in MIUI's own gallery when it is installed. */
    public static boolean isMiuiGalleryPreferred(Context context) {
        return isMiui(context) && context.getPackageManager().getLaunchIntentForPackage("com.miui.gallery") != null;
    }

    public static void openUsageAccessSettings(Context context) {
        start(context, new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
    }

    /** When a specific settings page is missing: the Settings app itself (throws without one). */
    public static void openFallback(Context context) {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /** The phone app's dial pad. */
    public static void openDialer(Context context) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /** A string of another app (e.g. "com.android.settings:string/..."), or null when it is missing. */
    public static String getPackageString(Context context, String packageName, String resourceName) {
        try {
            android.content.res.Resources res = context.getPackageManager().getResourcesForApplication(packageName);
            int id = res.getIdentifier(resourceName, null, null);
            return id > 0 ? res.getString(id) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** The assistant app set on the device (Settings.Secure "assistant"), or null. */
    public static ComponentName getAssistComponent(Context context) {
        String flat = Settings.Secure.getString(context.getContentResolver(), "assistant");
        return TextUtils.isEmpty(flat) ? null : ComponentName.unflattenFromString(flat);
    }

    /** Makers that put the assistant choice in their own settings page (Xiaomi, Huawei). */
    public static boolean hasVendorAssistSettings(Context context) {
        return isMiui(context) || isMaker("HUAWEI", "HONOR");
    }

    /** The assist entry point is offered from Android N on, where an assistant can be chosen. */
    public static boolean shouldEnableAssistAction(Context context) {
        return Build.VERSION.SDK_INT >= 24;
    }

    /** Android 12 (S) loses the projection token on some devices, so a retry path is used there. */
    public static boolean needsCompatWorkaround(Context context) {
        return Build.VERSION.SDK_INT == 31 || Build.VERSION.SDK_INT == 32;
    }

    /** The vendor pop-up permission still has to be asked for. */
    public static boolean shouldRequestPermission(Context context) {
        return hasPrimaryAccess(context) && !canDrawOverlays(context);
    }

}
