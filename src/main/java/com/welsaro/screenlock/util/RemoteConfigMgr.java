/*
 * Reads remote settings through the shared AppContextHolder instance and turns them into typed
 * answers: flags compared against 1, bit masks, package names, and ad lists parsed from JSON with
 * an empty list as the fallback. The purchase-dependent checks combine these values with
 * AppSettings and ScreenLockUtils state. Once the holder is initialized, fetchRemoteConfig
 * registers a callback listener and asks the holder's proxy for a refresh. Every method is static
 * and keeps no state of its own.
 */
package com.welsaro.screenlock.util;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.welsaro.base.ad.AdConfigDOBase;
import com.welsaro.base.ad.AdListConfigDO;
import com.welsaro.config.firebase.FirebaseConfigProxy;

import config.AppContextHolder;

import app.boommenu.Analytics;
import app.boommenu.AppSettings;
import app.boommenu.DelayedTask;
import app.boommenu.ReadyCallback;
import app.boommenu.ScreenLockUtils;

import display.ScreenUtils;

import java.util.ArrayList;

import json.JsonParser;

public class RemoteConfigMgr {

    public static long getAdClickNotifyValue() {
        return AppContextHolder.getInstance().getLong(0, "v2_ad_click_notify");
    }

    public static AdListConfigDO getAppOpenAdConfig() {
        // A missing or malformed value yields a fresh empty AdListConfigDO instead of throwing; a
        // parse error is also logged through Analytics.
        String adConfigStr = AppContextHolder.getInstance().getString("v5_ad_app_open_config", "");
        if (TextUtils.isEmpty(adConfigStr)) {
            return new AdListConfigDO();
        }
        try {
            return new JsonParser().fromJson(AdListConfigDO.class, adConfigStr);
        } catch (JsonSyntaxException e) {
            Analytics.logEvent("RemoteConfigMgr", "getAppOpenAdConfig JsonSyntaxException " + e.getMessage());
            return new AdListConfigDO();
        }
    }

    public static AdListConfigDO getDefaultAdConfig() {
        // Built in code and independent of remote settings: one entry with display rate 100,
        // force-click rate 0 and priority 200.
        ArrayList<AdConfigDOBase> adList = new ArrayList<>();
        AdConfigDOBase adConfigDOBase = new AdConfigDOBase();
        adConfigDOBase.setDisplayRate(100);
        adConfigDOBase.setAaId("x42jfo72ci");
        adConfigDOBase.setSize(9L);
        adConfigDOBase.setForceClickRate(0);
        adConfigDOBase.setMediaType(13);
        adConfigDOBase.setPriority(200);
        adList.add(adConfigDOBase);
        AdListConfigDO adListConfigDO = new AdListConfigDO();
        adListConfigDO.setAdList(adList);
        return adListConfigDO;
    }

    public static long getSettingAdType() {
        return AppContextHolder.getInstance().getLong(7L, "setting_ad_type");
    }

    public static String getNewAppPackage() {
        String newAppStr = AppContextHolder.getInstance().getString("v1_new_app", "");
        try {
            if (!TextUtils.isEmpty(newAppStr)) {
                // Splits on commas not followed by a space, so "a.b,c.d" gives "a.b" while "a.b,
                // c" stays whole.
                String[] packageMsg = newAppStr.split(",(?! )");
                // A value made only of commas, such as ",", splits to an empty array and ends as
                // ""; ",x" gives an empty first piece and also returns "".
                if (packageMsg.length >= 1) {
                    return packageMsg[0];
                }
            }
            return "";
        } catch (Exception e) {
            return "";
        }
    }

    public static String getPaidVersionPackage() {
        // An empty stored value falls back to the same built-in package as a missing one.
        String pkg = AppContextHolder.getInstance().getString("v1_paid_version_pkg", "com.welsaro.screenlockpaid2");
        return TextUtils.isEmpty(pkg) ? "com.welsaro.screenlockpaid2" : pkg;
    }

    public static AdListConfigDO getScreenCaptureAdConfig() {
        // TextUtils.isEmpty covers both a null and an empty result of this one-argument getString.
        String screenshotConfigStr = AppContextHolder.getInstance().getString("v1_ad_screen_capture_setting");
        if (TextUtils.isEmpty(screenshotConfigStr)) {
            return new AdListConfigDO();
        }
        try {
            return new JsonParser().fromJson(AdListConfigDO.class, screenshotConfigStr);
        } catch (JsonSyntaxException e) {
            Analytics.logEvent("RemoteConfigMgr", "getScreenCaptureSettingAdBannerConfig JsonSyntaxException " + e.getMessage());
            return new AdListConfigDO();
        }
    }

    public static long getScreenSizeMethod() {
        // Tablets and devices below API 31 always get method 1; only other devices read the remote
        // value.
        if (ScreenUtils.isTablet(ScreenLockUtils.appContext) || Build.VERSION.SDK_INT < 31) {
            return 1;
        }
        return AppContextHolder.getInstance().getLong(0, "v1_screen_size_method");
    }

    public static boolean isAccessibilityError() {
        // Only exactly 1 counts; 0, 2 or any other value reads as no error.
        return AppContextHolder.getInstance().getLong(0, "v1_acc_error") == 1;
    }

