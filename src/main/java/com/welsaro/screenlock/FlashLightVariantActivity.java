package com.welsaro.screenlock;

import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonSyntaxException;
import com.welsaro.base.ad.AdListConfigDO;
import com.welsaro.screenlock.util.RemoteConfigMgr;
import com.welsaro.screenlock.util.UtilsKeep;

import ads.AdBanner;
import ads.AdBannerBuilder;
import app.boommenu.Analytics;
import app.listeners.VariantCallbackHandler;
import config.AppContextHolder;
import display.ScreenUtils;
import json.JsonParser;

/**
 * The torch page that launch() starts: FlashLightActivity with a banner ad in adViewSpace. The
 * banner's callbacks (VariantCallbackHandler kind 13) show the remove-ads button when it loads,
 * hide the space when it fails, and drop the banner once it was clicked.
 */
public class FlashLightVariantActivity extends FlashLightActivity {

    public AdBanner adBanner;
    /** Set by the banner callback after a click; no further banner is loaded on this page. */
    public boolean adClicked = false;

    public final VariantCallbackHandler adCallback = new VariantCallbackHandler(13, this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadAd();
    }

    /** Loads the banner only while ads are due (isAllFunctionEnabled) and none was clicked. */
    public final void loadAd() {
        if (!UtilsKeep.isAllFunctionEnabled() || adClicked || adBanner != null) {
            return;
        }
        ViewGroup adSpace = findViewById(R.id.adViewSpace);
        if (adSpace == null) {
            return;
        }
        adSpace.setVisibility(View.VISIBLE);
        // An empty or malformed remote value falls back to the default config; malformed JSON is
        // also logged.
        String adConfig = AppContextHolder.getInstance().getString("v2_ad_flashlight", "");
        AdListConfigDO config;
        if (TextUtils.isEmpty(adConfig)) {
            config = RemoteConfigMgr.getDefaultAdConfig();
        } else {
            try {
                config = new JsonParser().fromJson(AdListConfigDO.class, adConfig);
            } catch (JsonSyntaxException e) {
                Analytics.logEvent("RemoteConfigMgr", "getFlashlightAdConfig JsonSyntaxException " + e.getMessage());
                config = RemoteConfigMgr.getDefaultAdConfig();
            }
        }
        Point screenSize = ScreenUtils.getScreenSize(this, false, false, -1);
        AdBannerBuilder builder = new AdBannerBuilder(this, config);
        builder.container = adSpace;
        builder.callback = adCallback;
        builder.width = screenSize.x;
        adBanner = new AdBanner(builder);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adBanner != null) {
            adBanner.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adBanner != null) {
            adBanner.resume();
        }
        // Once ads are no longer due (subscription, ad-free time, a recent ad click) the banner goes.
        if (adBanner != null && !UtilsKeep.isAllFunctionEnabled()) {
            adBanner.destroy();
            adBanner = null;
            ViewGroup adSpace = findViewById(R.id.adViewSpace);
            if (adSpace != null) {
                adSpace.setVisibility(View.GONE);
            }
            View removeAds = findViewById(R.id.removeAdsButton);
            if (removeAds != null) {
                removeAds.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adBanner != null) {
            adBanner.destroy();
            adBanner = null;
        }
    }
}
