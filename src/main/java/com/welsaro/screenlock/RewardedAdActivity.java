/*
 * Screen that offers ways to earn ad-free days: a countdown-driven interstitial, a rewarded video,
 * an own-ad option and an optional store or billing banner. onCreate builds the text, buttons and
 * optional banner ad, starts loading the interstitial and starts a 15-second waiting dialog.
 * Listener and runnable objects created with numeric codes call back into this activity's public
 * fields and methods. onPause and onResume stop and restart the countdown and also refresh the
 * days-left counter and the billing connection. onDestroy cancels the pending work and destroys
 * every ad it created.
 */
package com.welsaro.screenlock;

import com.google.android.material.color.MaterialColors;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.google.gson.JsonSyntaxException;
import com.welsaro.base.ad.AdListConfigDO;
import com.welsaro.screenlock.util.RemoteConfigMgr;

import config.AppContextHolder;

import display.ScreenUtils;

import json.JsonParser;

import java.util.Locale;

import app.listeners.RewardedAdClickListener;
import app.listeners.RewardedAdRunnable;
import app.listeners.RewardedAdViewFactory;
import app.listeners.RewardedAdEventListener;
import app.listeners.CaptureCountdownTimer;

import app.billing.BillingHandler;
import com.android.billingclient.api.ProductDetails;

import app.boommenu.AppSettings;
import app.boommenu.ScreenLockUtils;
import app.boommenu.Analytics;

public class RewardedAdActivity extends BaseActivity {
    /**
     * Code given to the banner ad listener.
     */
    public static final int DEFAULT_STATE = 0;
    /**
     * Billing client wrapper, dropped and reconnected on each resume while billing is enabled.
     */
    public BillingHandler adRequest;
    /**
     * Product details that, when present, switch the store banner to show a one-time purchase
     * price.
     */
    public ProductDetails nativeAd;
    /**
     * Set as soon as an ad is asked for, even when the ad still has to load.
     */
    public boolean adRequested = false;
    public boolean fromSubscribePage = true;

    public TextSwitcher daysLeftSwitcher;
    public TextView rewardedButton;
    public TextView interstitialButton;
    public ads.AdBanner interstitialRewardedAd;
    public ads.AdBanner rewardedVideoAd;
    public ads.AdBanner rewardedBannerAd;
    /**
     * Marks a countdown cut short by onPause so that onResume restarts it.
     */
    public boolean pausedDuringCountdown = false;
    public boolean skipAllowed = true;
    /**
     * Created during construction, so the timeout and retry tasks run on the main thread.
     */
    public final Handler handler5 = new Handler();
    /**
     * When set, the next onResume clears it, shows a success toast and closes the activity.
     */
    public boolean finishOnResume = false;
    public ViewGroup bannerContainer;

    @Override
    public final String getScreenName() {
        return "RewardedAds";
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra counts as coming from the subscribe page, which turns off the store
        // branch of the banner.
        this.fromSubscribePage = getIntent().getBooleanExtra("fromSubscribePage", true);

        setContentView(R.layout.activity_rewarded_ad);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            int primaryColor = MaterialColors.getColor(this, R.attr.colorPrimary, Color.RED);
            actionBar.setBackgroundDrawable(new ColorDrawable(primaryColor));
        }
        setTitle(R.string.rewarded_ad_title);

        TextView skipRewardedAdsTextView = findViewById(R.id.skip_rewarded_ad_message);
        skipRewardedAdsTextView.setText(R.string.rewarded_ad_skip_message);

        TextView alertMessage = findViewById(R.id.ad_alert_message);
        SpannableStringBuilder builder = new SpannableStringBuilder();

        int start = builder.length();
        // Remote value for the number of rewarded days, with 5 as the fallback.
        long days = AppContextHolder.getInstance().getLong(5L, "v1_rewarded_ads_max_days");

