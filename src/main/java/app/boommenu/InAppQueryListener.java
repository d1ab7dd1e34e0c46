/*
 * Drives the premium product's connection and product lookup. A successful billing setup asks
 * BillingHandler to query products. A product details response stores the first product and starts
 * an in-app purchase query that InAppPurchaseListener answers. Each callback first checks the
 * handler's fromManifest flag and reports state 0 when it is false; error codes map to the same
 * states the purchase listener uses.
 */
package app.boommenu;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetailsResponseListener;
import app.billing.BillingHandler;
import com.android.billingclient.api.BillingResult;

import java.util.List;

public final class InAppQueryListener implements BillingClientStateListener, ProductDetailsResponseListener {

    public final BillingHandler premiumManager;

    public InAppQueryListener(final BillingHandler premiumManager) {
        this.premiumManager = premiumManager;
    }

    @Override // ProductDetailsResponseListener
    public void onProductDetailsResponse(final BillingResult billingResult,
                                         final List productList) {
        BillingHandler manager = this.premiumManager;
        if (!manager.fromManifest) {
            manager.notifyState(0);
            return;
        }

        final int responseCode = billingResult.getResponseCode();
        if (responseCode == 0) {
            final int count = productList.size();
            // An empty list is treated as a failure with state 3, since there is no product to
            // store.
            if (count <= 0) {
                manager.notifyState(3);
                return;
            }
            // Only the first product is kept; later entries are ignored.
            manager.initTask = productList.get(0);
            BillingClient billingClient = (BillingClient) manager.billingClient;
            // A null client also reports state 0, the same code used for a lost connection.
            if (billingClient == null) {
                manager.notifyState(0);
                return;
            }
            billingClient.queryPurchasesAsync("inapp",
                    new InAppPurchaseListener(manager));
        } else if (responseCode == 1) {
            manager.notifyState(4);
        } else if (responseCode == -2) {
            manager.notifyState(5);
        } else if (responseCode == 3) {
            manager.notifyState(6);
        } else {
            manager.notifyState(3);
        }
    }

    @Override // BillingClientStateListener
    public void onBillingSetupFinished(final BillingResult billingResult) {
        BillingHandler manager = this.premiumManager;
        if (!manager.fromManifest) {
            manager.notifyState(0);
            return;
        }

        final int responseCode = billingResult.getResponseCode();
        if (responseCode == 0) {
            manager.queryPurchases();
        } else if (responseCode == 1) {
            manager.notifyState(4);
        } else if (responseCode == -2) {
            manager.notifyState(5);
        } else if (responseCode == 3) {
            manager.notifyState(6);
        } else {
            manager.notifyState(3);
        }
    }

    @Override // BillingClientStateListener
    public void onBillingServiceDisconnected() {
        BillingHandler manager = this.premiumManager;
        // When the flag is false a disconnect is ignored silently, while the other callbacks
        // report state 0 in that case.
        if (!manager.fromManifest) {
            return;
        }
        manager.notifyState(0);
    }

}
