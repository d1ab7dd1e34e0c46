/*
 * Launcher screen that prepares app state at startup and can hand off to the settings screen.
 * onCreate registers badge keys and shows the no-network dialog. On the first launch only, it
 * records the install time and toggles components. It then starts the remote config fetch with a
 * MainStartupCallback, and on every start it enables or disables the flashlight tile service.
 * redirectToSettings opens SettingVariantActivity in place of this screen.
 */
package com.welsaro.screenlock;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.welsaro.base.badge.BadgeInfo;
import com.welsaro.screenlock.util.RemoteConfigMgr;

import config.AppContextHolder;

import navigation.SettingsNavigator;

import app.listeners.MainStartupCallback;

import app.boommenu.AppSettings;
import app.boommenu.ScreenLockUtils;

public class MainActivity extends BaseActivity {

    public static final int DEFAULT_MODE = 0;

    /**
     * Answers the base class's hook with a constant false.
     */
    @Override
    public final boolean isForceUpdateRequired() {
        return false;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Badge keys are registered first. The first three calls name BADGE_LIST_NEW_ICON after
        // the empty string. The boom-menu setting names its two sub-badges, and each of those gets
        // its own entry below.
        BadgeInfo.initBadge(this, "BADGE_LIST_HOME_BUTTON", 12, 0, "", "BADGE_LIST_NEW_ICON");
        BadgeInfo.initBadge(this, "BADGE_LIST_FLOATING_BUTTON", 18, 0, "", "BADGE_LIST_NEW_ICON");
        BadgeInfo.initBadge(this, "BADGE_LIST_NOTIFICATION_BUTTON", 12, 0, "", "BADGE_LIST_NEW_ICON");
        BadgeInfo.initBadge(this, "BADGE_LIST_ADVANCED_SETTINGS", 19, 0, "");

        BadgeInfo.initBadge(this, "BADGE_BOOM_MENU_SETTING", 10, 0, ""
                , "BADGE_BOOM_MENU_DISPLAY_ICON", "BADGE_BOOM_MENU_PAGE_INDICATOR");
        BadgeInfo.initBadge(this, "BADGE_LIST_NEW_ICON", 12, 3, "");

        BadgeInfo.initBadge(this, "BADGE_BOOM_MENU_DISPLAY_ICON", 0, 2, "");
        BadgeInfo.initBadge(this, "BADGE_BOOM_MENU_PAGE_INDICATOR", 0, 2, "");

        // Called with true here and with false in redirectToSettings, just before this screen is
        // left.
        showNoNetworkDialog(null, true);

        // The flag defaults to true, so a missing key counts as a first launch. It is written
        // false at once, so the block runs only on the first onCreate that reads it.
        final boolean isFirstTime = AppSettings.getInstance().prefs.sharedPreferences.getBoolean("UiFirstLaunch", true);
        if (isFirstTime) {
            AppSettings.getInstance().prefs.putBoolean("UiFirstLaunch", false);
            // -1 marks an unset install time, so an existing value is kept and only an absent one
            // is set to now.
            if (AppSettings.getInstance().prefs.sharedPreferences.getLong("AppInstallTime", -1L) == -1L) {
                AppSettings.getInstance().prefs.putLong(System.currentTimeMillis(), "AppInstallTime");
            }
            // Below Android 8.0 the accessibility service component is disabled. DONT_KILL_APP
            // keeps the running process alive while the component state changes, and any failure
            // is swallowed so startup continues.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                PackageManager packageManager = ScreenLockUtils.appContext.getPackageManager();
                if (packageManager != null) {
                    try {
                        packageManager.setComponentEnabledSetting(new ComponentName("com.welsaro.screenlock", "com.welsaro.screenlock.AppShortcutBtnAccessibilityService"), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                    } catch (Exception ignored) {
                    }
                }
            }
            // The assist activity is enabled only when SettingsNavigator allows it for this
            // context, again without killing the app.
            if (SettingsNavigator.shouldEnableAssistAction(MainActivity.this)) {
                PackageManager packageManager = ScreenLockUtils.appContext.getPackageManager();
                if (packageManager != null) {
                    try {
                        packageManager.setComponentEnabledSetting(new ComponentName("com.welsaro.screenlock", "com.welsaro.screenlock.AssistActionHandleActivity"), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        // The callback gets this activity, the first-launch flag and the moment the request
        // started.
        long requestConfigTime = System.currentTimeMillis();
        RemoteConfigMgr.fetchRemoteConfig(new MainStartupCallback(this, isFirstTime, requestConfigTime));

        /*
            FlashlightQuickSettingsService
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android 7.0, where tile services exist: if the package named by the config key,
            // or its default, has a launch intent, the tile service is disabled; otherwise it is
            // enabled. A failed lookup leaves the intent null and so enables the tile.
            Intent flashlightIntent = null;
            try {
                flashlightIntent = getPackageManager().getLaunchIntentForPackage(
                        AppContextHolder.getInstance().getString("v1_pkg_flashlight", "com.welsaro.flashlight"));
            } catch (Exception ignored) {
            }
            try {
                if (flashlightIntent != null) {
                    getPackageManager().setComponentEnabledSetting(new ComponentName(this, FlashlightQuickSettingsService.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                } else {
                    getPackageManager().setComponentEnabledSetting(new ComponentName(this, FlashlightQuickSettingsService.class), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                }
            } catch (Exception ignored) {
            }
        }

    }

    public final void redirectToSettings() {
        // A call that arrives after destruction starts nothing.
        if (!isDestroyed) {
            showNoNetworkDialog(null, false);
            Intent intent = new Intent(this, SettingVariantActivity.class);
            // CLEAR_TOP with NEW_TASK, followed by finish(), leaves the settings screen in place
            // of this one. The transition fades this screen out with no enter animation.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            overridePendingTransition(0, android.R.anim.fade_out);
            finish();
        }
    }

}
