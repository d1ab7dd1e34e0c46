/*
 * Click handler for one lock-option switch in LockSettingsFragment: it flips the option field
 * chosen by index (0 fingerprint, 1 volume key, any other value double tap) and mirrors the new
 * value on the switch. The change stays in the fragment until saveLockSettings writes it.
 */
package app.listeners;

import android.view.View;

import com.welsaro.screenlock.widget.SLSwitchBox;

public final class SwitchToggleListener implements View.OnClickListener {
    public final int index;
    public final LockSettingsFragment fragment;
    public final SLSwitchBox switchBox;

    public SwitchToggleListener(LockSettingsFragment lockSettingsFragment, SLSwitchBox switchBox, int index) {
        this.index = index;
        this.fragment = lockSettingsFragment;
        this.switchBox = switchBox;
    }

    @Override
    public final void onClick(View view) {
        switch (this.index) {
            case 0:
                LockSettingsFragment lockSettingsFragment = this.fragment;
                // The field, not the switch, is the source of truth; the switch is set from the
                // flipped field so the two cannot drift apart.
                boolean fingerprintEnabled = !lockSettingsFragment.fingerprintEnabled;
                lockSettingsFragment.fingerprintEnabled = fingerprintEnabled;
                this.switchBox.setChecked(fingerprintEnabled);
                return;
            case 1:
                LockSettingsFragment lockSettingsFragment2 = this.fragment;
                boolean volumeKeyEnabled = !lockSettingsFragment2.volumeKeyEnabled;
                lockSettingsFragment2.volumeKeyEnabled = volumeKeyEnabled;
                this.switchBox.setChecked(volumeKeyEnabled);
                return;
            // Any index other than 0 or 1 toggles double tap, as LockSettingsFragment passes 2.
            default:
                LockSettingsFragment lockSettingsFragment3 = this.fragment;
                boolean doubleTapEnabled = !lockSettingsFragment3.doubleTapEnabled;
                lockSettingsFragment3.doubleTapEnabled = doubleTapEnabled;
                this.switchBox.setChecked(doubleTapEnabled);
                return;
        }
    }
}
