/*
 * Adds an optional ad banner to the media browser screen and holds back the parent's delayed load
 * while that ad is pending. onCreate builds the banner only when all functions are enabled and the
 * screen is not in landscape, reading its config from a JSON string, and then marks adPending.
 * scheduleDelayedLoad sets stopped and, while an ad is pending, posts a task after a configured
 * delay instead of calling the parent. resetAdBanner hides the ad and shortcut panels, destroys
 * the banner, clears adPending and calls animateShow if stopped is set. The pause, resume and
 * destroy callbacks are passed on to the banner whenever one exists.
 */
package com.welsaro.screenlock;

import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonSyntaxException;
import com.welsaro.base.ad.AdListConfigDO;
import com.welsaro.screenlock.util.RemoteConfigMgr;
import com.welsaro.screenlock.util.UtilsKeep;

import json.JsonParser;

import app.listeners.VariantCallbackHandler;
import app.listeners.TaskDispatcher;

import config.AppContextHolder;

import ads.AdBanner;
import ads.AdBannerBuilder;

import display.ScreenUtils;

import app.boommenu.ScreenLockUtils;
import app.boommenu.Analytics;

public class MediaBrowserVariantActivity extends MediaBrowserActivity {
    /**
     * One-shot flag: onResume shows the remaining ad-free notice and clears it, so each time it is
     * set gives a single notice.
     */
    public boolean pendingReturn = false;
    /**
     * Set by scheduleDelayedLoad and never cleared here; resetAdBanner reads it to decide whether
     * to call animateShow.
     */
    public boolean stopped = false;
    /**
     * True only after onCreate has built a banner; while it is true, scheduleDelayedLoad waits
     * instead of calling the parent.
     */
    public boolean adPending = false;

    public AdBanner adBanner;

    @Override // from MediaBrowserActivity
    public final void scheduleDelayedLoad() {
        stopped = true;
        if (adPending) {
            Handler handler = new Handler();
            final TaskDispatcher tagSetterTask = new TaskDispatcher(1, this);
            // The wait in milliseconds is read from the app context holder under this key, with
            // 2000 passed alongside it.
            long timeout = AppContextHolder.getInstance().getLong(2000L, "v1_capture_result_ads_timeout_2");
            handler.postDelayed(tagSetterTask, timeout);
        } else {
            super.scheduleDelayedLoad();
        }
    }

    public final void resetAdBanner() {
        ViewGroup adBannerContainer = (ViewGroup) findViewById(R.id.ad_panel);
        if (adBannerContainer != null) {
            adBannerContainer.setVisibility(View.GONE);
        }

        findViewById(R.id.create_shortcut_panel).setVisibility(View.GONE);

        if (adBanner != null) {
            adBanner.destroy();
            adBanner = null;
        }

        // Clearing this makes any later scheduleDelayedLoad call go straight to the parent.
        adPending = false;

        // the delayed load was requested while the ad was still pending
        if (stopped) {
            animateShow();
        }
    }

    public final VariantCallbackHandler adListener = new VariantCallbackHandler(18, this);

    public static final int DEFAULT_FLAG = 0;

    @Override // from MediaBrowserActivity
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean hasFullVersion = UtilsKeep.isAllFunctionEnabled();
        if (hasFullVersion) {
            // ad space
            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                Point size = ScreenUtils.getScreenSize(this, false, false, -1);

                int screenWidth = size.x;

                String configData = AppContextHolder.getInstance().getString("v1_ad_screen_capture_result");
                AdListConfigDO adListConfig;
                // A null or empty config uses the default ad config, and malformed JSON is logged
                // and also falls back, so adListConfig is assigned on every path.
                if (TextUtils.isEmpty(configData)) {
                    adListConfig = RemoteConfigMgr.getDefaultAdConfig();
                } else {
                    try {
                        JsonParser parser = new JsonParser();
                        adListConfig = parser.fromJson(AdListConfigDO.class, configData);
                    } catch (JsonSyntaxException e) {
                        Analytics.logEvent("RemoteConfigMgr", "getScreenCaptureResultAdBannerConfig JsonSyntaxException " + e.getMessage());
                        adListConfig = RemoteConfigMgr.getDefaultAdConfig();
                    }
                }
                AdBannerBuilder adBannerBuilder = new AdBannerBuilder(this, adListConfig);
                adBannerBuilder.container = (ViewGroup) findViewById(R.id.ad_panel);
                adBannerBuilder.listener = adListener;
                adBannerBuilder.width = screenWidth;

                adBanner = new AdBanner(adBannerBuilder);
                adPending = true;
            }
        }
    }

    @Override // from MediaBrowserActivity
    public final void onDestroy() {
        super.onDestroy();

        if (adBanner != null) {
            adBanner.destroy();
            adBanner = null;
        }
    }

    @Override // from MediaBrowserActivity
    public final void onPause() {
        super.onPause();

        if (adBanner != null) {
            adBanner.pause();
        }
    }

    @Override // from MediaBrowserActivity
    public final void onResume() {
        super.onResume();

        if (adBanner != null) {
            adBanner.resume();
        }

        // The banner is torn down when the ad click notify value is positive while full functions
        // are off. It is nulled first, so resetAdBanner skips its own destroy but still hides the
        // panels, clears adPending and may call animateShow.
        if (RemoteConfigMgr.getAdClickNotifyValue() > 0
                && !UtilsKeep.isAllFunctionEnabled()
                && adBanner != null) {
            adBanner.destroy();
            adBanner = null;
            resetAdBanner();
        }

        if (pendingReturn) {
            pendingReturn = false;

            ScreenLockUtils.showAdFreeRemaining(this);
        }
    }

}
