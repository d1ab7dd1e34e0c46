/*
 * Adds a banner ad to the action chooser. After the base setup, onCreate builds an AdBanner when
 * UtilsKeep.isAllFunctionEnabled() is true and ads are not disabled. It uses the remote JSON
 * config, or the default when that is absent or malformed. The pause, resume and destroy lifecycle
 * calls are forwarded to the banner, and onResume can remove it for good.
 */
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

import json.JsonParser;

import ads.AdBanner;
import ads.AdBannerBuilder;

import config.AppContextHolder;

import display.ScreenUtils;

import app.listeners.VariantCallbackHandler;

import app.boommenu.ScreenLockUtils;
import app.boommenu.Analytics;

public class ActionChooserVariantActivity extends ActionChooserActivity {
    public static final int VARIANT_DEFAULT_VALUE = 0;

    /**
     * When true, the next onResume clears it and shows the remaining ad-free time once.
     */
    public boolean resumeAdPending = false;

    /**
     * Hides the container, destroys any banner and sets adDisabled, so the ad is not shown again
     * in this activity.
     */
    public final void hideAds() {
        ViewGroup container = findViewById(R.id.action_chooser_ad_banner_container);
        if (container != null) {
            container.setVisibility(View.GONE);
        }
        if (this.adController != null) {
            this.adController.destroy();
            this.adController = null;
        }
        this.adDisabled = true;
    }

    public AdBanner adController;
    public boolean adDisabled = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (UtilsKeep.isAllFunctionEnabled() && !adDisabled) {
            ViewGroup adBannerContainer = findViewById(R.id.action_chooser_ad_banner_container);
            adBannerContainer.setVisibility(View.VISIBLE);
            Point point = ScreenUtils.getScreenSize(this, false, false, -1);
            AdListConfigDO adConfig = null;
            boolean parsed = false;
            // An empty value or a JsonSyntaxException (which is logged) leaves parsed false, so
            // the default config is used below.
            String ac_json = AppContextHolder.getContext().getString("v1_ad_action_chooser");
            if (!TextUtils.isEmpty(ac_json)) {
                try {
                    adConfig = new JsonParser().fromJson(
                            AdListConfigDO.class, ac_json);
                    parsed = true;
                } catch (JsonSyntaxException e) {
                    Analytics.logEvent("RemoteConfigMgr", "getActionChooserAdBannerConfig JsonSyntaxException " + e.getMessage());
                }
            }
            // Fall back to the default config when the remote one is missing or invalid
            if (!parsed) {
                adConfig = RemoteConfigMgr.getDefaultAdConfig();
            }
            AdBannerBuilder builder = new AdBannerBuilder(this, adConfig);
            builder.container = adBannerContainer;
            builder.listener = adListener;
            // The banner width is the screen width in pixels, taken from getScreenSize.
            builder.width = point.x;
            adController = new AdBanner(builder);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (adController != null) {
            adController.destroy();
            adController = null;
        }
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
        // A positive click-notify value while isAllFunctionEnabled() is false removes the banner
        // and hides its container for the rest of this activity.
        if (RemoteConfigMgr.getAdClickNotifyValue() > 0L && !UtilsKeep.isAllFunctionEnabled()
                && adController != null) {
            adController.destroy();
            adController = null;
            hideAds();
        }
        if (resumeAdPending) {
            resumeAdPending = false;
            ScreenLockUtils.showAdFreeRemaining(this);
        }
    }

    /**
     * As a field initializer this is assigned before onCreate runs, so the builder receives a
     * non-null listener.
     */
    public final VariantCallbackHandler adListener = new VariantCallbackHandler(1,
            this);
}
