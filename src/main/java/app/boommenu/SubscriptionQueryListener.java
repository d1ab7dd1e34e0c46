package app.boommenu;

import billing.BillingCallback;
import billing.BillingConnection;
import billing.BillingListCallback;
import app.camera.SubscriptionManager;
import response.BillingResponse;

import java.util.ArrayList;

/**
 * Subscription side of the billing chain: setup, product details, then a "subs" purchase query
 * handled by SubscriptionPurchaseListener.
 */
public final class SubscriptionQueryListener implements BillingCallback, BillingListCallback {

    public final SubscriptionManager subscriptionManager;

    public SubscriptionQueryListener(SubscriptionManager subscriptionManager) {
        this.subscriptionManager = subscriptionManager;
    }

    @Override // BillingListCallback
    public void onProductDetailsResponse(final BillingResponse billingResult,
                                         final ArrayList detailsList) {
        SubscriptionManager manager = this.subscriptionManager;
        // A callback that arrives after the manager lost its connection reports state 0 and stops
        // the chain.
        if (!manager.connected) {
            manager.notifyStateChanged(0);
            return;
        }

        final int responseCode = billingResult.responseCode;
        if (responseCode == 0) {
            final int count = detailsList.size();
            // An empty answer returns before the stored details are touched, so the previous list
            // survives it.
            if (count <= 0) {
                manager.notifyStateChanged(3);
                return;
            }
            // All details are kept, replacing the previous list in place.
            ArrayList detailsHolder = (ArrayList) manager.productDetailsList;
            detailsHolder.clear();
            detailsHolder.addAll(detailsList);
            BillingConnection billingClient = (BillingConnection) manager.billingClient;
            // Without a client nothing can be queried, so this is reported as state 0, the same as
            // a disconnect.
            if (billingClient == null) {
                manager.notifyStateChanged(0);
                return;
            }
            billingClient.queryPurchases("subs",
                    new SubscriptionPurchaseListener(manager));
        } else if (responseCode == 1) {
            manager.notifyStateChanged(4);
        } else if (responseCode == -2) {
            manager.notifyStateChanged(5);
        } else if (responseCode == 3) {
            manager.notifyStateChanged(6);
        } else {
            manager.notifyStateChanged(3);
        }
    }

    @Override // BillingCallback
    public void onBillingSetupFinished(final BillingResponse billingResult) {
        SubscriptionManager manager = this.subscriptionManager;
        if (!manager.connected) {
            manager.notifyStateChanged(0);
            return;
        }

        final int responseCode = billingResult.responseCode;
        if (responseCode == 0) {
            manager.queryProducts();
        } else if (responseCode == 1) {
            manager.notifyStateChanged(4);
        } else if (responseCode == -2) {
            manager.notifyStateChanged(5);
        } else if (responseCode == 3) {
            manager.notifyStateChanged(6);
        } else {
            manager.notifyStateChanged(3);
        }
    }

    @Override // BillingCallback
    public void onBillingServiceDisconnected() {
        SubscriptionManager manager = this.subscriptionManager;
        // When the manager already shows as disconnected, no second state 0 is sent.
        if (!manager.connected) {
            return;
        }
        manager.notifyStateChanged(0);
    }

}
