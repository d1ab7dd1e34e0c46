/*
 * Resolves Firebase Crashlytics data-collection state in one role and drives a Play Billing
 * connection in the other; the constructor chosen decides which role an instance plays and what
 * the shared fields hold. The FirebaseApp constructor reads a stored preference first, then the
 * manifest meta-data flag, and leaves collectionEnabled null when neither is set, so
 * isCollectionEnabled falls back to the app-wide default. The no-arg constructor stores listener
 * objects instead, and connect builds the BillingClient lazily, posts state 1 and then either
 * queries product details or starts a connection. disconnect clears the listener and drops the
 * client only when it was ready.
 */
package app.billing;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;


import java.util.ArrayList;
import java.util.Collection;

import app.boommenu.InAppPurchaseListener;
import app.boommenu.InAppQueryListener;
import app.boommenu.PurchaseCallback;
import app.boommenu.RunnableCallback;
import app.boommenu.ScreenLockUtils;
import app.camera.DispatchRunnable;
import app.render.ItemPostRunnable;

public final class BillingHandler {

    /**
     * Holds a Boolean or null after the FirebaseApp constructor, but an InAppQueryListener after
     * the no-arg constructor, which connect passes to startConnection.
     */
    public final Object collectionEnabled;
    public Object billingClient;
    /**
     * In the Crashlytics role this is true only when the value came from the manifest; in the
     * billing role connect sets it true, and disconnect and notifyState(0) set it false.
     */
    public boolean fromManifest;
    public Object initTask;
    public final Object purchasesListener;
    public Object listener;

    public BillingHandler(FirebaseApp listener) {
        this.billingClient = new Object();
        this.initTask = new TaskCompletionSource();
        this.fromManifest = false;
        this.purchasesListener = new TaskCompletionSource();
        Context applicationContext = listener.getApplicationContext();
        this.listener = listener;
        // Mode 0 is Context.MODE_PRIVATE.
        final SharedPreferences sharedPreferences = applicationContext.getSharedPreferences("com.google.firebase.crashlytics", 0);
        // A stored preference takes precedence over the manifest flag
        Boolean res;
        if (sharedPreferences.contains("firebase_crashlytics_collection_enabled")) {
            this.fromManifest = false;
            // The default of true is never used here because contains was checked first.
            res = sharedPreferences.getBoolean("firebase_crashlytics_collection_enabled", true);
        }
        else {
            res = null;
        }
        if (res == null) {
            Boolean b = null;
            try {
                final PackageManager packageManager = applicationContext.getPackageManager();
                if (packageManager != null) {
                    // Flag 128 is PackageManager.GET_META_DATA; without it metaData would be null
                    // and the flag would never be found.
                    final ApplicationInfo applicationInfo = packageManager.getApplicationInfo(applicationContext.getPackageName(), 128);
                    if (applicationInfo != null) {
                        if (applicationInfo.metaData != null) {
                            if (applicationInfo.metaData.containsKey("firebase_crashlytics_collection_enabled")) {
                                b = applicationInfo.metaData.getBoolean("firebase_crashlytics_collection_enabled");
                            }
                        }
                    }
                }
            }
            catch (final PackageManager.NameNotFoundException ex) {
                Log.e("FirebaseCrashlytics", "Could not read data collection permission from manifest", (Throwable)ex);
                b = null;
            }
            // No preference and no manifest flag leaves collectionEnabled null, so
            // isCollectionEnabled defers to FirebaseApp.isDataCollectionDefaultEnabled.
            if (b == null) {
                this.fromManifest = false;
                res = null;
            }
            else {
                this.fromManifest = true;
                res = Boolean.TRUE.equals(b);
            }
        }
        this.collectionEnabled = res;
        // Example: no stored preference and a manifest flag of true give res true and fromManifest
        // true, so initTask completes with null here.
        synchronized (this.billingClient) {
            if (this.isCollectionEnabled()) {
                ((TaskCompletionSource)this.initTask).trySetResult(null);
            }
        }
    }

    /**
     * Already-acknowledged purchases are skipped; a ready client runs the work at once, otherwise
     * the runnable is wrapped in the connection callback so it runs after setup, and a null client
     * does nothing.
     */
    public void acknowledgePurchase(final Purchase purchase) {
        if (!purchase.isAcknowledged()) {
            final DispatchRunnable dispatchRunnable = new DispatchRunnable(this,15,purchase);
            BillingClient client = (BillingClient) billingClient;
            if (client != null) {
                if (client.isReady()) {
                    dispatchRunnable.run();
                } else {
                    BillingClient current = (BillingClient) this.billingClient;
                    if (current != null) {
                        current.startConnection(new RunnableCallback(dispatchRunnable, 0));
                    }
                }
            }
        }
    }

