/*
 * Drives the subscription connection and product lookup for SubscriptionManager. A successful
 * setup asks the manager to query products. A product details response replaces the manager's
 * pendingPurchases list with every returned detail, then starts a subscription purchase query that
 * SubscriptionPurchaseListener handles. Each callback first checks the manager's connected flag
 * and reports state 0 when it is false; error codes map to states 4, 5, 6 or 3.
 */
package app.boommenu;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetailsResponseListener;
import app.camera.SubscriptionManager;
import com.android.billingclient.api.BillingResult;

import java.util.ArrayList;
import java.util.List;

public final class SubscriptionQueryListener implements BillingClientStateListener, ProductDetailsResponseListener {

    public final SubscriptionManager subscriptionManager;

    public SubscriptionQueryListener(SubscriptionManager subscriptionManager) {
        this.subscriptionManager = subscriptionManager;
    }

    @Override // ProductDetailsResponseListener
    public void onProductDetailsResponse(final BillingResult billingResult,
                                         final List detailsList) {
        SubscriptionManager manager = this.subscriptionManager;
        if (!manager.connected) {
            manager.notifyStateChanged(0);
            return;
        }

        final int responseCode = billingResult.getResponseCode();
        if (responseCode == 0) {
            final int count = detailsList.size();
            // An empty details list is reported as state 3 and leaves the stored list unchanged.
            if (count <= 0) {
                manager.notifyStateChanged(3);
                return;
            }
            ArrayList detailsHolder = (ArrayList) manager.pendingPurchases;
            // Cleared before adding, so a repeated response replaces the list rather than
            // appending to it; unlike the in-app path, every detail is kept, not just the first.
            detailsHolder.clear();
            detailsHolder.addAll(detailsList);
            BillingClient billingClient = (BillingClient) manager.billingClient;
            // The details are stored even when the client is null, which then reports state 0.
            if (billingClient == null) {
                manager.notifyStateChanged(0);
                return;
            }
            billingClient.queryPurchasesAsync("subs",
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

    @Override // BillingClientStateListener
    public void onBillingSetupFinished(final BillingResult billingResult) {
        SubscriptionManager manager = this.subscriptionManager;
        if (!manager.connected) {
            manager.notifyStateChanged(0);
            return;
        }

        final int responseCode = billingResult.getResponseCode();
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

    @Override // BillingClientStateListener
    public void onBillingServiceDisconnected() {
        SubscriptionManager manager = this.subscriptionManager;
        // A disconnect while not connected is ignored without reporting.
        if (!manager.connected) {
            return;
        }
        manager.notifyStateChanged(0);
    }

}
