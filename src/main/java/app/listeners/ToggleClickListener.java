/*
 * Handles clicks on rows of ProximitySettingDialogFragment, choosing the action by kind. Kinds 0
 * and 1 toggle the light sensor and charging switches. Kind 2 toggles the in-call switch, unless
 * the phone permission has to be requested first. Any other kind turns the stop-in-apps option
 * off, or starts turning it on through the accessibility setup or the app chooser.
 */
package app.listeners;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.boommenu.AppSettings;
import app.boommenu.PermissionRequester;
import app.boommenu.ScreenLockUtils;
import com.welsaro.screenlock.AdvancedSettingActivity;

public final class ToggleClickListener implements View.OnClickListener {
    public final int kind;
    public final ProximitySettingDialogFragment fragment;

    public  ToggleClickListener(ProximitySettingDialogFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                fragment.flipLightSensorSwitch.toggle();
                return;
            }
            case 1: {
                fragment.flipChargingSwitch.toggle();
                return;
            }
            case 2: {
                ProximitySettingDialogFragment frag = this.fragment;
                int i = frag.mode;
                boolean inCallEnabled;
                // The mode picks which stored in-call setting to read: 1 reads
                // AirGestureWakeUpInCall, 3 reads AirGestureLockInCall, 2 reads the flip cover
                // setting, and any other mode counts as enabled.
                if (i == 1) {
                    inCallEnabled = AppSettings.getInstance().prefs.sharedPreferences.getBoolean("AirGestureWakeUpInCall", false);
                } else if (i == 3) {
                    inCallEnabled = AppSettings.getInstance().prefs.sharedPreferences.getBoolean("AirGestureLockInCall", false);
                } else {
                    inCallEnabled = i == 2 ? AppSettings.getInstance().isFlipCoverInCall() : true;
                }
                // turning the in-call option off needs the phone permission first
                if (inCallEnabled && PermissionRequester.hasMissingPermission(new String[]{"android.permission.CALL_PHONE"})) {
                    // The permission is requested only when the host is an
                    // AdvancedSettingActivity. In that case layoutReady is set and the switch is
                    // left unchanged, even if the activity has no requester. With any other host
                    // the switch toggles although the permission is missing.
                    FragmentActivity activity = frag.getActivity();
                    if (activity instanceof AdvancedSettingActivity) {
                        String[] permissions = {"android.permission.CALL_PHONE"};
                        PermissionRequester requester = ((AdvancedSettingActivity) activity).permissionHelper;
                        if (requester != null) {
                            requester.requestPermissions(permissions, false);
                        }
                        frag.layoutReady = true;
                        return;
                    }
                }
                frag.airGestureInCallSwitch.toggle();
                return;
            }
            default: {
                ProximitySettingDialogFragment frag = this.fragment;
                // Turning the option off needs nothing else; it also hides the stop-in-apps
                // button.
                if (frag.stopInAppsSwitch.isChecked()) {
                    frag.stopInAppsSwitch.toggle();
                    frag.stopInAppsButton.setVisibility(8);
                    return;
                } else if (!ScreenLockUtils.isAppAccessibilityEnabled()) {
                    frag.pendingUsageRefresh = true;
                    ScreenLockUtils.openAccessibilitySetup(frag.getActivity(), "", false);
                    return;
                } else {
                    frag.openAppChooser(false);
                    return;
                }
            }
        }
    }
}
