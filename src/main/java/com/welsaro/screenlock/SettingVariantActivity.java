/*
 * Adds ad handling on top of SettingMainActivity's settings screen. Most settings actions first
 * call isSettingAdReady; if it returns true, the action is replaced by an ad message and
 * adBlockedPending is set, and otherwise the parent action runs. scrollToTop reads the remote
 * setting ad type and sets showBanner and showInterstitial. It then builds the interstitial and,
 * under the tips preference, the tips ad. The banner is created later by onTitleChanged or
 * onResume through showBannerAd. The lifecycle methods pause, resume and destroy all three
 * AdBanner fields, and resetAds tears them down for good by setting adsStopped.
 */
package com.welsaro.screenlock;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonSyntaxException;
import com.welsaro.base.ad.AdConfigDOBase;
import com.welsaro.base.ad.AdListConfigDO;
import com.welsaro.base.icon.IconInfo;
import com.welsaro.screenlock.util.RemoteConfigMgr;
import com.welsaro.screenlock.util.UtilsKeep;

import app.listeners.AppStats;
import app.listeners.SettingAdListener;
import app.listeners.ShortcutRunnable;
import app.listeners.TaskDispatcher;
import app.boommenu.AppSettings;
import app.boommenu.ScreenLockUtils;
import app.boommenu.Analytics;

import json.JsonParser;

import ads.AdBanner;
import ads.AdBannerBuilder;

import config.AppContextHolder;

import display.ScreenUtils;

import java.util.ArrayList;

public class SettingVariantActivity extends SettingMainActivity {
    /**
     * Passed to RemoteConfigMgr.isSoftAdSourceAllowed when deciding whether a tapped setting is
     * replaced by an ad.
     */
    public int settingIndex = 0;

    /**
     * Each stays null until it is built; every lifecycle method null-checks each one before use,
     * and showBannerAd uses a non-null bannerAd to skip building a second banner.
     */
    public AdBanner bannerAd, interstitialAd, tipsAd;
    public boolean showInterstitial, showBanner;
    public boolean adReady = false, adsStopped = false;
    /**
     * pendingDialog and pendingSettingsDialog are each consumed once by onResume, which clears
     * them before showing their toast.
     */
    public boolean pendingSettingsDialog = false, pendingDialog = false, adBlockedPending = false;

    public final Handler handler = new Handler();
    public final SettingAdListener bannerListener = new SettingAdListener(this, 0);
    public final SettingAdListener tipsListener = new SettingAdListener(this, 1);
    public final SettingAdListener interstitialListener = new SettingAdListener(this, 2);

    /**
     * Static, so it is shared by every instance of the activity; this class only reads it, as a
     * guard against building the tips ad.
     */
    public static boolean sTipsShown = false;
    public boolean waitingShortcut = false;

    /**
     * Cleared when the tips ad is built, which turns refreshAdSpace into a no-op from then on.
     */
    public boolean adsAllowed = true;
    /**
     * Posted with a 10-second delay when the tips ad is built and removed in onDestroy.
     */
    public final TaskDispatcher tipsTimeoutTask = new TaskDispatcher(5, this);
    public final ShortcutRunnable retryShowTask = new ShortcutRunnable(this, 2);

    @Override
    public final void applyNotificationShortcut(IconInfo iconInfo) {
        // The same gate is used by every settings override here: while a loaded banner meets all
        // the isSettingAdReady conditions, the tap only records adBlockedPending and shows the
        // tagged ad message, and the real setting change in super is skipped.
        if (this.isSettingAdReady()) {
            this.adBlockedPending = true;
            ScreenLockUtils.showAdMessage(this, "notification btn ad");
        } else {
            super.applyNotificationShortcut(iconInfo);
        }
    }

    @Override
    public final void chooseAssistantApp() {
        if (this.isSettingAdReady()) {
            this.adBlockedPending = true;
            ScreenLockUtils.showAdMessage(this, "acc btn dlg ad");
        } else {
            super.chooseAssistantApp();
        }
    }

    @Override
    public final void showFakePowerOffSettings() {
        if (this.isSettingAdReady()) {
            this.adBlockedPending = true;
            ScreenLockUtils.showAdMessage(this, "fingerprint setting ad");
        } else {
            super.showFakePowerOffSettings();
        }
    }

