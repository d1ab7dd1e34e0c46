/*
 * Holds the icon, title, subtitle and radio box views of one chooser row. The radio box is made
 * non-focusable so it does not take focus from the row.
 */
package app.dialogs;

import ui.view.BaseViewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsaro.screenlock.widget.SimiRadioBox;

public final class ChooserViewHolder extends BaseViewHolder {
	public final ImageView icon;
	public final TextView titleView;
	public final SimiRadioBox radioBox;
	public final TextView subtitleView;

	public ChooserViewHolder(View view, ImageView icon, TextView title, TextView subtitle, SimiRadioBox radioBox) {
		super(view);
		this.icon = icon;
		this.titleView = title;
		this.subtitleView = subtitle;
		this.radioBox = radioBox;
		radioBox.setFocusable(false);
	}
}
