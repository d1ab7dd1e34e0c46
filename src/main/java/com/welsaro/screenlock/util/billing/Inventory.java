/*
 * Holds what a billing query found, in two maps keyed by product id. Listings come in through
 * addSkuDetails and purchases through addPurchase; both are package-private, so only this package
 * fills it. Callers then look up, test or erase entries by id.
 */
package com.welsaro.screenlock.util.billing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** What a query found: the owned purchases and the store listings, by product id. */
public class Inventory {
    private final Map<String, SkuDetails> skuMap = new HashMap<>();
    /**
     * One purchase can sit under several keys, one for each product id it covers.
     */
    private final Map<String, Purchase> purchaseMap = new HashMap<>();

    public SkuDetails getSkuDetails(final String sku) {
        return skuMap.get(sku);
    }

    public Purchase getPurchase(final String sku) {
        return purchaseMap.get(sku);
    }

    public boolean hasPurchase(final String sku) {
        return purchaseMap.containsKey(sku);
    }

    public boolean hasDetails(final String sku) {
        return skuMap.containsKey(sku);
    }

    /**
     * Removes only this id's entry. A purchase covering several ids stays listed under the others.
     */
    public void erasePurchase(final String sku) {
        purchaseMap.remove(sku);
    }

    public List<Purchase> getAllPurchases() {
        // Returns a fresh list copied from the values. A purchase stored under two ids appears in
        // it twice.
        return new ArrayList<>(purchaseMap.values());
    }

    void addSkuDetails(final SkuDetails details) {
        // A later listing with the same id replaces the earlier one.
        skuMap.put(details.getSku(), details);
    }

    void addPurchase(final Purchase purchase) {
        for (final String sku : purchase.getSkus()) {
            purchaseMap.put(sku, purchase);
        }
    }
}
