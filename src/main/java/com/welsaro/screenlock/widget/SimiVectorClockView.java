package com.welsaro.screenlock.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.welsaro.screenlock.R;
import com.turki.vectoranalogclockview.VectorAnalogClock;

/**
 * Every superclass field is set before b(context) is called. g is the only value given by resource
 * name.
 */
public final class SimiVectorClockView extends VectorAnalogClock {

    public SimiVectorClockView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        j = true;
        k = -16777216;
        l = 1.0F;
        m = 1.0F;
        r = 0.0F;
        s = 1.0F;
        i = context;
        e = 2131230890;
        f = 2131231088;
        g = R.drawable.sl_clock_hour_hand;
        h = 2131231368;
        b(context);
    }
}
