/*
 * Click listener that opens subscription management for the stored purchase through
 * SubscriptionManager.openSubscriptionManagement. Both action branches make the same call, so
 * action does not change the outcome.
 */
package app.listeners;

import android.view.View;

import app.camera.SubscriptionManager;

import com.android.billingclient.api.Purchase;
import com.welsaro.screenlock.SubscribeActivity;

public final class SubscribeClickListener implements View.OnClickListener {
    public final int action;
    public final SubscribeActivity activity;
    public final Purchase purchase;

    public SubscribeClickListener(SubscribeActivity activity, Purchase purchase, int action) {
        this.action = action;
        this.activity = activity;
        this.purchase = purchase;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                SubscribeActivity activity = this.activity;
                SubscriptionManager connector = activity.billingConnector;
                Purchase purchase = this.purchase;
                // getClass on billingConnector makes a null connector throw before the static
                // call, even though that call does not use the connector.
                connector.getClass();
                SubscriptionManager.openSubscriptionManagement(activity, purchase);
                return;
            default:
                SubscribeActivity activity2 = this.activity;
                SubscriptionManager connector2 = activity2.billingConnector;
                Purchase purchase2 = this.purchase;
                connector2.getClass();
                SubscriptionManager.openSubscriptionManagement(activity2, purchase2);
                return;
        }
    }
}
