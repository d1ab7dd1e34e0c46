/*
 * Manages a Play Billing subscription connection. connect builds the BillingClient on first use
 * and reports state 1, then either queries the subscription products at once or hands the state
 * listener to startConnection. Purchase updates and query results arrive through listener objects
 * built with this manager, and every state change is posted to the main thread.
 * acknowledgePurchase runs its work immediately on a ready client or after a new connection
 * otherwise, and disconnect drops the callback and ends a ready connection. launchBillingFlow and
 * queryProducts cast billingClient directly, so connect has to run first.
 */
package app.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.ArrayList;

/**
 * Fields are typed Object. pendingPurchases holds the product details and extras the active
 * subscriptions. The billing methods cast billingClient to BillingClient.
 */
public final class SubscriptionManager {

    /**
     * Passed to startConnection by connect when the client is not ready.
     */
    public final Object stateListener;
    /**
     * Becomes the BillingClient's purchase update listener when connect builds the client.
     */
    public final Object purchaseListener;
    /**
     * Stored by connect and cleared by disconnect.
     */
    public Object callback;
    public final Object pendingPurchases;
    public final Object extras;
    /**
     * Null until connect builds it; disconnect resets it to null only when the client was ready.
     */
    public Object billingClient;
    /**
     * Set true by connect and false by disconnect or by notifyStateChanged(0).
     */
    public boolean connected;

    public SubscriptionManager() {
        this.connected = false;
        this.pendingPurchases = new ArrayList();
        this.extras = new ArrayList();
        this.purchaseListener = new app.boommenu.SubscriptionPurchaseListener(this);
        this.stateListener = new app.boommenu.SubscriptionQueryListener(this);
    }

    /**
     * Opens the store's subscription management page for the purchase's first product in a new
     * task; getProducts() must hold at least one entry or get(0) throws.
     */
    public static void openSubscriptionManagement(Activity activity, Purchase purchase) {
        String sku = (String) purchase.getProducts().get(0);
        String packageName = activity.getPackageName();
        String url = "https://play.google.com/store/account/subscriptions?sku=" + sku + "&package=" + packageName;
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    public void acknowledgePurchase(Purchase purchase) {
        // An already acknowledged purchase needs no further call.
        if (purchase.isAcknowledged()) {
            return;
        }

        // The work is wrapped so the same object can run now or be handed to a connection.
        ScreenStateHolder callback = new ScreenStateHolder(this, 16, purchase);
        BillingClient client = (BillingClient) this.billingClient;
        if (client == null) {
            return;
        }

        // A ready client runs the work on the current thread; otherwise it goes to startConnection
        // inside a RunnableCallback.
        if (client.isReady()) {
            callback.run();
        } else {
            BillingClient client2 = (BillingClient) this.billingClient;
            if (client2 != null) {
                client2.startConnection(new app.boommenu.RunnableCallback(callback, 1));
            }
        }
    }

    public void launchBillingFlow(Activity activity, ProductDetails productDetails, String offerToken) {
        // A null activity or null product details make this a no-op.
        if (activity == null) return;
        if (productDetails == null) return;

        BillingFlowParams.ProductDetailsParams.Builder builder = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails);
        builder.setOfferToken(offerToken);

        // build() throws NullPointerException for missing product details or a null offerToken.
        BillingFlowParams.ProductDetailsParams productParams = builder.build();
        ArrayList list = new ArrayList();
        list.add(productParams);

        BillingFlowParams flowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(new ArrayList(list)).build();
        BillingClient client = (BillingClient) this.billingClient;
        // The returned BillingResult is not inspected, and a null billingClient throws here.
        client.launchBillingFlow(activity, flowParams).getClass();
    }

    public void queryProducts() {
        ArrayList productList = new ArrayList();

        // Both subscription products go in one request, and the results go to a new
        // SubscriptionQueryListener for this manager rather than the stored stateListener.
        productList.add(QueryProductDetailsParams.Product.newBuilder().setProductType("subs").setProductId("com.welsaro.screenlock.subscribe.1").build());

        productList.add(QueryProductDetailsParams.Product.newBuilder().setProductType("subs").setProductId("com.welsaro.screenlock.subscribe.12").build());

        BillingClient client = (BillingClient) this.billingClient;
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(productList).build();

        app.boommenu.SubscriptionQueryListener listener = new app.boommenu.SubscriptionQueryListener(this);
        client.queryProductDetailsAsync(params, listener);
    }

    public void notifyStateChanged(int state) {
        // State 0 marks the manager as disconnected; other states leave connected unchanged.
        if (state == 0) {
            this.connected = false;
        }
        // Posting to the main looper makes ItemPostRunnable run on the UI thread even when this is
        // called from a background thread.
        Handler handler = new Handler(Looper.getMainLooper());
        app.render.ItemPostRunnable runnable = new app.render.ItemPostRunnable(this, state, 8);
        handler.post(runnable);
    }

    public void connect(app.boommenu.SubscriptionCallback callback) {
        this.callback = callback;
        // connected stays true from here, even if the connection later fails, until state 0
        // arrives or disconnect runs.
        this.connected = true;

        BillingClient client = (BillingClient) this.billingClient;

        // The client is built only once; later calls reuse it until disconnect clears it.
        if (client == null) {
            Context context = app.boommenu.ScreenLockUtils.appContext;
            if (context == null) {
                // ScreenLockUtils.appContext must be set before the first connect.
                throw new IllegalArgumentException("Please provide a valid Context.");
            }

            if (this.purchaseListener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }

            if (this.purchaseListener != null) {
                BillingClient newClient = BillingClient.newBuilder(context).enablePendingPurchases().setListener((app.boommenu.SubscriptionPurchaseListener) this.purchaseListener).build();
                this.billingClient = newClient;
            } else {
                BillingClient newClient = BillingClient.newBuilder(context).enablePendingPurchases().build();
                this.billingClient = newClient;
            }
        }

        // State 1 is reported before the connection attempt, whatever its outcome.
        this.notifyStateChanged(1);

        // A ready client queries products straight away; otherwise startConnection gets the state
        // listener and no query is made here.
        if (((BillingClient) this.billingClient).isReady()) {
            this.queryProducts();
        } else {
            app.boommenu.SubscriptionQueryListener listener = (app.boommenu.SubscriptionQueryListener) this.stateListener;
            BillingClient currentClient = (BillingClient) this.billingClient;
            currentClient.startConnection(listener);
        }
    }

    public void disconnect() {
        this.callback = null;

        if (this.billingClient != null) {
            BillingClient client = (BillingClient) this.billingClient;
            // endConnection and the reset happen only for a ready client; otherwise billingClient
            // keeps its reference and the next connect reuses it.
            if (client.isReady()) {
                ((BillingClient) this.billingClient).endConnection();
                this.billingClient = null;
            }
        }
        this.connected = false;
    }
}
