/*
 * Save and cancel callback for SubscribeActivity dialogs. On save, mode 0 starts the purchase flow
 * for the activity's trial product through promoConnector, and any other mode flags the app as
 * leaving for an external setting and opens the settings screen; cancel closes the activity
 * whatever the mode.
 */
package app.listeners;

import com.welsaro.screenlock.ScreenLockApplication;
import com.welsaro.screenlock.SubscribeActivity;

import app.dialogs.CancelCallback;
import app.dialogs.SaveCallback;
import navigation.SettingsNavigator;
import app.billing.BillingHandler;

public final class SubscribeCallback implements SaveCallback, CancelCallback {

    public final SubscribeActivity activity;
    public final int mode;

    public SubscribeCallback(SubscribeActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onSave() {
        SubscribeActivity activity = this.activity;
        switch (this.mode) {
            case 0: {
                BillingHandler promoConnector = activity.promoConnector;
                // With no promo connector the save does nothing.
                if (promoConnector != null) {
                    promoConnector.launchBillingFlow(activity, activity.trialProduct);
                }
                break;
            }
            default: {
                // Set before openSettings so the flag is already true when the settings screen
                // starts.
                ScreenLockApplication.setLeaveFromExternalSetting(true);
                SettingsNavigator.openSettings(activity);
                break;
            }
        }
    }

    @Override
    public void onCancel() {
        activity.finish();
    }

}
