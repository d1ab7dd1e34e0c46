/*
 * Phone-state listener shared by two owners, picked by type. Type 0 treats target as a
 * BlockScreenService and disables it when a call starts ringing. Any other type treats target as a
 * ProximityLockManager and copies every new call state into its callState field.
 */
package app.listeners;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.welsaro.screenlock.BlockScreenService;

import app.boommenu.ProximityLockManager;

public final class CallStateListener extends PhoneStateListener {

    public final int type;
    /**
     * Must match type: a BlockScreenService for type 0, a ProximityLockManager otherwise, or the
     * cast in onCallStateChanged throws ClassCastException.
     */
    public final Object target;

    public CallStateListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        Object t = this.target;

        switch (type) {
        case 0:
            super.onCallStateChanged(state, phoneNumber);
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                ((BlockScreenService) t).disableService();
            }

            break;
        default:
            super.onCallStateChanged(state, phoneNumber);
            ((ProximityLockManager) t).callState = state;
            break;
        }
    }

}
