/*
 * A RadioButton that the user cannot click or focus directly. toggleLocked is final and always
 * true, so toggle() never changes the state; only setChecked does.
 */
package com.welsaro.screenlock.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class SimiRadioBox extends RadioButton {
    public final boolean toggleLocked;

    public SimiRadioBox(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
        toggleLocked = true;
        setFocusable(false);
        setClickable(false);
    }

    @Override
    public final void toggle() {
        if (!toggleLocked) {
            super.toggle();
        }
    }
}
