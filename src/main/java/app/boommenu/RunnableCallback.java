package app.boommenu;

import billing.BillingCallback;
import purchase.CallbackRunnable;
import response.BillingResponse;

/**
 * Runs the action once billing setup succeeds. A failed setup or a disconnect does nothing.
 */
public final class RunnableCallback implements BillingCallback {

    public final Runnable action;
    public final int code;

    /**
     * action must be a CallbackRunnable, or the cast in onBillingSetupFinished throws.
     */
    public RunnableCallback(final Runnable action, final int code) {
        this.code = code;
        this.action = action;
    }

    private final void onInitialize() {
    }

    private final void onCleanup() {
    }

    @Override
    public final void onBillingSetupFinished(final BillingResponse result) {
        // The action runs only for response code 0, whatever value code holds.
        switch (this.code) {
            case 0: {
                if (result.responseCode == 0) {
                    ((CallbackRunnable) this.action).run();
                }
                break;
            }
            default: {
                if (result.responseCode == 0) {
                    ((CallbackRunnable) this.action).run();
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
