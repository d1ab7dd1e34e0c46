/*
 * Runs the app's accessibility service, which turns requests from other parts of the app into
 * system-level actions such as going home, going back, showing recents or notifications, locking
 * the screen and taking screenshots. Callers use the static send helpers, each of which builds an
 * intent with an action string and delivers it through startService, and onStartCommand dispatches
 * on that action. While the features checked in shouldStopInApps are on, the service also listens
 * for window state changes and reports the foreground package to a ComponentHandler after a 500 ms
 * debounce. For screenshots it snapshots the file counts of two screenshot folders and watches
 * them, so notifyNewFiles can later open whichever folder's count changed. The static state field
 * and a shared preference record whether the system has the service connected.
 */
package com.welsaro.screenlock;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.welsaro.base.icon.IconInfo;
import com.welsaro.screenlock.util.RemoteConfigMgr;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.listeners.AccessibilityTask;
import app.listeners.SettingsFileObserver;
import app.listeners.VariantCallbackHandler;
import app.main.DelayedRunnable;

import app.boommenu.WorkScheduler;
import app.boommenu.AppSettings;
import app.boommenu.AppSettings2;
import app.boommenu.ScreenLockUtils;

public class AppAccessibilityService extends AccessibilityService {

    public static final int DEFAULT_STATE = 0;
    /** 1 while the system has the service connected, DEFAULT_STATE otherwise. */
    public static int state = DEFAULT_STATE;
    /**
     * Package names of all installed input methods, refilled by enableWindowStateEvents;
     * onAccessibilityEvent uses it to let a keyboard's soft input window count as a foreground
     * change even when the event is not full-screen.
     */
    public final ArrayList inputMethodPackages = new ArrayList();
    /**
     * Cache of the platform's system actions, refilled on connect and in onSystemActionsChanged on
     * API 30 and above; hasSystemAction queries getSystemActions directly instead of reading this
     * list.
     */
    public final ArrayList systemActions = new ArrayList(); //API level 30
    /**
     * Built once with code 1 and kept as a single instance so the SCREENSHOT branch and onDestroy
     * can remove it from handler by reference; each new screenshot reposts it with a fresh 5000 ms
     * delay.
     */
    public final AccessibilityTask screenshotCheckTask;
    /**
     * Entry count of the Pictures screenshot folder taken just before a screenshot, compared in
     * notifyNewFiles. If the folder is absent or cannot be listed, the value from the previous
     * screenshot stays.
     */
    public long primaryFileCount;
    /**
     * The same snapshot for the DCIM screenshot folder, checked first by notifyNewFiles.
     */
    public long secondaryFileCount;
    /**
     * Overwritten from the "from_fb_service" extra of every incoming intent and false when absent;
     * only sendBack and sendHome add that extra, and HOME and RETURN_HOME_LOCK use it to choose a
     * longer delay.
     */
    public boolean fromFloatingButton;
    /**
     * Created lazily and shared by the debounced foreground-package message and the screenshot
     * check task; onDestroy removes everything queued on it and sets it back to null.
     */
    public ComponentHandler handler;
    /**
     * Compared with each qualifying event's package to skip repeats; set to "" whenever
     * window-state tracking is switched on or off, so the first event afterwards always differs
     * from it.
     */
    public String lastPackageName;
    /**
     * Watches the Pictures screenshot folder during a screenshot; stopFileObservers stops it and
     * sets it to null.
     */
    public SettingsFileObserver primaryObserver;
    /**
     * Watches the DCIM screenshot folder during a screenshot, with the same lifetime as
     * primaryObserver.
     */
    public SettingsFileObserver secondaryObserver;
    public int pendingCount;

    /**
     * The base context is not attached while the constructor runs, so getBaseContext() normally
     * returns null here; attachBaseContext repeats the same check once the base context is set.
     */
    public AppAccessibilityService() {
        this.pendingCount = 0;
        this.lastPackageName = null;
        this.screenshotCheckTask = new AccessibilityTask(this, 1);
        if (ScreenLockUtils.appContext == null && this.getBaseContext() != null) {
            final Context applicationContext = this.getApplicationContext();
            if (applicationContext != null) {
                ScreenLockUtils.appContext = applicationContext;
            }
        }
    }

