package com.welsaro.screenlock.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root layout of the floating button's popup boom menu (popup_menu_layout). isBusy is set while the
 * menu animates and cleared by a posted task when the animation is over.
 */
public class BoomMenuRelativeLayout extends RelativeLayout {
    public boolean isBusy;

    public BoomMenuRelativeLayout(Context context) {
        super(context);
    }

    public BoomMenuRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BoomMenuRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
