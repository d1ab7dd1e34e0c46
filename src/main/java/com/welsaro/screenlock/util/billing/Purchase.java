/*
 * Wraps a Play Billing purchase and passes each getter straight through to it. It adds a single-id
 * view, getSku, on top of the library's product list, and Inventory indexes purchases by that
 * product list.
 */
package com.welsaro.screenlock.util.billing;

import java.util.List;

/** An owned in-app product, as Play Billing reports it. */
public class Purchase {
    private final com.android.billingclient.api.Purchase purchase;

    public Purchase(final com.android.billingclient.api.Purchase purchase) {
        this.purchase = purchase;
    }

    /** The Play Billing purchase this wraps. */
    public com.android.billingclient.api.Purchase getBillingPurchase() {
        return purchase;
    }

    /** The first product id of the purchase. */
    public String getSku() {
        final List<String> products = purchase.getProducts();
        // An empty product list gives null. With several products only the first is returned, so
        // use getSkus to see them all.
        return products.isEmpty() ? null : products.get(0);
    }

    public List<String> getSkus() {
        // Returns the list the library hands back, not a copy.
        return purchase.getProducts();
    }

    public String getToken() {
        return purchase.getPurchaseToken();
    }

    public String getOrderId() {
        return purchase.getOrderId();
    }

    public long getPurchaseTime() {
        return purchase.getPurchaseTime();
    }

    public int getPurchaseState() {
        // The raw state int, as the library defines it; any value is passed on unchanged.
        return purchase.getPurchaseState();
    }

    public String getOriginalJson() {
        return purchase.getOriginalJson();
    }

    public String getSignature() {
        return purchase.getSignature();
    }

    public boolean isAutoRenewing() {
        return purchase.isAutoRenewing();
    }

    @Override
    public String toString() {
        // Prints the whole purchase JSON as the library reports it.
        return "PurchaseInfo:" + purchase.getOriginalJson();
    }
}
