/*
 * Adds a bottom banner ad to the icon picker when UtilsKeep.isAllFunctionEnabled() returns true,
 * and ties the banner to the activity lifecycle. The banner's setup comes from the remote string
 * "v1_icon_picker" parsed as AdListConfigDO, with RemoteConfigMgr's default used when the string
 * is empty or malformed. Each resume restarts the banner, then removes it and hides its container
 * if the ad-click value is positive and the flag is now off.
 */
package com.welsaro.screenlock;

import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.google.gson.JsonSyntaxException;
import com.welsaro.base.ad.AdListConfigDO;
import com.welsaro.screenlock.util.RemoteConfigMgr;
import com.welsaro.screenlock.util.UtilsKeep;

import ads.AdBanner;
import ads.AdBannerBuilder;
import json.JsonParser;
import config.AppContextHolder;
import display.ScreenUtils;
import app.listeners.VariantCallbackHandler;
import app.boommenu.Analytics;
import app.boommenu.ScreenLockUtils;

public class IconPickerVariantActivity extends IconPickerActivity {
    public static final int VARIANT_DEFAULT_VALUE = 0;

    public AdBanner bannerAd;
    public boolean pendingRefresh;
    public final VariantCallbackHandler adListener;

    public IconPickerVariantActivity() {
        super();
        pendingRefresh = false;

        // Handler mode 16 receives the banner's events.
        adListener = new VariantCallbackHandler(16, this);
    }

    @Override
    public final void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (UtilsKeep.isAllFunctionEnabled()) {
            final ViewGroup container = findViewById(R.id.adMobBottom);
            container.setVisibility(View.VISIBLE);

            final Point screenSize = ScreenUtils.getScreenSize(this, false, false, -1);
            final String configJson = AppContextHolder.getInstance().getString("v1_icon_picker");
            AdListConfigDO config;
            // A successful parse breaks out past the fallback; an empty string, or a syntax error
            // after it is logged, reaches the default config.
            parse: {
                if (!TextUtils.isEmpty(configJson)) {
                    try {
                        config = new JsonParser().fromJson(AdListConfigDO.class, configJson);
                        break parse;
                    } catch (final JsonSyntaxException e) {
                        Analytics.logEvent("RemoteConfigMgr", "getIconPickerAdBannerConfig JsonSyntaxException " + e.getMessage());
                    }
                }
                config = RemoteConfigMgr.getDefaultAdConfig();
            }

            final AdBannerBuilder bannerBuilder = new AdBannerBuilder(this, config);
            bannerBuilder.container = container;
            bannerBuilder.adListener = adListener;
            // The banner width is the full screen width in pixels.
            bannerBuilder.width = screenSize.x;
            bannerAd = new AdBanner(bannerBuilder);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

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

        final long disableAdsDate = RemoteConfigMgr.getAdClickNotifyValue();
        if (disableAdsDate > 0 && !UtilsKeep.isAllFunctionEnabled() && bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;

            final ViewGroup container = findViewById(R.id.adMobBottom);
            if (container != null) {
                container.setVisibility(View.GONE);
            }
        }

        // One-shot: shows the remaining ad-free time once, then stays cleared.
        if (pendingRefresh) {
            pendingRefresh = false;
            ScreenLockUtils.showAdFreeRemaining(this);
        }
    }
}
