/*
 * Ad-supported version of the capture settings screen. Each user action override first calls
 * canShowAd. When that is true, it sets adGateTriggered and shows an ad message naming the feature
 * instead of running the action; otherwise the parent behavior runs. loadAdForTag builds the
 * banner in the AD_SPACE row and keeps it in adManager, and the banner is paused, resumed and
 * destroyed with the activity. removeAdSpace hides the row and blocks rebuilding. Nothing in this
 * class sets pendingNextAd, pendingRewardAd or adEnabledFlag to true.
 */
package com.welsaro.screenlock;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

import ads.AdBanner;
import ads.AdBannerBuilder;
import app.boommenu.ScreenLockUtils;
import app.listeners.VariantCallbackHandler;
import display.ScreenUtils;

import com.welsaro.screenlock.util.RemoteConfigMgr;
import com.welsaro.screenlock.util.UtilsKeep;

public class ScreenCaptureSettingVariantActivity extends ScreenCaptureSettingActivity {
    /**
     * Passed to RemoteConfigMgr.isSoftAdSourceAllowed; this class never changes it from 0.
     */
    public int adPositionIndex = 0;
    public AdBanner adManager;
    public boolean pendingNextAd = false;
    public boolean pendingRewardAd = false;
    public boolean adGateTriggered = false;
    public final VariantCallbackHandler adListener = new VariantCallbackHandler(21, this);
    public boolean adEnabledFlag = false;
    /**
     * Set by removeAdSpace so that loadAdForTag never rebuilds the banner afterwards.
     */
    public boolean adSpaceRemoved = false;
    public static final int DEFAULT_CODE = 0;

    @Override
    public final void showFormatChooser() {
        if (canShowAd()) {
            adGateTriggered = true;
            ScreenLockUtils.showAdMessage(this, "file format");
            return;
        } else {
            super.showFormatChooser();
        }
    }

    @Override
    public final void showFolderChooser() {
        if (canShowAd()) {
            adGateTriggered = true;
            ScreenLockUtils.showAdMessage(this, "save folder path");
            return;
        } else {
            super.showFolderChooser();
        }
    }

    @Override
    public final void openMediaBrowser() {
        if (canShowAd()) {
            adGateTriggered = true;
            ScreenLockUtils.showAdMessage(this, "screenshot list");
            return;
        } else {
            super.openMediaBrowser();
        }
    }

    /**
     * The VIP check comes before the ad check. When isVipFeature4Allowed is true, the paid feature
     * tip is shown and neither the ad message nor the toggle happens.
     */
    @Override
    public final void toggleResultSetting() {
        if (RemoteConfigMgr.isVipFeature4Allowed()) {
            ScreenLockUtils.showPaidFeatureTip(this);
            return;
        }
        if (canShowAd()) {
            adGateTriggered = true;
            ScreenLockUtils.showAdMessage(this, "result ad");
            return;
        } else {
            super.toggleResultSetting();
        }
    }

    /**
     * Builds a banner only for the AD_SPACE tag, in any case. It also requires the row to be on
     * screen, all functions to be enabled and removeAdSpace not to have run. The banner spans the
     * full screen width with autoHeight off, and the new AdBanner replaces whatever adManager
     * held.
     */
    @Override
    public final void loadAdForTag(String tag) {
        if ("AD_SPACE".equalsIgnoreCase(tag)) {
            final View row = listView != null ? listView.findViewWithTag("AD_SPACE") : null;
            if (row != null && UtilsKeep.isAllFunctionEnabled() && !adSpaceRemoved) {
                Point screenSize = ScreenUtils.getScreenSize(this, false, false, -1);
                AdBannerBuilder builder = new AdBannerBuilder(this, RemoteConfigMgr.getScreenCaptureAdConfig());
                builder.container = listView != null ? (ViewGroup) listView.findViewWithTag("AD_SPACE") : null;
                builder.listener = adListener;
                builder.width = screenSize.x;
                builder.autoHeight = false;
                adManager = new AdBanner(builder);
            }
        }
    }

    @Override
    public final void toggleBypassWarning() {
        if (canShowAd()) {
            adGateTriggered = true;
            ScreenLockUtils.showAdMessage(this, "bypass warning message");
            return;
        } else {
            super.toggleBypassWarning();
        }
    }

    @Override
    public final void toggleCountdownInCenter() {
        if (canShowAd()) {
            adGateTriggered = true;
            ScreenLockUtils.showAdMessage(this, "countdown in center screen");
            return;
        } else {
            super.toggleCountdownInCenter();
        }
    }

    @Override
    public final void showCountdownDialog() {
        if (canShowAd()) {
            adGateTriggered = true;
            ScreenLockUtils.showAdMessage(this, "countdown");
            return;
        } else {
            super.showCountdownDialog();
        }
    }

    /**
     * Each step tolerates a missing row, adapter or banner. adSpaceRemoved is set even when
     * neither the row nor the banner existed.
     */
    public final void removeAdSpace() {
        View row = listView != null ? listView.findViewWithTag("AD_SPACE") : null;
        if (row != null) {
            row.setVisibility(View.GONE);
            if (adapter != null) adapter.notifyDataSetChanged();
        }
        if (adManager != null) {
            adManager.destroy();
            adManager = null;
        }
        adSpaceRemoved = true;
    }

    // Settings actions are gated behind an ad while a loaded ad is ready and ads are required
    public final boolean canShowAd() {
        // All five conditions must hold, so with no banner built, or with adEnabledFlag still
        // false, every gated action runs directly.
        return adManager != null && adManager.isReady() && adEnabledFlag && RemoteConfigMgr.isSoftAdSourceAllowed(adPositionIndex) && ScreenLockUtils.isAdRequired();
    }

    @Override
    public final void onDestroy() {
        // The parent's onDestroy runs first and detaches the list; the banner is destroyed
        // afterwards.
        super.onDestroy();
        if (adManager != null) {
            adManager.destroy();
            adManager = null;
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (adManager != null) adManager.pause();
    }

    @Override
    public final void onResume() {
        // The parent resume logic runs first, including the VIP rebind and permission retries,
        // before the banner is resumed.
        super.onResume();
        if (adManager != null) adManager.resume();
        // The banner and its row are dropped when the remote ad click notify value is positive and
        // not all functions are enabled.
        if (RemoteConfigMgr.getAdClickNotifyValue() > 0L && !UtilsKeep.isAllFunctionEnabled() && adManager != null) {
            adManager.destroy();
            adManager = null;
            // adManager is already null at this point, so removeAdSpace only hides the row and
            // sets adSpaceRemoved.
            removeAdSpace();
        }
        // Only one message is shown per resume, with pendingNextAd taking priority;
        // pendingRewardAd then stays set for a later resume.
        if (pendingNextAd) {
            pendingNextAd = false;
            ScreenLockUtils.showAdFreeRemaining(this);
        } else if (pendingRewardAd) {
            pendingRewardAd = false;
            ScreenLockUtils.showFreeAccessToast(this);
        }
    }
}
