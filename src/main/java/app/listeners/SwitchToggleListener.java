package app.listeners;

import android.view.View;

import com.welsaro.screenlock.widget.SLSwitchBox;

/**
 * Flips one of the fragment's unlock flags and mirrors it on the switch. Index 0 is fingerprint, 1
 * is volume key, and any other value is double tap.
 */
public final class SwitchToggleListener implements View.OnClickListener {
    public final int index;
    public final LockSettingsFragment fragment;
    public final SLSwitchBox switchBox;

    public SwitchToggleListener(LockSettingsFragment lockSettingsFragment, SLSwitchBox sLSwitchBox, int i) {
        this.index = i;
        this.fragment = lockSettingsFragment;
        this.switchBox = sLSwitchBox;
    }

    @Override
    public final void onClick(View view) {
        switch (this.index) {
            case 0:
                LockSettingsFragment lockSettingsFragment = this.fragment;
                // This only changes the in-memory flag. Preferences are written later by
                // LockSettingsFragment.saveLockSettings.
                boolean z = !lockSettingsFragment.fingerprintEnabled;
                lockSettingsFragment.fingerprintEnabled = z;
                this.switchBox.setChecked(z);
                return;
            case 1:
                LockSettingsFragment lockSettingsFragment2 = this.fragment;
                boolean z2 = !lockSettingsFragment2.volumeKeyEnabled;
                lockSettingsFragment2.volumeKeyEnabled = z2;
                this.switchBox.setChecked(z2);
                return;
            default:
                LockSettingsFragment lockSettingsFragment3 = this.fragment;
                boolean z3 = !lockSettingsFragment3.doubleTapEnabled;
                lockSettingsFragment3.doubleTapEnabled = z3;
                this.switchBox.setChecked(z3);
                return;
        }
    }
}
