package com.welsaro.screenlock;

import android.view.MotionEvent;
import android.view.View;

/**
 * Click and touch listener shared by a few screens, with kind selecting the action:
 * kind 3 (touch) feeds the fake power-off screen's touches to its double-tap detector,
 * kind 6 (click) is that screen's "enable manually" button, which asks for the write-settings
 * grant the fake power-off needs to change the screen-off timeout, and
 * kind 14 (click) is the subscription screen's free-trial button, which starts the purchase of the
 * trial product.
 */
public final class ViewActionListener implements View.OnClickListener, View.OnTouchListener {
    public final int kind;
    public final Object target;

    public ViewActionListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 6: {
                FingerprintRequestPermissionActivity.launch((FingerprintFakePowerOffActivity) target);
                return;
            }
            case 14: {
                SubscribeActivity activity = (SubscribeActivity) target;
                // The promo connection exists only while premium purchase is enabled, which is
                // also when the trial button gets this listener.
                if (activity.promoConnector != null) {
                    activity.promoConnector.launchBillingFlow(activity, activity.trialProduct);
                }
                return;
            }
            default:
        }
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
