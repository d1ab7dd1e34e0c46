package com.welsaro.screenlock.util;

import com.welsaro.base.PreferenceStore;
import com.welsaro.base.ad.AdListConfigDO;

import app.boommenu.ScreenLockUtils;
import config.AppContextHolder;

/**
 * Ad settings of the job and alarm code: the ad list shown before the photo view, when the ad
 * config was last requested, and the interval of the boost tip.
 */
public final class AdUtils {
    private static final String KEY_AD_REQUEST_TIME = "AdConfigRequestTime";
    private static final int DEFAULT_CLEAN_MASTER_INTERVAL_HOURS = 24;

    private AdUtils() {
    }

    private static PreferenceStore settings() {
        return new PreferenceStore(ScreenLockUtils.appContext, "Settings");
    }

    public static AdListConfigDO getAdListConfig() {
        return RemoteConfigMgr.getScreenCaptureAdConfig();
    }

    /** When the ad config was last requested, 0 when never. */
    public static long getAdRequestTime() {
        return settings().getLong(KEY_AD_REQUEST_TIME, 0L);
    }

    /** Hours between two boost tips. */
    public static int getCleanMasterIntervalHours() {
        return settings().getInt("CleanMasterIntervalHours", DEFAULT_CLEAN_MASTER_INTERVAL_HOURS);
    }

    /**
     * Asks the remote settings to refresh and records the request time. done runs once the
     * refresh is over (or at once, off the caller's thread, when the remote settings are not set
     * up), so a caller may wait for it.
     */
    public static void requestAdConfig(Runnable done) {
        settings().putLong(KEY_AD_REQUEST_TIME, System.currentTimeMillis());
        if (done == null) {
            RemoteConfigMgr.fetchRemoteConfig(null);
            return;
        }
        if (AppContextHolder.getInstance().initialized) {
            RemoteConfigMgr.fetchRemoteConfig(done::run);
        } else {
            AppUtils.getBackgroundHandler().post(done);
        }
    }
}
