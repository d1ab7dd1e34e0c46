/*
 * Holds one reason row's label, radio box and extra view, plus the reason currently bound to it.
 * The radio box is made non-focusable so it does not take focus from the row.
 */
package app.dialogs;

import ui.view.BaseViewHolder;

import android.view.View;
import android.widget.TextView;

import com.welsaro.screenlock.widget.SimiRadioBox;

public final class ReasonViewHolder extends BaseViewHolder {
	public final View checkBox;
	public final TextView labelView;
	public final SimiRadioBox radioBox;
	public ReasonItem reason;

	public ReasonViewHolder(View view, ReasonItem reason, TextView label, SimiRadioBox radioBox, View checkBox) {
		super(view);
		this.reason = reason;
		this.labelView = label;
		this.radioBox = radioBox;
		radioBox.setFocusable(false);
		this.checkBox = checkBox;
	}
}
