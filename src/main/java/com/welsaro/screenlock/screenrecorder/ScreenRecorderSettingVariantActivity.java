/*
 * Ad-supported form of the recorder settings screen, opened through startVariant. It keeps an
 * AdBanner in the AD_SPACE row: loadAdSpace builds it, and onPause, onResume and onDestroy pause,
 * resume and release it. It also overrides each of the ten chooser and toggle actions. Whenever
 * shouldShowAd holds, an ad message is shown instead of the action, so the user has to tap again
 * to reach the setting. removeAdSpace hides the row, releases the banner and sets adSpaceRemoved,
 * which keeps loadAdSpace from building another.
 */
package com.welsaro.screenlock.screenrecorder;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.welsaro.screenlock.util.RemoteConfigMgr;
import com.welsaro.screenlock.util.UtilsKeep;

import ads.AdBannerBuilder;
import ads.AdBanner;

import app.camera.AdEventListener;

import app.boommenu.ScreenLockUtils;

import display.ScreenUtils;

import app.screenrecorder.RecordingOptionsAdapter;

public class ScreenRecorderSettingVariantActivity extends ScreenRecorderSettingActivity {

    /**
     * INITIAL_VALUE is 0, so each flag below initialised from DEFAULT_INDEX != 0 starts false.
     */
    public static final int DEFAULT_INDEX = INITIAL_VALUE;
    /**
     * Placement key passed to RemoteConfigMgr.isSoftAdSourceAllowed in shouldShowAd.
     */
    public int adPlacement = DEFAULT_INDEX;

    public AdBanner adLoader;
    public final AdEventListener adListener = new AdEventListener(7, this);
    public boolean adSpaceRemoved = DEFAULT_INDEX != 0;
    public boolean adLoaded = DEFAULT_INDEX != 0;
    public boolean interstitialShown = DEFAULT_INDEX != 0;
    /**
     * Each pending flag is cleared in onResume just before its message, so each message shows once
     * per time the flag is set.
     */
    public boolean pendingUpgradePrompt;
    public boolean pendingFirstRunPrompt;

    @Override
    public final void showFloatingButtonChooser() {
        if (shouldShowAd()) {
            interstitialShown = true;
            ScreenLockUtils.showAdMessage(this, "fb btn visibility");
        } else {
            super.showFloatingButtonChooser();
        }
    }

    @Override
    public final void listRecordedVideos() {
        if (shouldShowAd()) {
            interstitialShown = true;
            ScreenLockUtils.showAdMessage(this, "recorded video list");
        } else {
            super.listRecordedVideos();
        }
    }

    @Override
    public final void showResolutionChooser() {
        if (shouldShowAd()) {
            interstitialShown = true;
            ScreenLockUtils.showAdMessage(this, "resolution");
        } else {
            super.showResolutionChooser();
        }
    }

    @Override
    public final void showSaveFolderChooser() {
        if (shouldShowAd()) {
            interstitialShown = true;
            ScreenLockUtils.showAdMessage(this, "save folder path");
        } else {
            super.showSaveFolderChooser();
        }
    }

    @Override
    public final void toggleScreenOffStop() {
        if (shouldShowAd()) {
            interstitialShown = true;
            ScreenLockUtils.showAdMessage(this, "screen off stop");
        } else {
            super.toggleScreenOffStop();
        }
    }

    @Override
    public final void toggleShakeStop() {
        if (shouldShowAd()) {
            interstitialShown = true;
            ScreenLockUtils.showAdMessage(this, "shake stop");
        } else {
            super.toggleShakeStop();
        }
    }

    @Override
    public final void showCountdownChooser() {
        if (shouldShowAd()) {
            interstitialShown = true;
            ScreenLockUtils.showAdMessage(this, "countdown dlg");
        } else {
            super.showCountdownChooser();
        }
    }

    @Override
    public final void showAudioSourceChooser() {
        if (shouldShowAd()) {
            interstitialShown = true;
            ScreenLockUtils.showAdMessage(this, "audio source");
        } else {
            super.showAudioSourceChooser();
        }
    }

