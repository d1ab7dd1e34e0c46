package com.welsaro.screenlock.widget;

import android.view.View;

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

    /** Receives the key events that reach this window (the back key closes menus). */
    public View.OnKeyListener keyEventListener;

    public void setKeyEventLister(View.OnKeyListener listener) {
        this.keyEventListener = listener;
    }

    @Override
    public boolean dispatchKeyEvent(android.view.KeyEvent event) {
        View.OnKeyListener listener = keyEventListener;
        if (listener != null && listener.onKey(this, event.getKeyCode(), event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
