/*
 * Adds a banner ad to the barcode result screen when UtilsKeep.isAllFunctionEnabled() allows it.
 * The banner's ad list comes from the JSON stored under a remote-config key; an empty value or
 * malformed JSON falls back to a default AdListConfigDO. Pause, resume and destroy are passed on
 * to the banner. On resume, a set pendingRefresh flag shows the remaining ad-free time once.
 */
package com.welsaro.screenlock;

import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.google.gson.JsonSyntaxException;
import com.welsaro.base.ad.AdListConfigDO;
import com.welsaro.screenlock.util.UtilsKeep;

import ads.AdBanner;
import ads.AdBannerBuilder;

import config.AppContextHolder;

import json.JsonParser;

import display.ScreenUtils;

import app.boommenu.Analytics;
import app.boommenu.ScreenLockUtils;
import app.listeners.VariantCallbackHandler;

public class BarcodeScanResultVariantActivity extends BarcodeScanResultActivity {

    public static final int noValue = 0;
    
    public AdBanner bannerAd;
    public VariantCallbackHandler adHelper;
    public boolean pendingRefresh = false;

    @SuppressWarnings("ConstantConditions")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (UtilsKeep.isAllFunctionEnabled()) {
            adHelper = new VariantCallbackHandler(4, this);

            // The banner is sized to the full screen width.
            Point screenSize = ScreenUtils.getScreenSize(this, false, false, -1);
            String value = AppContextHolder.getConfig().getString("v1_ad_barcode_scanner_result");
            AdListConfigDO adListConfigDO;
            if (!TextUtils.isEmpty(value)) {
                try {
                    adListConfigDO = new JsonParser().fromJson(AdListConfigDO.class, value);
                }
                catch (JsonSyntaxException jse) {
                    adListConfigDO = new AdListConfigDO();

                    Analytics.logEvent("RemoteConfigMgr",
                            "getBarcodeScannerResultAdBannerConfig JsonSyntaxException " + jse.getMessage());
                }
            }
            else
            {
                adListConfigDO = new AdListConfigDO();
            }
            AdBannerBuilder adBuilder = new AdBannerBuilder(this, adListConfigDO);
            adBuilder.container = (ViewGroup) findViewById(R.id.ad_view_container);
            adBuilder.listener = adHelper;
            adBuilder.width = screenSize.x;
            bannerAd = new AdBanner(adBuilder);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // bannerAd stays null when the feature is off, so every lifecycle forward is guarded.
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }
    }

    @Override
    public final void onPause() {
        super.onPause();

        if (bannerAd != null) {
            bannerAd.pause();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        if (bannerAd != null) {
            bannerAd.resume();
        }
        if (pendingRefresh) {
            // The flag is cleared before the message is shown, so each time it is set the message
            // appears only once.
            pendingRefresh = false;
            ScreenLockUtils.showAdFreeRemaining(BarcodeScanResultVariantActivity.this);
        }
    }
}
