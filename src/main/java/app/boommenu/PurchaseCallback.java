/*
 * Receives the outcome of a premium purchase scan; the purchase is null when no qualifying
 * purchase was found.
 */
package app.boommenu;

import com.android.billingclient.api.Purchase;

public interface PurchaseCallback {
    void onPurchase(final Purchase purchase);
    void onError(final int error);
}
