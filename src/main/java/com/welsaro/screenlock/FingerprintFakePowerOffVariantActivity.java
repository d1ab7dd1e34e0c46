/*
 * Adds a banner ad to the fake power-off page, shown with the clock and removed after 20 s, when
 * the hint switches to setup instructions, or when the page is destroyed. onCreate picks a
 * landscape or portrait ad configuration from remote config and builds the banner from it. It
 * falls back to a default when the configuration is empty or not valid JSON. hideAd tears down the
 * banner, its timer and its containers, and the page's pause and resume are passed on to the
 * banner.
 */
package com.welsaro.screenlock;

import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.JsonSyntaxException;
import com.welsaro.base.ad.AdListConfigDO;
import com.welsaro.screenlock.util.RemoteConfigMgr;
import com.welsaro.screenlock.util.UtilsKeep;

import ads.AdBanner;
import ads.AdBannerBuilder;
import config.AppContextHolder;
import display.ScreenUtils;
import app.boommenu.Analytics;
import app.boommenu.ScreenLockUtils;
import json.JsonParser;
import app.listeners.AppStats;
import app.listeners.VariantCallbackHandler;
import app.render.TaskDispatcher;

public class FingerprintFakePowerOffVariantActivity extends FingerprintFakePowerOffActivity {

    /**
     * Null when no ad was built or after hideAd has destroyed it.
     */
    public AdBanner adController;
    /**
     * One-shot flag: the next onResume clears it and shows the remaining ad-free time.
     */
    public boolean pendingResume = false;

    @Override
    public final void updateHints() {
        super.updateHints();
        hideAd();
    }

    /**
     * Can run more than once: removing the timer does nothing when none is queued, and the null
     * check skips a second destroy.
     */
    public final void hideAd() {
        //Remove ad callbacks and timer
        if (handler != null) {
            handler.removeCallbacks(hideAdRunnable);
        }
        if (adController != null) {
            adController.destroy();
            adController = null;
        }

        View adContainer = findViewById(R.id.ad_view_container);
        if (adContainer != null) {
            adContainer.setVisibility(View.GONE);
        }
        findViewById(R.id.ad_full_view_container).setVisibility(View.GONE);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When AppStats reports no service, the user gets a toast and all activities in this task
        // are finished.
        if (!AppStats.isAvailable()) {
            ScreenLockUtils.showContextToast(this, getString(R.string.no_service));
            finishAffinity();
        }

        // Ads load only when the all-functions check passes and the clock is shown; showClock was
        // already set by the parent onCreate, which ran first.
        if (UtilsKeep.isAllFunctionEnabled() && showClock) {
            //Load Ad
            View adContainer = findViewById(R.id.ad_view_container);
            if (adContainer != null) {
                adContainer.setVisibility(View.VISIBLE);

                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    Point screenSize = ScreenUtils.getScreenSize(this, false, false, -1);
                    // Landscape reads its own key. An empty string or a JsonSyntaxException both
                    // give the default config, and a parse error is also logged as an event.
                    String adConfig = AppContextHolder.getInstance().getString("v2_ad_fake_power_off_l", "");

                    AdListConfigDO adConfig2;
                    if (TextUtils.isEmpty(adConfig)) {
                        adConfig2 = RemoteConfigMgr.getDefaultAdConfig();
                    } else {
                        try {
                            adConfig2 = new JsonParser().fromJson(AdListConfigDO.class, adConfig);
                        } catch (JsonSyntaxException e) {
                            Analytics.logEvent("RemoteConfigMgr", "getFakePowerOffLAdConfig JsonSyntaxException " + e.getMessage());
                            adConfig2 = RemoteConfigMgr.getDefaultAdConfig();
                        }
                    }

                    AdBannerBuilder builder = new AdBannerBuilder(this, adConfig2);
                    builder.container = findViewById(R.id.ad_view_container);
                    builder.callback = adCallback;
                    // The banner is as wide as the screen's x size. Landscape also tells the
                    // builder whether the device is a tablet, while portrait sets compact to false
                    // instead.
                    builder.width = screenSize.x;
                    builder.tablet = ScreenLockUtils.appContext.getResources().getBoolean(R.bool.is_tablet);
                    adController = new AdBanner(builder);

                    //hide ad after 20 seconds
                    if (handler != null) {
                        // hideAdRunnable fires on the base handler after 20 s, and hideAd removes
                        // it if the ad goes away first.
                        handler.postDelayed(hideAdRunnable, 20000);
                    }
                } else {
                    Point screenSize = ScreenUtils.getScreenSize(this, false, false, -1);
                    String adConfig = AppContextHolder.getInstance().getString("v2_ad_fake_power_off", "");
                    AdListConfigDO adConfig2;
                    if (TextUtils.isEmpty(adConfig)) {
                        adConfig2 = RemoteConfigMgr.getDefaultAdConfig();
                    } else {
                        try {
                            adConfig2 = new JsonParser().fromJson(AdListConfigDO.class, adConfig);
                        } catch (JsonSyntaxException e) {
                            Analytics.logEvent("RemoteConfigMgr", "getFakePowerOffAdConfig JsonSyntaxException " + e.getMessage());
                            adConfig2 = RemoteConfigMgr.getDefaultAdConfig();
                        }
                    }

                    AdBannerBuilder builder = new AdBannerBuilder(this, adConfig2);
                    builder.container = findViewById(R.id.ad_view_container);
                    builder.callback = adCallback;
                    builder.width = screenSize.x;
                    builder.compact = false;
                    adController = new AdBanner(builder);
                    //hide ad after 20 seconds
                    if (handler != null) {
                        handler.postDelayed(hideAdRunnable, 20000);
                    }
                }
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Runs after the parent has removed its listeners and receivers.
        hideAd();
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (adController != null) {
            adController.pause();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (adController != null) {
            adController.resume();
        }
        if (pendingResume) {
            pendingResume = false;
            ScreenLockUtils.showAdFreeRemaining(this);
        }
    }

    //Hide Ad runnable
    public final TaskDispatcher hideAdRunnable = new TaskDispatcher(28, this);

    //Ads
    public final VariantCallbackHandler adCallback = new VariantCallbackHandler(12, this);
    public static final int noFlag = 0;
}
