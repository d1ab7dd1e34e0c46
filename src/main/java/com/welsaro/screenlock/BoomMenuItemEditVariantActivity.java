/*
 * Adds a banner ad to the menu-item editor screen, built only when
 * UtilsKeep.isAllFunctionEnabled() is true at creation. The banner's config is parsed from a
 * remote JSON string. RemoteConfigMgr's default config is used when that string is empty or
 * malformed. The banner follows the activity's pause, resume and destroy, and onResume can also
 * tear it down and hide its container. The public flags are read by onResume, to pick a toast, and
 * by saveResult, to show an ad message instead of saving.
 */
package com.welsaro.screenlock;

import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.JsonSyntaxException;
import com.welsaro.base.ad.AdListConfigDO;
import com.welsaro.screenlock.util.RemoteConfigMgr;
import com.welsaro.screenlock.util.UtilsKeep;

import json.JsonParser;

import app.listeners.VariantCallbackHandler;

import app.boommenu.ScreenLockUtils;
import app.boommenu.Analytics;

import display.ScreenUtils;

public class BoomMenuItemEditVariantActivity extends BoomMenuItemEditActivity {
    public static final int DEFAULT_TYPE = 0;

    /**
     * Null when the feature check failed in onCreate, and after onDestroy or onResume has torn it
     * down; every use below checks for null first.
     */
    public ads.AdBanner adBanner;
    /**
     * Slot index passed to RemoteConfigMgr.isSoftAdSourceAllowed in saveResult; this class never
     * changes it from 0.
     */
    public int adPosition = 0;
    /**
     * onResume checks these two flags in order. If both are set, only pendingAdFinish is handled
     * and cleared, and pendingAdStart waits for a later resume.
     */
    public boolean pendingAdFinish = false;
    public boolean pendingAdStart = false;
    public boolean adFinishing = false;
    public boolean adWaitingFinish = false;
    /**
     * Given to the banner builder as its listener in onCreate.
     */
    public final VariantCallbackHandler adListener = new VariantCallbackHandler(9, this);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without full function no banner is built, so adBanner stays null and the lifecycle
        // methods below skip it.
        if (UtilsKeep.isAllFunctionEnabled()) {
            Point size = ScreenUtils.getScreenSize(this, false, false, -1);

            String json = config.AppContextHolder.getInstance().getString("v1_quick_menu_item_editor");
            AdListConfigDO adListConfig;
            // An empty string skips parsing. Malformed JSON is logged to analytics. Both cases
            // fall back to RemoteConfigMgr.getDefaultAdConfig(), so neither stops the banner from
            // being built.
            if (!TextUtils.isEmpty(json)) {
                try {
                    adListConfig = new JsonParser().fromJson(AdListConfigDO.class, json);
                } catch (JsonSyntaxException ex) {
                    Analytics.logEvent("RemoteConfigMgr", "getBoomMenuItemEditorAdBannerConfig JsonSyntaxException " + ex.getMessage());
                    adListConfig = RemoteConfigMgr.getDefaultAdConfig();
                }
            } else {
                adListConfig = RemoteConfigMgr.getDefaultAdConfig();
            }

            ads.AdBannerBuilder builder = new ads.AdBannerBuilder(this, adListConfig);
            builder.container = findViewById(R.id.screen_menu_ad);
            builder.listener = adListener;
            // The banner takes the full screen width measured above.
            builder.width = size.x;
            adBanner = new ads.AdBanner(builder);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        if (adBanner != null) {
            adBanner.destroy();
            adBanner = null;
        }
    }

    @Override
    public final void onPause() {
        super.onPause();

        if (adBanner != null) {
            adBanner.pause();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        if (adBanner != null) {
            adBanner.resume();
        }

        // Removes the banner once the remote ad-click notify value is positive and full function
        // is no longer enabled. GONE hides its container so it takes no layout space.
        if (RemoteConfigMgr.getAdClickNotifyValue() > 0L && !UtilsKeep.isAllFunctionEnabled()) {
            if (adBanner != null) {
                adBanner.destroy();
                adBanner = null;

                View view = findViewById(R.id.screen_menu_ad);
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
            }
        }

        if (pendingAdFinish) {
            pendingAdFinish = false;

            ScreenLockUtils.showAdFreeRemaining(this);
        } else if (pendingAdStart) {
            pendingAdStart = false;

            ScreenLockUtils.showFreeAccessToast(this);
        }
    }

    @Override
    public final void saveResult() {
        // Shows an ad message instead of saving only when all of these hold: the banner exists and
        // is loaded, adWaitingFinish is set, the position's soft ad source is allowed, and
        // ScreenLockUtils says an ad is required. For example, an unloaded banner saves straight
        // away. The null check comes first, so isLoaded is never called on null.
        boolean requireVideo = (adBanner != null
                && adBanner.isLoaded()
                && adWaitingFinish
                && RemoteConfigMgr.isSoftAdSourceAllowed(adPosition)) && ScreenLockUtils.isAdRequired();

        if (requireVideo) {
            // Marks the save as waiting on the ad; super.saveResult is not called on this path.
            adFinishing = true;

            ScreenLockUtils.showAdMessage(this, "finish setting ad");
        } else {
            super.saveResult();
        }
    }
}
