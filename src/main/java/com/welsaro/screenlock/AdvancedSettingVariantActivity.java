/*
 * Adds a screen-width banner ad to the advanced settings screen and lets that ad interrupt setting
 * actions. onCreate reads a banner config from a JSON string, falling back to the default config,
 * and builds an AdBanner in the adLayout container; onPause, onResume and onDestroy forward to it.
 * Each overridden setting action calls shouldShowAd first. When that passes, it marks adTriggered
 * and shows an ad message in place of the action; otherwise it runs the parent behaviour or starts
 * a variant settings activity. onResume can also tear the banner down through removeAdBanner, and
 * it shows at most one pending toast.
 */
package com.welsaro.screenlock;

import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonSyntaxException;
import com.welsaro.base.ad.AdListConfigDO;
import com.welsaro.screenlock.screenrecorder.ScreenRecorderSettingActivity;
import com.welsaro.screenlock.util.RemoteConfigMgr;
import com.welsaro.screenlock.util.UtilsKeep;

import ads.AdBanner;
import ads.AdBannerBuilder;

import app.listeners.VariantCallbackHandler;

import app.boommenu.Analytics;
import app.boommenu.ScreenLockUtils;

import json.JsonParser;

import display.ScreenUtils;

import config.AppContextHolder;

public class AdvancedSettingVariantActivity extends AdvancedSettingActivity {
  public static final int DEFAULT_VALUE = 0;
  /**
   * Placement id handed to RemoteConfigMgr.isSoftAdSourceAllowed in shouldShowAd; it starts at
   * DEFAULT_VALUE (0) and is not reassigned in this class.
   */
  public int adPlacement = DEFAULT_VALUE;
  /**
   * resumeAdPending and resumeAdDeferred are one-shot flags that onResume consumes, adReady must
   * be true for shouldShowAd to pass, and adTriggered is set by every gated action just before its
   * ad message.
   */
  public boolean resumeAdPending = false, resumeAdDeferred = false, adTriggered = false, adReady = false;
  public AdBanner adBanner;
  /**
   * Set by removeAdBanner; onCreate checks it and skips building a banner when it is true.
   */
  public boolean adBannerRemoved = false;
  /**
   * Passed to the AdBannerBuilder in onCreate as the banner's listener, and it holds a reference
   * to this activity.
   */
  public final VariantCallbackHandler adListener = new VariantCallbackHandler(3, this);

  @Override
  public final void openScreenCaptureSettings() {
    // Gate shared by the setting actions below: when shouldShowAd passes, the requested action is
    // skipped for this call and only the ad message, labelled with the action, is shown.
    if (shouldShowAd()) {
      adTriggered = true;
      ScreenLockUtils.showAdMessage(this, "show screen capture setting ad");
      return;
    }
    // Unlike most gated actions, this one, openBlockScreenSettings and openScreenRecorderSettings
    // start their variant activity directly rather than calling super.
    ScreenCaptureSettingActivity.launch(this, true);
  }

  @Override
  public final void updateAnimationSwitch(boolean isChecked) {
    if (shouldShowAd()) {
      adTriggered = true;
      ScreenLockUtils.showAdMessage(this, "animation ad");
      return;
    }
    super.updateAnimationSwitch(isChecked);
  }

  @Override
  public final void showBackupDialog() {
    if (shouldShowAd()) {
      adTriggered = true;
      ScreenLockUtils.showAdMessage(this, "backup ad");
      return;
    }
    super.showBackupDialog();
  }

  @Override
  public final void openBlockScreenSettings() {
    if (shouldShowAd()) {
      adTriggered = true;
      ScreenLockUtils.showAdMessage(this, "show block screen setting ad");
      return;
    }
    BlockScreenSettingActivity.startVariantActivity(this);
  }

  @Override
  public final void toggleBoomMenuForAll() {
    if (shouldShowAd()) {
      adTriggered = true;
      ScreenLockUtils.showAdMessage(this, "boom menu setting ad");
      return;
    }
    super.toggleBoomMenuForAll();
  }

  @Override
  public final void toggleNewVersionNotification() {
    if (shouldShowAd()) {
      adTriggered = true;
      ScreenLockUtils.showAdMessage(this, "new version notify setting ad");
      return;
    }
    super.toggleNewVersionNotification();
  }

  @Override
  public final void showRestoreDialog() {
    if (shouldShowAd()) {
      adTriggered = true;
      ScreenLockUtils.showAdMessage(this, "restore ad");
      return;
    }
    super.showRestoreDialog();
  }

  @Override
  public final void toggleReturnHomeLock() {
    if (shouldShowAd()) {
      adTriggered = true;
      ScreenLockUtils.showAdMessage(this, "return home lock ad");
      return;
    }
    super.toggleReturnHomeLock();
  }

  @Override
  public final void updateSoundEffectSwitch(boolean isChecked) {
    if (shouldShowAd()) {
      adTriggered = true;
      ScreenLockUtils.showAdMessage(this, "sound effect");
      return;
    }
    super.updateSoundEffectSwitch(isChecked);
  }

  @Override
  public final void showThemeChooser() {
    if (shouldShowAd()) {
      adTriggered = true;
      ScreenLockUtils.showAdMessage(this, "theme change");
      return;
    }
    super.showThemeChooser();
  }

  @Override
  public final void updateVibrateSwitch(boolean isChecked) {
    if (shouldShowAd()) {
      adTriggered = true;
      ScreenLockUtils.showAdMessage(this, "vibration setting ad");
      return;
    }
    super.updateVibrateSwitch(isChecked);
  }

