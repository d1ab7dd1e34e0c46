/*
 * Forwards ad lifecycle callbacks to a SettingVariantActivity and picks one of three behaviours by
 * mode: 0 acts on bannerAd, 1 on tipsAd and any other value on interstitialAd. The listener keeps
 * no state beyond the activity and the mode. Everything it changes is a public field or method on
 * the activity: the pending-dialog flags, the ad references it sets to null after destroy,
 * adsAllowed, and the delayed tips timeout it cancels. Several of these instances with different
 * modes can share one activity, so a click in mode 0 also tears down the interstitial.
 */
package app.listeners;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import ads.AdBanner;
import app.ads.AdBannerHolder;
import app.boommenu.Analytics;
import app.boommenu.AppSettings;
import config.AppContextHolder;

import com.welsaro.screenlock.SettingVariantActivity;

public final class SettingAdListener implements AdBannerHolder {

    public final SettingVariantActivity activity;

    /**
     * Selects the branch in every callback. Only 0 and 1 are tested explicitly, and every other
     * value falls to the default branch.
     */
    public final int mode;

    public SettingAdListener(SettingVariantActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onAdShown() {
        // No mode does anything when the ad is shown; each branch returns at once.
        switch (mode) {
            case 0:
                return;
            case 1:
                return;
            default:
                return;
        }
    }

    /**
     * Mode 1 ignores clicks. In the other modes, a positive RemoteConfigMgr.getAdClickNotifyValue() flags the settings dialog as
     * pending and tears down both the banner and the interstitial. When it is not positive, mode 0
     * flags pendingDialog only if adBlockedPending is set, while the default mode always flags it.
     */
    @Override
    public void onAdClick() {
        switch (this.mode) {
            case 0:
                if (com.welsaro.screenlock.util.RemoteConfigMgr.getAdClickNotifyValue() > 0L) {
                    this.activity.pendingSettingsDialog = true;
                    // The banner is destroyed and its field cleared before the containers are
                    // hidden, so later checks of bannerAd see no ad. If the banner is already
                    // null, the containers are left as they are.
                    AdBanner banner = this.activity.bannerAd;
                    if (banner != null) {
                        banner.destroy();
                        this.activity.bannerAd = null;
                        // Both the ad space and the root container are hidden, and each is
                        // null-checked separately because either lookup may return null.
                        View rootContainer = this.activity.getAdSpace();
                        if (rootContainer != null) {
                            rootContainer.setVisibility(View.GONE);
                        }
                        rootContainer = this.activity.getRootContainer();
                        if (rootContainer != null) {
                            rootContainer.setVisibility(View.GONE);
                        }
                        // The list adapter is told its data changed so the list redraws without
                        // the hidden ad rows.
                        BaseAdapter adapter = this.activity.adapter;
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }

                    // The interstitial is torn down whether or not a banner was present.
                    AdBanner interstitial = this.activity.interstitialAd;
                    if (interstitial != null) {
                        interstitial.destroy();
                        this.activity.interstitialAd = null;
                    }
                } else if (this.activity.adBlockedPending) {
                    this.activity.pendingDialog = true;
                }
                break;
            case 1:
                break;
            default:
                // Same teardown as mode 0. The only difference is the else branch, which sets
                // pendingDialog without checking adBlockedPending.
                if (com.welsaro.screenlock.util.RemoteConfigMgr.getAdClickNotifyValue() > 0L) {
                    this.activity.pendingSettingsDialog = true;
                    AdBanner banner = this.activity.bannerAd;
                    if (banner != null) {
                        banner.destroy();
                        this.activity.bannerAd = null;
                        View rootContainer = this.activity.getAdSpace();
                        if (rootContainer != null) {
                            rootContainer.setVisibility(View.GONE);
                        }
                        rootContainer = this.activity.getRootContainer();
                        if (rootContainer != null) {
                            rootContainer.setVisibility(View.GONE);
                        }
                        BaseAdapter listAdapter = this.activity.adapter;
                        if (listAdapter != null) {
                            listAdapter.notifyDataSetChanged();
                        }
                    }

                    AdBanner interstitial = this.activity.interstitialAd;
                    if (interstitial != null) {
                        interstitial.destroy();
                        this.activity.interstitialAd = null;
                    }
                } else {
                    this.activity.pendingDialog = true;
                }
                break;
        }
    }

    @Override
    public void onAdLoaded(long loadTimeMs, int widthPx, int heightPx) {
        switch (this.mode) {
            case 0:
                // settingIndex is set to 4 on every banner load, even when bannerAd is null and
                // nothing else happens.
                this.activity.settingIndex = 4;
                if (this.activity.bannerAd != null) {
                    Analytics.logAdImpression(widthPx, heightPx);
                    ViewGroup adSpace = this.activity.getAdSpace();
                    // The root container is made visible only when the ad space is missing or has
                    // no children. For example, an ad space with 0 children reveals the root
                    // container, while one with 2 children leaves it unchanged.
                    if (adSpace == null || adSpace.getChildCount() <= 0) {
                        View rootContainer = this.activity.getRootContainer();
                        rootContainer.setVisibility(View.VISIBLE);
                    }

                    this.activity.adReady = true;
                }
                break;
            case 1:
                // Cancelling the pending tipsTimeoutTask stops the timeout from running after the
                // ad has already arrived. onAdFailed does the same for mode 1.
                this.activity.handler.removeCallbacks(this.activity.tipsTimeoutTask);
                this.activity.adsAllowed = true;
                this.activity.refreshAdSpace();
                if (this.activity.tipsAd != null) {
                    Analytics.logAdImpression(widthPx, heightPx);
                    // sTipsShown is static, so the value read from the config key (default true)
                    // applies across activity instances.
                    SettingVariantActivity.sTipsShown = AppContextHolder.getConfig()
                            .getBoolean("v1_ad_app_open_one_time_config", true);
                }
                break;
            default:
                if (this.activity.interstitialAd != null) {
                    Analytics.logAdImpression(widthPx, heightPx);
                    AppSettings appSettings = AppSettings.getInstance();
                    long currentTimeMillis = System.currentTimeMillis();
                    // Stores the load time in milliseconds under LastSettingInterstitialAdTime.
                    // This is written only when interstitialAd is non-null.
                    appSettings.prefs.putLong(currentTimeMillis, "LastSettingInterstitialAdTime");
                }
                break;
        }
    }

    @Override
    public void onAdFailed() {
        SettingVariantActivity settingActivity;
        settingActivity = this.activity;
        // On failure, mode 0 logs and resets all ads; mode 1 releases the tips wait exactly as a
        // load does, but logs no impression; any other mode only logs.
        switch (this.mode) {
            case 0:
                Analytics.logEvent("SettingVariantActivity", "mAdControllerBannerListener onFail");
                SettingVariantActivity.resetAds(settingActivity);
                break;
            case 1:
                settingActivity.handler.removeCallbacks(settingActivity.tipsTimeoutTask);
                settingActivity.adsAllowed = true;
                settingActivity.refreshAdSpace();
                break;
            default:
                Analytics.logEvent("SettingVariantActivity", "mAdControllerInterstitialListener onFail");
                break;
        }
    }

    @Override
    public void onAdClosed() {
        SettingVariantActivity settingActivity;

        settingActivity = this.activity;
        // On close, mode 0 resets through resetAds, while mode 1 and the default destroy their own
        // ad and null the field so it is not reused.
        switch (this.mode) {
            case 0:
                SettingVariantActivity.resetAds(settingActivity);
                break;
            case 1:
                AdBanner tips = settingActivity.tipsAd;
                if (tips != null) {
                    tips.destroy();
                    settingActivity.tipsAd = null;
                }
                break;
            default:
                AdBanner interstitial = settingActivity.interstitialAd;
                if (interstitial != null) {
                    interstitial.destroy();
                    settingActivity.interstitialAd = null;
                }
                break;
        }
    }
}
