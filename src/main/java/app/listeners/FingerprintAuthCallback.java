/*
 * Fingerprint callback for FingerprintFakePowerOffActivity: a successful match tears down the fake
 * power-off screen and finishes the activity, while errors are only logged.
 */
package app.listeners;

import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

import com.welsaro.screenlock.FingerprintFakePowerOffActivity;

import app.boommenu.Analytics;

import java.lang.ref.WeakReference;

public final class FingerprintAuthCallback extends android.hardware.fingerprint.FingerprintManager.AuthenticationCallback {

    /**
     * Held weakly so a pending authentication does not keep the activity alive; a cleared
     * reference makes success a no-op.
     */
    public final WeakReference activityRef;

    public FingerprintAuthCallback(FingerprintFakePowerOffActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public final void onAuthenticationError(int errMsgId, CharSequence errString) {
        super.onAuthenticationError(errMsgId, errString);
        Analytics.logEvent("FingerprintFakePowerOffActivity", "onAuthenticationError " + errMsgId + " " + errString);
    }

    @Override
    public final void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        super.onAuthenticationSucceeded(result);
        FingerprintFakePowerOffActivity activity = (FingerprintFakePowerOffActivity) this.activityRef.get();
        if (activity != null) {
            activity.hideClockView();
            // Restores the screen-off timeout and detaches the window listeners before finishing;
            // the insets listener is cleared only on API 30 and above, the system UI visibility
            // listener on every level.
            activity.restoreScreenOffTimeout();
            if (Build.VERSION.SDK_INT >= 30) {
                activity.getWindow().getDecorView().setOnApplyWindowInsetsListener(null);
            }
            activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
            activity.finish();
        }
    }
}