    /**
     * Like the other send helpers, starts this service with an action that onStartCommand
     * dispatches on, then schedules an accessibility check that the matching branch cancels when
     * the intent arrives. The extra is stored in fromFloatingButton, though the BACK branch uses a
     * fixed 100 ms delay regardless.
     */
    public static void sendBack(final Context context) {
        final Intent intent = new Intent(context, AppAccessibilityService.class);
        intent.putExtra("from_fb_service", context instanceof FloatingShortcutService);
        intent.setAction("com.welsaro.screenlock.AppAccessibilityService.action.BACK");
        context.startService(intent);
        WorkScheduler.scheduleAccessibilityCheck();
    }

    /**
     * The extra makes onStartCommand wait 100 ms instead of 10 ms before the home task when the
     * caller is FloatingShortcutService.
     */
    public static void sendHome(final Context context) {
        final Intent intent = new Intent(context, AppAccessibilityService.class);
        intent.putExtra("from_fb_service", context instanceof FloatingShortcutService);
        intent.setAction("com.welsaro.screenlock.AppAccessibilityService.action.HOME");
        context.startService(intent);
        WorkScheduler.scheduleAccessibilityCheck();
    }

    /**
     * No from_fb_service extra is added here, so fromFloatingButton reads as false for this
     * request.
     */
    public static void sendLastApp(final Context context) {
        final Intent intent = new Intent(context, AppAccessibilityService.class);
        intent.setAction("com.welsaro.screenlock.AppAccessibilityService.action.LAST_APP");
        context.startService(intent);
        WorkScheduler.scheduleAccessibilityCheck();
    }

    /**
     * The wrapped intent is started by the service only if it resolves to one of three activities
     * in this app; anything else is dropped silently in onStartCommand.
     */
    public static void sendLaunchActivity(final Context context, final Intent intent) {
        final Intent serviceIntent = new Intent(context, AppAccessibilityService.class);
        serviceIntent.setAction("com.welsaro.screenlock.AppAccessibilityService.action.LAUNCH_ACTIVITY");
        serviceIntent.putExtra("android.intent.extra.INTENT", intent);
        context.startService(serviceIntent);
        WorkScheduler.scheduleAccessibilityCheck();
    }

    /**
     * When the platform does not offer the action, onStartCommand falls back to the accessibility
     * setup screen or a toast instead.
     */
    public static void sendLockScreen(final Context context) {
        final Intent intent = new Intent(context, AppAccessibilityService.class);
        intent.setAction("com.welsaro.screenlock.AppAccessibilityService.action.LOCK_SCREEN");
        context.startService(intent);
        WorkScheduler.scheduleAccessibilityCheck();
    }

    public static void sendShowNotifications(final Context context) {
        final Intent intent = new Intent(context, AppAccessibilityService.class);
        intent.setAction("com.welsaro.screenlock.AppAccessibilityService.action.NOTIFICATION");
        context.startService(intent);
        WorkScheduler.scheduleAccessibilityCheck();
    }

    public static void sendShowRecents(final Context context) {
        final Intent intent = new Intent(context, AppAccessibilityService.class);
        intent.setAction("com.welsaro.screenlock.AppAccessibilityService.action.RECENTS");
        context.startService(intent);
        WorkScheduler.scheduleAccessibilityCheck();
    }

    /**
     * The split-screen branch skips the system-action check that the other actions use and simply
     * posts task 5 after 200 ms.
     */
    public static void sendSplitScreen(final Context context) {
        final Intent intent = new Intent(context, AppAccessibilityService.class);
        intent.setAction("com.welsaro.screenlock.AppAccessibilityService.action.SPLIT_SCREEN");
        context.startService(intent);
        WorkScheduler.scheduleAccessibilityCheck();
    }

    /**
     * Returns true when any enabled feature needs the foreground app: a floating shortcut icon set
     * to auto-show or auto-hide in apps, the getBsSettings() flag, flip-cover type 1 with
     * FlipCoverStopInApps, air-gesture lock with AirLockStopInApps, or FBHideInCurrentApp. The
     * result decides whether window-state events are switched on or off.
     */
    public static boolean shouldStopInApps() {
        if (AppSettings.getInstance().isFloatingShortcutEnabled()) {
            final IconInfo loadIconInfo = VariantCallbackHandler.loadIconInfo(2);
            if (loadIconInfo != null && (loadIconInfo.mAutoShowInApps || loadIconInfo.mAutoHideInApps)) {
                return true;
            }
        }
        return AppSettings2.getBsSettings().isNetflix() || (AppSettings.getInstance().getFlipCoverType() == 1 && AppSettings.getInstance().prefs.sharedPreferences.getBoolean("FlipCoverStopInApps", false)) || (AppSettings.getInstance().isAirGestureLockEnabled() && AppSettings.getInstance().prefs.sharedPreferences.getBoolean("AirLockStopInApps", false)) || AppSettings.getInstance().prefs.sharedPreferences.getBoolean("FBHideInCurrentApp", false);
    }