    public static boolean isVipFeature2Allowed() {
        // True only when the user has neither a subscription nor a premium purchase, bit 2 of
        // "vip_features" is set, and the ad-free period has expired. For example, a stored 10
        // (binary 1010) has bit 2 set. isVipFeature4, 8 and 16 apply the same rule to their own
        // bit.
        return (AppSettings.isSubscribed() || AppSettings.isPremiumPurchased() || (AppContextHolder.getInstance().getLong(30, "vip_features") & 2) <= 0 || !ScreenLockUtils.isAdFreeExpired()) ? false : true;
    }

    public static boolean isVipFeature16Allowed() {
        // With a stored 10, 10 & 16 is 0, so this returns false whatever the purchase state.
        return (AppSettings.isSubscribed() || AppSettings.isPremiumPurchased() || (AppContextHolder.getInstance().getLong(10L, "vip_features") & 16) <= 0 || !ScreenLockUtils.isAdFreeExpired()) ? false : true;
    }

    public static boolean isSoftAdSourceAllowed(int adSource) {
        // True when none of adSource's bits are set in the stored mask. With a mask of 0 any
        // source passes; with 6, sources 2 and 4 are refused while 1 passes.
        return (AppContextHolder.getInstance().getLong(0, "v1_soft_ad_source") & ((long) adSource)) <= 0;
    }

    public static boolean isPaidVersionAvailable() {
        return AppContextHolder.getInstance().getLong(1, "v1_paid_version_available") == 1;
    }

    public static boolean isPremiumPurchaseEnabled() {
        return AppContextHolder.getInstance().getBoolean("v1_premium_purchase_enabled", false);
    }

    public static boolean isRewardedAdsActivityEnabled() {
        // Any non-zero value enables it, unlike the flags above, which require exactly 1.
        return AppContextHolder.getInstance().getLong(1, "v1_rewarded_ads_activity") != 0;
    }

    public static boolean isVipFeature4Allowed() {
        return (AppSettings.isSubscribed() || AppSettings.isPremiumPurchased() || (AppContextHolder.getInstance().getLong(10L, "vip_features") & 4) <= 0 || !ScreenLockUtils.isAdFreeExpired()) ? false : true;
    }

    public static boolean isVipFeature8Allowed() {
        return (AppSettings.isSubscribed() || AppSettings.isPremiumPurchased() || (AppContextHolder.getInstance().getLong(10L, "vip_features") & 8) <= 0 || !ScreenLockUtils.isAdFreeExpired()) ? false : true;
    }

    public static boolean isSubscriptionEnabled() {
        return AppContextHolder.getInstance().getLong(0, "v1_subscription_enabled") == 1;
    }

    public static void fetchRemoteConfig(ReadyCallback callback) {
        long checkVersionInterval = AppContextHolder.getInstance().getLong(12L, "v2_check_version_interval");
        DelayedTask listener = new DelayedTask(callback, checkVersionInterval);
        // The stored value is multiplied by 3600, so 6 becomes 21600, before being handed to
        // update.
        long interval = AppContextHolder.getInstance().getLong(6L, "v2_remote_cofig_cache_interval") * 3600;
        AppContextHolder holder = AppContextHolder.getInstance();
        // The listener is added under the holder's lock and only when the holder is initialized;
        // otherwise it is never registered and the method returns below without requesting an
        // update.
        synchronized (holder) {
            if (holder.initialized) {
                holder.proxy.addListener(listener);
            }
        }
        AppContextHolder updateHolder = AppContextHolder.getInstance();
        if (!updateHolder.initialized) {
            return;
        }
        updateHolder.proxy.update(10000L, interval);
    }

    // The names other files call these remote settings by; each hands on to the getter above
    // that reads the same setting.

    /** Whether the rewarded-ads page loads its native ad. */
    public static boolean isBillingEnabled() {
        return AppContextHolder.getInstance().getLong(0L, "v1_rewarded_native_ad") == 1L;
    }

    /** Whether the rewarded-ads page shows the Play Store banner. */
    public static boolean isPlayStoreEnabled() {
        return AppContextHolder.getInstance().getLong(1L, "v1_rewarded_play_store_banner") == 1L;
    }

    /** Days of ad-free use a reward gives. */
    public static long getRewardDays() {
        return AppContextHolder.getInstance().getLong(1L, "v1_reward_days");
    }

    /** Hide the subscription row from users who bought the premium item. */
    public static boolean isSubHiddenForPremium() {
        return AppContextHolder.getInstance().getLong(1L, "v1_sub_hidden_for_premium") == 1L;
    }

    /** Package of the app promoted from the settings list; the new app when one is set. */
    public static String getPromotedAppUrl() {
        // An empty or missing new-app value falls back to the promoted-app setting, which may
        // itself be "".
        String pkg = getNewAppPackage();
        return TextUtils.isEmpty(pkg) ? AppContextHolder.getInstance().getString("v1_promoted_app_pkg", "") : pkg;
    }

    /** Show the "upgrade to ad-free" button on ad pages. */
    public static boolean showUpgradeButton() {
        // True when either purchase path is enabled remotely; it does not check whether the user
        // has already paid.
        return isPremiumPurchaseEnabled() || isSubscriptionEnabled();
    }

    /** The ad unit of the settings banners (empty: the ad list's own default). */
    public static String getBannerAdUnitId() {
        return AppContextHolder.getInstance().getString("v1_banner_ad_unit", "");
    }
}
