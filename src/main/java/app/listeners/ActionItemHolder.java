/*
 * Holds the views and row index for one list row, stored as the row view's tag so the row can be
 * reused.
 */
package app.listeners;

import android.view.View;
import android.widget.TextView;

import com.welsaro.screenlock.widget.SimiRadioBox;

/**
 * UI holder for list item views.
 */
public final class ActionItemHolder {
    public int position;
    public SimiRadioBox radioBox;
    public TextView label;
    public View settingsButton;
}
