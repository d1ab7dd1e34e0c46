package com.welsaro.screenlock;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener of the fake power-off screen (kind 3): feeds its touches to the double-tap
 * detector.
 */
public final class ViewActionListener implements View.OnTouchListener {
    public final int kind;
    public final Object target;

    public ViewActionListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /** The touch is consumed, so the double tap reaches the detector as a whole gesture. */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (kind == 3) {
            FingerprintFakePowerOffActivity activity = (FingerprintFakePowerOffActivity) target;
            if (activity.doubleTapHelper != null) {
                activity.doubleTapHelper.onTouchEvent(event);
            }
            return true;
        }
        return false;
    }
}
