/*
 * Adds a banner ad to the screen-capture result screen and reacts to its events. onCreate loads
 * the ad only in portrait, and adController is null whenever no ad is active, so each lifecycle
 * call checks it first. Ad clicks set one of two pending flags, which onResume turns into a reward
 * dialog or an ad-click dialog once the user returns. When a reward time is set, the ad is torn
 * down on click, and again on resume unless all functions are already enabled.
 */
package com.welsaro.screenlock;

import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;

import display.ScreenUtils;
import com.welsaro.base.ad.AdController;
import com.welsaro.screenlock.util.AdSizeUtils;
import com.welsaro.screenlock.util.Analytics;
import com.welsaro.screenlock.util.AppSettings;
import com.welsaro.screenlock.util.LogUtils;
import com.welsaro.screenlock.util.ScreenActionUtils;
import com.welsaro.screenlock.util.UtilsKeep;

public class ScreenCaptureResultVariantActivity extends ScreenBaseActivity {

    private static final String TAG = ScreenCaptureResultVariantActivity.class.getSimpleName();
    private boolean rewardPending = false;
    private boolean openPending = false;
    private AdController adController;
    private boolean adClickable = false;
    /**
     * These callbacks touch views and the adController field directly, so they can run after the
     * controller has already been set to null.
     */
    private final AdController.AdListener adListener = new AdController.AdListener() {

        @Override
        public void onAdFail() {
            LogUtils.log(TAG, "mAdControllerBannerListener onFail");

            hideAdView();
        }

        @Override
        public void onAdLoaded() {
            LogUtils.log(TAG, "mAdControllerBannerListener onLoaded");
        }

        @Override
        public void onAdShown(int w, int h, int s, long d) {
            AdSizeUtils.update(w, s);

            // A click or resume may have destroyed the controller before this callback arrives;
            // the wrapper then stays hidden.
            if (adController == null)
                return;

            if (AppSettings.shouldShowTrialLabel()) {
                findViewById(R.id.trial_label).setVisibility(View.VISIBLE);
                findViewById(R.id.trial_label).setOnClickListener(view -> ScreenActionUtils.showTrialInfo());
            }

            findViewById(R.id.adWrapper).setVisibility(View.VISIBLE);
        }

        @Override
        public void onAdClick() {
            Analytics.getInstance().logAdClick();
            // With a reward time set, a click queues the reward dialog and removes the ad at once;
            // otherwise a click queues the ad-click dialog only when adClickable is true.
            if (AppSettings.getRewardTime() > 0L) {
                rewardPending = true;
                if (adController != null) {
                    adController.destroy();
                    adController = null;
                    hideAdView();
                }
            } else {
                if (adClickable) {
                    openPending = true;
                }
            }
        }

        @Override
        public void onAdInfo(String msg, int arg1) {
        }

        @Override
        public void onAdClosed() {
        }

        @Override
        public void onAdDisplayError(String event, int reason) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadAd();
    }

    private void loadAd() {
        // Every orientation other than landscape counts as portrait; in landscape no controller is
        // built and adController stays null.
        if (isPortrait()) {
            final Point adSize = ScreenUtils.getScreenSize(this, false);
            AdController.AdControllerBuilder abcb = new AdController.AdControllerBuilder(this,
                    AppSettings.getBannerAdUnit());
            abcb.setAdContainer(getAdView());
            abcb.setListener(adListener);
            abcb.setWidth(adSize.x);
            adController = abcb.build();
        }
    }

    /**
     * Hides the ad view and its wrapper and destroys the controller, so it serves both a failed
     * load and teardown after a click.
     */
    private void hideAdView() {
        View adView = getAdView();
        if (adView != null)
            adView.setVisibility(View.GONE);
        findViewById(R.id.adWrapper).setVisibility(View.GONE);
        if (adController != null) {
            adController.destroy();
            adController = null;
        }
    }

    protected boolean isPortrait() {
        int orientation = getResources().getConfiguration().orientation;
        return orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adController != null) {
            adController.destroy();
            adController = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adController != null) {
            adController.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adController != null) {
            adController.resume();
        }

        if (AppSettings.getRewardTime() > 0L && !UtilsKeep.isAllFunctionEnabled()) {
            if (adController != null) {
                adController.destroy();
                adController = null;
                hideAdView();
            }
        }

        // Each flag is cleared before its dialog is shown, so each dialog appears once; if both
        // flags are set, only the reward dialog shows now and openPending waits for the next
        // resume.
        if (rewardPending) {
            rewardPending = false;
            ScreenActionUtils.showRewardDialog(this);
        } else if (openPending) {
            openPending = false;
            ScreenActionUtils.showAdClickDialog(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
