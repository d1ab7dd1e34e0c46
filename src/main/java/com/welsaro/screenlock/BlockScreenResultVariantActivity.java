/*
 * Adds a banner ad to the result screen, built in onCreate only when
 * UtilsKeep.isAllFunctionEnabled() is true and the screen is in portrait. The ad configuration
 * comes from the "v2_ad_block_screen" string, and RemoteConfigMgr's default is used when that
 * string is empty or not valid JSON. The banner is paused, resumed and destroyed along with the
 * activity, and a null adController means no banner was created.
 */
package com.welsaro.screenlock;

import android.content.res.Configuration;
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

import config.AppContextHolder;

import json.JsonParser;

import app.listeners.VariantCallbackHandler;

import display.ScreenUtils;

import app.boommenu.Analytics;
import app.boommenu.ScreenLockUtils;

public class BlockScreenResultVariantActivity extends BlockScreenResultActivity {
    public static final int NONE2 = 0;
    public View headerView;
    public View footerView;
    /**
     * Stays null when the banner conditions fail, and each lifecycle method checks for that before
     * using it.
     */
    public AdBanner adController;
    public boolean pendingRestart = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // super.onCreate sets the layout, so the ad container lookups below find their views.
        super.onCreate(savedInstanceState);
        if (UtilsKeep.isAllFunctionEnabled()
                && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            headerView = findViewById(R.id.header);
            footerView = findViewById(R.id.footer);
            ViewGroup adViewContainer = findViewById(R.id.adViewContainer);
            if (adViewContainer != null) {
                adViewContainer.setVisibility(View.VISIBLE);
            }

            Point pt = ScreenUtils.getScreenSize(this, false, false, -1);
            String scJson = AppContextHolder.getAppContext().getString("v2_ad_block_screen");
            AdListConfigDO adConfig = null;
            boolean parsed = false;
            // An empty or null string skips parsing, and a syntax error is logged to analytics;
            // both leave parsed false, so the default config is used.
            if (!TextUtils.isEmpty(scJson)) {
                try {
                    adConfig = new JsonParser().fromJson(AdListConfigDO.class, scJson);
                    parsed = true;
                } catch (JsonSyntaxException e) {
                    Analytics.logEvent("RemoteConfigMgr", "getBlockScreenResultAdBannerConfig JsonSyntaxException " + e.getMessage());
                }
            }
            if (!parsed) {
                adConfig = RemoteConfigMgr.getDefaultAdConfig();
            }
            AdBannerBuilder builder = new AdBannerBuilder(this, adConfig);
            builder.container = findViewById(R.id.adViewContainer);
            builder.listener = adListener;
            // The banner width is the x value of the point returned by ScreenUtils.getScreenSize.
            builder.width = pt.x;
            adController = new AdBanner(builder);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (this.adController != null) {
            // Set to null after destroy so later lifecycle calls see no banner.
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

        if (this.pendingRestart) {
            this.pendingRestart = false;
            ScreenLockUtils.showAdFreeRemaining(this);
        }
    }

    /**
     * Field initializers run during construction, before onCreate, so this listener is already set
     * when it is given to the builder.
     */
    public final VariantCallbackHandler adListener = new VariantCallbackHandler(6, this);
}
