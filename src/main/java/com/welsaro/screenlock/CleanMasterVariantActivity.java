/*
 * Shows the clean-master screen and, in portrait with all features enabled, a banner ad built from
 * a JSON config string read from the app context, or a default config when that string is empty or
 * malformed. The resulting AdManager follows the activity's pause, resume and destroy callbacks.
 * The inner listener hides the ad views when loading fails or a landscape layout is too short.
 * After a dismissal while a positive click-notify value is configured, it drops the ad and marks
 * the activity so the next onResume recreates it.
 */
package com.welsaro.screenlock;

import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.welsaro.screenlock.util.AppLog;

import com.google.gson.JsonSyntaxException;
import com.welsaro.base.ad.AdListConfigDO;
import com.welsaro.screenlock.util.RemoteConfigMgr;
import com.welsaro.screenlock.util.UtilsKeep;

import app.boommenu.ScreenLockUtils;

import display.ScreenUtils;

import json.JsonParser;

import com.welsaro.base.ad.AdManager;

import app.boommenu.Analytics;

import config.AppContextHolder;

public class CleanMasterVariantActivity extends BaseActivity {
    /**
     * Stays null when no banner is built (landscape or features disabled) and is reset to null
     * after destroy, so every lifecycle use checks for null first.
     */
    public AdManager adManager;
    /**
     * Set by onAdDismissed and consumed by the next onResume, so the rebuild happens once the
     * activity is back in the foreground.
     */
    public boolean pendingReload = false;
    /** Whether this screen shows a banner at all. */
    public boolean bannerEnabled = true;
    /** Cleared once an ad click has paid out ad-free time. */
    public boolean adsEnabled = true;
    /**
     * One listener instance handed to the AdManager builder; its callbacks touch this activity's
     * views directly.
     */
    public final ActivityAdListener adListener = new ActivityAdListener();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean_master);

        // setup admob
        if (UtilsKeep.isAllFunctionEnabled() && bannerEnabled) {
            final int orientation = getResources().getConfiguration().orientation;
            // Landscape gets no AdManager, so the pause, resume and destroy hooks do nothing in
            // that orientation.
            if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
                ViewGroup adViewContainer = findViewById(R.id.admob_banner_container);
                if (adViewContainer != null) {
                    adViewContainer.setVisibility(View.VISIBLE);
                }
                Point screenDpSize = ScreenUtils.getScreenSize(this, false);
                final String adString = AppContextHolder.getInstance().getString("v2_ad_clean_master_config", "");
                AdListConfigDO adListConfigDO = null;
                boolean parsed = false;
                // An empty stored value skips parsing and goes straight to the default config
                // below.
                if (!TextUtils.isEmpty(adString)) {
                    try {
                        adListConfigDO = new JsonParser().fromJson(adString, AdListConfigDO.class);
                        parsed = true;
                    } catch (JsonSyntaxException e) {
                        AppLog.log("RemoteConfigMgr", "getCleanMasterAdConfig JsonSyntaxException " + e.getMessage());
                    }
                }
                // fall back to the default config when nothing was parsed
                if (!parsed) {
                    adListConfigDO = RemoteConfigMgr.getDefaultAdConfig();
                }
                AdManager.AdBuilder builder = new AdManager.AdBuilder(this, adListConfigDO);
                builder.container = (ViewGroup) findViewById(R.id.admob_banner_container);
                builder.listener = adListener;
                // The banner width is the x component of the size ScreenUtils reports for this
                // activity.
                builder.width = screenDpSize.x;
                adManager = new AdManager(builder);
            } else {
                ViewGroup adViewContainer = findViewById(R.id.admob_banner_container);
                if (adViewContainer != null) {
                    adViewContainer.setVisibility(View.GONE);
                }
                findViewById(R.id.upg_to_adfree).setVisibility(View.GONE);
            }
        } else {
            ViewGroup adViewContainer = findViewById(R.id.admob_banner_container);
            if (adViewContainer != null) {
                adViewContainer.setVisibility(View.GONE);
            }
            findViewById(R.id.upg_to_adfree).setVisibility(View.GONE);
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

    @Override
    public final void onPause() {
        super.onPause();
        if (adManager != null) {
            adManager.pause();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (adManager != null) {
            adManager.resume();
        }
        // The flag is cleared before recreate, so one dismissal causes a single rebuild; recreate
        // runs onCreate again, which re-reads the ad config and bannerEnabled.
        if (pendingReload) {
            pendingReload = false;
            CleanMasterVariantActivity.this.recreate();
        }
    }

    private class ActivityAdListener extends AdManager.AdListener {
        @Override
        public void onAdProgress(int currentOrderIndex) {
        }

        @Override
        public void onAdShown(int adType, int adNetworkType, int screenWidth, long load_duration) {
            // In landscape the content view needs room for density*240 plus density*252 plus the
            // ad height in pixels. For example, density 2 and a 100px ad height give 480 + 504 +
            // 100 = 1084, so a 1000px content view hides the ads and the impression is never
            // logged.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                float contentViewHeight = (float) findViewById(R.id.content_view).getHeight();
                float adViewHeight = ScreenLockUtils.getDisplayDensity() * 252.0F + getResources().getDimensionPixelSize(R.dimen.mas_common_ad_height);
                if (contentViewHeight < ScreenLockUtils.getDisplayDensity() * 240.0F + adViewHeight) {
                    hideAdViews(CleanMasterVariantActivity.this);
                    return;
                }
            }
            Analytics.logAdImpression(adType, screenWidth);

            // The upgrade button becomes visible only after an ad has actually been shown and
            // passed the landscape height check.
            if (RemoteConfigMgr.showUpgradeButton()) {
                findViewById(R.id.upg_to_adfree).setVisibility(View.VISIBLE);
                findViewById(R.id.upg_to_adfree).setOnClickListener(new CloseClickListener(0));
            }
        }

        @Override
        public void onAdDismissed() {
            // With a zero or negative click-notify value, a dismissal changes nothing and the
            // banner stays.
            if (RemoteConfigMgr.getAdClickNotifyValue() > 0L) {
                pendingReload = true;
                adsEnabled = false;
                if (adManager != null) {
                    adManager.destroy();
                    adManager = null;
                }
            }
        }

        @Override
        public void onAdPrepared() {
        }

        @Override
        public void onAdFailed() {
            // Failure and error are handled the same way: the ad views are hidden but the
            // AdManager is kept.
            hideAdViews(CleanMasterVariantActivity.this);
        }

        @Override
        public void onAdError() {
            hideAdViews(CleanMasterVariantActivity.this);
        }

        @Override
        public void onAdClicked() {
        }
    }

    /**
     * INVISIBLE keeps the container's layout space, unlike the GONE used in onCreate, so hiding
     * after a failure does not shift the rest of the screen.
     */
    public static void hideAdViews(CleanMasterVariantActivity activity) {
        ViewGroup adViewContainer = activity.findViewById(R.id.admob_banner_container);
        if (adViewContainer != null) {
            adViewContainer.setVisibility(View.INVISIBLE);
        }
        activity.findViewById(R.id.upg_to_adfree).setVisibility(View.INVISIBLE);
    }
}