    /**
     * Both window-state senders require this to be true, so nothing is sent to the service while
     * it is not running.
     */
    public static boolean isAccessibilityEnabled() {
        return ScreenLockUtils.isServiceRunning(ScreenLockUtils.appContext, AppAccessibilityService.class);
    }

    public static int getServiceState() {
        return state;
    }

    /** Applies the current settings: tracking goes on or off as the features now need. */
    public static void reloadSettings() {
        // Each sender re-checks shouldStopInApps and isAccessibilityEnabled itself before sending
        // anything.
        if (shouldStopInApps()) {
            sendStartWindowStateChange();
        } else {
            sendStopWindowStateChange();
        }
    }

    /**
     * Opens the setup screen with the app name and this service's class name; onStartCommand calls
     * it whenever a requested action is unavailable or fails while RemoteConfigMgr reports an
     * accessibility error.
     */
    public static void openAccessibilitySetup() {
        AccessibilitySetupActivity.startForResult(ScreenLockUtils.appContext, ScreenLockUtils.getAppName(), AppAccessibilityService.class.getName());
    }

    /**
     * Writes to the private "AccessibilitySetting" preference file (mode 0); apply() updates
     * memory at once and saves to disk asynchronously. onServiceConnected stores false and
     * onDestroy stores true.
     */
    public static void setNormalDisabled(final Context context, final boolean disabled) {
        final SharedPreferences.Editor edit = context.getSharedPreferences("AccessibilitySetting", 0).edit();
        edit.putBoolean("IsNormalDisabled", disabled);
        edit.apply();
    }

    /**
     * Sends only when tracking is wanted and the service is running; the service then turns on
     * window-state events.
     */
    public static void sendStartWindowStateChange() {
        if (shouldStopInApps() && isAccessibilityEnabled()) {
            final Context appContext = ScreenLockUtils.appContext;
            final Intent intent = new Intent(appContext, AppAccessibilityService.class);
            intent.setAction("com.welsaro.screenlock.AppAccessibilityService.action.START_WINDOW_STATE_CHANGE");
            appContext.startService(intent);
        }
    }

    /**
     * The mirror of sendStartWindowStateChange: sends only when no feature needs tracking and the
     * service is running, and the service then clears the window-state event bit.
     */
    public static void sendStopWindowStateChange() {
        if (!shouldStopInApps() && isAccessibilityEnabled()) {
            final Context appContext = ScreenLockUtils.appContext;
            final Intent intent = new Intent(appContext, AppAccessibilityService.class);
            intent.setAction("com.welsaro.screenlock.AppAccessibilityService.action.STOP_WINDOW_STATE_CHANGE");
            appContext.startService(intent);
        }
    }

    /**
     * Fills ScreenLockUtils.appContext from this service when it is still null, giving the static
     * helpers that read it, such as sendStartWindowStateChange and openAccessibilitySetup, a
     * context to use.
     */
    @Override
    public final void attachBaseContext(final Context context) {
        super.attachBaseContext(context);
        if (ScreenLockUtils.appContext == null && this.getBaseContext() != null) {
            final Context applicationContext = this.getApplicationContext();
            if (applicationContext != null) {
                ScreenLockUtils.appContext = applicationContext;
            }
        }
    }