  @Override
  public final void showAirGestureLockSettings() {
    if (shouldShowAd()) {
      adTriggered = true;
      // Uses the same ad label as showAirGestureWakeUpSettings, so the message alone does not tell
      // the two actions apart.
      ScreenLockUtils.showAdMessage(this, "proximity setting ad");
      return;
    }
    super.showAirGestureLockSettings();
  }

  @Override
  public final void showAirGestureWakeUpSettings() {
    if (shouldShowAd()) {
      adTriggered = true;
      ScreenLockUtils.showAdMessage(this, "proximity setting ad");
      return;
    }
    super.showAirGestureWakeUpSettings();
  }

  @Override
  public final void showAnimationSettings() {
    if (shouldShowAd()) {
      adTriggered = true;
      ScreenLockUtils.showAdMessage(this, "animation setting ad");
      return;
    }
    super.showAnimationSettings();
  }

  @Override
  public final void showLanguageChooser() {
    if (shouldShowAd()) {
      adTriggered = true;
      ScreenLockUtils.showAdMessage(this, "show app language setting ad");
      return;
    }
    super.showLanguageChooser();
  }

  @Override
  public final void showFlipCoverSettings() {
    if (shouldShowAd()) {
      adTriggered = true;
      ScreenLockUtils.showAdMessage(this, "flip cover setting ad");
      return;
    }
    super.showFlipCoverSettings();
  }

  @Override
  public final void showVibrateSettings() {
    if (shouldShowAd()) {
      adTriggered = true;
      ScreenLockUtils.showAdMessage(this, "vibration setting ad");
      return;
    }
    super.showVibrateSettings();
  }

  public final void removeAdBanner() {
    // Hides the container rather than removing it, then refreshes the inherited adapter so the
    // settings list lays out without the ad space; a missing container skips both steps.
    ViewGroup adContainer = findViewById(R.id.adLayout);
    if (adContainer != null) {
      adContainer.setVisibility(View.GONE);
      if (adapter != null) {
        adapter.notifyDataSetChanged();
      }
    }
    // Once the banner is nulled, shouldShowAd returns false, so every gated action runs directly
    // from then on.
    if (adBanner != null) {
      adBanner.destroy();
      adBanner = null;
    }
    adBannerRemoved = true;
  }

  // An ad is shown in place of the requested setting action when the banner and remote config allow it.
  public final boolean shouldShowAd() {
    // The null check comes first so that isReady is never called on a null banner. All four
    // conditions must hold: a ready banner with adReady false still lets the action run.
    return adBanner != null && adBanner.isReady()
      && adReady
      && RemoteConfigMgr.isSoftAdSourceAllowed(adPlacement)
      && ScreenLockUtils.isAdRequired();
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without all functions enabled, or after the banner was removed, no banner is built. adBanner
    // then stays null, shouldShowAd is false, and the pause, resume and destroy hooks skip it.
    if (!UtilsKeep.isAllFunctionEnabled() || adBannerRemoved) {
      return;
    }
    Point screenSize = ScreenUtils.getScreenSize(this, false, false, -1);
    AdListConfigDO adConfig;
    // An empty or null config string and a JSON syntax error both fall back to
    // RemoteConfigMgr.getDefaultAdConfig; the error case also logs the parser message.
    String cfgJson = AppContextHolder.getContext().getString("v2_ad_banner_advanced_setting_config");
    if (!TextUtils.isEmpty(cfgJson)) {
      try {
        adConfig = new JsonParser().fromJson(AdListConfigDO.class, cfgJson);
      } catch (JsonSyntaxException ex) {
        Analytics.log("RemoteConfigMgr", "getAdvancedSettingsAdBannerConfig JsonSyntaxException " + ex.getMessage());
        adConfig = RemoteConfigMgr.getDefaultAdConfig();
      }
    } else {
      adConfig = RemoteConfigMgr.getDefaultAdConfig();
    }
    // The banner takes the full screen width from screenSize.x and attaches to the same adLayout
    // container that removeAdBanner later hides.
    AdBannerBuilder builder = new AdBannerBuilder(this, adConfig);
    builder.container = findViewById(R.id.adLayout);
    builder.listener = adListener;
    builder.width = screenSize.x;
    adBanner = new AdBanner(builder);
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
    // Nulling after destroy keeps shouldShowAd false for any call that arrives after teardown.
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
    // Needs a positive ad-click notify value with all functions disabled. The banner is destroyed
    // and nulled here first, so removeAdBanner skips its own destroy and only hides the container
    // and sets adBannerRemoved.
    if (RemoteConfigMgr.getAdClickNotifyValue() > 0L && !UtilsKeep.isAllFunctionEnabled() && adBanner != null) {
      adBanner.destroy();
      adBanner = null;
      removeAdBanner();
    }
    // At most one toast per resume: if both flags are set, only resumeAdPending is cleared and
    // shown, and resumeAdDeferred waits for the next onResume.
    if (resumeAdPending) {
      resumeAdPending = false;
      ScreenLockUtils.showAdFreeRemaining(this);
    } else if (resumeAdDeferred) {
      resumeAdDeferred = false;
      ScreenLockUtils.showFreeAccessToast(this);
    }
  }

  @Override
  public final void showResetWarning() {
    if (shouldShowAd()) {
      adTriggered = true;
      ScreenLockUtils.showAdMessage(this, "launch app icon chooser ad");
      return;
    }
    super.showResetWarning();
  }

  @Override
  public final void openScreenRecorderSettings() {
    if (shouldShowAd()) {
      adTriggered = true;
      ScreenLockUtils.showAdMessage(this, "show screenshot setting ad");
      return;
    }
    ScreenRecorderSettingActivity.startVariant(this, true);
  }
}
