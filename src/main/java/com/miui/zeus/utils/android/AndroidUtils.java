/*
 * Gathers device, app and package facts through static helpers over Android's PackageManager,
 * ActivityManager, TelephonyManager, WindowManager, system properties and reflection into
 * framework classes. Many lookups catch exceptions and return null, an empty string, false or a
 * negative code instead of throwing, so callers must check results. Screen sides, bar heights, the
 * hashed MAC and the device ID are held in volatile static fields after the first successful read.
 * The MAC hash and device ID are also written to a KeyValueStore created lazily by getCacheStore
 * and read back from it before the system is asked again. Package queries go through
 * getPackageInfo2 and getArchiveInfo, which turn failures into null.
 */
package com.miui.zeus.utils.android;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.usage.UsageStats;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;

import com.miui.zeus.debug.Logger2;
import com.miui.zeus.utils.AppUtils;
import com.miui.zeus.utils.HashUtils;
import com.miui.zeus.utils.ContextHolder;
import com.miui.zeus.utils.KeyValueStore;
import com.miui.zeus.utils.codec.CloseUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

public final class AndroidUtils {
    private static final int API_M = Build.VERSION_CODES.M;
    /**
     * Negative codes let version-code methods share one int return: -1 when the package or archive
     * cannot be read, -2 when it is installed but disabled, so any value of zero or more is a real
     * version code.
     */
    private static final int ERROR_NOT_FOUND = -1;
    private static final int ERROR_DISABLED = -2;
    private static final String TAG = "AndroidUtils";
    /**
     * Name of the store that caches device information.
     */
    private static final String CACHE_NAME = "_m_rec";
    /**
     * Keys in the cache store; the MAC entry holds the hashed value, while the device ID entry
     * holds the raw value returned by the telephony service.
     */
    private static final String KEY_IMEI = "imei";
    private static final String KEY_WLAN_MAC = "wlan_mac";

    /**
     * Fallback text returned when a version property or the incremental build string is missing.
     */
    private static final String UNKNOWN = "UNKNOWN";

    /**
     * Zero means the size has not been read yet; once non-zero it is returned without querying the
     * display again, so rotation does not change it.
     */
    private static volatile int screenShortSide;

    private static volatile int screenLongSide;

    private static volatile int statusBarHeight;

    private static volatile int navigationBarHeight;

    /**
     * Null or empty means not loaded; getHashedMac and getHashedImeiSource fill these from the
     * store or the system and retry on every call until a non-empty value is found.
     */
    private static volatile String hashedMac;

    private static volatile String imei;
    /**
     * Created once under the class lock by getCacheStore; volatile so the double-checked read sees
     * a fully built store.
     */
    private static volatile KeyValueStore cacheStore;

    private AndroidUtils() {
    }

    /**
     * Prefers the application context so callers can keep the result without holding an Activity;
     * falls back to the given context when it has none, and returns null for a null input.
     */
    public static Context getApplicationContext(Context context) {
        Context appContext = (context == null) ? null : context.getApplicationContext();
        return appContext != null ? appContext : context;
    }

    public static String getAppVersionName(Context context) {
        return getVersionName(context, context.getPackageName());
    }

    public static int getAppVersionCode(Context context) {
        // Uses getVersionCodeIfEnabled, so this app's own code can also come back as -1 or -2.
        return getVersionCodeIfEnabled(context, context.getPackageName());
    }

    public static long getDataFreeSpaceKb() {
        return getFreeSpaceKb(Environment.getDataDirectory());
    }