    /**
     * Returns true if an image viewer was opened. DCIM is checked before Pictures. A count that
     * differs from the pre-screenshot snapshot (for example, 12 files now against 11 before) opens
     * that folder. When neither folder changed, forceOpen forces the Pictures folder open anyway.
     * Listing errors are ignored, and the next folder is tried.
     */
    public final boolean notifyNewFiles(final boolean forceOpen) {
        // Runs before any folder check, so the floating icon becomes visible again whether or not
        // a viewer opens.
        FloatingShortcutService.setIconVisible(this, true);
        final String dcimScreenshotsDir = AppSettings.dcimScreenshotsDir;
        final File file = new File(dcimScreenshotsDir);
        // listFiles() is called again inside the try because the value checked here is not kept;
        // the second result is null-checked as well.
        if (file.isDirectory() && file.listFiles() != null) {
            try {
                final File[] listFiles = file.listFiles();
                if (listFiles != null && this.secondaryFileCount != listFiles.length) {
                    MediaBrowserActivity.launchImageViewer(ScreenLockUtils.appContext, dcimScreenshotsDir, "");
                    return true;
                }
            }
            catch (Exception ex) {}
        }
        final String picturesScreenshotsDir = AppSettings.picturesScreenshotsDir;
        final File picturesDir = new File(picturesScreenshotsDir);
        if (picturesDir.isDirectory() && picturesDir.listFiles() != null) {
            try {
                final File[] picturesFiles = picturesDir.listFiles();
                if (picturesFiles != null && this.primaryFileCount != picturesFiles.length) {
                    MediaBrowserActivity.launchImageViewer(ScreenLockUtils.appContext, picturesScreenshotsDir, "");
                    return true;
                }
            }
            catch (Exception ex) {}
        }
        // The Pictures folder is opened here even when it does not exist, since this branch does
        // not check it.
        if (forceOpen) {
            MediaBrowserActivity.launchImageViewer(ScreenLockUtils.appContext, picturesScreenshotsDir, "");
            return true;
        }
        return false;
    }

    /**
     * Acts only when the 0x20 bit is clear; if tracking is already on, nothing changes, including
     * the input-method list.
     */
    public final void enableWindowStateEvents() {
        final AccessibilityServiceInfo serviceInfo = this.getServiceInfo();
        // 0x20: TYPE_WINDOW_STATE_CHANGED
        if (serviceInfo != null && (serviceInfo.eventTypes & 0x20) <= 0) {
            // Reset so the first window event after tracking starts is reported even if its
            // package matches the one seen earlier.
            this.lastPackageName = "";
            serviceInfo.eventTypes |= 0x20;
            this.setServiceInfo(serviceInfo);
            // The list is cleared and rebuilt each time, so keyboards installed or removed since
            // the last call are reflected.
            final InputMethodManager inputMethodManager = (InputMethodManager)ScreenLockUtils.appContext.getSystemService("input_method");
            if (inputMethodManager != null) {
                final ArrayList inputMethodPackages = this.inputMethodPackages;
                inputMethodPackages.clear();
                final List inputMethodList = inputMethodManager.getInputMethodList();
                for (int i = 0; i < inputMethodList.size(); ++i) {
                    inputMethodPackages.add(((InputMethodInfo)inputMethodList.get(i)).getPackageName());
                }
            }
        }
    }

    /**
     * Below API 30 this returns false, so the setup fallback in onStartCommand never triggers on
     * older versions. On API 30 and above it returns true when the list is null or empty or
     * getSystemActions throws, which makes onStartCommand open the accessibility setup instead of
     * showing a toast.
     */
    public final boolean hasNoSystemActions() {
        if (Build.VERSION.SDK_INT >= 30) {
            try {
                final List<AccessibilityNodeInfo.AccessibilityAction> systemActions = this.getSystemActions();
                if (systemActions != null && systemActions.size() > 0) {
                    return false;
                }
            }
            catch (Exception ex) {}
            return true;
        }
        return false;
    }

    /**
     * Below API 30 every id is assumed available and true is returned without asking the platform.
     * On API 30 and above it scans the live getSystemActions() list, not the cached systemActions,
     * returning true at the first entry whose id equals actionId and false when the list runs out,
     * including when it is empty.
     */
    public final boolean hasSystemAction(final int actionId) {
        if (Build.VERSION.SDK_INT >= 30) {
            final Iterator<AccessibilityNodeInfo.AccessibilityAction> iterator = this.getSystemActions().iterator();
            do {
                if (!iterator.hasNext()) {
                    return false;
                }
            } while (iterator.next().getId() != actionId);
            return true;
        }

        return true;
    }

