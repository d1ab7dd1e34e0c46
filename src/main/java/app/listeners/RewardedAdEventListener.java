/*
 * One listener class serves three ad sources of RewardedAdActivity plus its purchase flow, with
 * action choosing the ad source. Action 0 logs impressions, manages the banner and reschedules
 * retryTask. Action 1 drives the interstitial rewarded ad, and any other value drives the rewarded
 * video. Branches for action 1 and the default check that the activity's matching ad field is
 * non-null first, so callbacks for an ad already destroyed and nulled do nothing. onPurchase and
 * onError ignore action and update purchase state and the store banner.
 */
package app.listeners;

import settings.ClickAction;
import android.os.Handler;

import com.android.billingclient.api.Purchase;
import com.welsaro.screenlock.R;
import com.welsaro.screenlock.RewardedAdActivity;

import app.ads.AdBannerHolder;
import com.android.billingclient.api.ProductDetails;
import app.boommenu.Analytics;
import app.boommenu.AppSettings;
import app.boommenu.PurchaseCallback;
import app.boommenu.ScreenLockUtils;
import config.AppContextHolder;
import app.dialogs.OptionDialogFragment;
import app.weather.ConnectivityReceiver;

public final class RewardedAdEventListener implements AdBannerHolder, PurchaseCallback
{
	public final RewardedAdActivity activity;
	/**
	 * Chooses the ad source: 0, 1, or any other value for the rewarded video.
	 */
	public final int action;

	public RewardedAdEventListener(final RewardedAdActivity activity, int action)
	{
		this.action = action;
		this.activity = activity;
    }

	private void cancelPending()
	{
	}

	private void releaseAd()
	{
	}

	private void clearAdState()
	{
	}

    @Override
    public void onAdLoaded(long adPlacement, int adNetworkIndex, int adSpace)
    {
		final RewardedAdActivity activity = this.activity;

        switch (action) {
        case 1:
            if (activity.interstitialRewardedAd != null) {
                // When the interstitial has loaded, the load timeout is stopped and the
                // pending-request flag is cleared.
                activity.stopTimeout();
                activity.adRequested = false;
            }

            break;
        case 0:
			Analytics.logEvent("RewardedAdActivity", "onSuccess adSpace: " + adSpace);
            Analytics.logAdImpression(adNetworkIndex, adSpace);

            Handler handler = activity.handler5;

            if (handler != null) {
                Runnable r = activity.retryTask;
                // Removing the callback before posting keeps at most one retryTask queued. For
                // example, with loads at 0 s and 1 s, the task runs once, at 4 s.
                handler.removeCallbacks(r);
                handler.postDelayed(r, 3000L);
            }

            break;
        default:
            // When the rewarded video has loaded, the activity calls showNoNetworkDialog(null,
            // false) and the request flag is cleared.
            if (activity.rewardedVideoAd != null) {
                activity.showNoNetworkDialog(null, false);
                activity.adRequested = false;
            }

            break;
        }
    }

    @Override
    public void onPurchase(Purchase purchase)
    {
		// A null purchase is ignored and leaves the activity unchanged.
		if (purchase == null) {
			return;
		}

		final RewardedAdActivity activity = this.activity;

		// While the activity is paused, no toast is shown and it is not finished here;
		// finishOnResume only records that this should happen.
		if (!activity.isResumed) {
			activity.finishOnResume = true;
			return;
		}

		ScreenLockUtils.showCustomToast(activity, activity.getString(R.string.premium_enabled));
		activity.finish();
    }

    @Override
    public void onError(int opCode)
    {
		final RewardedAdActivity activity = this.activity;

		if (opCode == 2) {
			// Only opCode 2 copies adRequest.initTask into nativeAd. The cast throws if initTask
			// holds something other than ProductDetails. The banner is refreshed for every opCode.
			activity.nativeAd = (ProductDetails) activity.adRequest.initTask;
		}

		activity.updatePlayStoreBanner();
    }

    @Override
    public void onAdShown()
    {
        switch (action) {
        case 0:
            // Only the action-0 source reacts when an ad is shown.
            RewardedAdActivity.resetBannerAd(activity);
            break;
        }
    }

