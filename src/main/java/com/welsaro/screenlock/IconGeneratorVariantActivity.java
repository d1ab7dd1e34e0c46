/*
 * Adds a banner ad to the icon editor and can put an ad in front of saving. When
 * UtilsKeep.isAllFunctionEnabled() is true at creation, a JSON ad config is read from a remote
 * setting. The default config is used if that setting is empty or malformed, and the banner is
 * built in the ad_view container at screen width. Pause, resume and destroy are forwarded to the
 * banner. Each resume may tear the banner down and show at most one of two toasts driven by flags.
 * saveIcon skips the normal save when every ad condition holds.
 */
package com.welsaro.screenlock;

import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.JsonSyntaxException;
import com.welsaro.base.ad.AdListConfigDO;
import com.welsaro.screenlock.util.RemoteConfigMgr;
import com.welsaro.screenlock.util.UtilsKeep;

import json.JsonParser;

import app.listeners.VariantCallbackHandler;

import ads.AdBanner;
import ads.AdBannerBuilder;

import config.AppContextHolder;

import display.ScreenUtils;

import app.boommenu.ScreenLockUtils;
import app.boommenu.Analytics;

public class IconGeneratorVariantActivity extends IconGeneratorActivity {
    public static final int INITIAL_VALUE = 0;
    /**
     * Passed to the banner builder as its listener in onCreate.
     */
    public final VariantCallbackHandler adListener = new VariantCallbackHandler(15, this);
    public AdBanner adController;
    public int adIndex = INITIAL_VALUE;
    public boolean pendingFirstAction = false;
    public boolean pendingSecondAction = false;
    public boolean adShownForSave = false;
    public boolean adEnabledFlag = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (UtilsKeep.isAllFunctionEnabled()) {
            Point point = ScreenUtils.getScreenSize(this, false, false, -1);
            String remoteProperty = AppContextHolder.getInstance().getString("v2_ad_icon_generator");
            AdListConfigDO remoteConfig;
            // TextUtils.isEmpty treats both null and "" as missing, so either case uses the
            // default config.
            if (TextUtils.isEmpty(remoteProperty)) {
                remoteConfig = RemoteConfigMgr.getDefaultAdConfig();
            } else {
                try {
                    remoteConfig = new JsonParser()
                            .fromJson(AdListConfigDO.class, remoteProperty);
                } catch (JsonSyntaxException e) {
                    Analytics.logEvent("RemoteConfigMgr",
                            "getIconGeneratorAdBannerConfig JsonSyntaxException " + e.getMessage());
                    remoteConfig = RemoteConfigMgr.getDefaultAdConfig();
                }
            }
            ads.AdBannerBuilder adBannerBuilder = new ads.AdBannerBuilder(this, remoteConfig);
            adBannerBuilder.container = findViewById(R.id.ad_view);
            adBannerBuilder.listener = this.adListener;
            adBannerBuilder.width = point.x;
            this.adController = new ads.AdBanner(adBannerBuilder);
        }
    }

    @Override
    public final void onDestroy() {
        // The reference is cleared after destroy so later onPause or onResume calls skip the
        // destroyed banner.
        super.onDestroy();
        if (this.adController != null) {
            this.adController.destroy();
            this.adController = null;
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (this.adController != null) {
            this.adController.pause();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (this.adController != null) {
            this.adController.resume();
        }
        // The banner is only created when isAllFunctionEnabled() is true in onCreate. This branch
        // therefore runs only if that check turned false since then while the click-notify value
        // is positive. It removes the banner and hides its container.
        if (RemoteConfigMgr.getAdClickNotifyValue() > 0L && !UtilsKeep.isAllFunctionEnabled() && this.adController != null) {
            this.adController.destroy();
            this.adController = null;
            View viewById = findViewById(R.id.ad_view);
            if (viewById != null) {
                viewById.setVisibility(View.GONE);
            }
        }

        // Because of the else-if, at most one toast appears per resume. If both flags are set, the
        // second one waits for the next resume.
        if (this.pendingFirstAction) {
            this.pendingFirstAction = false;
            ScreenLockUtils.showAdFreeRemaining(this);
        } else if (this.pendingSecondAction) {
            this.pendingSecondAction = false;
            ScreenLockUtils.showFreeAccessToast(this);
        }
    }

    @Override
    public final void saveIcon() {
        // Show an ad before saving when one is loaded and allowed
        if (this.adController != null && this.adController.isAvailable() && this.adEnabledFlag
                && RemoteConfigMgr.isSoftAdSourceAllowed(this.adIndex) && ScreenLockUtils.isAdRequired()) {
            // On this path no icon is written and super.saveIcon is not called. Only the
            // adShownForSave flag and the ad message record the attempt.
            this.adShownForSave = true;
            ScreenLockUtils.showAdMessage(this, "finish setting ad");
            return;
        }
        // If any ad condition fails, for example no banner or an ad that is not available, the
        // icon is saved as in the base class.
        super.saveIcon();
    }
}