    @Override
    public final void onAccessibilityEvent(final AccessibilityEvent accessibilityEvent) {
        // Only window-state-change events (type 32, the same 0x20 bit set in
        // enableWindowStateEvents) with a non-empty package are handled; a null event and all
        // other types are ignored.
        if (accessibilityEvent != null && accessibilityEvent.getEventType() == 32 && !TextUtils.isEmpty(accessibilityEvent.getPackageName())) {
            final String s = accessibilityEvent.getPackageName().toString();
            // b ends true only when the window counts as a foreground app: the event is
            // full-screen, it comes from one hard-coded package, or it is a keyboard's soft input
            // window. Otherwise the event is dropped.
            boolean b = accessibilityEvent.isFullScreen();
            if (!b) {
                if (s.equalsIgnoreCase("com.amazon.avod.thirdpartyclient")) {
                    b = true;
                }
                else {
                    String clsName;
                    if (TextUtils.isEmpty(accessibilityEvent.getClassName())) {
                        clsName = "";
                    }
                    else {
                        clsName = accessibilityEvent.getClassName().toString();
                    }
                    final ArrayList inputMethodPackages = this.inputMethodPackages;
                    for (int size = inputMethodPackages.size(), i = 0; i < size; ++i) {
                        if (s.equalsIgnoreCase((String)inputMethodPackages.get(i))) {
                            // An input method only counts when its soft input window is shown
                            if (!TextUtils.isEmpty(clsName) && clsName.contains("SoftInputWindow")) {
                                b = true;
                            }
                            // The loop stops at the first matching keyboard package whether or not
                            // its class name matched.
                            break;
                        }
                    }
                }
            }
            if (!b) {
                return;
            }
            // From API 23, events from this app are kept only when the package and class name
            // resolve to a declared activity; getActivityInfo throws for other windows, a null
            // class name throws too, and both return early. System UI events are always dropped on
            // these versions.
            if (Build.VERSION.SDK_INT >= 23) {
                if (s.equalsIgnoreCase("com.welsaro.screenlock")) {
                    try {
                        this.getPackageManager().getActivityInfo(new ComponentName(accessibilityEvent.getPackageName().toString(), accessibilityEvent.getClassName().toString()), 0);
                    }
                    catch (Exception ex) {
                        return;
                    }
                }
                if (s.equalsIgnoreCase("com.android.systemui")) {
                    return;
                }
            }
            // foregroundPackage is updated at once, but the handler message is debounced:
            // removeMessages(0) drops any message still pending, so only the last package within
            // 500 ms is delivered. For example, events for package A at 0 ms and B at 300 ms leave
            // one message carrying B, handled at 800 ms.
            if (!s.equals(this.lastPackageName)) {
                ScreenLockUtils.foregroundPackage = s;
                if (this.handler == null) {
                    this.handler = new ComponentHandler(this);
                }
                this.handler.removeMessages(0);
                final Message message = this.handler.obtainMessage(0);
                final Bundle data = new Bundle();
                data.putString("pkg_name", s);
                message.setData(data);
                this.handler.sendMessageDelayed(message, 500L);
            }
        }
    }

    /**
     * Observers stop first, then every handler callback and message is removed, including a
     * pending foreground report and screenshot check, before the handler reference is dropped. The
     * preference and state then mark the service as not connected.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.stopFileObservers();
        if (this.handler != null) {
            this.handler.removeCallbacks(this.screenshotCheckTask);
        }
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }
        setNormalDisabled(this, true);
        state = DEFAULT_STATE;
    }

    @Override
    public final void onInterrupt() {
    }

    /**
     * Marks the service connected, then brings window-state events in line with shouldStopInApps
     * as the START and STOP actions would, and on API 30 and above caches the platform's system
     * actions.
     */
    @Override
    public final void onServiceConnected() {
        super.onServiceConnected();
        setNormalDisabled(this, false);
        state = 1;
        if (shouldStopInApps()) {
            this.enableWindowStateEvents();
        }
        else {
            this.lastPackageName = "";
            final AccessibilityServiceInfo serviceInfo = this.getServiceInfo();
            if (serviceInfo != null) {
                // 0xFFFFFFDF is the complement of 0x20, so only the window-state-change bit is
                // cleared and every other event type is kept.
                serviceInfo.eventTypes &= 0xFFFFFFDF;
                this.setServiceInfo(serviceInfo);
            }
        }
        if (Build.VERSION.SDK_INT >= 30) {
            this.systemActions.clear();
            this.systemActions.addAll(this.getSystemActions());
        }
    }

