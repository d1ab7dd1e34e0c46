/*
 * Light-themed variant of SLCheckBox: after the base class applies its colors, it sets the left
 * and right thumb and background colors from light-theme resources, so these four values replace
 * whatever the base set for them.
 */
package com.welsaro.screenlock.widget;

import android.content.Context;
import android.util.AttributeSet;
import com.welsaro.screenlock.R;

public class SLCheckBoxLight extends SLCheckBox {

    public SLCheckBoxLight(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void applyColors() {
        super.applyColors();

        this.setLeftThumbColorRes(R.color.switch_light_left_thumb);
        this.setLeftBackgroundColorRes(R.color.switch_light_left_background);
        this.setRightThumbColorRes(R.color.switch_light_right_thumb);
        this.setRightBackgroundColorRes(R.color.switch_light_right_background);
    }
}