    /**
     * Every call also logs the result and its source; example: collectionEnabled null with a
     * Firebase default of false returns false and logs "DISABLED by global Firebase setting".
     */
    public synchronized boolean isCollectionEnabled() {
        final Boolean collectionEnabled = (Boolean) this.collectionEnabled;
        boolean enabled;
        if (collectionEnabled != null) {
            enabled = (boolean)collectionEnabled;
        }
        else {
            enabled = ((FirebaseApp) listener).isDataCollectionDefaultEnabled();
        }

        logCollectionState(enabled);
        return enabled;
    }

    public void launchBillingFlow(final Activity activity, final ProductDetails subscriptionProduct) {
        // A null activity or product does nothing; the launch result is discarded, and
        // billingClient must already be built.
        if (activity != null && subscriptionProduct != null) {
            // setProductDetails takes the offer token from the one-time offer; build() throws
            // NullPointerException when the product details or the offer token are missing.
            final BillingFlowParams.ProductDetailsParams productParams = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(subscriptionProduct).build();
            final ArrayList<BillingFlowParams.ProductDetailsParams> list = new ArrayList<BillingFlowParams.ProductDetailsParams>();
            list.add(productParams);
            final BillingFlowParams u3 = BillingFlowParams.newBuilder().setProductDetailsParamsList(new ArrayList((Collection)list)).build();
            ((BillingClient)billingClient).launchBillingFlow(activity,u3).getClass();
        }
    }

    public void logCollectionState(final boolean b) {
        final StringBuilder sb = new StringBuilder();
        sb.append("Crashlytics automatic data collection ");
        String str;
        if (b) {
            str = "ENABLED";
        }
        else {
            str = "DISABLED";
        }
        sb.append(str);
        sb.append(" by ");
        String str2;
        // A stored preference leaves fromManifest false, so it is reported as "API".
        if (this.collectionEnabled == null) {
            str2 = "global Firebase setting";
        }
        else if (this.fromManifest) {
            str2 = "firebase_crashlytics_collection_enabled manifest flag";
        }
        else {
            str2 = "API";
        }
        sb.append(str2);
        sb.append(".");
        final String string = sb.toString();
        // Level 3 is Log.DEBUG, so the message appears only when debug logging is enabled for this
        // tag.
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", string, (Throwable) null);
        }
    }

    /**
     * Asks for details of one fixed in-app product; the result arrives in InAppQueryListener, and
     * billingClient must be non-null.
     */
    public void queryPurchases() {
        final ArrayList list = new ArrayList();
        list.add(QueryProductDetailsParams.Product.newBuilder().setProductType("inapp").setProductId("com.welsaro.screenlock.premium_ad_free").build());
        final BillingClient client = (BillingClient) this.billingClient;
        QueryProductDetailsParams obj = QueryProductDetailsParams.newBuilder().setProductList(list).build();
        client.queryProductDetailsAsync(obj, new InAppQueryListener(this));
    }

    /**
     * State 0 clears fromManifest; the state is posted with code 7 to the main looper so
     * ItemPostRunnable runs on the UI thread.
     */
    public void notifyState(final int how) {
        if (how == 0) {
            fromManifest = false;
        }
        new Handler(Looper.getMainLooper()).post(new ItemPostRunnable(
                this,
                how,
                7));
    }

    public void connect(final PurchaseCallback listener) {
        this.fromManifest = true;
        this.listener = listener;
        // The client is built once and reused by later calls until disconnect clears it.
        if ((BillingClient) this.billingClient == null) {
            Context ctx = ScreenLockUtils.appContext;
            InAppPurchaseListener lst = (InAppPurchaseListener) purchasesListener;
            if (ctx == null) {
                // Building the client needs ScreenLockUtils.appContext, so connect fails before
                // any state is posted if it is unset.
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            // Purchase updates from this client go to purchasesListener.
            this.billingClient = BillingClient.newBuilder(ctx).enablePendingPurchases().setListener(lst).build();
        }
        this.notifyState(1);
        // A ready client skips the handshake and queries at once; otherwise the query listener is
        // given to startConnection.
        if (((BillingClient)this.billingClient).isReady()) {
            this.queryPurchases();
        }
        else {
            ((BillingClient)this.billingClient).startConnection((InAppQueryListener)this.collectionEnabled);
        }
    }

    public void disconnect() {
        this.listener = null;
        final BillingClient client = (BillingClient) this.billingClient;
        // A client that is not ready is neither ended nor cleared, so the next connect reuses it.
        if (client != null && client.isReady()) {
            ((BillingClient)this.billingClient).endConnection();
            this.billingClient = null;
        }
        this.fromManifest = false;
    }

    /**
     * billingClient stays null here so the first connect builds it; initTask is not created in
     * this role.
     */
    public BillingHandler() {
        this.fromManifest = false;
        this.purchasesListener = new InAppPurchaseListener(this);
        this.collectionEnabled = new InAppQueryListener(this);
    }
}
