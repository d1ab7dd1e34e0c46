/*
 * Click listener that forwards a click to one of four toggle methods on the settings activity,
 * chosen by the action code given at construction: 0 toggles shake-stop, 1 show-result, 2
 * countdown-in-center, and any other value screen-off-stop.
 */
package app.screenrecorder;

import android.view.View;

import com.welsaro.screenlock.screenrecorder.ScreenRecorderSettingActivity;

public final class SettingClickListener implements View.OnClickListener
{

	public final int action;
	public final ScreenRecorderSettingActivity activity;

	public SettingClickListener(ScreenRecorderSettingActivity activity, int action)
	{
		this.action = action;
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)
	{
		switch (action)
		{
			case 0:
				activity.toggleShakeStop();
				return;
			case 1:
				activity.toggleShowResult();
				return;
			case 2:
				activity.toggleCountdownInCenterScreen();
				return;
			default:
				activity.toggleScreenOffStop();
				return;
		}
	}
}
