/*
 * Broadcast receiver that closes FingerprintFakePowerOffActivity when the screen turns off, and on
 * screen on only if this receiver saw the screen go off first. Both paths run the same teardown:
 * hide the clock, restore the screen-off timeout, clear the API-specific window listener, cancel
 * fingerprint listening and finish.
 */
package app.listeners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.welsaro.screenlock.FingerprintFakePowerOffActivity;

public final class ScreenOffReceiver extends BroadcastReceiver {

    public final FingerprintFakePowerOffActivity activity;
    /**
     * Set by a screen-off broadcast; a screen-on broadcast is ignored unless it is true, and
     * resets it.
     */
    public boolean screenOff = false;

    public ScreenOffReceiver(FingerprintFakePowerOffActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                if (screenOff) {
                    screenOff = false;
                    activity.hideClockView();
                    activity.restoreScreenOffTimeout();
                    // Only one listener is cleared here: the insets listener on API 30 and above,
                    // the system UI visibility listener below that.
                    if (Build.VERSION.SDK_INT >= 30) {
                        activity.getWindow().getDecorView().setOnApplyWindowInsetsListener(null);
                    } else {
                        activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
                    }
                    activity.cancelFingerprint();
                    activity.finish();
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                screenOff = true;
                activity.hideClockView();
                activity.restoreScreenOffTimeout();
                if (Build.VERSION.SDK_INT >= 30) {
                    activity.getWindow().getDecorView().setOnApplyWindowInsetsListener(null);
                } else {
                    activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
                }
                activity.cancelFingerprint();
                activity.finish();
            }
        }
    }
}
