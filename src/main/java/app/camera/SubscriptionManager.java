package app.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.Purchase;

import billing.BillingClient;
import billing.ProductParams;
import flow.FlowParams;

import java.util.ArrayList;

/**
 * Fields are typed Object because the two constructors give them different roles. createSession
 * casts pendingPurchases to Handler and extras to common.Triple, so it needs an instance built by
 * the six-argument constructor. The billing methods cast billingClient to BillingClient.
 */
public final class SubscriptionManager {

    public final Object stateListener;
    public final Object purchaseListener;
    public Object callback;
    public final Object pendingPurchases;
    public final Object extras;
    public Object billingClient;
    public boolean connected;

    public SubscriptionManager() {
        this.connected = false;
        this.pendingPurchases = new ArrayList();
        this.extras = new ArrayList();
        this.purchaseListener = new app.boommenu.SubscriptionPurchaseListener(this);
        this.stateListener = new app.boommenu.SubscriptionQueryListener(this);
    }

    /**
     * Opens the Play subscription page for the first entry of purchase.b(). Launching it as a new
     * task lets the store page open outside this activity's task.
     */
    public static void openSubscriptionManagement(Activity activity, Purchase purchase) {
        String sku = (String) purchase.b().get(0);
        String packageName = activity.getPackageName();
        String url = "https://play.google.com/store/account/subscriptions?sku=" + sku + "&package=" + packageName;
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    public void acknowledgePurchase(Purchase purchase) {
        // A purchase without an "acknowledged" field counts as acknowledged, so it is skipped.
        if (purchase.c.optBoolean("acknowledged", true)) {
            return;
        }

        // The same runnable is used on both paths. It runs at once on a ready client, or after
        // startConnection reports back through RunnableCallback.
        ScreenStateHolder callback = new ScreenStateHolder(this, 16, purchase);
        BillingClient client = (BillingClient) this.billingClient;
        // With no client the purchase is left unacknowledged and no error is raised.
        if (client == null) {
            return;
        }

        if (client.isReady()) {
            callback.run();
        } else {
            BillingClient client2 = (BillingClient) this.billingClient;
            if (client2 != null) {
                client2.startConnection(new app.boommenu.RunnableCallback(callback, 1));
            }
        }
    }

    /**
     * The connected flag picks the opener. It is true here only when the six-argument constructor
     * found one of the listed camera features or the session workaround.
     */
    public Session createSession() {
        boolean isConnected = this.connected;
        base.Config config = (base.Config) this.callback;
        common.Triple triple = (common.Triple) this.extras;
        base.Store store = (base.Store) this.billingClient;
        SessionOpener sessionImpl;

        if (isConnected) {
            billing.Provider purchaseProvider = (billing.Provider) this.purchaseListener;
            billing.Provider stateProvider = (billing.Provider) this.stateListener;
            Handler msgHandler = (Handler) this.pendingPurchases;
            sessionImpl = new SynchronizedSessionOpener(store, config, triple, purchaseProvider, stateProvider, msgHandler);
        } else {
            Handler handler = (Handler) this.pendingPurchases;
            sessionImpl = new SessionOpener(triple, config, store, handler);
        }
        return new Session(2, sessionImpl);
    }

    /**
     * A null activity or product returns silently, but a null offerToken throws below.
     */
    public void launchBillingFlow(Activity activity, billing.SubscriptionProduct productDetails, String offerToken) {
        if (activity == null) return;
        if (productDetails == null) return;

        com.google.android.gms.internal.measurement.u_2 builder = new com.google.android.gms.internal.measurement.u_2(24, false);
        builder.b = productDetails;
        if (productDetails.getOfferDetails() != null) {
            productDetails.getOfferDetails().getClass();
            builder.c = productDetails.getOfferDetails().offerToken;
        }
        // The offerToken argument always replaces any token taken from the product's own offer
        // details.
        builder.c = offerToken;

        if (builder.b == null) {
            throw new NullPointerException("ProductDetails is required for constructing ProductDetailsParams.");
        }
        if (offerToken == null) {
            throw new NullPointerException("offerToken is required for constructing ProductDetailsParams.");
        }

        ProductParams productParams = new ProductParams(builder);
        ArrayList list = new ArrayList();
        list.add(productParams);

        com.google.android.gms.internal.measurement.u_2 flowBuilder = new com.google.android.gms.internal.measurement.u_2(23, false);
        flowBuilder.c = new app.compat.CompatBridge();
        flowBuilder.b = new ArrayList(list);

        FlowParams flowParams = flowBuilder.h();
        // billingClient stays null until connect() runs, so this call needs connect() first.
        BillingClient client = (BillingClient) this.billingClient;
        client.launchBillingFlow(activity, flowParams).getClass();
    }

    /**
     * Queries the two fixed subscription ids. Results go to a new SubscriptionQueryListener bound
     * to this manager. The client must already exist.
     */
    public void queryProducts() {
        ArrayList productList = new ArrayList();

        billing.SmsEntry entry1 = new billing.SmsEntry();
        entry1.productType = "subs";
        entry1.productId = "com.welsaro.screenlock.subscribe.1";
        productList.add(entry1.build());

        billing.SmsEntry entry2 = new billing.SmsEntry();
        entry2.productType = "subs";
        entry2.productId = "com.welsaro.screenlock.subscribe.12";
        productList.add(entry2.build());

        BillingClient client = (BillingClient) this.billingClient;
        products.PromotionManager builder = new products.PromotionManager(10, false);
        builder.setProductIds(productList);
        query.QueryParams params = new query.QueryParams(builder);

        app.boommenu.SubscriptionQueryListener listener = new app.boommenu.SubscriptionQueryListener(this);
        client.queryProductDetailsAsync(params, listener);
    }

    public void notifyStateChanged(int state) {
        // State 0 clears connected. Every state, 0 included, is still forwarded.
        if (state == 0) {
            this.connected = false;
        }
        // Posting to the main looper delivers the change on the main thread whatever thread called
        // this.
        Handler handler = new Handler(Looper.getMainLooper());
        app.render.ItemPostRunnable runnable = new app.render.ItemPostRunnable(this, state, 8);
        handler.post(runnable);
    }

    /**
     * Marks connected and keeps the callback before any client exists. The client is created on
     * the first call and reused afterwards.
     */
    public void connect(app.boommenu.SubscriptionCallback callback) {
        this.callback = callback;
        this.connected = true;

        BillingClient client = (BillingClient) this.billingClient;

        if (client == null) {
            Context context = app.boommenu.ScreenLockUtils.appContext;
            // Requires ScreenLockUtils.appContext to be set before the first connect.
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }

            if (this.purchaseListener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }

            if (this.purchaseListener != null) {
                BillingClient newClient = new BillingClient(true, context, (app.boommenu.SubscriptionPurchaseListener) this.purchaseListener);
                this.billingClient = newClient;
            } else {
                BillingClient newClient = new BillingClient(context, true);
                this.billingClient = newClient;
            }
        }

        // Listeners see state 1 before the connection is attempted.
        this.notifyStateChanged(1);

        // A ready client queries at once. Otherwise stateListener receives the setup result from
        // startConnection.
        if (((BillingClient) this.billingClient).isReady()) {
            this.queryProducts();
        } else {
            app.boommenu.SubscriptionQueryListener listener = (app.boommenu.SubscriptionQueryListener) this.stateListener;
            BillingClient currentClient = (BillingClient) this.billingClient;
            currentClient.startConnection(listener);
        }
    }

