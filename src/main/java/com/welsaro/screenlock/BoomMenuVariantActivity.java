/*
 * Adds a banner ad panel to the boom menu screen. This happens only when full function is enabled
 * and the menu controller reports that the menu fits on screen in the current orientation. The
 * banner config is parsed from a remote JSON string, with an empty AdListConfigDO used when the
 * string is empty or malformed. scheduleDismiss either posts the hide task on handler2 after a
 * remote-configured delay or opens the controller directly. hideAdViews cancels that task, marks
 * the menu hidden and hides the ad views. openEditor shows an ad message instead of opening the
 * editor when the ad conditions hold.
 */
package com.welsaro.screenlock;

import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.JsonSyntaxException;
import com.welsaro.base.ad.AdListConfigDO;
import com.welsaro.screenlock.util.RemoteConfigMgr;
import com.welsaro.screenlock.util.UtilsKeep;

import json.JsonParser;

import app.listeners.LayoutListener;
import app.listeners.VariantCallbackHandler;

import app.boommenu.AppSettings;
import app.boommenu.ScreenLockUtils;
import app.boommenu.Analytics;

import display.ScreenUtils;

import app.render.TaskDispatcher;

public class BoomMenuVariantActivity extends BoomMenuActivity {
    /**
     * Null when onCreate returned early, and after onDestroy.
     */
    public ads.AdBanner adBanner;
    /**
     * Slot index for isSoftAdSourceAllowed in openEditor; this class never changes it from 0.
     */
    public int menuPosition = 0;
    /**
     * Every post and removal of hideMenuRunnable goes through this handler, so one removeCallbacks
     * cancels any pending hide.
     */
    public final Handler handler2 = new Handler();
    /**
     * Set by hideAdViews; once true, scheduleDismiss opens the controller instead of posting the
     * hide task.
     */
    public boolean menuHidden = false;
    /**
     * When set, hideAdViews runs scheduleDismiss before hiding the views; this class never clears
     * it.
     */
    public boolean pendingDismiss = false;
    public boolean pendingAdStart = false;
    public boolean adReadyForBack = false;

    /**
     * Delayed task posted by scheduleDismiss and cancelled in hideAdViews and onDestroy.
     */
    public final TaskDispatcher hideMenuRunnable = new TaskDispatcher(26, this);
    public final VariantCallbackHandler adListener = new VariantCallbackHandler(10, this);
    /**
     * Registered on the root view's layout observer in onCreate, after the banner exists.
     */
    public final LayoutListener layoutListener = new LayoutListener(this, 0);

    // Hides the ad panel and its companion view, running a pending dismiss first.
    public static void hideAdViews(BoomMenuVariantActivity activity) {
        // Cancelling first keeps a pending hide task from running again once the views are hidden.
        activity.handler2.removeCallbacks(activity.hideMenuRunnable);
        // Set before the pendingDismiss check so the scheduleDismiss call takes its else branch.
        // It then opens the controller rather than posting another hide task.
        activity.menuHidden = true;
        if (activity.pendingDismiss) {
            activity.scheduleDismiss();
        }

        View view = activity.findViewById(R.id.ad_boom_menu_panel);
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }

        View view1 = activity.findViewById(R.id.boom_menu_ad_space);
        if (view1 != null) {
            view1.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (UtilsKeep.isAllFunctionEnabled()) {
            Configuration configuration = getResources().getConfiguration();
            // When controller is null or the menu does not fit, nothing is made visible and
            // adBanner stays null.
            boolean fitsOnScreen = controller != null && controller.fitsOnScreen(configuration.orientation, false);
            if (!fitsOnScreen) {
                return;
            }

            findViewById(R.id.ad_boom_menu_panel).setVisibility(View.VISIBLE);
            Point size = ScreenUtils.getScreenSize(this, false, false, -1);

            // Unlike the editor screen, the fallback here is an empty AdListConfigDO rather than
            // RemoteConfigMgr's default.
            String json = config.AppContextHolder.getInstance().getString("v2_ad_boom_menu_config", "");
            AdListConfigDO adListConfig;
            if (!TextUtils.isEmpty(json)) {
                try {
                    adListConfig = new JsonParser().fromJson(AdListConfigDO.class, json);
                } catch (JsonSyntaxException ex) {
                    Analytics.logEvent("RemoteConfigMgr", "getBoomMenuAdConfig JsonSyntaxException " + ex.getMessage());
                    adListConfig = new AdListConfigDO();
                }
            } else {
                adListConfig = new AdListConfigDO();
            }

            ads.AdBannerBuilder builder = new ads.AdBannerBuilder(this, adListConfig);
            builder.container = findViewById(R.id.ad_boom_menu_panel);
            builder.listener = adListener;
            builder.width = size.x;
            adBanner = new ads.AdBanner(builder);
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Removing the hide task stops it firing after the activity is destroyed.
        handler2.removeCallbacks(hideMenuRunnable);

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

        if (pendingAdStart) {
            pendingAdStart = false;

            ScreenLockUtils.showAdFreeRemaining(this);
        }
    }

    @Override
    public final void openEditor() {
        // The editor opens normally unless all of these hold: adReadyForBack is set, the banner is
        // loaded, no ad was clicked today, and the position's soft ad source is allowed. When
        // adReadyForBack is false the && stops before adBanner is touched.
        boolean requiredAd = adReadyForBack && adBanner.isLoaded()
                && !AppSettings.getInstance().isAdClickedToday()
                && RemoteConfigMgr.isSoftAdSourceAllowed(menuPosition);

        if (requiredAd) {
            ScreenLockUtils.showAdMessage(this, "boom menu page");
        } else {
            super.openEditor();
        }
    }

    public final void scheduleDismiss() {
        // Passed to postDelayed, so the value is in milliseconds.
        long delayDuration = config.AppContextHolder.getInstance().getLong(100L, "v1_menu_delay");

        // Only a displayed banner on a menu not yet hidden delays the dismiss; otherwise a
        // non-null controller opens at once.
        if (adBanner != null && adBanner.displayed && !menuHidden) {
            handler2.removeCallbacks(hideMenuRunnable);

            // With quick-menu animation on, the delay is used as is; otherwise 50 ms is added, so
            // 100 becomes 150. A null controller counts as animation off.
            if (controller != null ? controller.settings.isQuickMenuAnimation() : false) {
                handler2.postDelayed(hideMenuRunnable, delayDuration);
            } else {
                handler2.postDelayed(hideMenuRunnable, delayDuration + 50L);
            }
        } else if (controller != null) {
            controller.open(true);
        }
    }
}
