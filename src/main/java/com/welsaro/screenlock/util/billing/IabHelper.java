package com.welsaro.screenlock.util.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's in-app billing helper for one-time products, carried by the Play Billing library
 * (BillingClient): set up, query owned products and prices, buy, consume. Purchases are checked
 * against the app's public key (RSA signature over the purchase data); one that fails the check
 * is not reported as bought. Callbacks arrive on the main thread.
 */
public class IabHelper implements PurchasesUpdatedListener {
    private static final String TAG = "IabHelper";

    public static final int IABHELPER_ERROR_BASE = -1000;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int IABHELPER_MISSING_TOKEN = -1007;
    public static final int IABHELPER_UNKNOWN_ERROR = -1008;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnQueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    private final Context context;
    private final String signatureBase64;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, ProductDetails> productDetails = new HashMap<>();
    private BillingClient billingClient;
    private boolean setupDone;
    private boolean disposed;
    private OnIabPurchaseFinishedListener purchaseListener;

    public IabHelper(final Context context, final String base64PublicKey) {
        this.context = context.getApplicationContext();
        this.signatureBase64 = base64PublicKey;
    }

    private void post(final Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        if (disposed) throw new IllegalStateException("IabHelper was disposed of.");
        if (setupDone) throw new IllegalStateException("IAB helper is already set up.");
        billingClient = BillingClient.newBuilder(context).setListener(this)
                .enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(final BillingResult billingResult) {
                final IabResult result = IabResult.from(billingResult, "Setup");
                setupDone = result.isSuccess();
                post(() -> {
                    if (listener != null) listener.onIabSetupFinished(result);
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
                setupDone = false;
            }
        });
    }

    public boolean isSetupDone() {
        return setupDone;
    }

