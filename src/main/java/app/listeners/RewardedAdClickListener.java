/*
 * Click handler for the buttons of RewardedAdActivity, with action choosing the button. Actions 1
 * and 2 show the rewarded ad, action 3 acts like Back, and action 0 stops any interstitial ad and
 * cancels the countdown. Any other action either shows a premium reminder dialog, when the remote
 * flag is on, or starts the billing flow.
 */
package app.listeners;

import android.view.View;

import com.welsaro.screenlock.R;
import com.welsaro.screenlock.RewardedAdActivity;

import config.AppContextHolder;
import app.dialogs.OptionDialogFragment;

public final class RewardedAdClickListener implements View.OnClickListener
{
	public final RewardedAdActivity activity;
	public final int action;

	public RewardedAdClickListener(final RewardedAdActivity activity, int action)
	{
		this.action = action;
		this.activity = activity;
	}

	@Override
	public void onClick(final View view)
	{
		switch (action) {
			case 1:
				activity.showRewardedAd();
				break;
			case 3:
				activity.onBackPressed();
				break;
			// The interstitial is null-checked, but the countdown is cancelled in either case.
			case 0:
				if (activity.interstitialRewardedAd != null) {
					activity.interstitialRewardedAd.stop();
				}

				activity.cancelCountdown();
				break;
			case 2:
				activity.showRewardedAd();
				break;
			default:
				final RewardedAdActivity activity = this.activity;

				// The remote boolean defaults to false, so the billing flow is the default path.
				if (AppContextHolder.getInstance().getBoolean("v1_premium_purchased_reminder", false)) {
					OptionDialogFragment d = app.dialogs.OptionDialogs.create(true);
					d.messageText = activity.getString(R.string.reward_ad_close_message,
													activity.getString(R.string.watch_ad_dialog_title));
					// The OK button is given SessionCallback(1, activity) as its handler.
					d.setNegativeButton(android.R.string.ok, new SessionCallback(1, activity), true);
					d.showSafely(activity.getSupportFragmentManager(), "purchased reminder dialog");
				} else if (activity.adRequest != null) {
					activity.adRequest.launchBillingFlow(activity, activity.nativeAd);
				}

				break;
		}
	}
}