        // The first line, in the accent color, states the configured number of days; the three
        // lines after it share the primary text color.
        builder.append(String.format("◉ %1$s", this.getString(R.string.rewarded_get_days_100, String.valueOf(days))));
        builder.append("\n");
        int end = builder.length();
        int color = MaterialColors.getColor(this, R.attr.colorAccent, Color.BLUE);
        builder.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        start = builder.length();
        builder.append(String.format("◉ %1$s", this.getString(R.string.rewarded_own_ads)));
        builder.append("\n");
        builder.append(String.format("◉ %1$s", this.getString(R.string.rewarded_admob_ads)));
        builder.append("\n");
        builder.append(String.format("◉ %1$s", this.getString(R.string.rewarded_cancel_ads)));
        end = builder.length();
        color = MaterialColors.getColor(this, R.attr.primaryTextColor, Color.BLUE);
        builder.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        alertMessage.setText(builder);

        daysLeftSwitcher = findViewById(R.id.days);
        daysLeftSwitcher.setFactory(this.switcherFactory);

        Animation inAnim = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        // The incoming text starts 200 ms late, so the outgoing number has already begun fading.
        inAnim.setStartOffset(200);
        Animation outAnim = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        daysLeftSwitcher.setInAnimation(inAnim);
        daysLeftSwitcher.setOutAnimation(outAnim);

        TextView noteTextView = findViewById(R.id.note);
        noteTextView.setText(String.format(Locale.getDefault(), "(%1$s)", this.getString(R.string.note_rewarded_ad)));

        interstitialButton = findViewById(R.id.ad_watch_interstitial_ad);
        rewardedButton = findViewById(R.id.ad_watch_rewarded_ad);
        rewardedButton.setText(R.string.rewarded_ad_skip);
        rewardedButton.setOnClickListener(new RewardedAdClickListener(this, 2));

        bannerContainer = findViewById(R.id.play_store);

        updatePlayStoreBanner();

        findViewById(R.id.ad_watch_own_ad).setOnClickListener(new RewardedAdClickListener(this, 3));

        // -1 means no countdown is running. With the default threshold of 1 it fails the count
        // check, so the interstitial button shows the skip text or is hidden.
        updateInterstitialButtons(-1);

        // The banner ad is built only after at least one successful watch has been recorded; a
        // missing key reads as 0.
        boolean alreadyRewarded = AppSettings.getInstance().prefs.sharedPreferences.getLong("WatchAdsSuccess", 0L) > 0L;
        if (alreadyRewarded) {
            Point point = ScreenUtils.getScreenSize(this, false, false, -1);
            AdListConfigDO config;
            String rewardBanner = AppContextHolder.getInstance().getString("v1_ad_rewarded_banner_config");
            // An empty config gives a default-constructed AdListConfigDO. Malformed JSON is logged
            // and replaced by RemoteConfigMgr's default config, while the two other loaders fall
            // back to a default-constructed one.
            if (TextUtils.isEmpty(rewardBanner)) {
                config = new AdListConfigDO();
            } else {
                try {
                    config = (AdListConfigDO) new JsonParser().fromJson(AdListConfigDO.class, rewardBanner);
                } catch (JsonSyntaxException e) {
                    Analytics.logEvent("RemoteConfigMgr", "getRewardedBannerAdConfig JsonSyntaxException " + e.getMessage());
                    config = RemoteConfigMgr.getDefaultAdConfig();
                }
            }
            ads.AdBannerBuilder builder1 = new ads.AdBannerBuilder(this, config);
            builder1.container = findViewById(R.id.ad_container);
            builder1.autoLoad = true;
            builder1.listener = this.bannerAdListener;
            // The banner width is the full screen width measured above.
            builder1.width = point.x;
            this.rewardedBannerAd = new ads.AdBanner(builder1);
        }

        this.loadInterstitialRewardedAd();

