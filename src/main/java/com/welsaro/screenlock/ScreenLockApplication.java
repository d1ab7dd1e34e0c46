/*
 * Sets up process-wide state when the app starts. A locale-wrapped context is stored in
 * ScreenLockUtils.appContext and refreshed on configuration changes. On API 28 and above, a
 * secondary process gets its own WebView data directory suffix, and its lock file is checked.
 * onCreate then initializes WorkManager, works out whether this is the main process, and starts
 * the promotion, context, weather and session helpers; messaging, the activity tracker and the
 * keep-screen-on notification are limited to the main process. Static helpers expose the tracker's
 * state and a stored flag for returns from external settings pages.
 */
package com.welsaro.screenlock;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.os.UserManager;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.work.WorkManager;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.List;

import app.boommenu.Analytics;
import app.boommenu.AppSettings;
import app.boommenu.AppSettings2;
import app.boommenu.LocaleHelper;
import app.boommenu.ScreenLockUtils;
import display.ScreenUtils;
import app.listeners.ActivityTracker;
import listeners.PushConfig;
import app.listeners.SettingsHelper;
import messaging.CloudMessagingManager;
import config.AppContextHolder;
import session.SessionHelper;
import com.google.android.play.core.splitcompat.SplitCompat;
import weather.WeatherLocationProvider;
import promotion.PromotionManager;

public class ScreenLockApplication extends androidx.multidex.MultiDexApplication {
    /**
     * Shared tracker whose startedCount and screenName back isAppInBackground and
     * getForegroundActName; it receives callbacks only once onCreate registers it, which happens
     * in the main process alone.
     */
    public static final ActivityTracker activityLifecycleCallbacks = new ActivityTracker();
    /**
     * Latest orientation from ScreenUtils, set in onCreate and on each configuration change, and
     * forwarded to the floating shortcut service.
     */
    public int mOrientation;

