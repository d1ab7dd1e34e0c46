package app.boommenu;

import billing.BillingCallback;
import billing.BillingConnection;
import billing.BillingListCallback;
import billing.SubscriptionProduct;
import premium.PremiumManager;
import response.BillingResponse;

import java.util.ArrayList;

/**
 * Drives the in-app chain: setup finished, then the product query, then an "inapp" purchase query
 * handled by InAppPurchaseListener.
 */
public final class InAppQueryListener implements BillingCallback, BillingListCallback {

    public final PremiumManager premiumManager;

    public InAppQueryListener(final PremiumManager premiumManager) {
        this.premiumManager = premiumManager;
    }

    @Override // BillingListCallback
    public void onProductDetailsResponse(final BillingResponse billingResult,
                                         final ArrayList productList) {
        PremiumManager manager = this.premiumManager;
        // A callback that arrives after the manager lost its connection reports state 0 and stops
        // the chain.
        if (!manager.connected) {
            manager.notifyStateChanged(0);
            return;
        }

        final int responseCode = billingResult.responseCode;
        if (responseCode == 0) {
            final int count = productList.size();
            // An empty product list is treated like an unknown response code (state 3).
            if (count <= 0) {
                manager.notifyStateChanged(3);
                return;
            }
            // Only the first product is kept. Any others are ignored.
            manager.productDetails = (SubscriptionProduct) productList.get(0);
            BillingConnection billingClient = (BillingConnection) manager.billingClient;
            // Without a client nothing can be queried, so this is reported as state 0, the same as
            // a disconnect.
            if (billingClient == null) {
                manager.notifyStateChanged(0);
                return;
            }
            billingClient.queryPurchases("inapp",
                    new InAppPurchaseListener(manager));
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
        PremiumManager manager = this.premiumManager;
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

    /**
     * When the manager already shows as disconnected, no second state 0 is sent.
     */
    @Override // BillingCallback
    public void onBillingServiceDisconnected() {
        PremiumManager manager = this.premiumManager;
        if (!manager.connected) {
            return;
        }
        manager.notifyStateChanged(0);
    }

}
