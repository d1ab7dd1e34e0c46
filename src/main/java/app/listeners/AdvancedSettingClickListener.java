/*
 * Sends clicks on the advanced-settings screen to AdvancedSettingActivity. Each control gets its
 * own listener instance, and the integer given at construction picks which activity method runs;
 * the listener keeps no other state.
 */
package app.listeners;

import android.view.View;

import com.welsaro.screenlock.AdvancedSettingActivity;
import com.welsaro.screenlock.R;

import app.boommenu.ScreenLockUtils;

public final class AdvancedSettingClickListener implements View.OnClickListener {
	/**
	 * Fixed at construction, so one instance always does the same thing; the caller must pair each
	 * view with the right id.
	 */
	public final int actionId;
	public final AdvancedSettingActivity activity;

	public AdvancedSettingClickListener(AdvancedSettingActivity activity, int id) {
		this.actionId = id;
		this.activity = activity;
	}

	@Override public final void onClick(View v) {
		AdvancedSettingActivity activity = this.activity;
		// Ids 2 to 13 come in pairs where the even id passes false and the odd id passes true to
		// the same switch updater; 0, 1 and 14 act alone, and any other id, including negatives,
		// reaches the toggle in the default branch.
		switch (actionId) {
			case 0:
				activity.toggleBoomMenuForAll();
				break;
			case 1:
				ScreenLockUtils.showContextToast(activity, activity.getString( R.string.unlock_tips));
				break;
			case 2:
				activity.updateFlipCoverSwitch(false);
				break;
			case 3:
				activity.updateFlipCoverSwitch(true);
				break;
			case 4:
				activity.updateVibrateSwitch(false);
				break;
			case 5:
				activity.updateVibrateSwitch(true);
				break;
			case 6:
				activity.updateAirGestureLockSwitch(false);
				break;
			case 7:
				activity.updateAirGestureLockSwitch(true);
				break;
			case 8:
				activity.updateAirGestureWakeUpSwitch(false);
				break;
			case 9:
				activity.updateAirGestureWakeUpSwitch(true);
				break;
			case 10:
				activity.updateSoundEffectSwitch(false);
				break;
			case 11:
				activity.updateSoundEffectSwitch(true);
				break;
			case 12:
				activity.updateAnimationSwitch(false);
				break;
			case 13:
				activity.updateAnimationSwitch(true);
				break;
			case 14:
				activity.toggleReturnHomeLock();
				break;
			default:
				activity.toggleNewVersionNotification();
				break;
		}
	}
}
