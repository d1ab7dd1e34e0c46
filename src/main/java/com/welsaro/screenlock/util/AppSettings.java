package com.welsaro.screenlock.util;

/** Ad settings the screen-capture result screen reads (from the remote settings). */
public final class AppSettings {
    private AppSettings() {
    }

    /** The free-trial label shows while the rewarded ad-free offer is on. */
    public static boolean shouldShowTrialLabel() {
        return RemoteConfigMgr.isRewardedAdsActivityEnabled();
    }

    /** Ad-free reward granted for an ad click (0: none). */
    public static long getRewardTime() {
        return RemoteConfigMgr.getAdClickNotifyValue();
    }

    /** The banner ad unit. */
    public static String getBannerAdUnit() {
        return RemoteConfigMgr.getBannerAdUnitId();
    }
}
