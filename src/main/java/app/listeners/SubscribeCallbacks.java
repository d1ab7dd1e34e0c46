/*
 * Receives billing results for SubscribeActivity. A finished purchase or restored subscriptions
 * show a toast at once when the activity is resumed; otherwise only a flag is set on it. Query
 * results copy the billing connector's lists into the activity, or offer a retry dialog when the
 * network is down. The query, error and empty-restore paths end in refreshUi.
 */
package app.listeners;

import com.android.billingclient.api.ProductDetails;
import app.boommenu.PurchaseCallback;
import app.boommenu.ScreenLockUtils;
import app.boommenu.SubscriptionCallback;
import app.weather.ConnectivityReceiver;
import app.dialogs.OptionDialogFragment;

import com.android.billingclient.api.Purchase;
import com.welsaro.screenlock.SubscribeActivity;

import java.util.ArrayList;
import com.welsaro.screenlock.R;

public final class SubscribeCallbacks implements SubscriptionCallback, PurchaseCallback {
    public final SubscribeActivity activity;

    public SubscribeCallbacks(SubscribeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPurchase(Purchase purchase) {
        // A null purchase is ignored. When the activity is not resumed, only finishAfterMessage is
        // set and the activity is not finished here.
        if (purchase != null) {
            SubscribeActivity activity = this.activity;
            if (activity.isResumed) {
                ScreenLockUtils.showCustomToast(activity, activity.getString(R.string.purchase_success));
                activity.finish();
            } else {
                activity.finishAfterMessage = true;
            }
        }
    }

    @Override
    public final void onQueryResult(int publicErrorCode) {
        SubscribeActivity activity = this.activity;
        activity.showNoNetworkDialog(null, false);
        // Code 2 replaces products and purchases with the connector's pendingPurchases and extras.
        // Both connector fields must be ArrayLists for the casts.
        if (publicErrorCode == 2) {
            ArrayList pending = (ArrayList) activity.billingConnector.pendingPurchases;
            ArrayList products = activity.products;
            products.clear();
            products.addAll(pending);
            ArrayList extras = (ArrayList) activity.billingConnector.extras;
            ArrayList purchases = activity.purchases;
            purchases.clear();
            purchases.addAll(extras);
        } else if (publicErrorCode != 1 && !ConnectivityReceiver.isNetworkAvailable(activity)) {
            OptionDialogFragment dialog = app.dialogs.OptionDialogs.create(false);
            dialog.messageText = activity.getString(R.string.network_unavailable_message);
            dialog.positiveListener = new SubscribeCallback(activity, 1);
            dialog.positiveTextResId = android.R.string.cancel;
            dialog.setNegativeButton(R.string.action_retry, new SubscribeCallback(activity, 2), true);
            dialog.showSafely(activity.getSupportFragmentManager(), "no network for weather dialog");
        }
        SubscribeActivity.refreshUi(activity);
    }

    @Override
    public final void onError(int publicErrorCode) {
        SubscribeActivity activity = this.activity;
        // Only code 2 reads a trial product. promoConnector.initTask must then be a
        // ProductDetails, or the cast fails.
        if (publicErrorCode == 2) {
            activity.trialProduct = (ProductDetails) activity.promoConnector.initTask;
        }
        SubscribeActivity.refreshUi(activity);
    }

    @Override
    public final void onSubscriptionsLoaded(ArrayList arrayList) {
        int size = arrayList.size();
        SubscribeActivity activity = this.activity;
        // A non-empty list does not call refreshUi; only an empty one does.
        if (size > 0) {
            if (activity.isResumed) {
                ScreenLockUtils.showCustomToast(activity, activity.getString(R.string.purchase_restored));
            } else {
                activity.showSuccessMessage = true;
            }
        } else {
            SubscribeActivity.refreshUi(activity);
        }
    }
}
