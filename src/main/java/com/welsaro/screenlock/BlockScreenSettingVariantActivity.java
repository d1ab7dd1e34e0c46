/*
 * Adds an ad layer on top of the block-screen settings screen. loadAdSpace builds a banner into
 * the AD_SPACE row from a remote JSON config, the lifecycle overrides pause, resume and destroy
 * it, and removeAdSpace hides the row and drops the banner for good. Each setting action is
 * overridden to call shouldShowAd first: when it holds, an ad message is shown instead of the
 * setting change, and adShown is set.
 */
package com.welsaro.screenlock;

import android.graphics.Point;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ListView;

import ads.AdBanner;
import ads.AdBannerBuilder;

import com.google.gson.JsonSyntaxException;
import com.welsaro.base.ad.AdListConfigDO;
import com.welsaro.screenlock.util.RemoteConfigMgr;
import com.welsaro.screenlock.util.UtilsKeep;

import config.AppContextHolder;

import display.ScreenUtils;

import json.JsonParser;

import app.listeners.VariantCallbackHandler;

import app.boommenu.Analytics;
import app.boommenu.ScreenLockUtils;

public class BlockScreenSettingVariantActivity extends BlockScreenSettingActivity {
    public static final int INITIAL_STATE2 = 0;

    /**
     * Passed to RemoteConfigMgr.isSoftAdSourceAllowed in shouldShowAd.
     */
    public int adIndex = 0;
    public AdBanner adBanner;
    public boolean pendingResumeAd = false;
    public boolean pendingSecondAd = false;
    /**
     * Set by every override that shows an ad message in place of its action.
     */
    public boolean adShown = false;
    public boolean adLoaded = false;
    /**
     * Once removeAdSpace has run, this stops loadAdSpace from building another banner.
     */
    public boolean adSpaceHidden = false;

    /**
     * Callback passed as the banner's listener, built with code 7 and this activity.
     */
    public final VariantCallbackHandler adCallback = new VariantCallbackHandler(7, this);

    @Override
    public final void loadAdSpace(String context) {
        // Only the AD_SPACE key builds a banner, compared case-insensitively. The row must be
        // attached, UtilsKeep.isAllFunctionEnabled() must be true, and the space must not have
        // been removed.
        if ("AD_SPACE".equalsIgnoreCase(context)) {
            ListView listView = this.listView;
            ViewGroup adSpaceItem = null;
            if (listView != null)
                adSpaceItem = (ViewGroup) listView.findViewWithTag("AD_SPACE");
            if (adSpaceItem != null) {
                if (UtilsKeep.isAllFunctionEnabled()) {
                    if (!this.adSpaceHidden) {
                        Point screenSize = ScreenUtils.getScreenSize(this, false, false, -1);
                        String configJson = AppContextHolder.getContext().getString("v2_ad_block_screen_setting");
                        AdListConfigDO adListConfigDO;
                        // An empty config string or a JSON syntax error both fall back to a
                        // default AdListConfigDO. The parse error is logged first, so a bad remote
                        // value still produces a banner.
                        if (TextUtils.isEmpty(configJson)) {
                            adListConfigDO = new AdListConfigDO();
                        } else {
                            try {
                                adListConfigDO = new JsonParser().fromJson(AdListConfigDO.class, configJson);
                            } catch (JsonSyntaxException e) {
                                Analytics.logEvent("RemoteConfigMgr", "getBlockScreenSettingAdBannerConfig JsonSyntaxException " + e.getMessage());
                                adListConfigDO = new AdListConfigDO();
                            }
                        }
                        AdBannerBuilder adBuilder = new AdBannerBuilder(this, adListConfigDO);
                        adBuilder.adContainer = this.listView != null ? (ViewGroup) this.listView.findViewWithTag("AD_SPACE") : null;
                        adBuilder.adListener = this.adCallback;
                        // The banner width is the x component of the size returned by
                        // ScreenUtils.getScreenSize.
                        adBuilder.adWidth = screenSize.x;
                        this.adBanner = new AdBanner(adBuilder);
                    }
                }
            }
        }
    }

    public final boolean shouldShowAd() {
        AdBanner adBanner;
        // Every condition must hold: a ready banner, adLoaded set, the remote allowance for
        // adIndex, and ScreenLockUtils.isAdRequired(). If any one fails, the setting action runs
        // normally.
        return (adBanner = this.adBanner) != null && adBanner.isReady() && this.adLoaded && RemoteConfigMgr.isSoftAdSourceAllowed(this.adIndex) && ScreenLockUtils.isAdRequired();
    }