        // The waiting dialog stays up until an ad callback stops the timeout or timeoutTask fires
        // after 15 seconds.
        this.startTimeout();
    }

    /**
     * Field initializers run in textual order during construction, before onCreate, so these tasks
     * and the listeners declared further down already exist when onCreate uses them.
     */
    public final RewardedAdRunnable timeoutTask = new RewardedAdRunnable(this, 0);
    public final RewardedAdRunnable retryTask = new RewardedAdRunnable(this, 1);
    public boolean countdownRunning = false;
    /**
     * Non-null only while a countdown runs; cancelCountdown clears it and countdownRunning
     * together.
     */
    public CaptureCountdownTimer countdownTimer = null;

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Teardown cancels the timer, removes the pending tasks and the dialog, and then destroys
        // each ad and nulls its field.
        cancelCountdown();
        this.handler5.removeCallbacks(retryTask);
        this.stopTimeout();
        if (this.interstitialRewardedAd != null) {
            this.interstitialRewardedAd.destroy();
            this.interstitialRewardedAd = null;
        }
        if (this.rewardedVideoAd != null) {
            this.rewardedVideoAd.destroy();
            this.rewardedVideoAd = null;
        }
        if (this.rewardedBannerAd != null) {
            this.rewardedBannerAd.destroy();
            this.rewardedBannerAd = null;
        }
    }

    public final void startTimeout() {
        // Clearing first keeps at most one timeoutTask pending, and it also hides the dialog just
        // before it is shown again.
        this.stopTimeout();
        this.showNoNetworkDialog(null, true);
        this.handler5.postDelayed(this.timeoutTask, 15000L);
    }

    public final void stopTimeout() {
        this.showNoNetworkDialog(null, false);
        this.handler5.removeCallbacks(this.timeoutTask);
    }

    public final void showRewardedAd() {
        this.adRequested = true;

        // The interstitial path is used only when an interstitial exists and skipping is not
        // allowed. An ad that is still loading shows the waiting dialog and returns without being
        // shown.
        if (this.interstitialRewardedAd != null && !this.skipAllowed) {
            if (this.interstitialRewardedAd.loading) {
                this.showNoNetworkDialog(null, true);
                return;
            }

            this.interstitialRewardedAd.show();
        } else {
            // The rewarded video is created on its first request. This call only starts the load
            // and does not show the ad, and adRequested stays set.
            if (this.rewardedVideoAd == null) {
                this.showNoNetworkDialog(null, true);
                this.loadRewardedVideoAd();
                return;
            }

            if (this.rewardedVideoAd.loading) {
                this.showNoNetworkDialog(null, true);
                return;
            }

            this.rewardedVideoAd.show();
        }
    }

    public final RewardedAdEventListener bannerAdListener = new RewardedAdEventListener(this, DEFAULT_STATE);

    /**
     * Replaces the banner ad area with the skip message and releases the banner ad.
     */
    public static void resetBannerAd(RewardedAdActivity activity) {
        ViewGroup adContainer = activity.findViewById(R.id.ad_container);
        if (adContainer != null) {
            // INVISIBLE keeps the container's space in the layout, so the views below it do not
            // move.
            adContainer.setVisibility(View.INVISIBLE);
        }

        View skipRewardedAdsView = activity.findViewById(R.id.skip_rewarded_ad);
        skipRewardedAdsView.setVisibility(View.VISIBLE);

        if (activity.rewardedBannerAd != null) {
            activity.rewardedBannerAd.destroy();
            activity.rewardedBannerAd = null;
        }
    }

    @Override
    public final void onPause() {
        super.onPause();

        // Only a running countdown is cut short and flagged; otherwise pausing leaves the state as
        // it is.
        if (this.countdownRunning) {
            this.pausedDuringCountdown = true;
            this.cancelCountdown();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        TextSwitcher switcher = daysLeftSwitcher;
        Context context = ScreenLockUtils.appContext;
        long expiredTime = AppSettings.getInstance().prefs.sharedPreferences.getLong("AdFreeExpiredTime", 0L);
        // 8.64E07F is the number of milliseconds in a day. Example: 36 hours left is 129,600,000
        // ms, which gives 1.5 and rounds up to 2; an expiry time in the past shows 0.
        long now = System.currentTimeMillis();
        // remaining ad-free days, rounded up
        switcher.setCurrentText(String.valueOf(now > expiredTime ? 0 : (int) Math.ceil((expiredTime - now) / 8.64E07F)));

        // A countdown interrupted by onPause restarts from the full configured delay, 5000 ms by
        // fallback, and does not continue from where it stopped.
        if (this.pausedDuringCountdown) {
            this.pausedDuringCountdown = false;
            this.cancelCountdown();
            this.updateInterstitialButtons(AppContextHolder.getInstance().getLong(5000L, "v1_ad_interstitial_rewarded_video_start_delay"));

            long startCount = AppContextHolder.getInstance().getLong(5000L, "v1_ad_interstitial_rewarded_video_start_delay");
            this.countdownTimer = new CaptureCountdownTimer(this, startCount);

            this.countdownRunning = true;
            countdownTimer.start();
        }

        // The billing connection is dropped and rebuilt on each resume; while billing is disabled
        // it stays null.
        if (this.adRequest != null) {
            this.adRequest.disconnect();
            this.adRequest = null;
        }
        if (RemoteConfigMgr.isBillingEnabled()) {
            if (this.adRequest == null) {
                this.adRequest = new BillingHandler();
                this.adRequest.connect(new RewardedAdEventListener(this, 3));
            }
        }

        if (this.finishOnResume) {
            this.finishOnResume = false;
            ScreenLockUtils.showCustomToast(this, this.getString(R.string.cancel_ad_success));
            this.finish();
        }
    }

    public final RewardedAdEventListener interstitialAdListener = new RewardedAdEventListener(this, 1);
    public final RewardedAdEventListener rewardedAdListener = new RewardedAdEventListener(this, 2);
    public final RewardedAdViewFactory switcherFactory = new RewardedAdViewFactory(this);

    /**
     * The null check makes repeated calls harmless, and countdownRunning is cleared either way.
     */
    public final void cancelCountdown() {
        if (this.countdownTimer != null) {
            this.countdownTimer.cancel();
            this.countdownTimer = null;
        }

        this.countdownRunning = false;
    }

    /**
     * Builds the interstitial from remote JSON. Empty or malformed config gives a
     * default-constructed AdListConfigDO, and autoLoad starts loading at once.
     */
    public final void loadInterstitialRewardedAd() {
        AdListConfigDO config;
        String interstReward = AppContextHolder.getInstance().getString("v1_ad_interstitial_rewarded_video_config");
        if (TextUtils.isEmpty(interstReward)) {
            config = new AdListConfigDO();
        } else {
            try {
                config = (AdListConfigDO) new JsonParser().fromJson(AdListConfigDO.class, interstReward);
            } catch (JsonSyntaxException e) {
                Analytics.logEvent("RemoteConfigMgr", "getInterstitialRewardedVideoAdConfig JsonSyntaxException " + e.getMessage());
                config = new AdListConfigDO();
            }
        }
        ads.AdBannerBuilder builder = new ads.AdBannerBuilder(this, config);
        builder.autoLoad = true;
        builder.listener = this.interstitialAdListener;
        this.interstitialRewardedAd = new ads.AdBanner(builder);
    }

    public final void updateInterstitialButtons(long msRemained) {
        if (this.interstitialButton != null) {
            // The countdown label is used only while an interstitial exists and the remaining time
            // reaches the configured threshold, 1 by fallback.
            if (this.interstitialRewardedAd != null && msRemained >= AppContextHolder.getInstance().getLong(1L, "v1_ad_interstitial_rewarded_video_auto_start_count")) {
                this.interstitialButton.setVisibility(View.VISIBLE);
                // Integer division truncates: 5000 ms shows 5 and 4999 ms shows 4.
                this.interstitialButton.setText(this.getString(R.string.ad_interstitial_ad_count, Integer.valueOf((int) (msRemained / 1000L))));

                this.interstitialButton.setOnClickListener(new RewardedAdClickListener(this, 0));
            } else {
                // Below the threshold, the same button becomes a skip button when skipping is not
                // allowed and is hidden otherwise.
                if (!this.skipAllowed) {
                    this.interstitialButton.setVisibility(View.VISIBLE);
                    this.interstitialButton.setText(R.string.rewarded_ad_skip);
                    this.interstitialButton.setOnClickListener(new RewardedAdClickListener(this, 1));
                } else {
                    this.interstitialButton.setVisibility(View.GONE);
                    this.interstitialButton.setOnClickListener(null);
                }
            }
        }

        if (this.rewardedButton != null) {
            // The rewarded button is visible only once a rewarded video has been created.
            if (this.rewardedVideoAd != null) {
                this.rewardedButton.setVisibility(View.VISIBLE);
            } else {
                this.rewardedButton.setVisibility(View.GONE);
            }
        }
    }

    public final void updatePlayStoreBanner() {
        if (this.bannerContainer != null) {
            // The store branch needs the remote flag, a launch from outside the subscribe page and
            // a resolvable launch intent for com.android.vending.
            boolean buildInPlayStore = RemoteConfigMgr.isPlayStoreEnabled() && !this.fromSubscribePage;
            if (buildInPlayStore) {
                Intent intent = null;
                try {
                    intent = this.getPackageManager().getLaunchIntentForPackage("com.android.vending");
                } catch (Exception ignored) {
                    // treated as not installed
                }
                if (intent == null) {
                    buildInPlayStore = false;
                }
            }

            // Without the store branch, billing can still show the banner when product details are
            // present.
            if (!buildInPlayStore && RemoteConfigMgr.isBillingEnabled()) {
                buildInPlayStore = this.nativeAd != null;
            }

            if (buildInPlayStore) {
                this.bannerContainer.setVisibility(View.VISIBLE);

                if (RemoteConfigMgr.isBillingEnabled()) {
                    if (this.nativeAd != null) {
                        ProductDetails.OneTimePurchaseOfferDetails offer = this.nativeAd.getOneTimePurchaseOfferDetails();
                        // The price is empty when the product has no one-time purchase offer.
                        String title = offer != null ? offer.getFormattedPrice() : "";
                        this.bannerContainer.findViewById(R.id.play_store_icon).setVisibility(View.GONE);
                        this.bannerContainer.setOnClickListener(new RewardedAdClickListener(this, 4));
                        TextView platform = this.bannerContainer.findViewById(R.id.google_play);
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) platform.getLayoutParams();
                        params.addRule(RelativeLayout.CENTER_IN_PARENT);
                        platform.setLayoutParams(params);
                        // Centers the label and shows the price followed by the platform name in
                        // parentheses, then returns before the generic click action is set.
                        platform.setText(String.format(Locale.getDefault(), "%1$s  (%2$s)", title, this.getString(R.string.platform_google)));
                        return;
                    }
                }

                this.bannerContainer.findViewById(R.id.play_store_icon).setVisibility(View.GONE);
                // Generic case: the icon is hidden and a click runs ClickActionListener with code
                // 7.
                this.bannerContainer.setOnClickListener(new app.actions.ClickActionListener(7));
            } else {
                this.bannerContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the rewarded video from remote JSON with the same fallbacks as the interstitial. Once
     * this field is set, updateInterstitialButtons shows the rewarded button.
     */
    public final void loadRewardedVideoAd() {
        AdListConfigDO config;
        String videoReward = AppContextHolder.getInstance().getString("v1_ad_rewarded_video_config");
        if (TextUtils.isEmpty(videoReward)) {
            config = new AdListConfigDO();
        } else {
            try {
                config = (AdListConfigDO) new JsonParser().fromJson(AdListConfigDO.class, videoReward);
            } catch (JsonSyntaxException e) {
                Analytics.logEvent("RemoteConfigMgr", "getRewardedVideoAdConfig JsonSyntaxException " + e.getMessage());
                config = new AdListConfigDO();
            }
        }

        ads.AdBannerBuilder builder = new ads.AdBannerBuilder(this, config);
        builder.autoLoad = true;
        builder.listener = this.rewardedAdListener;
        this.rewardedVideoAd = new ads.AdBanner(builder);
    }
}
