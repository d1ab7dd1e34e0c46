/*
 * Common base for the app's activities. It applies the saved language to each new context, stores
 * the application context in a shared static, and redirects to a forced-update screen when a
 * remote value demands it. Otherwise it can start an in-app update check, which subclasses enable
 * by overriding shouldCheckInAppUpdate. Lifecycle methods keep isResumed current, record screen
 * start and end under getScreenName, and on destroy release the update manager, handler and
 * dialog. Back navigation goes through handleBack, which can scroll a subclass's view or ask for
 * leave confirmation before finishing with a fade.
 */
package com.welsaro.screenlock;

import android.annotation.SuppressLint;
import app.dialogs.OptionDialogs;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Looper;
import android.os.PersistableBundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.MaterialToolbar;
import com.welsaro.bi.firebase.FirebaseTracker;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;

import app.backup.LocalBroadcastHelper;
import config.AppContextHolder;
import app.dialogs.OptionDialogFragment;
import app.render.TaskDispatcher;
import app.callbacks.SelectionCallback;
import app.boommenu.Analytics;
import app.boommenu.AppSettings;
import app.boommenu.AppSettings2;
import app.boommenu.InAppUpdateListener;
import app.boommenu.InAppUpdateStatusHandler;
import app.boommenu.LocaleHelper;
import app.boommenu.ScreenLockUtils;
import app.listeners.ActivityHolder;
import app.listeners.SwitchingCallback;
import app.listeners.VariantCallbackHandler;
import promotion.PromotionManager;
import androidx.core.os.LocaleListCompat;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.splitcompat.SplitCompat;
import update.InAppUpdateManager;

/**
 * Base Activity for common method
 */
@SuppressLint("Registered")
public class BaseActivity extends AppCompatActivity {
    public static final int REQUEST_FIRST = 0;

    /**
     * Created by checkForInAppUpdate and read by startUpdateFlow. It is cleared in onDestroy
     * together with its holders.
     */
    public InAppUpdateManager inAppUpdateManager;
    /**
     * At most one no-network dialog is kept: showNoNetworkDialog dismisses the old one before
     * making a new one.
     */
    public OptionDialogFragment noNetworkDialog;

    /**
     * Main-thread handler for the delayed back step. onDestroy removes its pending callbacks and
     * nulls it.
     */
    public Handler handler;
    /**
     * When true, handleBack scrolls or asks for confirmation instead of leaving.
     */
    public boolean scrollRequired;
    public boolean pendingResumeAction;
    public boolean isResumed;
    public boolean isDestroyed = false;

    public BaseActivity() {
        super();
        isResumed = false;
        handler = new Handler(Looper.getMainLooper());
        scrollRequired = false;
        pendingResumeAction = false;
    }

    /**
     * Finishes with RESULT_CANCELED and a fade. It calls the framework back handling directly, so
     * handleBack's scroll and confirm steps are skipped.
     */
    public static void finishWithFade(BaseActivity activity) {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        activity.callSuperOnBackPressed();
    }

    /**
     * Needs a manager whose update info has already been stored by the success listener. Without
     * the update manager or the info, it only records the activity holder and returns. A send
     * failure is swallowed and leaves the info in place, because it is cleared only after the flow
     * starts.
     */
    public static void startUpdateFlow(final BaseActivity activity) {
        InAppUpdateManager manager = activity.inAppUpdateManager;
        if (manager != null) {
            manager.updateFlowHolder = new ActivityHolder(activity);
            AppUpdateManager updateManager = (AppUpdateManager) manager.appUpdateManager;
            if (updateManager == null || manager.updateInfo == null) {
                return;
            }
            try {
                InAppUpdateStatusHandler inAppUpdateStatusHandler = new InAppUpdateStatusHandler(manager);
                // The status handler is registered before the flow starts, so install state
                // changes reach it from the beginning.
                synchronized (updateManager) {
                    updateManager.registerListener(inAppUpdateStatusHandler);
                }

                AppUpdateInfo updateInfo = (AppUpdateInfo) manager.updateInfo;
                // Prefers type 1 when the info offers it, and falls back to type 0.
                int updateType = updateInfo.isUpdateTypeAllowed(AppUpdateOptions.defaultOptions(1)) ? 1 : 0;

                AppUpdateOptions options = AppUpdateOptions.defaultOptions(updateType);
                // A fetched info starts the flow at most once (the library refuses a used info),
                // and clearing updateInfo below makes a second call return early. Request code
                // 10000 identifies the result.
                updateManager.startUpdateFlowForResult(updateInfo, activity, options, 10000);
                manager.updateInfo = null;
            } catch (IntentSender.SendIntentException e) {
                return;
            }
        }
    }

