/*
 * Play Billing callbacks for the two subscription products. Both the subscription query result and
 * purchase updates clear the manager's shared extras list and scan for the first purchased
 * subscription. They store its auto-renew and long-term flags and the subscription state in
 * AppSettings, and turn ads off when one is active. The query path then reports a status code to
 * SubscriptionManager; the update path instead passes the list to the manager's
 * SubscriptionCallback.
 */
package app.boommenu;

import ads.AdBanner;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.Purchase;
import app.camera.SubscriptionManager;
import com.android.billingclient.api.BillingResult;

import java.util.ArrayList;
import java.util.List;

public final class SubscriptionPurchaseListener implements PurchasesUpdatedListener, PurchasesResponseListener {

    public final SubscriptionManager subscriptionManager;

    public SubscriptionPurchaseListener(SubscriptionManager subscriptionManager) {
        this.subscriptionManager = subscriptionManager;
    }

    @Override
    public void onQueryPurchasesResponse(final BillingResult billingResult,
                                  final List purchaseList) {

        SubscriptionManager manager = this.subscriptionManager;
        final int responseCode = billingResult.getResponseCode();
        if (responseCode == 0) {
            AppSettings.getInstance().prefs.sharedPreferences.getInt("SubState", 0);

            int updatedState = 0;
            ArrayList subscribedItems = (ArrayList) manager.extras;
            // The list is shared with the manager and cleared before the scan, so afterwards it
            // holds at most one purchase, the first match.
            subscribedItems.clear();
            for (Purchase purchase : (List<Purchase>) purchaseList) {
                for (Object product : purchase.getProducts()) {
                    String sku = (String) product;
                    // A product matches only when its id equals one of the two subscription ids
                    // ignoring case and the purchase state is 1, PURCHASED; pending purchases are
                    // skipped.
                    if (("com.welsaro.screenlock.subscribe.1".equalsIgnoreCase(sku) ||
                            "com.welsaro.screenlock.subscribe.12".equalsIgnoreCase(sku)) &&
                            purchase.getPurchaseState() == 1) {
                        subscribedItems.add(purchase);
                        AppSettings settings = AppSettings.getInstance();
                        boolean autoRenewing = purchase.isAutoRenewing();
                        settings.prefs.putBoolean("SubAutoRenewing", autoRenewing);
                        // SubLongTerm is true only for the .12 product. Both flags are written
                        // only on a match, so they keep earlier values when nothing matches now.
                        settings.prefs.putBoolean("SubLongTerm", "com.welsaro.screenlock.subscribe.12".equalsIgnoreCase(sku));
                        updatedState = 1;
                        break;
                    }
                }
                // Acknowledgement runs for each scanned purchase up to and including the first
                // match; later purchases are not reached.
                manager.acknowledgePurchase(purchase);
                if (updatedState != 0) {
                    break;
                }
            }

            // A successful query with no active subscription writes 0, clearing any earlier
            // subscribed state.
            AppSettings.getInstance().setSubState(updatedState);
            if (updatedState == 1) {
                AdBanner.disableAds(ScreenLockUtils.appContext);
            }
            manager.notifyStateChanged(2);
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

    @Override
    public void onPurchasesUpdated(final BillingResult billingResult,
                                   final List purchases) {
        SubscriptionManager manager = this.subscriptionManager;
        final int responseCode = billingResult.getResponseCode();
        Analytics.flushLogs();
        // Unlike the query path, a null purchase list with code 0 still writes state 0 and passes
        // the empty list to the callback; any error code changes nothing.
        if (responseCode == 0) {
            AppSettings.getInstance().prefs.sharedPreferences.getInt("SubState", 0);

            int updatedState = 0;
            ArrayList subscribedItems = (ArrayList) manager.extras;
            subscribedItems.clear();
            if (purchases != null) {
                for (Purchase purchase : (List<Purchase>) purchases) {
                    for (Object product : purchase.getProducts()) {
                        String sku = (String) product;
                        if (("com.welsaro.screenlock.subscribe.1".equalsIgnoreCase(sku) ||
                                "com.welsaro.screenlock.subscribe.12".equalsIgnoreCase(sku)) &&
                                purchase.getPurchaseState() == 1) {
                            subscribedItems.add(purchase);
                            AppSettings settings = AppSettings.getInstance();
                            boolean autoRenewing = purchase.isAutoRenewing();
                            settings.prefs.putBoolean("SubAutoRenewing", autoRenewing);
                            settings.prefs.putBoolean("SubLongTerm", "com.welsaro.screenlock.subscribe.12".equalsIgnoreCase(sku));
                            updatedState = 1;
                            break;
                        }
                    }
                    manager.acknowledgePurchase(purchase);
                    if (updatedState != 0) {
                        break;
                    }
                }
            }

            AppSettings.getInstance().setSubState(updatedState);

            final SubscriptionCallback callback = (SubscriptionCallback) manager.callback;
            if (callback != null) {
                callback.onSubscriptionsLoaded(subscribedItems);
            }
            if (updatedState == 1) {
                AdBanner.disableAds(ScreenLockUtils.appContext);
            }
        }
    }

}
