/*
 * Behaves exactly like SLSwitchBox under a separate class name.
 */
package com.welsaro.screenlock.widget;

import android.content.Context;
import android.util.AttributeSet;

public class SLSwitchBoxLight extends SLSwitchBox {
    public SLSwitchBoxLight(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
