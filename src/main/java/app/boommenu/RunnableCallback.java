/*
 * Billing connection listener that runs its action once setup finishes with response code 0. It
 * does nothing on any other code or on disconnect.
 */
package app.boommenu;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

public final class RunnableCallback implements BillingClientStateListener {

    public final Runnable action;
    public final int code;

    public RunnableCallback(final Runnable action, final int code) {
        this.code = code;
        this.action = action;
    }

    private final void onInitialize() {
    }

    private final void onCleanup() {
    }

    @Override
    public final void onBillingSetupFinished(final BillingResult result) {
        switch (this.code) {
            case 0: {
                // A failed setup drops the action with no retry and no error report.
                if (result.getResponseCode() == 0) {
                    this.action.run();
                }
                break;
            }
            default: {
                if (result.getResponseCode() == 0) {
                    this.action.run();
                }
                break;
            }
        }
    }

    @Override
    public final void onBillingServiceDisconnected() {
        int code = this.code;
    }

}
