package com.welsaro.screenlock.widget;

import android.content.Context;
import android.util.AttributeSet;

public class SLCheckBoxLight extends SLCheckBox {

    public SLCheckBoxLight(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void applyColors() {
        super.applyColors();

        this.setLeftThumbColorRes(2131099922);
        this.setLeftBackgroundColorRes(2131099919);
        this.setRightThumbColorRes(2131099921);
        this.setRightBackgroundColorRes(2131099918);
    }
}