    /**
     * Every path returns 1, the value of START_STICKY, so the system may restart the service with
     * a null intent, which goes straight to the final return. Every action branch except
     * START_WINDOW_STATE_CHANGE, STOP_WINDOW_STATE_CHANGE and OFF_SERVICE first cancels the check
     * scheduled by a send helper.
     */
    @Override
    public final int onStartCommand(final Intent intent, final int flags, final int startId) {
        if (intent != null) {
            // Read before the action check, so every intent overwrites the flag and intents
            // without the extra reset it to false.
            this.fromFloatingButton = intent.getBooleanExtra("from_fb_service", false);
            final String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return 1;
            }

            // Most branches share one pattern: if hasSystemAction reports the id, the action runs;
            // otherwise, if the platform reports no system actions at all, the accessibility setup
            // opens; otherwise a toast says the action is unsupported. Since hasSystemAction is
            // always true below API 30, both fallbacks occur only on API 30 and above.
            switch (action) {
                default:
                    break;
                case "com.welsaro.screenlock.AppAccessibilityService.action.HOME":
                    WorkScheduler.cancelAccessibilityCheck();
                    if (this.hasSystemAction(2)) {
                        long delay;
                        if (this.fromFloatingButton) {
                            delay = 100L;
                        } else {
                            delay = 10L;
                        }
                        new Handler().postDelayed(new AccessibilityTask(this, 2), delay);
                        return 1;
                    }
                    if (this.hasNoSystemActions()) {
                        openAccessibilitySetup();
                        return 1;
                    }
                    ScreenLockUtils.showShortToast(this, this.getString(R.string.unsupported_policy_task));
                    return 1;
                case "com.welsaro.screenlock.AppAccessibilityService.action.BACK":
                    WorkScheduler.cancelAccessibilityCheck();
                    if (this.hasSystemAction(1)) {
                        // Unlike HOME, the delay is a fixed 100 ms regardless of
                        // fromFloatingButton.
                        new Handler().postDelayed(new AccessibilityTask(this, 4), 100L);
                        return 1;
                    }
                    if (this.hasNoSystemActions()) {
                        openAccessibilitySetup();
                        return 1;
                    }
                    ScreenLockUtils.showShortToast(this, this.getString(R.string.unsupported_policy_task));
                    return 1;
                // Checks the same action id as HOME and uses the same delays, but posts task 3
                // instead of task 2.
                case "com.welsaro.screenlock.AppAccessibilityService.action.RETURN_HOME_LOCK":
                    WorkScheduler.cancelAccessibilityCheck();
                    if (this.hasSystemAction(2)) {
                        long delay;
                        if (this.fromFloatingButton) {
                            delay = 100L;
                        } else {
                            delay = 10L;
                        }
                        new Handler().postDelayed(new AccessibilityTask(this, 3), delay);
                        return 1;
                    }
                    if (this.hasNoSystemActions()) {
                        openAccessibilitySetup();
                        return 1;
                    }
                    ScreenLockUtils.showShortToast(this, this.getString(R.string.unsupported_policy_task));
                    return 1;
                case "com.welsaro.screenlock.AppAccessibilityService.action.LAUNCH_ACTIVITY":
                    WorkScheduler.cancelAccessibilityCheck();
                    // Only intents resolving to this app's package and to one of the three named
                    // activities are started; anything else, including an absent extra, is dropped
                    // without feedback.
                    final Intent targetIntent = intent.getParcelableExtra("android.intent.extra.INTENT");
                    if (targetIntent != null) {
                        final ComponentName resolveActivity = targetIntent.resolveActivity(this.getPackageManager());
                        if (resolveActivity != null && this.getPackageName().equalsIgnoreCase(resolveActivity.getPackageName())) {
                            final String className = resolveActivity.getClassName();
                            if (!TextUtils.isEmpty(className) && (className.equalsIgnoreCase("com.welsaro.screenlock.BoomMenuVariantActivity") || className.equalsIgnoreCase("com.welsaro.screenlock.FingerprintFakePowerOffVariantActivity") || className.equalsIgnoreCase("com.welsaro.screenlock.FloatingActionActivity"))) {
                                try {
                                    this.startActivity(targetIntent);
                                }
                                catch (ActivityNotFoundException ex) {
                                    ScreenLockUtils.showShortToast(this, ScreenLockUtils.getAppTitle());
                                }
                            }
                        }
                    }
                    break;
                case "com.welsaro.screenlock.AppAccessibilityService.action.LAST_APP":
                    WorkScheduler.cancelAccessibilityCheck();
                    // Performs the same global action id as RECENTS, then posts task 6 after 220
                    // ms.
                    if (this.hasSystemAction(3)) {
                        this.performGlobalAction(3);
                        new Handler().postDelayed(new AccessibilityTask(this, 6), 220L);
                        return 1;
                    }
                    if (this.hasNoSystemActions()) {
                        openAccessibilitySetup();
                        return 1;
                    }
                    ScreenLockUtils.showShortToast(this, this.getString(R.string.unsupported_policy_task));
                    return 1;
                case "com.welsaro.screenlock.AppAccessibilityService.action.LOCK_SCREEN":
                    WorkScheduler.cancelAccessibilityCheck();
                    if (this.hasSystemAction(8)) {
                        // On every version the setup screen opens only when performGlobalAction
                        // fails and RemoteConfigMgr.isAccessibilityError() is true; a failure
                        // without that flag returns silently.
                        if (Build.VERSION.SDK_INT >= 28) {
                            if (!this.performGlobalAction(8) && RemoteConfigMgr.isAccessibilityError()) {
                                openAccessibilitySetup();
                                return 1;
                            }
                        } else if (!this.performGlobalAction(8) && RemoteConfigMgr.isAccessibilityError()) {
                            openAccessibilitySetup();
                            return 1;
                        }
                        return 1;
                    }
                    if (this.hasNoSystemActions()) {
                        openAccessibilitySetup();
                        return 1;
                    }
                    ScreenLockUtils.showShortToast(this, this.getString(R.string.unsupported_policy_task));
                    return 1;
                case "com.welsaro.screenlock.AppAccessibilityService.action.NOTIFICATION":
                    WorkScheduler.cancelAccessibilityCheck();
                    if (this.hasSystemAction(4)) {
                        // A failed action opens the setup only when RemoteConfigMgr reports an
                        // accessibility error; otherwise the failure is silent.
                        if (!this.performGlobalAction(4) && RemoteConfigMgr.isAccessibilityError()) {
                            openAccessibilitySetup();
                            return 1;
                        }
                        return 1;
                    }
                    else {
                        if (this.hasNoSystemActions()) {
                            openAccessibilitySetup();
                            return 1;
                        }
                        ScreenLockUtils.showShortToast(this, this.getString(R.string.unsupported_policy_task));
                        return 1;
                    }
                case "com.welsaro.screenlock.AppAccessibilityService.action.RECENTS":
                    WorkScheduler.cancelAccessibilityCheck();
                    if (this.hasSystemAction(3)) {
                        if (!this.performGlobalAction(3) && RemoteConfigMgr.isAccessibilityError()) {
                            openAccessibilitySetup();
                            return 1;
                        }
                        return 1;
                    }
                    else {
                        if (this.hasNoSystemActions()) {
                            openAccessibilitySetup();
                            return 1;
                        }
                        ScreenLockUtils.showShortToast(this, this.getString(R.string.unsupported_policy_task));
                        return 1;
                    }
                case "com.welsaro.screenlock.AppAccessibilityService.action.SCREENSHOT":
                    WorkScheduler.cancelAccessibilityCheck();
                    if (this.hasSystemAction(9)) {
                        // The screenshot is attempted only on API 28 and above; on older versions
                        // this branch returns without doing anything.
                        if (Build.VERSION.SDK_INT >= 28) {
                            // When capture is allowed, both folder counts are taken before
                            // performGlobalAction runs, so notifyNewFiles compares against the
                            // state before the screenshot. Earlier observers are stopped first so
                            // only one pair watches at a time.
                            if (AppSettings.getInstance().isScreenCaptureAllowed()) {
                                this.stopFileObservers();
                                final File file = new File(AppSettings.picturesScreenshotsDir);
                                if (file.isDirectory()) {
                                    try {
                                        final File[] listFiles = file.listFiles();
                                        if (listFiles != null) {
                                            this.primaryFileCount = listFiles.length;
                                        }
                                    }
                                    catch (Exception ex) {}
                                }
                                (this.primaryObserver = new SettingsFileObserver(this, file, 0)).startWatching();
                                final File dcimDir = new File(AppSettings.dcimScreenshotsDir);
                                if (dcimDir.isDirectory()) {
                                    try {
                                        final File[] dcimFiles = dcimDir.listFiles();
                                        if (dcimFiles != null) {
                                            this.secondaryFileCount = dcimFiles.length;
                                        }
                                    }
                                    catch (Exception ex) {}
                                }
                                (this.secondaryObserver = new SettingsFileObserver(this, dcimDir, 1)).startWatching();
                                // Removing and then reposting pushes the check back on repeated
                                // screenshots: two requests 3 s apart run the check once, 5 s
                                // after the second.
                                if (this.handler != null) {
                                    this.handler.removeCallbacks(this.screenshotCheckTask);
                                }
                                if (this.handler == null) {
                                    this.handler = new ComponentHandler(this);
                                }
                                this.handler.postDelayed(this.screenshotCheckTask, 5000L);
                            } else if (AppSettings.getInstance().isFloatingShortcutEnabled()) {
                                // Without capture permission and with the floating shortcut on, a
                                // DelayedRunnable with code 1 runs after 1500 ms instead of the
                                // folder watching.
                                new Handler().postDelayed(new DelayedRunnable(1), 1500L);
                            }
                            // The action runs whether or not capture is allowed; the branches
                            // above only decide what follows it.
                            if (!this.performGlobalAction(9) && RemoteConfigMgr.isAccessibilityError()) {
                                openAccessibilitySetup();
                                return 1;
                            }
                        }
                        return 1;
                    }
                    else {
                        if (this.hasNoSystemActions()) {
                            openAccessibilitySetup();
                            return 1;
                        }
                        ScreenLockUtils.showShortToast(this, this.getString(R.string.unsupported_policy_task));
                        return 1;
                    }
                case "com.welsaro.screenlock.AppAccessibilityService.action.SHOW_POWER_MENU":
                    WorkScheduler.cancelAccessibilityCheck();
                    if (this.hasSystemAction(6)) {
                        if (!this.performGlobalAction(6) && RemoteConfigMgr.isAccessibilityError()) {
                            openAccessibilitySetup();
                            return 1;
                        }
                        return 1;
                    }
                    else {
                        if (this.hasNoSystemActions()) {
                            openAccessibilitySetup();
                            return 1;
                        }
                        ScreenLockUtils.showShortToast(this, this.getString(R.string.unsupported_policy_task));
                        return 1;
                    }
                case "com.welsaro.screenlock.AppAccessibilityService.action.SPLIT_SCREEN":
                    WorkScheduler.cancelAccessibilityCheck();
                    new Handler().postDelayed(new AccessibilityTask(this, 5), 200L);
                    return 1;
                // No accessibility check is cancelled here, as sendStartWindowStateChange never
                // schedules one.
                case "com.welsaro.screenlock.AppAccessibilityService.action.START_WINDOW_STATE_CHANGE":
                    this.enableWindowStateEvents();
                    return 1;
                case "com.welsaro.screenlock.AppAccessibilityService.action.STOP_WINDOW_STATE_CHANGE":
                    // Same clearing as onServiceConnected; when getServiceInfo returns null, the
                    // bit stays as it was and control falls to the final return.
                    this.lastPackageName = "";
                    final AccessibilityServiceInfo serviceInfo = this.getServiceInfo();
                    if (serviceInfo != null) {
                        serviceInfo.eventTypes &= 0xFFFFFFDF;
                        this.setServiceInfo(serviceInfo);
                        return 1;
                    }
                    break;
                case "com.welsaro.screenlock.AppAccessibilityService.action.OFF_SERVICE":
                    // disableSelf exists from API 24; on older versions the request is ignored.
                    if (Build.VERSION.SDK_INT >= 24) {
                        this.disableSelf();
                    }
                    return 1;
            }
        }
        return START_STICKY;
    }

    /**
     * Keeps the systemActions cache in step with the platform; the version check matches the API
     * 30 requirement of getSystemActions.
     */
    @Override
    public final void onSystemActionsChanged() {
        super.onSystemActionsChanged();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            this.systemActions.clear();
            this.systemActions.addAll(this.getSystemActions());
        }
    }

    /**
     * Nulling each observer after stopping it makes a repeated call do nothing; it runs before
     * each new screenshot and in onDestroy.
     */
    public final void stopFileObservers() {
        if (this.primaryObserver != null) {
            this.primaryObserver.stopWatching();
            this.primaryObserver = null;
        }
        if (this.secondaryObserver != null) {
            this.secondaryObserver.stopWatching();
            this.secondaryObserver = null;
        }
    }

}
