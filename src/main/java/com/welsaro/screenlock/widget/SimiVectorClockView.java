/*
 * A VectorAnalogClock whose constructor gives the base class's fields fixed values and the app's
 * own clock-face and hand drawables, then calls b with the context once every field has been
 * assigned.
 */
package com.welsaro.screenlock.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.welsaro.screenlock.R;
import com.turki.vectoranalogclockview.VectorAnalogClock;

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
        e = R.drawable.clock_vector_face;
        f = R.drawable.clock_vector_minute_hand;
        g = R.drawable.sl_clock_hour_hand;
        h = R.drawable.clock_vector_second_hand;
        b(context);
    }
}
