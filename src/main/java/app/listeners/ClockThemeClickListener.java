/*
 * Handles taps in the clock theme chooser. The id given at construction picks a theme number: ids
 * 0 to 7 map to 0, 3, 1, 2, 5, 6, 7 and 8, and every other id maps to 9. When the activity's
 * chooserType is 2, the number goes back to the caller as a long "theme" extra with RESULT_OK and
 * the screen fades out. Otherwise the number is stored through AppSettings as the fake power-off
 * clock type, the radio boxes are refreshed, and the activity closes with its normal transition.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.welsaro.screenlock.ClockViewChooserActivity;

import app.boommenu.AppSettings;

public final class ClockThemeClickListener implements View.OnClickListener {
	/**
	 * Position in the chooser, not the stored theme number; the switch below converts one to the
	 * other.
	 */
	public final int actionId;
	public final ClockViewChooserActivity activity;

	public ClockThemeClickListener(ClockViewChooserActivity activity, int id) {
		this.actionId = id;
		this.activity = activity;
	}

	@Override public final void onClick(View v) {
		ClockViewChooserActivity activity = this.activity;
		// Chooser type 2 returns the picked theme to the caller instead of saving it
		switch (actionId) {
			case 0:
				if (activity.chooserType == 2) {
					// Callers must read this extra as a long, because it is put as a long literal.
					Intent theme = new Intent();
					theme.putExtra("theme", 0L);
					// -1 is Activity.RESULT_OK, so the caller treats the pick as accepted.
					activity.setResult(-1, theme);
					activity.finish();
					// Called right after finish so the closing uses a fade instead of the default
					// animation.
					activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				} else {
					AppSettings.getInstance().setFakePowerOffClockType(0L);
					// Radio boxes are refreshed before finish so they match the saved value while
					// the screen closes.
					activity.updateRadioBoxes();
					activity.finish();
				}
				break;
			case 1:
				if (activity.chooserType == 2) {
					Intent theme = new Intent();
					theme.putExtra("theme", 3L);
					activity.setResult(-1, theme);
					activity.finish();
					activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				} else {
					AppSettings.getInstance().setFakePowerOffClockType(3L);
					activity.updateRadioBoxes();
					activity.finish();
				}
				break;
			case 2:
				if (activity.chooserType == 2) {
					Intent theme = new Intent();
					theme.putExtra("theme", 1L);
					activity.setResult(-1, theme);
					activity.finish();
					activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				} else {
					AppSettings.getInstance().setFakePowerOffClockType(1L);
					activity.updateRadioBoxes();
					activity.finish();
				}
				break;
			case 3:
				if (activity.chooserType == 2) {
					Intent theme = new Intent();
					theme.putExtra("theme", 2L);
					activity.setResult(-1, theme);
					activity.finish();
					activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				} else {
					AppSettings.getInstance().setFakePowerOffClockType(2L);
					activity.updateRadioBoxes();
					activity.finish();
				}
				break;
			case 4:
				if (activity.chooserType == 2) {
					Intent theme = new Intent();
					theme.putExtra("theme", 5L);
					activity.setResult(-1, theme);
					activity.finish();
					activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				} else {
					AppSettings.getInstance().setFakePowerOffClockType(5L);
					activity.updateRadioBoxes();
					activity.finish();
				}
				break;
			case 5:
				if (activity.chooserType == 2) {
					Intent theme = new Intent();
					theme.putExtra("theme", 6L);
					activity.setResult(-1, theme);
					activity.finish();
					activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				} else {
					AppSettings.getInstance().setFakePowerOffClockType(6L);
					activity.updateRadioBoxes();
					activity.finish();
				}
				break;
			case 6:
				if (activity.chooserType == 2) {
					Intent theme = new Intent();
					theme.putExtra("theme", 7L);
					activity.setResult(-1, theme);
					activity.finish();
					activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				} else {
					AppSettings.getInstance().setFakePowerOffClockType(7L);
					activity.updateRadioBoxes();
					activity.finish();
				}
				break;
			case 7:
				if (activity.chooserType == 2) {
					Intent theme = new Intent();
					theme.putExtra("theme", 8L);
					activity.setResult(-1, theme);
					activity.finish();
					activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				} else {
					AppSettings.getInstance().setFakePowerOffClockType(8L);
					activity.updateRadioBoxes();
					activity.finish();
				}
				break;
			// Any id above 7, or below 0, lands here and picks theme 9.
			default:
				if (activity.chooserType == 2) {
					Intent theme = new Intent();
					theme.putExtra("theme", 9L);
					activity.setResult(-1, theme);
					activity.finish();
					activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				} else {
					AppSettings.getInstance().setFakePowerOffClockType(9L);
					activity.updateRadioBoxes();
					activity.finish();
				}
				break;
		}
	}
}
