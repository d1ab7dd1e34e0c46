/*
 * Ad-backed version of the capture activity. After the parent proceedCapture, it builds a
 * non-refreshing banner from the remote v3_ad_screen_capture_config JSON. It does so only when all
 * functions are enabled and neither an ad click nor the daily setting interstitial is recorded for
 * today. showAdThenFinish shows that banner when one exists and otherwise finishes at once. The
 * banner follows the activity's pause, resume and destroy calls.
 */
package com.welsaro.screenlock;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.welsaro.base.ad.AdListConfigDO;
import com.welsaro.screenlock.util.UtilsKeep;

import ads.AdBanner;
import ads.AdBannerBuilder;
import app.boommenu.AppSettings;
import logging.Logger2;
import app.boommenu.ScreenLockUtils;
import json.JsonParser;
import app.listeners.VariantCallbackHandler;
import config.AppContextHolder;

public class ScreenCaptureVariantActivity extends ScreenCaptureActivity {
    public AdBanner adManager;
    public final VariantCallbackHandler adListener = new VariantCallbackHandler(22, this);
    public boolean pendingNextAd = false;
    public boolean finishOnResume = false;
    public boolean adCloseRequested = false;

    /**
     * With no banner built, the activity finishes immediately; otherwise adCloseRequested is set
     * before the banner is shown.
     */
    @Override
    public final void showAdThenFinish() {
        if (adManager == null) {
            finish();
        } else {
            adCloseRequested = true;
            adManager.show();
        }
    }

    @Override
    public final void onDestroy() {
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
        super.onResume();
        if (adManager != null) adManager.resume();
        if (pendingNextAd) {
            pendingNextAd = false;
            ScreenLockUtils.showAdFreeRemaining(this);
        }
        // Checked after the pending message, so that message is triggered before the activity
        // closes on this resume.
        if (finishOnResume) {
            finish();
        }
    }

    @Override
    public final void proceedCapture() {
        super.proceedCapture();
        boolean adClicked = AppSettings.getInstance().isAdClickedToday();
        boolean dailyAdShown = AppSettings.getInstance().isSettingInterstitialShownToday();
        if (UtilsKeep.isAllFunctionEnabled() && !adClicked && !dailyAdShown) {
            String raw = AppContextHolder.getInstance().getString("v3_ad_screen_capture_config", "");
            AdListConfigDO config;
            // An empty remote string and a JSON syntax error both fall back to a default
            // AdListConfigDO. The parse error is only logged and does not leave this method.
            if (TextUtils.isEmpty(raw)) {
                config = new AdListConfigDO();
            } else {
                try {
                    config = new JsonParser().fromJson(AdListConfigDO.class, raw);
                } catch (JsonSyntaxException e) {
                    Logger2.log("RemoteConfigMgr", "getScreenCaptureAdConfig JsonSyntaxException " + e.getMessage());
                    config = new AdListConfigDO();
                }
            }

            AdBannerBuilder builder = new AdBannerBuilder(this, config);
            builder.listener = adListener;
            // Auto refresh is off, so the banner is built once per qualifying proceedCapture call.
            builder.autoRefresh = false;
            adManager = new AdBanner(builder);
        }
    }
}