    @Override
    public final void openShakePhoneSettings() {
        if (this.isSettingAdReady()) {
            this.adBlockedPending = true;
            ScreenLockUtils.showAdMessage(this, "shake phone settings ad");
        } else {
            super.openShakePhoneSettings();
        }
    }

    @Override
    public final void scrollToTop() {
        super.scrollToTop();
        // Stops after the parent's scroll if ads are off globally or resetAds has already run, so
        // nothing is rebuilt after a reset.
        if (!UtilsKeep.isAllFunctionEnabled() || adsStopped) return;

        boolean adClicked = AppSettings.isAdClickedToday();
        boolean interstitialShownToday = AppSettings.getInstance().isSettingInterstitialShownToday();
        // Decide which setting-page ads to show based on the remote ad type.
        long adType = RemoteConfigMgr.getSettingAdType();
        // Example: adType 3 with no ad click today and no interstitial shown today gives banner
        // false and interstitial true. Type 4 in the same case turns both on. Types 5 and 6 check
        // only the ad click, and any unlisted value shows the banner alone.
        if (adType == 0L) {
            showBanner = false;
            showInterstitial = false;
        } else if (adType == 1L) {
            if (adClicked) {
                showBanner = true;
                showInterstitial = false;
            } else {
                showBanner = false;
                showInterstitial = true;
            }
        } else if (adType == 2L) {
            showBanner = true;
            showInterstitial = false;
        } else if (adType == 3L) {
            if (adClicked || interstitialShownToday) {
                showBanner = true;
                showInterstitial = false;
            } else {
                showBanner = false;
                showInterstitial = true;
            }
        } else if (adType == 4L) {
            if (adClicked || interstitialShownToday) {
                showInterstitial = false;
            } else {
                showInterstitial = true;
            }
            showBanner = true;
        } else if (adType == 5L) {
            if (adClicked) {
                showInterstitial = false;
            } else {
                showInterstitial = true;
            }
            showBanner = true;
        } else if (adType == 6L) {
            if (adClicked) {
                showInterstitial = false;
            } else {
                showInterstitial = true;
            }
            showBanner = true;
        } else if (adType == 7L) {
            if (adClicked || interstitialShownToday) {
                showInterstitial = false;
            } else {
                showInterstitial = true;
            }
            showBanner = true;
        } else {
            showInterstitial = false;
            showBanner = true;
        }

        // The interstitial is built once per activity; later scrolls reuse the existing instance.
        // It is built with preload false, and onStop is the only place here that calls show on it.
        if (showInterstitial && interstitialAd == null) {
            String configJson = AppContextHolder.getContext().getString("v2_ad_interstitial_main_setting_config", "");
            AdListConfigDO config = null;
            boolean parsed = false;
            if (!TextUtils.isEmpty(configJson)) {
                try {
                    // Only JsonSyntaxException is caught; it is logged, and parsed stays false so
                    // the fallback below applies.
                    config = new JsonParser().fromJson(AdListConfigDO.class, configJson);
                    parsed = true;
                } catch (JsonSyntaxException e) {
                    Analytics.logEvent("RemoteConfigMgr", "getMainSettingAdInterstitialConfig JsonSyntaxException " + e.getMessage());
                }
            }
            // Fall back to an empty config when the remote value is missing or malformed.
            if (!parsed) {
                config = new AdListConfigDO();
            }
            AdBannerBuilder builder = new AdBannerBuilder(this, config);
            builder.listener = interstitialListener;
            builder.preload = false;
            interstitialAd = new AdBanner(builder);
        }

        boolean isVariantEnabled = AppSettings.getInstance().prefs.sharedPreferences.getBoolean("IsSettingTipsShown", false);
        // Without the IsSettingTipsShown preference, the method ends here and no tips ad is built.
        if (!isVariantEnabled) return;

        AdListConfigDO tipsConfig = RemoteConfigMgr.getAppOpenAdConfig();
        ArrayList<AdConfigDOBase> adList = tipsConfig.getAdList();
        // All four conditions must hold: the static flag is unset, the list view exists, and the
        // app-open config has at least one ad entry.
        if (!sTipsShown && this.listView != null && adList != null && adList.size() > 0) {
            if (bannerAd != null) {
                ViewGroup adSpace = this.getAdSpace();
                // The banner's root container is hidden only when the ad space holds no child
                // views, so a banner that was already on screen keeps its container.
                if (adSpace == null || adSpace.getChildCount() <= 0) {
                    this.getRootContainer().setVisibility(View.GONE);
                }
                bannerAd.destroy();
                bannerAd = null;
            }
            tipsConfig = RemoteConfigMgr.getAppOpenAdConfig();
            AdBannerBuilder builder = new AdBannerBuilder(this, tipsConfig);
            builder.listener = tipsListener;
            tipsAd = new AdBanner(builder);
            // The tips ad gets 10 seconds before tipsTimeoutTask runs. Meanwhile the list is
            // INVISIBLE (it keeps its layout space) and adsAllowed is false, which blocks
            // refreshAdSpace.
            handler.postDelayed(tipsTimeoutTask, 10000L);
            this.listView.setVisibility(View.INVISIBLE);
            this.adsAllowed = false;
            this.showNoNetworkDialog(null, true);
        }
    }

