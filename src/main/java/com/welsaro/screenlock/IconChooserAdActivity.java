/*
 * Adds two ad banners to the icon chooser screen and can hold back its confirm action when an ad
 * should be shown first. The first banner is built in refreshScaleAndScroll, the second in
 * onIconSettingsChanged, each from a remote JSON config that falls back to a default config. A
 * banner that blocks content hides the chooser for 1.5 seconds via hideAdTask, and restoreAdLayout
 * brings it back. confirmOrSave asks isCustomLayout whether to intercept; when it does, it sets
 * pending flags that onResume consumes. The lifecycle methods pause, resume and destroy both
 * banners.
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

import app.boommenu.AppSettings;
import app.boommenu.Analytics;
import app.boommenu.ScreenLockUtils;
import app.listeners.AppStats;
import app.listeners.IconChooserAdListener;
import app.listeners.IconChooserAdTask;

import ads.AdBannerBuilder;
import ads.AdBanner;

import display.ScreenUtils;
import config.AppContextHolder;

public class IconChooserAdActivity extends IconChooserActivity {
    public static final int DEFAULT_FLAG = 0;

    public ViewGroup adContainer;
    public ViewGroup adContainer2;
    public AdBanner adBanner;
    public AdBanner adBanner2;
    public int adConfigIndex = DEFAULT_FLAG;
    public int adConfigIndex2 = DEFAULT_FLAG;
    public boolean adBannerEnabled = false;
    public boolean adBanner2Enabled = false;
    public boolean showAdFreeRemainingPending = false;
    public boolean showFreeAccessPending = false;
    public boolean leaveInterceptPending = false;
    public boolean adOnResumePending = false;

    public final Handler handler = new Handler();
    public final IconChooserAdTask hideAdTask = new IconChooserAdTask(this, 0);

    public final IconChooserAdListener adBannerListener = new IconChooserAdListener(this, 0);
    public final IconChooserAdListener adBanner2Listener = new IconChooserAdListener(this, 1);

    /**
     * Static bridge so helper classes can run the inherited confirm action and bypass the ad
     * interception in confirmOrSave.
     */
    public static void callSuperConfirmOrSave(IconChooserAdActivity activity) {
        activity.superConfirmOrSave();
    }

    /**
     * Destroys the banner, then hides its container; both fields are null-checked because onCreate
     * can finish early without looking up the containers.
     */
    public final void hideAdBanner() {
        if (this.adBanner != null) {
            this.adBanner.destroy();
            this.adBanner = null;
        }
        if (this.adContainer != null) {
            this.adContainer.setVisibility(ViewGroup.GONE);
        }
    }

    public final void hideAdBanner2() {
        if (this.adBanner2 != null) {
            this.adBanner2.destroy();
            this.adBanner2 = null;
        }
        if (this.adContainer2 != null) {
            this.adContainer2.setVisibility(ViewGroup.GONE);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the feature is unavailable, the activity closes before the containers are looked
        // up, leaving them null.
        if (!AppStats.isAvailable()) {
            ScreenLockUtils.showToast(getString(R.string.disable_icon_chooser));
            finishAffinity();
            return;
        }
        this.adContainer = findViewById(R.id.ad_container);
        this.adContainer2 = findViewById(R.id.ad_container2);
    }

    @Override
    public final void refreshScaleAndScroll() {
        // Builds the first banner before the inherited layout refresh. The config must be
        // non-empty and valid JSON; otherwise the default config is used.
        if (UtilsKeep.isAllFunctionEnabled()) {
            final Point p = ScreenUtils.getScreenSize(this, false, false, -1);
            final String configString = AppContextHolder.getInstance().getString("v2_ad_icon_chooser_config");
            AdListConfigDO config = null;
            boolean configParsed = false;
            if (!TextUtils.isEmpty(configString)) {
                try {
                    final JsonParser jsonParser = new JsonParser();
                    config = jsonParser.fromJson(AdListConfigDO.class, configString);
                    configParsed = true;
                } catch (JsonSyntaxException e) {
                    Analytics.logEvent("RemoteConfigMgr", "getIconChooserAdConfig JsonSyntaxException " + e.getMessage());
                }
            }
            if (!configParsed) {
                config = RemoteConfigMgr.getDefaultAdConfig();
            }
            final AdBannerBuilder bannerBuilder = new AdBannerBuilder(this, config);
            bannerBuilder.container = adContainer;
            bannerBuilder.listener = this.adBannerListener;
            bannerBuilder.width = p.x;
            bannerBuilder.adaptive = false;
            this.adBanner = new AdBanner(bannerBuilder);
            // A content-blocking banner hides the scroll view and preview and shows the no-network
            // dialog; any earlier hideAdTask is removed so only one runs, 1500 ms later.
            if (adBanner.blocksContent) {
                showNoNetworkDialog(null, true);
                findViewById(R.id.scrollView).setVisibility(View.INVISIBLE);
                if (previewImage != null) {
                    previewImage.setVisibility(View.INVISIBLE);
                }
                this.handler.removeCallbacks(this.hideAdTask);
                this.handler.postDelayed(this.hideAdTask, 1_500L);
            }
        }
        super.refreshScaleAndScroll();
    }

    @Override
    public final void onIconSettingsChanged() {
        // The second banner exists only for shortcut type 2 and when all functions are enabled.
        if (shortcutType != 2 || !UtilsKeep.isAllFunctionEnabled()) {
            return;
        }
        final Point p = ScreenUtils.getScreenSize(this, false, false, -1);
        final String configString = AppContextHolder.getInstance().getString("v2_ad_icon_chooser_2_config");
        AdListConfigDO config = null;
        boolean configParsed = false;
        if (!TextUtils.isEmpty(configString)) {
            try {
                final JsonParser jsonParser = new JsonParser();
                config = jsonParser.fromJson(AdListConfigDO.class, configString);
                configParsed = true;
            } catch (JsonSyntaxException e) {
                Analytics.logEvent("RemoteConfigMgr", "getIconChooser2AdConfig JsonSyntaxException " + e.getMessage());
            }
        }
        if (!configParsed) {
            config = RemoteConfigMgr.getDefaultAdConfig();
        }
        // Any existing second banner is destroyed before the rebuild, so at most one is live and
        // each settings change shows a fresh ad.
        if (this.adBanner2 != null) {
            this.adBanner2.destroy();
            this.adBanner2 = null;
        }
        final AdBannerBuilder bannerBuilder = new AdBannerBuilder(this, config);
        bannerBuilder.container = adContainer2;
        bannerBuilder.listener = this.adBanner2Listener;
        bannerBuilder.width = p.x;
        bannerBuilder.adaptive = false;
        this.adBanner2 = new AdBanner(bannerBuilder);
        adContainer2.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (adBanner != null) {
            adBanner.resume();
        }
        if (adBanner2 != null) {
            adBanner2.resume();
        }
        // At most one toast is shown per resume. The deferred task 1 is posted only together with
        // the free-access toast and clears its own flag.
        if (showAdFreeRemainingPending) {
            showAdFreeRemainingPending = false;
            ScreenLockUtils.showAdFreeRemaining(this);
        } else if (showFreeAccessPending) {
            showFreeAccessPending = false;
            ScreenLockUtils.showFreeAccessToast(this);
            if (adOnResumePending) {
                adOnResumePending = false;
                this.handler.post(new IconChooserAdTask(this, 1));
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (adBanner != null) {
            adBanner.pause();
        }
        if (adBanner2 != null) {
            adBanner2.pause();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The pending hide task is removed so it cannot touch views after the activity is
        // destroyed.
        this.handler.removeCallbacks(this.hideAdTask);
        if (this.adBanner != null) {
            this.adBanner.destroy();
            this.adBanner = null;
        }
        if (this.adBanner2 != null) {
            this.adBanner2.destroy();
            this.adBanner2 = null;
        }
    }

    @Override
    public final void confirmOrSave() {
        // When interception applies, the inherited confirm action is not run here; the pending
        // flags are set for onResume and the ad message is shown instead.
        if (isCustomLayout()) {
            this.leaveInterceptPending = true;
            this.adOnResumePending = true;
            ScreenLockUtils.showAdMessage(IconChooserAdActivity.this, "icon chooser page");
        } else {
            super.confirmOrSave();
        }
    }

    @Override
    public final boolean isCustomLayout() {
        // Intercepts only if a banner is enabled, loaded and allowed as a soft ad source for its
        // config index, no ad was clicked today, and FinishSettingCount has reached any positive
        // v2_force_ad_click value. For example, a remote value of 3 with a count of 2 returns
        // false, and with a count of 3 returns true.
        if (this.adBanner != null || this.adBanner2 != null) {
            boolean needLeaveIntercept = (adBannerEnabled && this.adBanner != null && this.adBanner.isLoaded() && RemoteConfigMgr.isSoftAdSourceAllowed(this.adConfigIndex));
            if (!needLeaveIntercept && (adBanner2Enabled && this.adBanner2 != null && this.adBanner2.isLoaded() && RemoteConfigMgr.isSoftAdSourceAllowed(this.adConfigIndex2))) {
                needLeaveIntercept = true;
            }
            if (needLeaveIntercept) {
                needLeaveIntercept = !AppSettings.getInstance().isAdClickedToday();
            }
            if (needLeaveIntercept) {
                final long finishSettingMin = AppContextHolder.getInstance().getLong(0, "v2_force_ad_click");
                if (finishSettingMin > 0) {
                    final long finishSetting = AppSettings.getInstance().prefs.sharedPreferences.getLong("FinishSettingCount", 0L);
                    if (finishSetting < finishSettingMin) {
                        needLeaveIntercept = false;
                    }
                }
            }
            return needLeaveIntercept;
        }
        return false;
    }

    public final void restoreAdLayout() {
        // Returns at once when the scroll view is already visible, so repeated calls are harmless.
        if (findViewById(R.id.scrollView).getVisibility() == View.VISIBLE) {
            return;
        }
        // Removing the hide task first stops it from hiding the layout again after the restore.
        this.handler.removeCallbacks(this.hideAdTask);
        findViewById(R.id.scrollView).setVisibility(View.VISIBLE);
        showNoNetworkDialog(null, false);

        if (previewImage != null) {
            previewImage.setVisibility(View.VISIBLE);
        }
        scrollToTop();
    }

    /**
     * Private path to the inherited confirm action, used by callSuperConfirmOrSave.
     */
    private void superConfirmOrSave() {
        super.confirmOrSave();
    }
}
