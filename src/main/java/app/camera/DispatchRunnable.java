package app.camera;

import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.welsaro.screenlock.screenrecorder.ScreenRecorderSettingActivity;

import app.billing.BillingHandler;

/**
 * One Runnable for two jobs picked by kind: 9 asks the recorder settings screen to load the row
 * named by the payload (the subclass fills AD_SPACE with a banner); 15 acknowledges the in-app
 * purchase in the payload through the handler's billing client.
 */
public final class DispatchRunnable implements Runnable {
    public final Object target;
    public final int kind;
    public final Object payload;

    public DispatchRunnable(Object target, int kind, Object payload) {
        this.target = target;
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 9: {
                ScreenRecorderSettingActivity activity = (ScreenRecorderSettingActivity) this.target;
                // The adapter holds the activity weakly, so it may be gone by now.
                if (activity != null && !activity.isFinishing()) {
                    activity.loadAdSpace((String) this.payload);
                }
                return;
            }
            default: {
                BillingHandler handler = (BillingHandler) this.target;
                BillingClient client = (BillingClient) handler.billingClient;
                if (client == null) {
                    return;
                }
                Purchase purchase = (Purchase) this.payload;
                AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                client.acknowledgePurchase(params, billingResult ->
                        Log.d("BillingHandler", "acknowledgePurchase: " + billingResult.getResponseCode()));
                return;
            }
        }
    }
}