    public final void removeAdSpace() {
        ViewGroup adSpaceView = null;
        if (this.listView != null)
            adSpaceView = (ViewGroup) this.listView.findViewWithTag("AD_SPACE");
        if (adSpaceView != null) {
            // 8 is View.GONE. The adapter is notified so the list re-lays out without the row.
            adSpaceView.setVisibility(8);
            if (this.settingsAdapter != null)
                this.settingsAdapter.notifyDataSetChanged();
        }
        if (this.adBanner != null) {
            this.adBanner.destroy();
            this.adBanner = null;
        }
        this.adSpaceHidden = true;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (this.adBanner != null) {
            this.adBanner.destroy();
            this.adBanner = null;
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (this.adBanner != null) {
            this.adBanner.pause();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (this.adBanner != null) {
            this.adBanner.resume();
        }
        // Once the remote ad-click value is positive and UtilsKeep.isAllFunctionEnabled() is
        // false, the banner is dropped and its row removed. Because adBanner is nulled first,
        // removeAdSpace skips its own destroy call.
        if (RemoteConfigMgr.getAdClickNotifyValue() > 0L && !UtilsKeep.isAllFunctionEnabled()) {
            if (this.adBanner != null) {
                this.adBanner.destroy();
                this.adBanner = null;
                this.removeAdSpace();
            }
        }

        // At most one toast is shown per resume, and the free-access toast wins over the
        // ad-free-remaining one.
        if (this.pendingResumeAd) {
            this.pendingResumeAd = false;
            ScreenLockUtils.showFreeAccessToast(this);
        } else if (this.pendingSecondAd) {
            this.pendingSecondAd = false;
            ScreenLockUtils.showAdFreeRemaining(this);
        }
    }

    @Override
    public final void toggleKeepScreenOn() {
        if (this.shouldShowAd()) {
            this.adShown = true;
            ScreenLockUtils.showAdMessage(this, "keep screen on ad");
        } else {
            super.toggleKeepScreenOn();
        }
    }

    @Override
    public final void toggleNetflixSupport() {
        if (this.shouldShowAd()) {
            this.adShown = true;
            ScreenLockUtils.showAdMessage(this, "netflix support ad");
        } else {
            super.toggleNetflixSupport();
        }
    }

    @Override
    public final void toggleShowResult() {
        // When the remote VIP flag is on, the paid-feature tip takes precedence over both the ad
        // and the toggle, so the show-result setting cannot be changed.
        if (RemoteConfigMgr.isVipFeature2Allowed()) {
            ScreenLockUtils.showPaidFeatureTip(this);
        } else if (this.shouldShowAd()) {
            this.adShown = true;
            ScreenLockUtils.showAdMessage(this, "result ad");
        } else {
            super.toggleShowResult();
        }
    }

    @Override
    public final void toggleUnblockDoubleTap() {
        if (this.shouldShowAd()) {
            this.adShown = true;
            ScreenLockUtils.showAdMessage(this, "unblock double tap");
        } else {
            super.toggleUnblockDoubleTap();
        }
    }

    @Override
    public final void toggleUnblockFloatingButton() {
        if (this.shouldShowAd()) {
            this.adShown = true;
            ScreenLockUtils.showAdMessage(this, "unblock floating button");
        } else {
            super.toggleUnblockFloatingButton();
        }
    }

    @Override
    public final void toggleUnblockOnIncomingCall() {
        // onRequestPermissionsResult in the base class retries through this override. If
        // shouldShowAd holds at that moment, the ad message is shown instead of enabling the
        // setting.
        if (this.shouldShowAd()) {
            this.adShown = true;
            ScreenLockUtils.showAdMessage(this, "auto unblock ad");
        } else {
            super.toggleUnblockOnIncomingCall();
        }
    }

    @Override
    public final void handleHardwareButtons(boolean context) {
        if (this.shouldShowAd()) {
            this.adShown = true;
            ScreenLockUtils.showAdMessage(this, "block hardware button ad");
        } else {
            super.handleHardwareButtons(context);
        }
    }

    @Override
    public final void showCountdownPicker() {
        if (this.shouldShowAd()) {
            this.adShown = true;
            ScreenLockUtils.showAdMessage(this, "countdown ad");
        } else {
            super.showCountdownPicker();
        }
    }
}