    /**
     * Owned one-time purchases and, when querySkuDetails, the listings of moreSkus.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
                                    final OnQueryInventoryFinishedListener listener) {
        if (!checkReady()) {
            post(() -> listener.onQueryInventoryFinished(
                    new IabResult(IABHELPER_UNKNOWN_ERROR, "Billing not set up"), null));
            return;
        }
        final Inventory inventory = new Inventory();
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP).build(),
                (purchasesResult, purchases) -> {
                    if (purchasesResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        final IabResult fail = IabResult.from(purchasesResult, "Error refreshing inventory (querying owned items)");
                        post(() -> listener.onQueryInventoryFinished(fail, null));
                        return;
                    }
                    for (final com.android.billingclient.api.Purchase p : purchases) {
                        if ((p.getPurchaseState() == com.android.billingclient.api.Purchase.PurchaseState.PURCHASED)
                                && verify(p)) {
                            inventory.addPurchase(new Purchase(p));
                        }
                    }
                    if (!querySkuDetails || (moreSkus == null) || moreSkus.isEmpty()) {
                        post(() -> listener.onQueryInventoryFinished(
                                new IabResult(BillingClient.BillingResponseCode.OK, "Inventory refresh successful."),
                                inventory));
                        return;
                    }
                    final List<QueryProductDetailsParams.Product> products = new ArrayList<>();
                    for (final String sku : moreSkus) {
                        products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(sku)
                                .setProductType(BillingClient.ProductType.INAPP).build());
                    }
                    billingClient.queryProductDetailsAsync(
                            QueryProductDetailsParams.newBuilder().setProductList(products).build(),
                            (detailsResult, detailsList) -> {
                                if (detailsResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                                    final IabResult fail = IabResult.from(detailsResult, "Error refreshing inventory (querying prices of items)");
                                    post(() -> listener.onQueryInventoryFinished(fail, null));
                                    return;
                                }
                                for (final ProductDetails details : detailsList) {
                                    productDetails.put(details.getProductId(), details);
                                    inventory.addSkuDetails(new SkuDetails(details));
                                }
                                post(() -> listener.onQueryInventoryFinished(
                                        new IabResult(BillingClient.BillingResponseCode.OK, "Inventory refresh successful."),
                                        inventory));
                            });
                });
    }

    /**
     * Opens the Play purchase screen for sku (its listing must have been queried). extraData goes
     * with the purchase as the obfuscated account id. The result comes to listener.
     */
    public void launchPurchaseFlow(final Activity activity, final String sku, final int requestCode,
                                   final OnIabPurchaseFinishedListener listener,
                                   final String extraData) {
        if (!checkReady()) {
            post(() -> listener.onIabPurchaseFinished(
                    new IabResult(IABHELPER_UNKNOWN_ERROR, "Billing not set up"), null));
            return;
        }
        final ProductDetails details = productDetails.get(sku);
        if (details == null) {
            post(() -> listener.onIabPurchaseFinished(new IabResult(
                    BillingClient.BillingResponseCode.ITEM_UNAVAILABLE, "Unknown item " + sku), null));
            return;
        }
        final BillingFlowParams.Builder params = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(details).build()));
        if (!TextUtils.isEmpty(extraData) && (extraData.length() <= 64)) {
            params.setObfuscatedAccountId(extraData);
        }
        purchaseListener = listener;
        final BillingResult launch = billingClient.launchBillingFlow(activity, params.build());
        if (launch.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            purchaseListener = null;
            final IabResult fail = IabResult.from(launch, "Unable to buy item");
            post(() -> listener.onIabPurchaseFinished(fail, null));
        }
    }

    @Override
    public void onPurchasesUpdated(final BillingResult billingResult,
                                   final List<com.android.billingclient.api.Purchase> purchases) {
        final OnIabPurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        if ((listener == null) || disposed) return;
        final int code = billingResult.getResponseCode();
        if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
            post(() -> listener.onIabPurchaseFinished(
                    new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null));
            return;
        }
        if ((code != BillingClient.BillingResponseCode.OK) || (purchases == null) || purchases.isEmpty()) {
            final IabResult fail = IabResult.from(billingResult, "Purchase failed");
            post(() -> listener.onIabPurchaseFinished(fail, null));
            return;
        }
        final com.android.billingclient.api.Purchase p = purchases.get(0);
        if (p.getPurchaseState() != com.android.billingclient.api.Purchase.PurchaseState.PURCHASED) {
            post(() -> listener.onIabPurchaseFinished(new IabResult(
                    IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Purchase is pending"), null));
            return;
        }
        if (!verify(p)) {
            post(() -> listener.onIabPurchaseFinished(new IabResult(
                    IABHELPER_VERIFICATION_FAILED, "Signature verification failed for sku"), null));
            return;
        }
        post(() -> listener.onIabPurchaseFinished(new IabResult(
                BillingClient.BillingResponseCode.OK, "Success"), new Purchase(p)));
    }

    /** Consumes a bought product so it can be bought again. */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        if (!checkReady() || (purchase == null) || TextUtils.isEmpty(purchase.getToken())) {
            post(() -> listener.onConsumeFinished(purchase,
                    new IabResult(IABHELPER_MISSING_TOKEN, "Can't consume")));
            return;
        }
        billingClient.consumeAsync(ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getToken()).build(),
                (result, token) -> {
                    final IabResult iabResult = IabResult.from(result, "Consume");
                    post(() -> listener.onConsumeFinished(purchase, iabResult));
                });
    }

    /**
     * Play Billing returns purchases through onPurchasesUpdated, not through activity results, so
     * no activity result is the helper's.
     */
    public boolean handleActivityResult(final int requestCode, final int resultCode,
                                        final Intent data) {
        return false;
    }

    public void dispose() {
        disposed = true;
        setupDone = false;
        purchaseListener = null;
        if (billingClient != null) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    private boolean checkReady() {
        return !disposed && (billingClient != null) && billingClient.isReady();
    }

    /** True when the purchase data carries a valid signature of the app's key. */
    private boolean verify(final com.android.billingclient.api.Purchase purchase) {
        if (TextUtils.isEmpty(signatureBase64) || TextUtils.isEmpty(purchase.getSignature())) {
            Log.w(TAG, "Purchase verification failed: missing data.");
            return false;
        }
        try {
            final PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(signatureBase64, Base64.DEFAULT)));
            final Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initVerify(key);
            signature.update(purchase.getOriginalJson().getBytes("UTF-8"));
            return signature.verify(Base64.decode(purchase.getSignature(), Base64.DEFAULT));
        } catch (final Exception e) {
            Log.w(TAG, "Purchase verification failed: " + e.getMessage());
            return false;
        }
    }
}