    @Override
    public final void onTitleChanged(String title) {
        // The title check is case-insensitive, so "ad_space" also matches; the banner is built
        // only when an ad space view exists and ads are not stopped.
        if ("AD_SPACE".equalsIgnoreCase(title) && getAdSpace() != null && !adsStopped) {
            if (showBanner) {
                showBannerAd();
            }
        }
    }

    @Override
    public final void updateAccessibilitySwitch(boolean isChecked) {
        if (this.isSettingAdReady()) {
            this.adBlockedPending = true;
            ScreenLockUtils.showAdMessage(this, "acc btn ad");
        } else {
            super.updateAccessibilitySwitch(isChecked);
        }
    }

    @Override
    public final void updateAssistSwitch(boolean isChecked) {
        if (this.isSettingAdReady()) {
            this.adBlockedPending = true;
            ScreenLockUtils.showAdMessage(this, "assist app ad");
        } else {
            super.updateAssistSwitch(isChecked);
        }
    }

    @Override
    public final void toggleSlowResponse() {
        if (this.isSettingAdReady()) {
            this.adBlockedPending = true;
            ScreenLockUtils.showAdMessage(this, "btn slow response ad");
        } else {
            super.toggleSlowResponse();
        }
    }

    @Override
    public final void toggleBoomMenuNative() {
        if (this.isSettingAdReady()) {
            this.adBlockedPending = true;
            ScreenLockUtils.showAdMessage(this, "fb native boom menu support ad");
        } else {
            super.toggleBoomMenuNative();
        }
    }

    @Override
    public final void updateFingerprintSwitch(boolean isChecked) {
        if (this.isSettingAdReady()) {
            this.adBlockedPending = true;
            ScreenLockUtils.showAdMessage(this, "fingerprint support ad");
        } else {
            super.updateFingerprintSwitch(isChecked);
        }
    }

    @Override
    public final void openBoomMenuEditor() {
        if (this.isSettingAdReady()) {
            this.adBlockedPending = true;
            ScreenLockUtils.showAdMessage(this, "quick menu editor ad");
        } else {
            super.openBoomMenuEditor();
        }
    }

    @Override
    public final void updateShakePhoneSwitch(boolean isChecked) {
        if (this.isSettingAdReady()) {
            this.adBlockedPending = true;
            ScreenLockUtils.showAdMessage(this, "shake phone ad");
        } else {
            super.updateShakePhoneSwitch(isChecked);
        }
    }

    @Override
    public final void dismissTips() {
        // Acts only after onActivityResult has set waitingShortcut.
        if (!this.waitingShortcut) return;

        boolean adClicked = AppSettings.isAdClickedToday();
        boolean interstitialShownToday = AppSettings.getInstance().isSettingInterstitialShownToday();
        // Once an ad was clicked or the interstitial was shown today, the wait ends. Otherwise
        // retryShowTask is posted with no delay, which still runs after the current message, and
        // onPause removes it.
        if (adClicked || interstitialShownToday) {
            this.waitingShortcut = false;
        } else {
            handler.postDelayed(this.retryShowTask, 0L);
        }
    }

