/*
 * Adds an ad banner to the boom-menu editor and can put an ad in front of the save. onCreate
 * builds an AdBanner from remote JSON, falling back to RemoteConfigMgr's default, placed in
 * adBannerViewF and sized to the screen width. resume, pause and destroy are forwarded to the
 * banner. saveAndFinish defers the inherited save when the ad conditions hold and records that in
 * finishAfterAd. A later resume with showInterstitialOnResume set then posts a TaskDispatcher.
 */
package com.welsaro.screenlock;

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

import ads.AdBanner;
import ads.AdBannerBuilder;

import config.AppContextHolder;

import display.ScreenUtils;

import app.boommenu.Analytics;
import app.boommenu.ScreenLockUtils;

import app.listeners.VariantCallbackHandler;

import app.render.TaskDispatcher;

public class BoomMenuEditVariantActivity extends BoomMenuEditActivity {

    public static final int flagDefault =
            0;

    public int adSlot = 0;
    public AdBanner adManager;
    public boolean showAdOnResume = false;
    public boolean showInterstitialOnResume = false;

    public boolean adFinishing = false;
    public boolean finishAfterAd = false;
    /**
     * False by default, so saveAndFinish saves immediately until this is set.
     */
    public boolean adEnabledForFinish = false;
    /**
     * Passed to the banner as its callback.
     */
    public final VariantCallbackHandler adListener = new VariantCallbackHandler(8, this);

    /**
     * A static entry that reaches the inherited save through superSaveAndFinish, skipping the ad
     * check in this class's override.
     */
    public static void saveAndFinishWithoutAd(final BoomMenuEditVariantActivity activity) {
        activity.superSaveAndFinish();
    }

    @Override
    public final void saveAndFinish() {
        boolean adReady = false;
        // All conditions must hold: a loaded banner, ads enabled for finishing, the slot allowed
        // by remote config, and isAdRequired. If any one fails, the save goes straight through.
        if ((adManager != null) && adManager.isLoaded() && adEnabledForFinish) {
            if (RemoteConfigMgr.isSoftAdSourceAllowed(adSlot)
                    && ScreenLockUtils.isAdRequired()) {
                adReady = true;
            }
        }

        if (adReady) {
            // These flags record that the save is still pending behind the ad.
            adFinishing = true;
            ScreenLockUtils.showAdMessage(this, "finish setting ad");
            finishAfterAd = true;
        } else {
            super.saveAndFinish();
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Returns before any banner is built, so adManager stays null and every later banner call
        // in this class is skipped.
        if (!UtilsKeep.isAllFunctionEnabled()) {
            return;
        }

        final Point screenRealSize = ScreenUtils.getScreenRealSize(this, false, false,
                -1);

        final String adJson = AppContextHolder.getInstance().getString("v2_ad_quick_menu_edit_config");

        AdListConfigDO adConfig = null;
        boolean parsed = false;
        // Missing JSON, empty JSON or a syntax error all lead to the default config; only the
        // syntax error is logged.
        if (!TextUtils.isEmpty(adJson)) {
            try {
                adConfig = new JsonParser().fromJson(
                        AdListConfigDO.class,
                        adJson);
                parsed = true;
            } catch (final JsonSyntaxException e) {
                Analytics.logEvent("RemoteConfigMgr",
                        "getBoomMenuEditAdBannerConfig JsonSyntaxException " + e.getMessage());
            }
        }
        if (!parsed) {
            adConfig = RemoteConfigMgr.getDefaultAdConfig();
        }
        final AdBannerBuilder builder = new AdBannerBuilder(this, adConfig);
        builder.container = (ViewGroup) findViewById(R.id.adBannerViewF);
        builder.callback = adListener;
        builder.screenWidth = screenRealSize.x;

        // A null adManager marks the state with no banner, and every banner call below checks for
        // it.
        adManager = new AdBanner(builder);
    }

    @Override
    public final void onResume() {
        super.onResume();

        if (adManager != null) {
            adManager.resume();
        }

        // A positive ad-click notify value without all functions enabled destroys the banner and
        // hides its container. Nulling adManager keeps this from repeating on later resumes.
        if (RemoteConfigMgr.getAdClickNotifyValue() > 0 &&
                !UtilsKeep.isAllFunctionEnabled()) {
            if (adManager != null) {
                adManager.destroy();
                adManager = null;

                final View adContainer = (ViewGroup) findViewById(R.id.adBannerViewF);
                if (adContainer != null) {
                    adContainer.setVisibility(View.GONE);
                }
            }
        }

        // At most one message is shown per resume, with showAdOnResume taking priority. Each flag
        // is cleared once it is used.
        if (showAdOnResume) {
            showAdOnResume = false;
            ScreenLockUtils.showAdFreeRemaining(this);
        } else if (showInterstitialOnResume) {
            showInterstitialOnResume = false;
            ScreenLockUtils.showFreeAccessToast(this);

            if (finishAfterAd) {
                finishAfterAd = false;
                // Posted to a Handler so the task runs after onResume returns.
                new Handler().post(new TaskDispatcher(25, this));
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();

        if (adManager != null) {
            adManager.pause();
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

    /**
     * Private bridge that lets the static saveAndFinishWithoutAd call the inherited saveAndFinish.
     */
    private void superSaveAndFinish() {
        super.saveAndFinish();
    }
}
