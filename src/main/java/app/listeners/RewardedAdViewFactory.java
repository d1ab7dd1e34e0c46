/*
 * ViewSwitcher factory that inflates a new rewarded_ad_view each time the switcher asks for a
 * child. The view is inflated with no parent, so the root's layout_ attributes are not applied to
 * it, and the switcher supplies layout params when it adds the view.
 */
package app.listeners;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ViewSwitcher;

import com.welsaro.screenlock.R;
import com.welsaro.screenlock.RewardedAdActivity;

public final class RewardedAdViewFactory implements ViewSwitcher.ViewFactory
{
	public final RewardedAdActivity activity;

	public RewardedAdViewFactory(final RewardedAdActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public View makeView()
	{
		return LayoutInflater.from(activity).inflate(R.layout.rewarded_ad_view, null);
	}
}