    public static boolean isDebuggable() {
        try {
            // Loads the BuildConfig class generated in the app's package and reads its static
            // DEBUG field; if the class or field is missing, or the value is not a Boolean, the
            // method returns false.
            Class<?> buildConfigClass = Class.forName(AppUtils.getContext().getPackageName() + ".BuildConfig");
            Field debugField = buildConfigClass.getField("DEBUG");
            Object ret = debugField.get(null);
            if (ret instanceof Boolean) {
                return (Boolean) ret;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    public static String getMccMnc(Context context) {
        if (null == context) {
            return null;
        }
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            final String imsi = telephonyManager.getSubscriberId();

            if (!TextUtils.isEmpty(imsi)) {
                // An IMSI starts with the three-digit country code and a two- or three-digit
                // network code, so the first five characters give country plus a two-digit
                // network, for example a 15-digit IMSI yields a 5-character string; shorter or
                // empty IMSIs give null.
                if (imsi.length() >= 5) {
                    return imsi.substring(0, 5);
                }
            }
        } catch (Exception e) {
            Logger2.error(TAG, "Get MCC/MNC exception", e);
        }
        return null;
    }

    /**
     * Returns false for packages not installed or not visible, since getPackageInfo2 turns the
     * lookup failure into null.
     */
    public static boolean isAppInstalled(Context context, String pkgName) {
        PackageInfo packageInfo = getPackageInfo2(context, pkgName, 0);
        return packageInfo != null && packageInfo.applicationInfo != null;
    }

    public static String getAppLabel(Context context, String pkgName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo info = packageManager.getApplicationInfo(pkgName, 0);
            // The label is a CharSequence; a non-String label fails the cast and is caught, so the
            // method then returns null.
            return (String) packageManager.getApplicationLabel(info);
        } catch (Exception e) {
            Logger2.error(TAG, "getApplicationName exception", e);
        }
        return null;
    }

    /**
     * Reads real metrics, which include system bar areas, and keeps the larger side, so the value
     * is the same in portrait and landscape, for example 1080x2400 gives 2400.
     */
    public static int getScreenLongSide(Context context) {
        if (screenLongSide != 0) {
            return screenLongSide;
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);

        screenLongSide = Math.max(displayMetrics.heightPixels, displayMetrics.widthPixels);
        return screenLongSide;
    }

    /**
     * Same reading as getScreenLongSide but keeps the smaller side, for example 1080x2400 gives
     * 1080; the two values are cached separately.
     */
    public static int getScreenShortSide(Context context) {
        if (screenShortSide != 0) {
            return screenShortSide;
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);

        screenShortSide = Math.min(displayMetrics.heightPixels, displayMetrics.widthPixels);
        return screenShortSide;
    }

    /**
     * Parses an APK file that need not be installed; a null context or path, an unreadable file or
     * any exception gives null.
     */
    public static PackageInfo getArchiveInfo(Context context, String apkPath, int flag) {
        if (context != null && apkPath != null) {
            try {
                return context.getPackageManager().getPackageArchiveInfo(apkPath, flag);
            } catch (Exception ignore) {
            }
        }
        return null;
    }

    public static String getArchivePackageName(Context context, String apkPath) {
        PackageInfo packageInfo = getArchiveInfo(context, apkPath, 0);
        if (packageInfo != null) {
            return packageInfo.packageName;
        }
        return null;
    }

    public static String getArchiveVersionName(Context context, String apkPath) {
        PackageInfo packageInfo = getArchiveInfo(context, apkPath, 0);
        if (packageInfo != null) {
            return packageInfo.versionName;
        }
        return null;
    }

    /**
     * Returns ERROR_NOT_FOUND (-1) when the archive cannot be parsed, matching the not-installed
     * code of getVersionCodeIfEnabled.
     */
    public static int getArchiveVersionCode(Context context, String apkPath) {
        PackageInfo packageInfo = getArchiveInfo(context, apkPath, 0);
        if (packageInfo != null) {
            return packageInfo.versionCode;
        }
        return ERROR_NOT_FOUND;
    }

    public static Signature[] getArchiveSignatures(Context context, String apkPath) {
        PackageInfo packageInfo = getArchiveInfo(context, apkPath, PackageManager.GET_SIGNATURES);
        if (packageInfo != null) {
            return packageInfo.signatures;
        }
        return null;
    }

    /**
     * Only the first signature is used; its bytes are passed to CloseUtils.encode, and null is
     * returned when the archive has no signatures.
     */
    public static String getArchiveSignatureHash(Context context, String apkPath) {
        Signature[] signatures = getArchiveSignatures(context, apkPath);
        if (signatures != null && signatures.length > 0) {
            return CloseUtils.encode(signatures[0].toByteArray());
        }
        return null;
    }

    public static Signature[] getSignatures(Context context, String pkgName) {
        PackageInfo packageInfo = getPackageInfo2(context, pkgName, PackageManager.GET_SIGNATURES);
        if (packageInfo != null) {
            return packageInfo.signatures;
        }
        return null;
    }

    /**
     * Tests the FLAG_SYSTEM bit of the flags; a null info counts as not a system app.
     */
    public static boolean isSystemApp(ApplicationInfo appInfo) {
        return appInfo != null && ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
    }

    public static boolean isPackageSystemApp(Context context, String pkgName) {
        try {
            // When the package is missing getPackageInfo2 returns null, reading its
            // applicationInfo throws, and the catch gives false.
            PackageInfo packageInfo = getPackageInfo2(context, pkgName, 0);
            return isSystemApp(packageInfo.applicationInfo);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean startAppByPackageName(Context context, String pkgName) {
        try {
            // The launch intent exists only for packages with a launcher entry; without one the
            // method returns false without starting anything.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
            if (intent != null) {
                context.startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            Logger2.error(TAG, "startAppWithPackageName exception", e);
        }
        return false;
    }

    public static Drawable getAppIcon(Context context, String pkgName) {
        Drawable icon = null;
        try {
            icon = context.getPackageManager().getApplicationIcon(pkgName);
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.error(TAG, "getAppIconDrawable exception", e);
        }
        return icon;
    }

    /**
     * Requires a drawable with positive intrinsic width and height, because those sizes set the
     * bitmap dimensions.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // Opaque drawables use RGB_565 at two bytes per pixel; any other opacity needs ARGB_8888
        // so transparent pixels keep their alpha.
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // Bounds reach two pixels past each edge of the bitmap, so the drawing is scaled slightly
        // larger and its outer border falls outside the canvas.
        drawable.setBounds(-2, -2, width + 2, height + 2);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * A thread without a Looper has a null myLooper, which never equals the main looper, so such
     * threads count as not main.
     */
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Throws an unchecked exception so misuse stops at once rather than touching main-thread-only
     * objects from another thread.
     */
    public static void assertMainThread() {
        boolean bOnMainThread = Looper.getMainLooper() == Looper.myLooper();
        if (!bOnMainThread) {
            throw new RuntimeException("Must run on main thread.");
        }
    }

    /**
     * Mirror of assertMainThread, guarding work that would block the UI thread.
     */
    public static void assertNotMainThread() {
        boolean bNotOnMainThread = Looper.getMainLooper() != Looper.myLooper();
        if (!bNotOnMainThread) {
            throw new RuntimeException("Should not run on main thread.");
        }
        return;
    }

    /**
     * Checks the permission for this app's own package; a failed check is logged and reported as
     * denied, and every result is logged at info level.
     */
    public static boolean isPermissionGranted(Context context, String perm) {
        boolean permGranted = false;
        try {
            PackageManager pm = context.getPackageManager();
            permGranted = (pm.checkPermission(perm, context
                    .getPackageName()) == PackageManager.PERMISSION_GRANTED);
        } catch (Exception e) {
            Logger2.error(TAG, "Check permission exception", e);
        }
        Logger2.info(TAG, "Check permission " + context.getPackageName() + " " + perm + " "
                + (permGranted ? "granted" : "denied"));
        return permGranted;
    }

    /**
     * Several packages can share one uid, so all of them are returned; null means the uid has no
     * packages or the lookup failed.
     */
    public static List<String> getCallerPackageNames(Context context, int uid) {
        try {
            PackageManager packageManager = context.getPackageManager();

            String[] packages = packageManager.getPackagesForUid(uid);
            if (packages != null) {
                return Arrays.asList(packages);
            }
        } catch (Exception e) {
            Logger2.error(TAG, "getCallerPackageNames exception", e);
        }
        return null;
    }

    /**
     * Narrows a uid to one package: with a single candidate it is returned at once, otherwise the
     * running process with the given pid supplies its package list.
     */
    public static String getCallerPackageName(Context context, int uid, int pid) {
        List<String> pkgNames = AndroidUtils.getCallerPackageNames(context, uid);
        if (pkgNames == null || pkgNames.isEmpty()) {
            return null;
        }
        if (pkgNames.size() == 1) {
            return pkgNames.get(0);
        }
        String[] pkgList = null;
        try {
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
                if (processInfo.pid == pid) {
                    pkgList = processInfo.pkgList;
                    break;
                }
            }
        } catch (Exception e) {
            Logger2.error(TAG, "get caller pkgList exception ", e);
        }
        // The first package in the process list that also belongs to the uid wins, for example a
        // shared-uid process listing [b, a] against candidates [a, b] gives b.
        if (pkgList != null) {
            for (String pkg : pkgList) {
                if (pkgNames.contains(pkg)) {
                    return pkg;
                }
            }
        }
        // With no matching process or no overlap, the first package from the uid lookup is used.
        return pkgNames.get(0);
    }

    /**
     * Empty string when the carrier property is not set.
     */
    public static String getCarrierName() {
        return SystemPropUtils.getProperty("ro.carrier.name", "");
    }

    /**
     * Finds the package used most recently in the last minute of usage statistics and compares it
     * with the given one; this needs usage-access permission, and any failure or empty result
     * gives false.
     */
    public static boolean isPackageForeground(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // Sorts in descending order of last-used time, so index 0 after sorting is the most
            // recently used package.
            Comparator<UsageStats> comparator = new Comparator<UsageStats>() {
                public int compareLastUsed(UsageStats paramUsageStats1,
                                           UsageStats paramUsageStats2) {
                    if (paramUsageStats1.getLastTimeUsed() > paramUsageStats2
                            .getLastTimeUsed()) {
                        return -1;
                    }
                    if (paramUsageStats1.getLastTimeUsed() == paramUsageStats2
                            .getLastTimeUsed()) {
                        return 0;
                    }
                    return 1;
                }

                public int compare(UsageStats paramUsageStats1,
                                   UsageStats paramUsageStats2) {
                    return compareLastUsed(paramUsageStats1, paramUsageStats2);
                }
            };
            // Interval type passed to queryUsageStats, named after the best-fitting interval
            // constant of UsageStatsManager.
            final int INTERVAL_BEST = 4;
            long end = System.currentTimeMillis();
            // Looks back 60,000 ms from now; a package last used earlier than that is absent from
            // the list.
            long begin = end - 60L * 1000L;
            Class<?> usageStatsManagerClass = Class
                    .forName("android.app.usage.UsageStatsManager");
            Object usageStatsManager = context.getSystemService("usagestats");
            // The manager is found and called by reflection, with int, long, long parameters for
            // interval type, start and end times.
            Method method = usageStatsManagerClass.getDeclaredMethod("queryUsageStats",
                    new Class[]{Integer.TYPE, Long.TYPE, Long.TYPE});
            List<UsageStats> statsList = (List<UsageStats>) method.invoke(usageStatsManager,
                    new Object[]{Integer.valueOf(INTERVAL_BEST), Long.valueOf(begin), Long.valueOf(end)});
            if (statsList == null || statsList.size() == 0) {
                Logger2.error(TAG, "Query usage data fail");
                return false;
            }
            // Sorting mutates the list returned by the system call in place before the first entry
            // is read.
            Collections.sort(statsList, comparator);
            UsageStats usageStats = statsList.get(0);
            String top = usageStats.getPackageName();
            Logger2.error(TAG, "top : " + top);
            return top.equals(packageName);
        } catch (Exception e) {
            Logger2.error(TAG, "isForeground exception", e);
        }
        return false;
    }

    /**
     * Counts a package as running when it names a process or appears in any process's package
     * list; an empty name gives false.
     */
    public static boolean isPackageRunning(Context context, String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processInfos = ((ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        for (int index = 0; processInfos != null && index < processInfos.size(); index++) {
            ActivityManager.RunningAppProcessInfo processInfo = processInfos.get(index);
            // Matching the process name catches the main process of a package; the pkgList loop
            // also catches processes that host several packages.
            if (pkgName.equals(processInfo.processName)) {
                return true;
            }
            String[] pkgList = processInfo.pkgList;
            for (int pkgIndex = 0; pkgList != null && pkgIndex < pkgList.length; pkgIndex++) {
                if (pkgName.equals(pkgList[pkgIndex])) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same usage-statistics check for this app's own package.
     */
    public static boolean isAppForeground(Context context) {
        return isPackageForeground(context, context.getPackageName());
    }

    /**
     * By default an app's main process is named after its package, while other processes carry a
     * suffix such as ":remote", so only the main process matches.
     */
    public static boolean isMainProcess(Context context) {
        String proc = getCurrentProcessName(context);
        return TextUtils.equals(context.getPackageName(), proc);
    }

    /**
     * like: com.example.app:remote
     *
     * @param context the context
     * @return process name.
     */
    public static String getCurrentProcessName(Context context) {
        // Finds this process's entry among running processes by pid; an empty string comes back
        // when the manager or list is missing, the pid is not listed, or the lookup throws.
        int pid = android.os.Process.myPid();
        String procName = "";
        try {
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // The running-process list is requested twice, once for the null check and once for
            // the loop.
            if (activityManager == null || activityManager.getRunningAppProcesses() == null) {
                return "";
            }
            for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
                    .getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    procName = appProcess.processName;
                    break;
                }
            }
        } catch (Exception e) {
            Logger2.error(TAG, "get current process name exception ", e);
        }
        Logger2.info(TAG, "current process name " + procName + ", pid=" + pid);
        return procName;
    }

    /**
     * 获取Wi-Fi mac地址
     *
     * @param context the cntext.
     * @return this mac of wlan.
     */
    public static String getHashedMac(Context context) {
        // Lookup order is the in-memory field, then the cache store, then the device; only a
        // freshly read non-empty address is hashed and stored, so a device without one leaves
        // nothing cached and is asked again on the next call.
        if (TextUtils.isEmpty(hashedMac)) {
            hashedMac = getCacheStore().getString(KEY_WLAN_MAC, (String) null);
            if (TextUtils.isEmpty(hashedMac)) {
                String mac = AndroidUtils.getMacAddress2(context);
                if (!TextUtils.isEmpty(mac)) {
                    // Store it in a cache for futher usage
                    hashedMac = HashUtils.hash(mac);
                    getCacheStore().putString(KEY_WLAN_MAC, hashedMac);
                }
            }
        }
        Logger2.info(TAG, "hashedMac: " + hashedMac);
        return hashedMac;
    }

    private static String getMacAddress2(Context context) {
        try {
            // Below API 23 the address comes from WifiManager; newer systems read it from the
            // network interface instead.
            if (Build.VERSION.SDK_INT < API_M) {
                WifiManager wifiMan = (WifiManager) context
                        .getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInf = wifiMan.getConnectionInfo();
                return wifiInf.getMacAddress();
            }
            // From Android M on, read the address from the network interface.
            return getWlanMacAddress();
        } catch (Exception e) {
            Logger2.error(TAG, "Get the mac exception", e);
        }
        return null;

    }

    /**
     * Scans the interfaces for the one named "wlan0" and formats its hardware bytes as upper-case
     * hex pairs joined by colons; null means no such interface, no hardware address or a failure.
     */
    private static String getWlanMacAddress() {
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            if (networkInterfaces != null) {
                while (networkInterfaces.hasMoreElements()) {
                    NetworkInterface networkInterface = networkInterfaces.nextElement();
                    if (networkInterface != null && TextUtils.equals("wlan0", networkInterface.getName())) {
                        byte[] addressBytes = networkInterface.getHardwareAddress();
                        if (addressBytes != null && addressBytes.length > 0) {
                            // got wlan address, get byte array data.
                            StringBuilder sBuffer = new StringBuilder();
                            for (byte aByte : addressBytes) {
                                // Each byte adds two hex digits and a colon, for example bytes
                                // 0x0A, 0x1B build "0A:1B:" before the trailing colon is removed.
                                sBuffer.append(String.format("%02X:", aByte));
                            }
                            int length = sBuffer.length();
                            if (length > 0) {
                                sBuffer.deleteCharAt(length - 1);
                            }
                            return sBuffer.toString();
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger2.error(TAG, "Get the mac address on android M failed.", e);
        }
        return null;
    }

    /**
     * Shares the statusBarHeight field with getStatusBarHeight, so whichever method fills it first
     * fixes the value for both; the check is repeated under the class lock so only one thread does
     * the lookup.
     */
    public static int getStatusBarHeightInternal() {
        if (statusBarHeight > 0) {
            return statusBarHeight;
        }
        synchronized (AndroidUtils.class) {
            if (statusBarHeight == 0) {
                try {
                    // Reads the framework's status_bar_height resource id from the internal dimen
                    // class by reflection and resolves it through the application context held by
                    // ContextHolder.
                    Class<?> c = Class.forName("com.android.internal.R$dimen");
                    Object obj = c.newInstance();
                    Field field = c.getField("status_bar_height");
                    int x = Integer.parseInt(field.get(obj).toString());
                    statusBarHeight = ContextHolder
                            .get().getResources().getDimensionPixelSize(x);
                    if (statusBarHeight == 0){
                        // A zero result falls back to 20 dp converted at system density, for
                        // example 60 px at density 3.0.
                        statusBarHeight = (int) TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 20,
                                Resources.getSystem().getDisplayMetrics());
                    }
                    Logger2.debug(TAG, "statusBarHeight:" + statusBarHeight);
                } catch (Exception e) {
                    Logger2.error(TAG, "getStatusBarHeight exception", e);
                }
            }
        }
        return statusBarHeight;
    }

    /**
     * Looks the resource up by name in the "android" package; when it is missing the field stays 0
     * and a later call tries again.
     */
    public static int getStatusBarHeight(Context context) {
        if (statusBarHeight > 0) {
            return statusBarHeight;
        }
        synchronized (AndroidUtils.class) {
            if (statusBarHeight == 0) {
                int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
                }
            }
        }
        return statusBarHeight;
    }

    /**
     * Same pattern as getStatusBarHeight; devices without a navigation bar resource return 0 and
     * are queried again on each call.
     */
    public static int getNavigationBarHeight(Context context) {
        if (navigationBarHeight > 0) {
            return navigationBarHeight;
        }
        synchronized (AndroidUtils.class) {
            if (navigationBarHeight == 0) {
                int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    navigationBarHeight = context.getResources().getDimensionPixelSize(resourceId);
                }
            }
        }
        return navigationBarHeight;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceName() {
        return Build.DEVICE;
    }

    /**
     * The context argument is not read; the result is the release string of the running OS.
     */
    public static String getOsVersion(Context context) {
        return Build.VERSION.RELEASE;
    }

    public static String getMiuiVersionName() {
        return SystemPropUtils.getProperty("ro.miui.ui.version.name", UNKNOWN);
    }

    /**
     * 判断设备是否完成设置向导
     *
     * @param context the context.
     * @return true if provisioned.
     */
    public static boolean isDeviceProvisioned(Context context) {
        // A missing setting reads as 0 and so as not provisioned, but an exception reports the
        // device as provisioned.
        try {
            ContentResolver contentResolver = context.getContentResolver();
            boolean provisioned = Settings.Global.getInt(contentResolver, "device_provisioned", 0) != 0;
            if (!provisioned) {
                Logger2.warn(TAG, "Provisioned: " + provisioned);
            }
            return provisioned;
        } catch (Exception e) {
            Logger2.error(TAG, "isDeviceProvisioned exception", e);
        }
        return true;
    }

    /**
     * The raw ID is passed to HashUtils.hash; any exception gives an empty string.
     */
    public static String getAndroidIdHashed(Context context) {
        try {
            return HashUtils.hash(Settings.Secure.getString(context.getContentResolver(), "android_id"));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Whether the top activity of the foremost task belongs to the given package.
     *
     * @param context the context
     * @param pkgName the package name
     * @return true if the package is on top
     */
    private static boolean isTopActivity(Context context, String pkgName) {
        // Asks only for the foremost task and compares its top activity's package; an empty list
        // or missing top activity gives false.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
        if (runningTaskInfos != null && !runningTaskInfos.isEmpty()) {
            if (runningTaskInfos.get(0) != null && runningTaskInfos.get(0).topActivity != null) {
                String packageName = runningTaskInfos.get(0).topActivity.getPackageName();
                return TextUtils.equals(packageName, pkgName);
            }
        }

        return false;
    }

    /**
     * Get the available space of a directory's file system in kilobytes.
     *
     * @param directory the directory
     * @return the available space in kilobytes
     */
    private static long getFreeSpaceKb(File directory) {
        // A null directory gives 0; the result is available blocks times block size in bytes
        // divided by 1024, for example 1,000,000 blocks of 4096 bytes give 4,000,000 KB.
        if (directory == null) {
            return 0;
        }

        StatFs statFs = new StatFs(directory.getPath());
        // Multiply as long so the product does not overflow an int.
        return (statFs.getBlockSize() * (long) statFs.getAvailableBlocks()) / 1024;
    }

    /**
     * Get the size of a file in kilobytes.
     *
     * @param file the file
     * @return the size of the file in kilobytes
     */
    public static long getFileSizeKb(File file) {
        // Integer division truncates, so files under 1024 bytes report 0, as does a null file.
        if (file == null) {
            return 0;
        }
        return file.length() / 1024;
    }

    public static boolean isFirstBoot() {
        try {
            // Calls the static getPackageManager of ActivityThread to get the system package
            // manager object and invokes its isFirstBoot method reflectively; any failure gives
            // false.
            Class<?> activityThreadCls = Class.forName("android.app.ActivityThread");
            Method getPackageManagerMethod = activityThreadCls.getMethod("getPackageManager");
            Object iPackageManager = getPackageManagerMethod.invoke(null);
            Method isFirstBootMethod = iPackageManager.getClass().getMethod("isFirstBoot");
            return (Boolean) isFirstBootMethod.invoke(iPackageManager);
        } catch (Exception e) {
            Logger2.error(TAG, "IsFirstBoot exception", e);
        }
        return false;
    }

    /**
     * Central installed-package lookup used by the install, signature, version and system-app
     * helpers; any exception, including an unknown package, becomes null.
     */
    public static PackageInfo getPackageInfo2(Context context, String pkgName, int flag) {
        try {
            return context.getPackageManager().getPackageInfo(pkgName, flag);
        } catch (Exception ignore) {
            return null;
        }
    }

    public static void setViewBackground(View view, Drawable drawable) {
        if (view == null) {
            return;
        }
        view.setBackground(drawable);
    }

    public static boolean hasInstallPackagesPermission(Context context, String apkPath) {
        // Reads the permissions an APK file requests, not the ones granted; an unparseable archive
        // counts as lacking INSTALL_PACKAGES.
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_PERMISSIONS);
        if (info != null && info.requestedPermissions != null) {
            for (String permission : info.requestedPermissions) {
                if (android.Manifest.permission.INSTALL_PACKAGES.equals(permission)) {
                    return true;
                }
            }
        }
        Logger2.debug(TAG, "no INSTALL_PACKAGES permission!");
        return false;
    }

    public static String getLauncherActivity(Context context, String packageName) {
        // Builds the same MAIN plus LAUNCHER query that home screens use, restricted to one
        // package; the class name of the first match is returned.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setPackage(packageName);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        try {
            PackageManager pckManager = context.getPackageManager();
            List<ResolveInfo> resolveInfoList = pckManager.queryIntentActivities(intent, 0);
            if (resolveInfoList != null && !resolveInfoList.isEmpty()) {
                return resolveInfoList.get(0).activityInfo.name;
            }
        } catch (Exception e) {
            Logger2.error(TAG, "getLauncherActivity exception", e);
        }
        return null;
    }

    public static float getDeviceDensity(Context context) {
        try {
            return context.getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            Logger2.error(TAG, "getDeviceDensity exception", e);
            // -1 signals that the density could not be read, since real densities are positive.
            return -1;
        }
    }

    public static int dpToPx(Context context, int dp) {
        // Rounds to the nearest pixel, for example 16 dp at density 2.75 is 44.0 and gives 44.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static String getUserAgent() {
        return System.getProperty("http.agent");
    }

    public static String getLocaleString() {
        if (Locale.getDefault() != null) {
            return Locale.getDefault().toString();
        }
        return "";
    }

    /**
     * Empty incremental build strings are replaced with UNKNOWN.
     */
    public static String getIncrementalVersion() {
        String inc = Build.VERSION.INCREMENTAL;
        return TextUtils.isEmpty(inc) ? UNKNOWN : inc;
    }

    /**
     * Returns -1 if the package is not installed, -2 if it is disabled, else its version code.
     *
     * @param context the context
     * @param pkgName the package name
     * @return the version code or an error value
     */
    public static int getVersionCodeIfEnabled(Context context, String pkgName) {
        // The enabled check reads applicationInfo of the installed package, so a disabled package
        // returns -2 even though its version is known.
        PackageInfo pi = getPackageInfo2(context, pkgName, 0);
        if (pi == null) {
            return ERROR_NOT_FOUND;
        } else {
            if (!pi.applicationInfo.enabled) {
                return ERROR_DISABLED;
            }
            return pi.versionCode;
        }
    }

    public static String getVersionName(Context context, String pkgName) {
        PackageInfo pi = getPackageInfo2(context, pkgName, 0);
        if (pi != null) {
            return pi.versionName;
        }
        return null;
    }

    /**
     * Hashes the device ID on each call; the raw value comes from getHashedImeiSource's cache.
     */
    public static String getHashedImei(Context context) {
        String deviceImei = getHashedImeiSource(context);
        if (!TextUtils.isEmpty(deviceImei)) {
            return HashUtils.hash(deviceImei);
        }
        return null;
    }

    public static String getHashedImeiSource(Context context) {
        // Lookup order is the in-memory field, then the store, then TelephonyManager; the raw ID
        // is kept in memory and the store, and a failed or empty read is retried on the next call.
        if (TextUtils.isEmpty(imei)) {
            KeyValueStore cache = getCacheStore();
            imei = cache.getString(KEY_IMEI, (String) null);
            if (TextUtils.isEmpty(imei)) {
                try {
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    imei = tm.getDeviceId();
                    if (!TextUtils.isEmpty(imei)) {
                        cache.putString(KEY_IMEI, imei);
                    }
                } catch (Exception e) {
                    Logger2.error(TAG, "Get android id exception", e);
                }
            }
        }
        return imei;
    }

    public static String getRegion() {
        // A non-empty region property is returned as is; otherwise the country of the first locale
        // is tried, then the default locale's country.
        String region = SystemPropUtils.getProperty("ro.miui.region", "");
        try {
            if (TextUtils.isEmpty(region)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // LocaleList is reached by reflection, calling getDefault, size, get(0) and
                    // getCountry in turn; the branch runs only from API 24.
                    Class LocaleListCls = Class.forName("android.os.LocaleList");
                    Method method = LocaleListCls.getMethod("getDefault");
                    Object localeListObj = method.invoke(null);
                    method = localeListObj.getClass().getMethod("size");
                    Object sizeObj = method.invoke(localeListObj);
                    if (sizeObj instanceof Integer) {
                        int size = (int) sizeObj;
                        if (size > 0) {
                            method = localeListObj.getClass().getMethod("get", int.class);
                            Object localeObj = method.invoke(localeListObj, 0);
                            method = localeObj.getClass().getMethod("getCountry");
                            Object countryObj = method.invoke(localeObj);
                            if (countryObj instanceof String) {
                                region = (String) countryObj;
                            }
                        }
                    }
                }
                if (TextUtils.isEmpty(region)) {
                    // If reflection throws, the catch skips this line and the result stays the
                    // empty property value.
                    region = Locale.getDefault().getCountry();
                }
            }
        } catch (Exception e) {
            Logger2.error(TAG, "getRegion e : ", e);
        }
        return region;
    }

    public static String getLanguage2() {
        // Falls back to the default locale's language when the system language property is empty.
        String language = SystemPropUtils.getProperty("persist.sys.language", "");
        if (TextUtils.isEmpty(language)) {
            language = Locale.getDefault().getLanguage();
        }
        return language;
    }

    public static String getModDevice() {
        return SystemPropUtils.getProperty("ro.product.mod_device", "");
    }

    public static String getRomType() {
        Logger2.debug(TAG, "ro.miui.ui.version.name = " + SystemPropUtils.getPropertyOrEmpty("ro.miui.ui.version.name"));
        Logger2.debug(TAG, "ro.miui.ui.version.code = " + SystemPropUtils.getPropertyOrEmpty("ro.miui.ui.version.code"));
        // Either version property being non-empty picks the first label; both empty give
        // "android".
        if (!TextUtils.isEmpty(SystemPropUtils.getPropertyOrEmpty("ro.miui.ui.version.name")) || !TextUtils.isEmpty(SystemPropUtils.getPropertyOrEmpty("ro.miui.ui.version.code"))) {
            return "xiaomi";
        } else {
            return "android";
        }
    }

    public static boolean openUrl(String url, Context activity) {
        try {
            Logger2.debug(TAG, "open Url " + url);
            if (!TextUtils.isEmpty(url)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                // The context may not be an Activity, and starting an activity from any other
                // context requires FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            Logger2.error(TAG, "openUrl exception", e);
        }
        return false;
    }

    public static void fakeNotificationTargetPackage(Notification notification,
                                                     String affectedPackage) {
        try {
            // Attach a MiuiNotification extra that marks the given package as the target.
            Class<?> miuiNotificationCls = Class.forName("android.app.MiuiNotification");
            Object miuiNotificationObj = miuiNotificationCls.newInstance();
            Field targetPkgField = miuiNotificationCls.getDeclaredField("targetPkg");
            targetPkgField.setAccessible(true);
            targetPkgField.set(miuiNotificationObj, affectedPackage);

            Field customizedIconField = miuiNotificationCls.getDeclaredField("customizedIcon");
            customizedIconField.setAccessible(true);
            customizedIconField.set(miuiNotificationObj, Boolean.TRUE);
            Class<? extends Notification> notificationCls = notification.getClass();
            Field extraNotificationField = notificationCls.getField("extraNotification");
            extraNotificationField.setAccessible(true);
            extraNotificationField.set(notification, miuiNotificationObj);
        } catch (Exception e) {
            Logger2.error(TAG, "fakeNotificationTargetPackage exception", e);
        }
        return;
    }

    public static String getAndroidId(Context context) {
        try {
            // Returns the raw ID, unlike getAndroidIdHashed; failures give an empty string.
            return Settings.Secure.getString(context.getContentResolver(), "android_id");
        } catch (Exception e) {
            Logger2.error(TAG, "getAndroidId Exception: ", e);
        }
        return "";
    }

    /**
     * Double-checked creation: the unlocked test skips the lock once the store exists, and the
     * second test inside the lock stops two threads from each creating a store.
     */
    private static KeyValueStore getCacheStore() {
        if (cacheStore == null) {
            synchronized (AndroidUtils.class) {
                if (cacheStore == null) {
                    cacheStore = new KeyValueStore(CACHE_NAME);
                }
            }
        }
        return cacheStore;
    }
}
