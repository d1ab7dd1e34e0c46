/*
 * Adds an ad banner to the AD_SPACE row of the shake-phone settings and can hold back the action
 * chooser and the sensitivity dialog behind an ad message. onSpecialItemBound builds the banner
 * from a JSON ad config whenever it is called for the AD_SPACE row, unless full functions are off
 * or the ad was dismissed. Both overridden actions run the parent only when the ad gate does not
 * apply. hideAdSpace removes the row and the banner for the rest of this activity by setting
 * adDismissed, and the lifecycle callbacks pause, resume and destroy whatever banner exists.
 */
package com.welsaro.screenlock;

import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonSyntaxException;
import com.welsaro.base.ad.AdListConfigDO;
import com.welsaro.screenlock.util.RemoteConfigMgr;
import com.welsaro.screenlock.util.UtilsKeep;

import json.JsonParser;

import app.listeners.VariantCallbackHandler;

import app.boommenu.ScreenLockUtils;
import app.boommenu.Analytics;

import config.AppContextHolder;

import ads.AdBanner;
import ads.AdBannerBuilder;

import display.ScreenUtils;

public class PhoneShakingSettingVariantActivity extends PhoneShakingSettingActivity {

    public AdBanner adBanner;
    /**
     * Placement id passed to isSoftAdSourceAllowed when deciding whether to gate an action behind
     * the ad message.
     */
    public int adPlacementId = 0;
    /**
     * One-shot flags used up by onResume; pendingActivityReturn takes precedence, and each shows
     * one message when used.
     */
    public boolean pendingActivityReturn = false;
    public boolean pendingSettingsSync = false;
    public boolean actionChooserOpened = false;
    public boolean adReady = false;
    /**
     * Set by hideAdSpace; after that, onSpecialItemBound builds no new banner.
     */
    public boolean adDismissed = false;

    @Override // from PhoneShakingSettingActivity
    public final void openActionChooser() {
        boolean adRequired = false;

        // The gate needs a banner that exists, is loaded and is marked ready, plus a soft ad
        // source allowed for the placement; isAdRequired then decides.
        if (adBanner != null && adBanner.isLoaded()
                && adReady) {
            if (RemoteConfigMgr.isSoftAdSourceAllowed(adPlacementId)) {
                adRequired = ScreenLockUtils.isAdRequired();
            }
        }

        if (adRequired) {
            actionChooserOpened = true;
            ScreenLockUtils.showAdMessage(this, "action chooser");
        } else {
            super.openActionChooser();
        }
    }

    @Override // from PhoneShakingSettingActivity
    public final void showSensitivityDialog() {
        boolean adRequired = false;

        if (adBanner != null && adBanner.isLoaded()
                && adReady) {
            if (RemoteConfigMgr.isSoftAdSourceAllowed(adPlacementId)) {
                adRequired = ScreenLockUtils.isAdRequired();
            }
        }

        if (adRequired) {
            // The same actionChooserOpened flag is set for the sensitivity dialog as for the
            // action chooser.
            actionChooserOpened = true;
            ScreenLockUtils.showAdMessage(this, "shake sensitivity");
        } else {
            super.showSensitivityDialog();
        }
    }

    public final void hideAdSpace() {
        View adView = null;
        if (listView != null) {
            adView = (ViewGroup) listView.findViewWithTag("AD_SPACE");
        }
        if (adView != null) {
            adView.setVisibility(View.GONE);
            // refresh of ListView
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        if (adBanner != null) {
            adBanner.destroy();
            adBanner = null;
        }

        adDismissed = true;
    }

    public final VariantCallbackHandler adListener = new VariantCallbackHandler(19, this);

    public static final int DEFAULT_FLAG = 0;

    @Override // from PhoneShakingSettingActivity
    public final void onSpecialItemBound(String key) {
        View adSpaceView = null;
        // The key match ignores case; other keys do nothing here.
        if ("AD_SPACE".equalsIgnoreCase(key)) {
            if (listView != null) {
                adSpaceView = (ViewGroup) listView.findViewWithTag("AD_SPACE");
            }

            // No banner is built when the row is not on screen, when full functions are off, or
            // when the ad was dismissed.
            if (adSpaceView == null) {
                return;
            }

            if (!UtilsKeep.isAllFunctionEnabled()) {
                return;
            }

            if (adDismissed) {
                return;
            }

            Point size = ScreenUtils.getScreenSize(this, false, false, -1);
            int screenWidth = size.x;

            String configData = AppContextHolder.getInstance().getString("v1_ad_phone_shaking_setting");
            AdListConfigDO adListConfig;
            // A null or empty config and malformed JSON all fall back to the default ad config.
            if (TextUtils.isEmpty(configData)) {
                adListConfig = RemoteConfigMgr.getDefaultAdConfig();
            } else {
                try {
                    JsonParser parser = new JsonParser();
                    adListConfig = parser.fromJson(AdListConfigDO.class, configData);
                } catch (JsonSyntaxException e) {
                    Analytics.logEvent("RemoteConfigMgr", "getPhoneShakingSettingAdBannerConfig JsonSyntaxException " + e.getMessage());
                    adListConfig = RemoteConfigMgr.getDefaultAdConfig();
                }
            }
            AdBannerBuilder adBannerBuilder = new AdBannerBuilder(this, adListConfig);
            if (listView != null) {
                // The row is looked up again just before it becomes the banner container.
                adSpaceView = listView.findViewWithTag("AD_SPACE");
            }
            adBannerBuilder.container = (ViewGroup) adSpaceView;
            adBannerBuilder.listener = adListener;
            adBannerBuilder.width = screenWidth;

            // Each binding of the row builds a new banner, so the previous one is destroyed first.
            if (adBanner != null) {
                adBanner.destroy();
            }
            adBanner = new AdBanner(adBannerBuilder);
        }
    }

    @Override // from PhoneShakingSettingActivity
    public final void onDestroy() {
        super.onDestroy();

        if (adBanner != null) {
            adBanner.destroy();
            adBanner = null;
        }
    }

    @Override // from PhoneShakingSettingActivity
    public final void onPause() {
        super.onPause();

        if (adBanner != null) {
            adBanner.pause();
        }
    }

    @Override // from PhoneShakingSettingActivity
    public final void onResume() {
        super.onResume();

        if (adBanner != null) {
            adBanner.resume();
        }

        // The banner is destroyed and nulled before hideAdSpace, so hideAdSpace skips its own
        // destroy but still hides the row and sets adDismissed.
        if (RemoteConfigMgr.getAdClickNotifyValue() > 0
                && !UtilsKeep.isAllFunctionEnabled()
                && adBanner != null) {
            adBanner.destroy();
            adBanner = null;
            hideAdSpace();
        }

        if (pendingActivityReturn) {
            pendingActivityReturn = false;

            ScreenLockUtils.showAdFreeRemaining(this);
        } else if (pendingSettingsSync) {
            pendingSettingsSync = false;

            ScreenLockUtils.showFreeAccessToast(this);
        }
    }

}