    /**
     * Works on <dataDir>/app_webview plus the suffix plus /webview_data.lock, and does nothing if
     * that file is missing. If this process can take the lock, it is released at once and the file
     * is kept. If tryLock returns null because another process holds the lock, or the attempt
     * throws, the file is deleted. The finally block closes the channel, which also releases any
     * lock still held.
     */
    public static void lockOrRecreateWebViewFile(ScreenLockApplication screenLockApplication, String processName) {
        Analytics.logEvent("ScreenLockApplication", "tryLockOrRecreateFile +");
        File file = new File(screenLockApplication.getDataDir().getAbsolutePath() + "/app_webview" + processName + "/webview_data.lock");
        if (file.exists()) {
            boolean existFile = false;
            FileChannel channel = null;
            try {
                channel = new RandomAccessFile(file, "rw").getChannel();
                FileLock fileLock = channel.tryLock();
                if (fileLock != null) {
                    fileLock.close();
                } else {
                    boolean isDelete = false;
                    try {
                        isDelete = file.delete();
                    } catch (Exception ignored) {
                    }
                    try {
                        // The file is recreated empty only after a successful delete, so a file
                        // that could not be removed is left as it was.
                        if (isDelete && !file.exists()) {
                            file.createNewFile();
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (file.exists()) {
                    try {
                        existFile = file.delete();
                    } catch (Exception ignored) {
                    }
                }
                try {
                    if (existFile && !file.exists()) {
                        file.createNewFile();
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            } finally {
                if (channel != null) {
                    try {
                        channel.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        Analytics.logEvent("ScreenLockApplication", "tryLockOrRecreateFile -");
    }

    public static String getForegroundActName() {
        return activityLifecycleCallbacks.screenName;
    }

    /**
     * True when the tracker counts no started activities; in a process where it was never
     * registered, that count is never updated.
     */
    public static boolean isAppInBackground() {
        return activityLifecycleCallbacks.startedCount == 0;
    }

    /**
     * Reads the FromExternalPage flag from the quick-settings preferences, false if it was never
     * written; setLeaveFromExternalSetting writes the same key.
     */
    public static boolean isIsLeaveFromExternalSetting() {
        return AppSettings2.getQuickSettings().settings.sharedPreferences.getBoolean("FromExternalPage", false);
    }

    public static void setLeaveFromExternalSetting(boolean isLeaveFromExternalSetting) {
        AppSettings2.getQuickSettings().settings.putBoolean("FromExternalPage", isLeaveFromExternalSetting);
    }

    /**
     * The locale wrapper is applied before super, so the application's base context is the wrapped
     * one. The wrapped context is also stored in ScreenLockUtils.appContext until onCreate
     * replaces it with getApplicationContext().
     */
    @Override
    public final void attachBaseContext(Context newBase) {
        Context context = LocaleHelper.wrapContext(newBase);
        super.attachBaseContext(context);
        if (context != null) {
            ScreenLockUtils.appContext = context;
        }
        // Pie 加载webview的时候需要设置一下目录
        if (Build.VERSION.SDK_INT >= 28 && !AppSettings.getInstance().isUiFirstLaunch()) {
            String packageName = this.getPackageName();
            String pkgNameByProcess = Application.getProcessName();
            try {
                // Only a process whose name differs from the package name gets a suffix; the main
                // process keeps the default directory. setDataDirectorySuffix must run before the
                // process first uses WebView, hence this early call. Any exception is logged and
                // start-up continues.
                if (!packageName.equals(pkgNameByProcess)) {
                    if (TextUtils.isEmpty(pkgNameByProcess)) {
                        pkgNameByProcess = "sampleco";
                    }
                    WebView.setDataDirectorySuffix(pkgNameByProcess);
                    lockOrRecreateWebViewFile(this, pkgNameByProcess);
                }
            } catch (Exception e) {
                SettingsHelper.logError(e, new StringBuilder("initPieWebView "), "ScreenLockApplication");
            }
        }

        // Lets this context load code and resources from split APKs installed on demand.
        SplitCompat.install(this);
    }

    /**
     * On API 24 and above, a null name for UserManager is mapped to USER_SERVICE, so
     * getSystemService(UserManager.class) still resolves.
     */
    @Override
    public String getSystemServiceName(Class<?> serviceClass) {
        String service = super.getSystemServiceName(serviceClass);
        if (Build.VERSION.SDK_INT >= 24 && service == null && UserManager.class.equals(serviceClass)) {
            return Context.USER_SERVICE;
        } else {
            return service;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The wrapper is rebuilt so that ScreenLockUtils.appContext follows the new configuration,
        // and the recomputed orientation is sent on.
        super.onConfigurationChanged(newConfig);
        mOrientation = ScreenUtils.getOrientation(this);
        Context context = LocaleHelper.wrapContext(this);
        if (context != null) {
            ScreenLockUtils.appContext = context;
        }
        FloatingShortcutService.sendUpdateOrientation(mOrientation);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Context appContext = getApplicationContext();
        if (appContext != null) {
            ScreenLockUtils.appContext = appContext;
        }
        mOrientation = ScreenUtils.getOrientation(this);

        // Any exception from initialization is logged so start-up goes on. On N and above, while
        // the user is still locked, WorkManager stays uninitialized for this process start.
        androidx.work.Configuration.Builder builder = new androidx.work.Configuration.Builder();
        try {
            if (!WorkManager.isInitialized()) {
                // On N and above, initialize only once the user has unlocked the device
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    UserManager um = (UserManager) this.getSystemService(Context.USER_SERVICE);
                    if (um.isUserUnlocked()) {
                        WorkManager.initialize(this, builder.build());
                    }
                } else {
                    WorkManager.initialize(this, builder.build());
                }
            }
        } catch (Exception e) {
            SettingsHelper.logError(e, new StringBuilder("WorkManager.initialize "), "ScreenLockApplication");
        }

        // Main process unless the running process list is readable and has no entry for this pid and package
        boolean isMainProcess = true;
        if (appContext != null) {
            ActivityManager manager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
            if (manager != null) {
                int pid = Process.myPid();
                try {
                    List<ActivityManager.RunningAppProcessInfo> runningAppList = manager.getRunningAppProcesses();
                    boolean found = false;
                    if (runningAppList != null && runningAppList.size() > 0) {
                        // A match needs both this pid and a process name equal to the package
                        // name, ignoring case, so a secondary process such as "<package>:remote"
                        // sets found to false.
                        for (ActivityManager.RunningAppProcessInfo data : manager.getRunningAppProcesses()) {
                            if (pid == data.pid) {
                                if (data.processName.equalsIgnoreCase(appContext.getPackageName())) {
                                    found = true;
                                    break;
                                }
                            }
                        }
                    }
                    isMainProcess = found;
                } catch (Exception e) {
                }
            }
        }

        // Version name and code are handed to the promotion manager's init.
        Bundle firebaseParams = new Bundle();
        firebaseParams.putString("version_name", "13.0");
        firebaseParams.putLong("version_code", 561L);

        PromotionManager promotionManager = PromotionManager.getInstance();
        promotionManager.init(appContext, "", "Huawei Global", firebaseParams);

        CloudMessagingManager cloudMessagingManager;
        // Messaging setup and the fixed topic subscription run only in the main process.
        if (isMainProcess) {
            cloudMessagingManager = CloudMessagingManager.getInstance();
            PushConfig pushConfig = new PushConfig();
            pushConfig.titleResId = -1;
            pushConfig.messageResId = -1;
            pushConfig.bigTextResId = -1;
            pushConfig.bigTextContentResId = -1;
            pushConfig.pornTopic = "";
            pushConfig.premiumTopic = "";
            pushConfig.generalTopic = "";
            pushConfig.englishEduTopic = "";
            pushConfig.screenTopic = "";
            pushConfig.liteTopic = "";
            cloudMessagingManager.init(appContext, pushConfig);
            CloudMessagingManager.getInstance().subscribeToTopic(appContext, "global_huaweiFree_version");
        }

        // SessionHelper.init runs before the setters below, each of which fetches the same
        // singleton. The subscription and purchase states reach the session as the strings "true"
        // or "false".
        AppContextHolder.getInstance().init(appContext, "Huawei Global");
        WeatherLocationProvider.getInstance().init(1);
        SessionHelper.getInstance().init(appContext);
        {
            SessionHelper session = SessionHelper.getInstance();
            session.setSessionId();
        }
        {
            SessionHelper session = SessionHelper.getInstance();
            session.setUserId(ScreenLockUtils.getUserId(), ScreenLockUtils.getDeviceId());
        }
        {
            SessionHelper session = SessionHelper.getInstance();
            session.setAppName(appContext.getString(R.string.app_name_localized));
        }
        {
            SessionHelper session = SessionHelper.getInstance();
            session.setCloudType(String.valueOf(ScreenLockUtils.getCloudType()));
        }
        {
            SessionHelper session = SessionHelper.getInstance();
            AppSettings settings = AppSettings.getInstance();
            boolean isSubscribed = settings.isSubscribed();
            session.setLoginState(String.valueOf(isSubscribed));
        }
        {
            SessionHelper session = SessionHelper.getInstance();
            AppSettings settings = AppSettings.getInstance();
            boolean isPurchased = settings.isPremiumPurchased();
            session.setPurchaseState(String.valueOf(isPurchased));
        }
        // Any failure of the reflective call is ignored, so start-up continues.
        if (Build.VERSION.SDK_INT <= 23) {
            // Reflectively call UserManager.get(Context) on API 23 and below
            try {
                Method method = UserManager.class.getMethod("get", Context.class);
                method.setAccessible(true);
                method.invoke(null, appContext);
            } catch (Exception e) {

            }
        }
        if (isMainProcess) {
            this.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
        }
        // Shown only in the main process, with keep-screen-on enabled, and only when the
        // notification is not already showing, so a restart does not post a second one.
        if (isMainProcess && ScreenLockUtils.isKeepScreenOnEnabled()) {
            if (!ScreenLockUtils.isNotificationShowing(R.string.simi_wake_lock_whitelist_tip)) {
                ScreenLockUtils.showKeepScreenOnNotification();
            }
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        synchronized (WeatherLocationProvider.getInstance()) {
        }
        // Releases the shared context holder that onCreate initialized.
        AppContextHolder.getInstance().release();
    }

    /** Marks that the user is sent to a system settings page from a dialog (see setLeaveFromExternalSetting). */
    public static void markDialogShown(android.content.Context context, boolean leaving) {
        setLeaveFromExternalSetting(leaving);
    }
}