    /**
     * Only a ready client is ended and dropped. A client that is not ready is kept for the next
     * connect. The callback and connected are cleared either way.
     */
    public void disconnect() {
        this.callback = null;

        if (this.billingClient != null) {
            BillingClient client = (BillingClient) this.billingClient;
            if (client.isReady()) {
                ((BillingClient) this.billingClient).endConnection();
                this.billingClient = null;
            }
        }
        this.connected = false;
    }

    /**
     * Camera-side constructor. connected records whether any session-close, surface-close,
     * open-delay or capture-stall feature is present, or the session workaround is required.
     */
    public SubscriptionManager(base.Store store, base.Config config, common.Triple triple, billing.Provider purchaseProvider, billing.Provider stateProvider, Handler handler) {
        this.callback = config;
        this.billingClient = store;
        this.pendingPurchases = handler;
        this.extras = triple;
        this.purchaseListener = purchaseProvider;
        this.stateListener = stateProvider;

        boolean hasSessionCloseFeature = stateProvider.hasFeature(features.SessionCloseFeature.class);
        boolean hasSurfaceCloseFeature = purchaseProvider.hasFeature(features.SurfaceCloseFeature.class);
        boolean hasOpenDelayFeature = purchaseProvider.hasFeature(features.OpenDelayFeature.class);

        if (hasSessionCloseFeature || hasSurfaceCloseFeature || hasOpenDelayFeature) {
            this.connected = true;
        } else if (new workarounds.SessionWorkaround(purchaseProvider).required) {
            this.connected = true;
        } else if ((features.CaptureStallFeature) stateProvider.getFeature(features.CaptureStallFeature.class) != null) {
            this.connected = true;
        } else {
            this.connected = false;
        }
    }
}
