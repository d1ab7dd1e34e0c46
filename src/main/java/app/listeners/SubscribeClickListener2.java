/*
 * Click listener on SubscribeActivity plan buttons that starts the billing flow through
 * billingConnector for the plan and product id captured at construction. Every branch of the mode
 * switch makes the same launchBillingFlow call, so mode does not change what a click does.
 */
package app.listeners;

import android.view.View;

import com.welsaro.screenlock.SubscribeActivity;

import com.android.billingclient.api.ProductDetails;

public final class SubscribeClickListener2 implements View.OnClickListener {

    public final int mode;
    public final SubscribeActivity activity;
    /**
     * Passed to the billing flow together with productId; both are fixed when the listener is
     * made, so a button keeps the plan it was bound to.
     */
    public final ProductDetails plan;
    public final String productId;

    public SubscribeClickListener2(SubscribeActivity activity, ProductDetails plan, String productId, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.plan = plan;
        this.productId = productId;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                activity.billingConnector.launchBillingFlow(activity, plan, productId);
                return;
            case 1:
                activity.billingConnector.launchBillingFlow(activity, plan, productId);
                return;
            case 2:
                activity.billingConnector.launchBillingFlow(activity, plan, productId);
                return;
            default:
                activity.billingConnector.launchBillingFlow(activity, plan, productId);
                return;
        }
    }
}
