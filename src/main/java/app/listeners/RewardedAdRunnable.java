/*
 * Tasks run for RewardedAdActivity, with action choosing which. Action 0 abandons the interstitial
 * by stopping its timeout, resetting the buttons, and destroying it if present, then loads the
 * rewarded video instead. Any other action reveals the content panel and hides the button panel.
 */
package app.listeners;

import android.view.View;
import android.view.ViewGroup;

import com.welsaro.screenlock.R;
import com.welsaro.screenlock.RewardedAdActivity;

public final class RewardedAdRunnable implements Runnable
{
	public final RewardedAdActivity activity;
	public final int action;

	public RewardedAdRunnable(final RewardedAdActivity activity, int action)
	{
		this.action = action;
		this.activity = activity;
	}

	@Override
	public void run()
	{
		final RewardedAdActivity activity = this.activity;

		switch (action) {
			case 0:
				activity.stopTimeout();
				activity.updateInterstitialButtons(-1L);

				if (activity.interstitialRewardedAd != null) {
					activity.interstitialRewardedAd.destroy();
					activity.interstitialRewardedAd = null;
				}

				// The rewarded video is loaded even when no interstitial was present.
				activity.loadRewardedVideoAd();
				break;
			default:
				View v = (ViewGroup) activity.findViewById(R.id.contentPanel);

				if (v != null) {
					v.setVisibility(View.VISIBLE);
				}

				// buttonPanel must be in the layout, since unlike contentPanel it is not
				// null-checked. INVISIBLE keeps its layout space, so the rest of the screen does
				// not shift.
				activity.findViewById(R.id.buttonPanel).setVisibility(View.INVISIBLE);
				break;
		}
    }
}
