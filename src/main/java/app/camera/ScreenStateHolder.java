package app.camera;

import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.welsaro.screenlock.AdvancedSettingActivity;

import app.boommenu.AdvancedSettingHolder;
import app.boommenu.ScreenLockUtils;
import app.listeners.VariantCallbackHandler;

/**
 * One Runnable for two jobs picked by kind: 14 reports a finished backup (the payload is the
 * written file's path, or null) to the advanced settings screen; 16 acknowledges the subscription
 * purchase in the payload through the manager's billing client.
 */
public final class ScreenStateHolder implements Runnable {
    public final Object target;
    public final int kind;
    public final Object payload;

    public ScreenStateHolder(Object target, int kind, Object payload) {
        this.target = target;
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 14: {
                AdvancedSettingHolder holder = (AdvancedSettingHolder) this.target;
                VariantCallbackHandler callback = (VariantCallbackHandler) holder.callback;
                // With no callback nothing runs, like the other backup result runnables.
                if (callback != null) {
                    AdvancedSettingActivity activity = (AdvancedSettingActivity) callback.target;
                    activity.showNoNetworkDialog(null, false);
                    String path = (String) this.payload;
                    if (path != null) {
                        ScreenLockUtils.showCustomToast(activity, path);
                    }
                }
                return;
            }
            default: {
                SubscriptionManager manager = (SubscriptionManager) this.target;
                BillingClient client = (BillingClient) manager.billingClient;
                if (client == null) {
                    return;
                }
                Purchase purchase = (Purchase) this.payload;
                AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                client.acknowledgePurchase(params, billingResult ->
                        Log.d("SubscriptionManager", "acknowledgePurchase: " + billingResult.getResponseCode()));
                return;
            }
        }
    }
}
