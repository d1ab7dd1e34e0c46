/*
 * Sends clicks on the icon generator screen to IconGeneratorActivity: back, save, or a color
 * picker for the stroke or fill color. The id given at construction picks the action.
 */
package app.listeners;

import android.view.View;

import com.welsaro.screenlock.IconGeneratorActivity;

public final class IconActivityClickListener implements View.OnClickListener {
	public final int actionId;
	public final IconGeneratorActivity activity;
	public IconActivityClickListener(IconGeneratorActivity activity, int id) {
		this.actionId = id;
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		IconGeneratorActivity activity = this.activity;
		switch (actionId) {
			case 0:
				activity.onBackPressed();
				break;
			case 1:
				activity.saveIcon();
				break;
			case 2:
				// The picker gets the activity's current stroke color when opened, and ids other
				// than 0 to 2 open the fill picker instead.
				activity.showColorPicker(0, activity.strokeColor);
				break;
			default:
				activity.showColorPicker(1, activity.fillColor);
				break;
		}
	}
}