    @Override
    public final void toggleCountdownInCenterScreen() {
        if (shouldShowAd()) {
            interstitialShown = true;
            ScreenLockUtils.showAdMessage(this, "countdown in center screen");
        } else {
            super.toggleCountdownInCenterScreen();
        }
    }

    @Override
    public final void toggleShowResult() {
        // The paid-feature tip takes precedence, so while the remote flag is on this toggle never
        // changes the setting here.
        if (RemoteConfigMgr.isVipFeature8Allowed()) {
            ScreenLockUtils.showPaidFeatureTip(this);
        } else if (shouldShowAd()) {
            interstitialShown = true;
            ScreenLockUtils.showAdMessage(this, "result ad");
        } else {
            super.toggleShowResult();
        }
    }

    /**
     * Hiding the row and notifying the adapter makes the list lay out without the ad space; the
     * banner is then released and adSpaceRemoved blocks loadAdSpace from building another.
     */
    public final void removeAdSpace() {
        final ListView listView = this.listView;
        ViewGroup view = null;
        if (listView != null) {
            view = (ViewGroup) listView.findViewWithTag(AD_SPACE);
        }

        if (view != null) {
            view.setVisibility(View.GONE);

            final RecordingOptionsAdapter adapter = this.adapter;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        final AdBanner adLoader = this.adLoader;
        if (adLoader != null) {
            adLoader.destroy();
            this.adLoader = null;
        }
        adSpaceRemoved = true;
    }

    /**
     * All five conditions must hold: a banner exists, it reports ready, adLoaded is set, remote
     * config allows this placement, and an ad is required.
     */
    public final boolean shouldShowAd() {
        return adLoader != null && adLoader.isReady() &&
                adLoaded && RemoteConfigMgr.isSoftAdSourceAllowed(adPlacement) &&
                ScreenLockUtils.isAdRequired();
    }

    @Override
    public final void onDestroy() {
        // Releases the banner after the base detaches the list adapter; nulling the field makes
        // shouldShowAd return false from then on.
        super.onDestroy();

        final AdBanner adLoader = this.adLoader;
        if (adLoader != null) {
            adLoader.destroy();
            this.adLoader = null;
        }
    }

    @Override
    public final void onPause() {
        super.onPause();

        final AdBanner adLoader = this.adLoader;
        if (adLoader != null) {
            adLoader.pause();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        if (adLoader != null) {
            adLoader.resume();
        }

        // When the remote ad-click value is positive and not all functions are enabled, an
        // existing banner is released and the ad space removed; with no banner, nothing changes.
        if (RemoteConfigMgr.getAdClickNotifyValue() > 0 && !UtilsKeep.isAllFunctionEnabled()) {
            if (adLoader != null) {
                adLoader.destroy();
                adLoader = null;

                removeAdSpace();
            }
        }

        // The first-run prompt wins: if both flags are set, only it is shown and cleared, and the
        // upgrade toast waits for the next resume.
        if (pendingFirstRunPrompt) {
            pendingFirstRunPrompt = false;

            ScreenLockUtils.showAdFreeRemaining(this);
        } else if (pendingUpgradePrompt) {
            pendingUpgradePrompt = false;

            ScreenLockUtils.showFreeAccessToast(this);
        }
    }

    @Override
    public final void loadAdSpace(String type) {
        // Only the AD_SPACE row gets a banner; other tags return at once.
        if (!AD_SPACE.equalsIgnoreCase(type)) {
            return;
        }

        final ListView listView = this.listView;
        ViewGroup view = null;
        if (listView != null) {
            view = (ViewGroup) listView.findViewWithTag(AD_SPACE);
        }

        // A banner is built only when the ad row has a view, all functions are enabled, and the ad
        // space has not been removed.
        if (view != null && UtilsKeep.isAllFunctionEnabled() && !adSpaceRemoved) {
            Point screenSize;
            screenSize = ScreenUtils.getScreenSize(this, false, false, -1);

            AdBannerBuilder builder = new AdBannerBuilder(this, RemoteConfigMgr.getBannerAdUnitId());
            builder.container = view;
            builder.listener = adListener;
            // The banner width is the screen width from ScreenUtils, and the banner is not
            // collapsible.
            builder.adWidth = screenSize.x;
            builder.collapsible = false;
            adLoader = new AdBanner(builder);
        }
    }
}
