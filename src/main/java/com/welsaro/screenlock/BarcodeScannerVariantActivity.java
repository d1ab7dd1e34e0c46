/*
 * Adds a banner ad to the barcode scanner screen. After the parent's creation it reads an ad
 * configuration JSON from the remote config, and uses an empty config when the value is missing or
 * malformed. It then builds a banner sized to the screen width inside the ad container. The banner
 * follows the activity lifecycle: it is paused and resumed with the activity and released on
 * destroy. On resume, a pending flag, if set, is cleared and the remaining ad-free time is shown.
 */
package com.welsaro.screenlock;

import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.welsaro.base.ad.AdListConfigDO;
import com.welsaro.screenlock.util.UtilsKeep;

import ads.AdBanner;
import ads.AdBannerBuilder;
import config.AppContextHolder;
import app.boommenu.Analytics;
import app.boommenu.ScreenLockUtils;
import json.JsonParser;
import app.listeners.VariantCallbackHandler;
import display.ScreenUtils;

public class BarcodeScannerVariantActivity extends BarcodeScannerActivity {

    public static final int REQUEST_FIRST = 0;

    public AdBanner bannerAd;
    /**
     * Consumed by onResume: when true, it is cleared and the ad-free remaining notice is shown
     * once.
     */
    public boolean pendingRestart = false;
    public VariantCallbackHandler adListener;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With the feature check failing, no listener or banner is made, so bannerAd stays null
        // and the lifecycle methods below skip it.
        if (!UtilsKeep.isAllFunctionEnabled()) {
            return;
        }
        adListener = new VariantCallbackHandler(5, this);

        // Only the x component is used, as the banner width.
        Point point = ScreenUtils.getScreenSize(this, false, false, -1);
        AdListConfigDO ss;
        String config = AppContextHolder.getInstance().getString("v1_ad_barcode_scanner");
        if (!TextUtils.isEmpty(config)) {
            try {
                // A syntax error is logged with its message and replaced by a default config, so a
                // bad remote value does not stop creation.
                ss = new JsonParser().fromJson(AdListConfigDO.class, config);
            } catch (JsonSyntaxException e) {
                String info = "getBarcodeScannerAdBannerConfig JsonSyntaxException " + e.getMessage();
                Analytics.logEvent("RemoteConfigMgr", info);
                ss = new AdListConfigDO();
            }
        } else {
            ss = new AdListConfigDO();
        }

        // The AdBanner is built from the builder after its container, listener and width have been
        // set.
        final AdBannerBuilder builder = new AdBannerBuilder(this, ss);
        builder.container = findViewById(R.id.adView_container);
        builder.adListener = adListener;
        builder.adWidth = point.x;
        bannerAd = new AdBanner(builder);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (bannerAd != null) {
            bannerAd.destroy();
            // Nulled after destroy so that the banner cannot be destroyed twice.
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
            // Skipped when the feature check left no banner.
            bannerAd.resume();
        }
        if (pendingRestart) {
            pendingRestart = false;
            ScreenLockUtils.showAdFreeRemaining(this);
        }
    }
}
