/*
 * View holder for one radio row, pairing its label and radio box with the row's index.
 */
package app.dialogs;

import android.widget.TextView;

import com.welsaro.screenlock.widget.SimiRadioBox;

public final class RadioRowHolder {
    public TextView label;
    public SimiRadioBox radioBox;
    public int index;
}
