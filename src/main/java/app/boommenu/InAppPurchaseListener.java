/*
 * Play Billing callbacks for the one-time premium product. Both the purchase query result and
 * purchase updates scan the returned purchases for that product and acknowledge them through
 * BillingHandler. They then save the premium state in AppSettings, pass the found purchase to the
 * handler's PurchaseCallback and turn ads off when it is owned. Only the query path also reports a
 * status code to the handler; purchase updates leave the status unchanged.
 */
package app.boommenu;

import android.text.TextUtils;

import ads.AdBanner;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.Purchase;
import app.billing.BillingHandler;
import com.android.billingclient.api.BillingResult;

import java.util.List;

public final class InAppPurchaseListener implements PurchasesResponseListener, PurchasesUpdatedListener {

    public final BillingHandler premiumManager;

    public InAppPurchaseListener(final BillingHandler premiumManager) {
        this.premiumManager = premiumManager;
    }

    /**
     * Receives the result of the in-app purchase query that InAppQueryListener starts; response
     * code 0 is OK in Play Billing.
     */
    @Override
    public void onQueryPurchasesResponse(final BillingResult billingResult,
                                  final List purchases) {
        BillingHandler manager = this.premiumManager;
        final int responseCode = billingResult.getResponseCode();
        if (responseCode == 0) {
            AppSettings.getInstance().prefs.sharedPreferences.getInt("PremiumPurchaseState", 0);
            final String productId = "com.welsaro.screenlock.premium_ad_free";

            Purchase purchasedItem = null;
            int nextState = 0;
            if (!TextUtils.isEmpty(productId)) {
                // Purchases are scanned in order and the scan stops at the first match. Each
                // purchase before it is acknowledged whether or not it matched, and later ones are
                // neither examined nor acknowledged.
                for (Purchase purchase : (List<Purchase>) purchases) {
                    for (Object product : purchase.getProducts()) {
                        // Without an order id a purchase counts unless it is pending
                        if (productId.equalsIgnoreCase((String) product)
                                && (TextUtils.isEmpty(purchase.getOrderId())
                                ? purchase.getPurchaseState() != 2 : purchase.getPurchaseState() == 1)) {
                            // This break leaves only the inner product loop; the outer loop stops
                            // after the acknowledge below because nextState is now 1.
                            purchasedItem = purchase;
                            nextState = 1;
                            break;
                        }
                    }
                    manager.acknowledgePurchase(purchase);
                    if (nextState != 0) {
                        break;
                    }
                }
            }

            // Written on every successful query, so a missing or pending purchase resets the
            // stored state to 0 and the callback then receives null.
            AppSettings.getInstance().setPremiumPurchaseState(nextState);
            final PurchaseCallback callback = (PurchaseCallback) manager.listener;
            if (callback != null) {
                callback.onPurchase(purchasedItem);
            }
            if (nextState == 1) {
                AdBanner.disableAds(ScreenLockUtils.appContext);
            }
            manager.notifyState(2);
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

    @Override
    public void onPurchasesUpdated(final BillingResult billingResult,
                                   final List purchases) {

        BillingHandler manager = this.premiumManager;
        final int responseCode = billingResult.getResponseCode();

        Analytics.logEvent("q", "onPurchasesUpdated: " + responseCode);
        // A null list with code 0 is ignored, as is every error code including a user cancel, so
        // no state is saved or reported in those cases.
        if (responseCode == 0 && purchases != null) {
            AppSettings.getInstance().prefs.sharedPreferences.getInt("PremiumPurchaseState", 0);
            final String productId = "com.welsaro.screenlock.premium_ad_free";

            Purchase purchasedItem = null;
            int nextState = 0;
            if (!TextUtils.isEmpty(productId)) {
                for (Purchase purchase : (List<Purchase>) purchases) {
                    for (Object product : purchase.getProducts()) {
                        if (productId.equalsIgnoreCase((String) product)
                                && (TextUtils.isEmpty(purchase.getOrderId())
                                ? purchase.getPurchaseState() != 2 : purchase.getPurchaseState() == 1)) {
                            purchasedItem = purchase;
                            nextState = 1;
                            break;
                        }
                    }
                    manager.acknowledgePurchase(purchase);
                    if (nextState != 0) {
                        break;
                    }
                }
            }

            AppSettings.getInstance().setPremiumPurchaseState(nextState);
            final PurchaseCallback callback = (PurchaseCallback) manager.listener;
            if (callback != null) {
                callback.onPurchase(purchasedItem);
            }
            if (nextState == 1) {
                AdBanner.disableAds(ScreenLockUtils.appContext);
            }
        }
    }

}