    @Override
    public final void refreshAdSpace() {
        // Both the no-network call and the parent refresh are skipped while the tips ad has
        // control.
        if (this.adsAllowed) {
            this.showNoNetworkDialog(null, false);
            super.refreshAdSpace();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the result of request 1000 changes waitingShortcut.
        if (requestCode == 1000) {
            if (resultCode == RESULT_OK
                    && (RemoteConfigMgr.getSettingAdType() == 3L || RemoteConfigMgr.getSettingAdType() == 4L)) {
                // waitingShortcut is only ever set here, never cleared. If
                // shouldShowFingerprintTips returns true, an earlier true value is kept.
                if (!this.shouldShowFingerprintTips()) {
                    this.waitingShortcut = true;
                }
                // On API 26 and above, a returned selectedIcon whose mShortcutType is 1 ends the
                // wait. Example: type 4, RESULT_OK, tips not due and mShortcutType 2 leaves
                // waitingShortcut true.
                if (this.waitingShortcut && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && data != null) {
                    IconInfo extra = data.getParcelableExtra("selectedIcon");
                    if (extra != null && extra.mShortcutType == 1) {
                        this.waitingShortcut = false;
                    }
                }
            }

            // Unlike the branch above, types 5 and 7 do not check resultCode, so a cancelled
            // result still starts the wait.
            if (RemoteConfigMgr.getSettingAdType() == 5L || RemoteConfigMgr.getSettingAdType() == 7L) {
                this.waitingShortcut = true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && data != null) {
                    IconInfo extra = data.getParcelableExtra("selectedIcon");
                    if (extra != null && extra.mShortcutType == 1) {
                        this.waitingShortcut = false;
                    }
                }
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finishAffinity closes the task's activities, but onCreate itself does not return early
        // here; the parent's setup has already run.
        if (!AppStats.isAvailable()) {
            ScreenLockUtils.showContextToast(this, this.getString(R.string.tutorial_dialog_ad_free));
            this.finishAffinity();
        }
    }

    @Override
    public final void onDestroy() {
        // Removed first so the delayed tips timeout cannot run after the ads and the activity are
        // gone.
        handler.removeCallbacks(this.tipsTimeoutTask);
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        if (tipsAd != null) {
            tipsAd.destroy();
            tipsAd = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (bannerAd != null) {
            bannerAd.pause();
        }
        if (interstitialAd != null) {
            interstitialAd.pause();
        }
        if (tipsAd != null) {
            tipsAd.pause();
        }
        // The pending retry is dropped only while waiting; dismissTips in onResume posts it again
        // if still needed.
        if (this.waitingShortcut) {
            handler.removeCallbacks(this.retryShowTask);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (bannerAd != null) {
            bannerAd.resume();
        } else if (this.showBanner) {
            showBannerAd();
        }
        if (interstitialAd != null) {
            interstitialAd.resume();
        }
        if (tipsAd != null) {
            tipsAd.resume();
        }

        // With a positive ad-click-notify value and ads turned off globally, every ad is destroyed
        // and its views are hidden. The pendingDialog toast is shown only when that value is zero
        // or below.
        if (RemoteConfigMgr.getAdClickNotifyValue() > 0) {
            if (!UtilsKeep.isAllFunctionEnabled()) {
                if (bannerAd != null) {
                    bannerAd.destroy();
                    bannerAd = null;
                    View adSpace = this.getAdSpace();
                    if (adSpace != null) {
                        adSpace.setVisibility(View.GONE);
                    }
                    View rootContainer = this.getRootContainer();
                    if (rootContainer != null) {
                        rootContainer.setVisibility(View.GONE);
                    }
                    if (this.adapter != null) {
                        this.adapter.notifyDataSetChanged();
                    }
                }
                if (interstitialAd != null) {
                    interstitialAd.destroy();
                    interstitialAd = null;
                }
                if (tipsAd != null) {
                    tipsAd.destroy();
                    tipsAd = null;
                }
            }
        } else if (pendingDialog) {
            pendingDialog = false;
            ScreenLockUtils.showFreeAccessToast(this);
        }

        // Runs after the ads are resumed, so a pending shortcut wait can post retryShowTask again.
        this.dismissTips();

        if (pendingSettingsDialog) {
            pendingSettingsDialog = false;
            ScreenLockUtils.showAdFreeRemaining(this);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Only ad type 6 shows the interstitial from here. That happens when the app has gone to
        // the background without leaving through an external setting, the screen is on, no ad was
        // clicked and no interstitial was shown today.
        if (RemoteConfigMgr.getSettingAdType() == 6L) {
            boolean adClicked = AppSettings.isAdClickedToday();
            boolean interstitialShownToday = AppSettings.getInstance().isSettingInterstitialShownToday();
            if (!adClicked && !interstitialShownToday && ScreenLockApplication.isAppInBackground()
                    && !ScreenLockApplication.isIsLeaveFromExternalSetting()) {
                boolean isScreenOn = false;
                PowerManager pm = (PowerManager) ScreenLockUtils.appContext.getSystemService(Context.POWER_SERVICE);
                if (pm != null) {
                    // isInteractive reports whether the device is ready for the user, so the ad is
                    // not shown with the screen off.
                    isScreenOn = pm.isInteractive();
                }
                if (isScreenOn) {
                    if (interstitialAd != null) {
                        interstitialAd.show();
                    }
                }
            }
        }
    }

    public final boolean isSettingAdReady() {
        // All five conditions must hold; a banner that is still loading, or a false adReady flag,
        // lets the original setting action run.
        return bannerAd != null
                && bannerAd.isLoaded()
                && adReady
                && RemoteConfigMgr.isSoftAdSourceAllowed(settingIndex)
                && ScreenLockUtils.isAdRequired();
    }

    public final void showBannerAd() {
        // Does nothing when a banner already exists, which makes repeated calls from
        // onTitleChanged and onResume harmless.
        if (bannerAd != null) return;

        Point screenSize = ScreenUtils.getScreenSize(this, false, false, -1);
        String configJson = AppContextHolder.getContext().getString("v2_ad_banner_main_setting_config");
        AdListConfigDO config = null;
        boolean parsed = false;
        if (!TextUtils.isEmpty(configJson)) {
            try {
                config = new JsonParser().fromJson(AdListConfigDO.class, configJson);
                parsed = true;
            } catch (JsonSyntaxException e) {
                Analytics.logEvent("RemoteConfigMgr", "getMainSettingAdBannerConfig JsonSyntaxException " + e.getMessage());
            }
        }
        // Fall back to the default banner config when the remote value is missing or malformed.
        if (!parsed) {
            // This fallback differs from the interstitial's, which uses a new, empty
            // AdListConfigDO instead.
            config = RemoteConfigMgr.getDefaultAdConfig();
        }
        AdBannerBuilder builder = new AdBannerBuilder(this, config);
        builder.adContainer = getAdSpace();
        builder.rootView = getRootContainer();
        builder.listener = bannerListener;
        // The width is the full screen width from ScreenUtils, and adaptive sizing is off.
        builder.width = screenSize.x;
        builder.adaptive = false;
        bannerAd = new AdBanner(builder);
    }

    @Override
    public final void applyFloatingShortcut(IconInfo iconInfo) {
        if (this.isSettingAdReady()) {
            this.adBlockedPending = true;
            ScreenLockUtils.showAdMessage(this, "floating btn ad");
        } else {
            super.applyFloatingShortcut(iconInfo);
        }
    }

    /**
     * Clearing showBanner and showInterstitial keeps onResume from rebuilding the banner, and
     * adsStopped makes scrollToTop and onTitleChanged return early. Together they keep ads off for
     * the rest of this activity's life.
     */
    public static void resetAds(SettingVariantActivity activity) {
        activity.showBanner = false;
        activity.showInterstitial = false;
        View adSpace = activity.getAdSpace();
        if (adSpace != null) {
            adSpace.setVisibility(View.GONE);
        }
        View rootContainer = activity.getRootContainer();
        if (rootContainer != null) {
            rootContainer.setVisibility(View.GONE);
        }
        if (activity.adapter != null) {
            activity.adapter.notifyDataSetChanged();
        }
        if (activity.bannerAd != null) {
            activity.bannerAd.destroy();
            activity.bannerAd = null;
        }
        if (activity.interstitialAd != null) {
            activity.interstitialAd.destroy();
            activity.interstitialAd = null;
        }
        if (activity.tipsAd != null) {
            activity.tipsAd.destroy();
            activity.tipsAd = null;
        }
        activity.adsStopped = true;
    }

}