    @Override
    public void onAdFailed()
    {
		final RewardedAdActivity activity = this.activity;

        switch (action) {
        case 0:
            RewardedAdActivity.resetBannerAd(activity);
            break;
        case 1:
            if (activity.interstitialRewardedAd != null) {
                Analytics.logEvent("RewardedAdActivity", "mInterstitialRewardedAdsAdControllerListener onFail");
                activity.stopTimeout();

                // The no-network dialog appears only while offline; online failures show no
                // message here.
                if (!ConnectivityReceiver.isNetworkAvailable(activity)) {
                    OptionDialogFragment d = app.dialogs.OptionDialogs.create(false);
                    d.messageText = activity.getString(R.string.ads_load_failed_message);
                    d.positiveListener = new ClickAction(6);
                    d.positiveTextResId = android.R.string.cancel;
                    d.setNegativeButton(R.string.action_ok, new SessionCallback(2, this), true);
                    d.showSafely(activity.getSupportFragmentManager(), "no network for interstitial rewarded ads dialog");
                }

				// After any interstitial failure, the activity falls back to the rewarded video,
				// whether or not the dialog was shown.
				activity.loadRewardedVideoAd();
                activity.adRequested = false;
                // Destroyed before the reference is nulled, since nothing would be left to destroy
                // afterwards. The null then makes later action-1 callbacks do nothing.
                activity.interstitialRewardedAd.destroy();
                activity.interstitialRewardedAd = null;
                activity.updateInterstitialButtons(-1L);
            }

            break;
        default:
            if (activity.rewardedVideoAd != null) {
                Analytics.logEvent("RewardedAdActivity", "mRewardedAdsAdControllerListener onFail");
                activity.showNoNetworkDialog(null, false);

                // Feedback is shown only if the user had requested the ad: a dialog when offline,
                // a toast when online. Failures of loads the user did not request stay silent.
                if (activity.adRequested) {
                    if (!ConnectivityReceiver.isNetworkAvailable(activity)) {
                        OptionDialogFragment d = app.dialogs.OptionDialogs.create(false);
                        d.messageText = activity.getString(R.string.ads_load_failed_message);
                        d.positiveListener = new ClickAction(6);
                        d.positiveTextResId = android.R.string.cancel;
                        d.setNegativeButton(R.string.action_ok, new SessionCallback(3, this), true);
                        d.showSafely(activity.getSupportFragmentManager(), "no network for rewarded ads dialog");
                    } else {
                        ScreenLockUtils.showCustomToast(activity, activity.getString(R.string.rewarded_ad_failed));
                    }
                }

                activity.adRequested = false;
                activity.rewardedVideoAd.destroy();
                activity.rewardedVideoAd = null;
            }

            break;
        }
    }

    @Override
    public void onAdClosed()
    {
        switch (action) {
        case 1: {
			final RewardedAdActivity activity = this.activity;

			if (activity.interstitialRewardedAd == null) {
            	break;
        	}

            // Tears down the closed interstitial, then starts the timeout and requests a new
            // interstitial right away. Buttons are reset with -1L, as after a failure.
            activity.stopTimeout();
            activity.adRequested = false;
            activity.interstitialRewardedAd.destroy();
            activity.interstitialRewardedAd = null;

            if (AppSettings.getInstance().prefs.sharedPreferences.getLong("WatchAdsSuccess", 0L) > AppContextHolder.getInstance().getLong(1L, "v1_ad_interstitial_rewarded_video_auto_start_count")) {
                activity.skipAllowed = false;
            } else {
                activity.skipAllowed = false;
            }

            activity.startTimeout();
            activity.loadInterstitialRewardedAd();
            activity.updateInterstitialButtons(-1L);
            break;
        	}
        case 0:
            break;
        default: {	
			final RewardedAdActivity activity = this.activity;

			if (activity.rewardedVideoAd == null) {
            	// Returning here has the same effect as break, because nothing follows the switch.
            	return;
        	}

        	// A closed rewarded video is torn down like a failure, and the activity then moves on
        	// to loading an interstitial rewarded ad.
        	activity.showNoNetworkDialog(null, false);
            activity.adRequested = false;
            activity.rewardedVideoAd.destroy();
            activity.rewardedVideoAd = null;

            if (AppSettings.getInstance().prefs.sharedPreferences.getLong("WatchAdsSuccess", 0L) > AppContextHolder.getInstance().getLong(1L, "v1_ad_interstitial_rewarded_video_auto_start_count")) {
                activity.skipAllowed = false;
            } else {
                activity.skipAllowed = false;
            }

            activity.startTimeout();
            activity.loadInterstitialRewardedAd();
            activity.updateInterstitialButtons(-1L);
        	}
            break;
        }
    }

    @Override
    public void onAdClick()
    {
        switch (action) {
        case 0:
            AppSettings.getInstance().getClass();
			// Only action 0 counts clicks; the other sources just stop waiting for the ad.
			AppSettings.recordAdClick();
            break;
        case 1: {
			final RewardedAdActivity activity = this.activity;

			if (activity.interstitialRewardedAd != null) {
				activity.stopTimeout();
				activity.adRequested = false;
			}

        	}
			break;
        default: {
			final RewardedAdActivity activity = this.activity;

			// For the rewarded video, a click clears the request flag after the same
			// showNoNetworkDialog call as on load.
			if (activity.rewardedVideoAd != null) {
				activity.showNoNetworkDialog(null, false);
				activity.adRequested = false;
			}

        	}
            break;
        }
    }

}