    /**
     * From Android Q on, switches the app-wide night mode to the stored AppTheme value when it
     * differs from the current default. -1 is what is read when nothing was stored.
     */
    public static void applyAppTheme() {
        final int newMode = AppCompatDelegate.getDefaultNightMode();
        final int prefThemeMode = AppSettings.getInstance().prefs.sharedPreferences.getInt("AppTheme", -1);
        final AppSettings settings = AppSettings.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            settings.prefs.sharedPreferences.getInt("SpecialAppTheme", -1);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && newMode != prefThemeMode) {
            final Context appContext = ScreenLockUtils.appContext;
            AppCompatDelegate.setDefaultNightMode(prefThemeMode);
        }
    }

    /**
     * From Pie on, the base context is attached unchanged and LocaleHelper.wrapContext is called
     * with it. Before Pie, the saved locale becomes the JVM default and is written into an
     * override configuration applied before attaching. If the saved locale equals LOCALE_DEFAULT
     * in both language and country, the current system locale is used instead, so that saved entry
     * follows the device language.
     */
    @Override
    public final void attachBaseContext(Context newBase) {
        if (LocaleHelper.isPieOrLater) {
            super.attachBaseContext(newBase);
            LocaleHelper.wrapContext(newBase);
        } else {
            Locale savedLocale = LocaleHelper.getSavedLocale(newBase);
            Locale systemDefault = LocaleHelper.LOCALE_DEFAULT;
            boolean isForceSystemLocale = systemDefault.getLanguage().equalsIgnoreCase(savedLocale.getLanguage()) &&
                    systemDefault.getCountry().equalsIgnoreCase(savedLocale.getCountry());
            if (isForceSystemLocale) {
                savedLocale = LocaleHelper.getSystemLocale();
            }
            Locale.setDefault(savedLocale);
            Configuration config = newBase.getResources().getConfiguration();
            config.setLocale(savedLocale);
            config.setLayoutDirection(savedLocale);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                final LocaleList localeList = new LocaleList(savedLocale);
                config.setLocales(localeList);
            }
            // The override configuration has to be set before the context's resources are first
            // created, so it comes before attaching.
            super.applyOverrideConfiguration(config);
            super.attachBaseContext(newBase);
        }
        // Records the application context once, in a static shared with ScreenLockUtils, so that
        // it is available before onCreate. onCreate repeats the same check.
        if (ScreenLockUtils.appContext == null && this.getBaseContext() != null) {
            Context bc = this.getApplicationContext();
            if (bc != null) {
                ScreenLockUtils.appContext = bc;
            }
        }

        // Load the installed split APKs into this context (application first, then this
        // activity).
        Context bc = this.getApplicationContext();
        // The application context is installed before the activity, matching the order the
        // existing comment states.
        if (bc != null) SplitCompat.install(bc);
        SplitCompat.installActivity(this);
    }

    public String getScreenName() {
        // Subclasses return a name for analytics. With this empty default, onPause records no
        // screen end.
        return "";
    }

    /**
     * Uses one color for both the action bar background and the status bar.
     */
    public final void applyThemeColor(@ColorInt int themeColor) {
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ColorDrawable cd = new ColorDrawable(themeColor);
            ab.setBackgroundDrawable(cd);
        }
        Window window = getWindow();
        if (window != null) {
            window.setStatusBarColor(themeColor);
        }
    }

    public boolean isForceUpdateRequired() {
        // True only when the remote value v1_force_update_type is 1. onCreate then redirects to
        // the forced-update screen.
        return AppContextHolder.getInstance().getLong(0L, "v1_force_update_type") == 1L;
    }

    public ScrollView getScrollableView() {
        // Subclasses with a scrollable form return their scroll view. With null, handleBack shows
        // the leave confirmation instead of scrolling.
        return null;
    }

    @Override
    public void onBackPressed() {
        // Every back press goes through handleBack without removing the task.
        handleBack(false);
    }

    /**
     * The application context is stored before checkForInAppUpdate runs, because that method
     * dereferences ScreenLockUtils.appContext. A forced update starts its own screen and closes
     * this activity and those below it in the task through finishAffinity. In that case the update
     * check and the language migration are skipped.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ScreenLockUtils.appContext == null && this.getBaseContext() != null) {
            Context bc = this.getApplicationContext();
            if (bc != null) {
                ScreenLockUtils.appContext = bc;
            }
        }
        applyActivityLabel();
        if (isForceUpdateRequired()) {
            ForceUpdateActivity.startForceUpdate(this);
            finishAffinity();
            return;
        }
        checkForInAppUpdate();
        migrateLanguageIfNeeded();
    }

    /**
     * Drops the references held by the update manager so that its listeners no longer reach this
     * activity. It also removes handler callbacks, such as the delayed back step, and dismisses
     * the no-network dialog. isDestroyed stops showNoNetworkDialog from opening a new dialog
     * afterwards. If the app is now in the background, the end of a LeaveApp screen is recorded as
     * well.
     */
    @Override
    public void onDestroy() {
        isResumed = false;
        super.onDestroy();
        if (inAppUpdateManager != null) {
            inAppUpdateManager.appUpdateManager = null;
            inAppUpdateManager.updateFlowHolder = null;
            inAppUpdateManager.updateCheckHolder = null;
            inAppUpdateManager = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (noNetworkDialog != null) {
            noNetworkDialog.dismissSafely();
            noNetworkDialog = null;
        }
        isDestroyed = true;
        if (ScreenLockApplication.isAppInBackground() && !TextUtils.isEmpty("LeaveApp")) {
            FirebaseTracker tracker = (FirebaseTracker) PromotionManager.getInstance().tracker;
            if (tracker != null) {
                tracker.logScreenEnd("LeaveApp");
            }
        }
    }

    /**
     * Records the end of the named screen when a tracker exists. Screens with an empty name record
     * nothing.
     */
    @Override
    public void onPause() {
        isResumed = false;
        super.onPause();

        final String sn = getScreenName();
        if (!TextUtils.isEmpty(sn)) {
            FirebaseTracker tracker = (FirebaseTracker) PromotionManager.getInstance().tracker;
            if (tracker != null) {
                tracker.logScreenEnd(sn);
            }
        }
    }

    @Override
    public final void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        applyAppTheme();
    }

    /**
     * Besides the default handling, each permission result is announced with a local broadcast
     * that carries no extras. Listeners learn only that some result arrived.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        final Intent intent = new Intent("com.welsaro.screenlock.BaseActivity.action.NOTIFY_PERMISSION_RESULT");
        final LocalBroadcastHelper lbm = LocalBroadcastHelper.getInstance(this);
        lbm.sendBroadcast(intent);
    }

    @Override
    public final void onRestoreInstanceState(@NonNull final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Clears the leave-from-external-setting flag and records the screen view with getScreenName.
     * isResumed is set before super runs.
     */
    @Override
    public void onResume() {
        isResumed = true;
        super.onResume();
        ScreenLockApplication.setLeaveFromExternalSetting(false);
        Analytics.trackScreen(getScreenName());
        if (pendingResumeAction) {
            pendingResumeAction = false;
        }
    }

    /**
     * If the whole app has gone to the background, a LeaveApp screen is recorded.
     */
    @Override
    public void onStop() {
        isResumed = false;
        super.onStop();

        if (ScreenLockApplication.isAppInBackground()) {
            Analytics.trackScreen("LeaveApp");
        }

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Toolbar up navigation is routed to onBackPressed, so it gets the same scroll and confirm
        // handling as a back press.
        onBackPressed();
        return true;
    }

    @Override
    public final void onPostCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onPostCreate(savedInstanceState, persistentState);

        applyAppTheme();
    }

    /**
     * Same steps as onCreate(Bundle) for persistable activities, except that a forced update calls
     * only finish here rather than finishAffinity.
     */
    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);

        if (ScreenLockUtils.appContext == null && this.getBaseContext() != null) {
            Context bc = this.getApplicationContext();
            if (bc != null) {
                ScreenLockUtils.appContext = bc;
            }
        }
        applyActivityLabel();
        if (isForceUpdateRequired()) {
            ForceUpdateActivity.startForceUpdate(this);
            finish();
            return;
        }
        checkForInAppUpdate();
        migrateLanguageIfNeeded();
    }

    /**
     * Off by default. Subclasses return true to run the update check from onCreate.
     */
    public boolean shouldCheckInAppUpdate() {
        return false;
    }

    /**
     * Each run replaces inAppUpdateManager with a fresh manager and asks the update service for
     * info asynchronously. The listeners store the result on the manager for startUpdateFlow.
     */
    public final void checkForInAppUpdate() {
        if (!shouldCheckInAppUpdate()) {
            return;
        }

        // Without a pending immediate update, check at most once every 24 hours
        if (!AppSettings2.getQuickSettings().settings.sharedPreferences.getBoolean("IsInAppImmediateUpdatePending", false)) {
            long lastCheckTime = AppSettings2.getQuickSettings().settings.sharedPreferences.getLong("InAppUpdateLastCheckTime", 0L);
            long currentTime = System.currentTimeMillis();
            // The window is 1000*60*60*24 = 86,400,000 ms. Example: a last check 1,000 ms ago
            // gives 1,000 ≤ 86,400,000, so the method returns. A stored 0 (never checked) gives
            // the whole epoch time, so the check proceeds.
            if (!AppSettings2.getQuickSettings().settings.sharedPreferences.getBoolean("IsInAppImmediateUpdatePending", false) && currentTime - lastCheckTime <= (1000 * 60 * 60 * 24)) {
                return;
            }
        }

        final InAppUpdateManager manager = new InAppUpdateManager();
        manager.status = -1;
        Context appContext = ScreenLockUtils.appContext;
        // The update manager is made from the application context when there is one.
        // ScreenLockUtils.appContext must already be set here.
        Context applicationContext = appContext.getApplicationContext();
        // The manager is created from the application context when one exists.
        AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(applicationContext != null ? applicationContext : appContext);
        manager.appUpdateManager = appUpdateManager;
        inAppUpdateManager = manager;
        manager.updateCheckHolder = new ActivityHolder(this);
        if (appUpdateManager != null && manager.updateInfoTask == null) {
            // Without a Play Store service the task fails (InstallException); the listeners below
            // still receive that failure.
            Task<AppUpdateInfo> infoTask = appUpdateManager.getAppUpdateInfo();
            manager.updateInfoTask = infoTask;

            // Register the success, completion and failure listeners on the main thread
            InAppUpdateListener successListener = new InAppUpdateListener(manager);
            infoTask.addOnSuccessListener(successListener);

            SelectionCallback completeListener = new SelectionCallback(4);
            infoTask.addOnCompleteListener(completeListener);

            InAppUpdateListener failureListener = new InAppUpdateListener(manager);
            infoTask.addOnFailureListener((OnFailureListener) failureListener);
            return;
        }
        // Reached only when no update manager was created or a task already exists. The
        // pending-immediate-update flag is then cleared.
        AppSettings2.getQuickSettings().setInAppImmediateUpdatePending(false);
    }

    /**
     * With scrollRequired set, a back press does not leave directly. It scrolls the subclass's
     * view to the bottom and posts a task to run 10 ms later, or shows the leave confirmation when
     * there is no scroll view. Otherwise the activity finishes with RESULT_CANCELED and a fade,
     * either removing its task or through the default back handling.
     */
    public void handleBack(final boolean finishAndRemoveTask) {
        if (scrollRequired) {
            ScrollView scrollView = getScrollableView();
            if (scrollView == null) {
                showLeaveConfirmDialog();
                return;
            }
            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            handler.postDelayed(new TaskDispatcher(23, this), 10);
            return;
        }
        if (finishAndRemoveTask) {
            setResult(RESULT_CANCELED);
            finishAndRemoveTask();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else {
            setResult(RESULT_CANCELED);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            super.onBackPressed();
        }
    }

    /**
     * Offers cancel and leave buttons. Leaving is handled by LeaveConfirmCallback, which is given
     * this activity.
     */
    public final void showLeaveConfirmDialog() {
        final OptionDialogFragment df = OptionDialogs.create(false);

        df.messageResId = R.string.action_confirm_leave;

        df.setNegativeButton(R.string.action_cancel, new SwitchingCallback(3), true);
        df.positiveListener = new LeaveConfirmCallback(this);
        df.positiveTextResId = R.string.action_leave;
        df.showSafely(getSupportFragmentManager(), "changes confirm dlg");
    }

    /**
     * Any dialog already shown is dismissed first, so passing showIt=false only hides it. An empty
     * msg falls back to the internet-needed text. The literal "empty", in any case, leaves the
     * message view untouched. The dialog is not cancelable, and errors while building or showing
     * it are ignored.
     */
    public final void showNoNetworkDialog(final String msg, final boolean showIt) {
        try {
            if (noNetworkDialog != null) {
                noNetworkDialog.dismissSafely();
                noNetworkDialog = null;
            }
        } catch (Exception ignored) {
        }
        if (!isFinishing() && !isDestroyed && showIt) {
            try {
                String info = msg;
                if (TextUtils.isEmpty(info)) {
                    info = getString(R.string.internet_needed);
                }

                LayoutInflater adbInflater = getLayoutInflater();
                @SuppressLint("InflateParams") View checkBoxLayout = adbInflater.inflate(R.layout.dialog_no_network, null);
                noNetworkDialog = new OptionDialogFragment();
                noNetworkDialog.themeResId = R.style.SimAlertDialog;
                noNetworkDialog.setCancelable(false);
                noNetworkDialog.itemsView = checkBoxLayout;

                if (!"empty".equalsIgnoreCase(info)) {
                    TextView textView = checkBoxLayout.findViewById(R.id.dialog_message);
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(info);
                }

                noNetworkDialog.showSafely(getSupportFragmentManager(), "no network for rewarded ads dialog");
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Sets the title from the label resource declared for this activity in the manifest. With
     * labelRes 0 the title is left as it is, and a failed lookup is only printed.
     */
    public final void applyActivityLabel() {
        try {
            ComponentName componentName = getComponentName();
            ActivityInfo activityInfo = getPackageManager().getActivityInfo(componentName, 0);
            if (activityInfo.labelRes > 0) {
                setTitle(getResources().getString(activityInfo.labelRes));
                return;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * From Pie on, moves a language stored in the app's own setting to per-app locales. Matching
     * is against the listed locales by toString, ignoring case. A matching value empties the
     * setting, passes the locale to AppCompat, and restarts the floating shortcut, proximity and
     * shake services where they are enabled. A value equal to the default locale's string, or one
     * not in the list, is left as it is.
     */
    public final void migrateLanguageIfNeeded() {
        if (!LocaleHelper.isPieOrLater) {
            return;
        }

        final String savedLanguage = AppSettings.getInstance().getLanguage();
        boolean needToSave = !TextUtils.isEmpty(savedLanguage) && !savedLanguage.equalsIgnoreCase(LocaleHelper.LOCALE_DEFAULT.toString());
        if (needToSave) {
            final List<Locale> languageList = new ArrayList<>();
            languageList.add(LocaleHelper.LOCALE_CHINA);
            languageList.add(LocaleHelper.LOCALE_TAIWAN);
            languageList.add(LocaleHelper.LOCALE_JAPANESE);
            languageList.add(LocaleHelper.LOCALE_ENGLISH);
            languageList.add(LocaleHelper.LOCALE_ARABIC);
            languageList.add(LocaleHelper.LOCALE_PERSIAN);
            languageList.add(LocaleHelper.LOCALE_DANISH);
            languageList.add(LocaleHelper.LOCALE_GERMAN);
            languageList.add(LocaleHelper.LOCALE_SPANISH);
            languageList.add(LocaleHelper.LOCALE_FRENCH);
            languageList.add(LocaleHelper.LOCALE_ITALIAN);
            languageList.add(LocaleHelper.LOCALE_KOREAN);
            languageList.add(LocaleHelper.LOCALE_HINDI);
            languageList.add(LocaleHelper.LOCALE_BENGALI);
            languageList.add(LocaleHelper.LOCALE_TELUGU);
            languageList.add(LocaleHelper.LOCALE_PORTUGUESE);
            languageList.add(LocaleHelper.LOCALE_RUSSIAN);
            languageList.add(LocaleHelper.LOCALE_URDU);
            languageList.add(LocaleHelper.LOCALE_THAI);
            languageList.add(LocaleHelper.LOCALE_TURKISH);
            languageList.add(LocaleHelper.LOCALE_VIETNAMESE);
            languageList.add(LocaleHelper.LOCALE_INDONESIAN);
            languageList.add(LocaleHelper.LOCALE_HUNGARIAN);
            languageList.add(LocaleHelper.LOCALE_GREEK);
            languageList.add(LocaleHelper.LOCALE_DUTCH);
            languageList.add(LocaleHelper.LOCALE_NORWEGIAN);
            languageList.add(LocaleHelper.LOCALE_POLISH);
            languageList.add(LocaleHelper.LOCALE_CZECH);
            languageList.add(LocaleHelper.LOCALE_MALAY);
            languageList.add(LocaleHelper.LOCALE_SWEDISH);
            languageList.add(LocaleHelper.LOCALE_ROMANIAN);

            // The first match wins, and the loop stops after one migration.
            for (final Locale lang : languageList) {
                if (savedLanguage.equalsIgnoreCase(lang.toString())) {
                    final LocaleListCompat appLocales = LocaleListCompat.create(lang);
                    // Emptying the stored value means a later start finds nothing to migrate.
                    AppSettings.getInstance().prefs.putString("Language", "");
                    AppCompatDelegate.setApplicationLocales(appLocales);
                    if (this.getApplicationContext() != null) {
                        boolean isFloatMode = AppSettings.getInstance().isFloatingShortcutEnabled();
                        if (isFloatMode) {
                            FloatingShortcutService.resetData(this);
                            ScreenLockUtils.toggleFloatingShortcut(this, isFloatMode, VariantCallbackHandler.loadIconInfo(2));
                        }
                        if (ProximityService.shouldServiceRun()) {
                            ProximityService.startProximityService(this);
                        }
                        if (AppSettings.getInstance().isShakePhoneEnabled()) {
                            ShakePhoneService.startShakeService(this);
                        }
                    }
                    Analytics.logEvent("D", "onAttach migrateLanguage " + savedLanguage + " to " + lang.getLanguage());
                    break;
                }
            }
        }
    }

    /**
     * Any layout with a toolbar id gets that toolbar installed as the action bar, so subclasses
     * calling setContentView need no toolbar setup.
     */
    @Override
    public final void setContentView(int layoutResId) {
        super.setContentView(layoutResId);

        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
    }

    /**
     * Also writes the title into the toolbar when the current layout has one.
     */
    @Override
    public final void setTitle(CharSequence title) {
        super.setTitle(title);

        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    // Runs the default back handling without the confirm and scroll logic of handleBack
    private void callSuperOnBackPressed() {
        super.onBackPressed();
    }
}
