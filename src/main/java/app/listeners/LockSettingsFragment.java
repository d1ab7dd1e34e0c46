/*
 * Builds and runs a dialog of lock-time unlock options: fake power-off clock, fingerprint, volume
 * key, double tap, plus an optional lock-timeout row. onCreate reads each option from AppSettings
 * preferences into the public boolean fields, binds one row per option and gives each switch a
 * listener that flips the matching field. The fields change only in memory until saveLockSettings
 * writes them back; onDestroy calls it only when fingerprintSupported was true at creation.
 * onResume re-checks the remote-config flag and rebinds the fake power-off row when it changes, so
 * bindOptionRows must be callable repeatedly on the same rootView.
 */
package app.listeners;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.boommenu.AppSettings;
import app.boommenu.ScreenLockUtils;
import app.dialogs.OptionDialogFragment;

import com.welsaro.screenlock.R;
import com.welsaro.screenlock.SettingMainActivity;
import com.welsaro.screenlock.util.RemoteConfigMgr;
import com.welsaro.screenlock.widget.SLSwitchBox;

import navigation.SettingsNavigator;

public class LockSettingsFragment extends OptionDialogFragment {
    public static final int DEFAULT_MODE = 0;
    public boolean doubleTapEnabled;
    public boolean fakePowerOffEnabled;
    public boolean fingerprintEnabled;
    public boolean fingerprintSupported;
    public boolean remoteConfigEnabled;
    public View rootView;
    public boolean volumeKeyEnabled;

    /**
     * Writes every in-memory option to preferences, then refreshes the settings list in
     * SettingMainActivity so its rows show the new values. It first calls
     * setFingerprintSupportEnabled(true) on every save. fingerprintEnabled is written even when
     * the fingerprint row was never shown, in which case it is still false.
     */
    public final void saveLockSettings() {
        AppSettings.getInstance().setFingerprintSupportEnabled(true);
        AppSettings.getInstance().prefs.putBoolean("FingerprintUnlockWhenLocking", this.fingerprintEnabled);
        AppSettings.getInstance().prefs.putBoolean("VolumeKeyUnlockWhenLocking", this.volumeKeyEnabled);
        AppSettings.getInstance().prefs.putBoolean("DoubleTapUnlockWhenLocking", this.doubleTapEnabled);
        AppSettings.getInstance().prefs.putBoolean("FakePowerOffClock", this.fakePowerOffEnabled);
        FragmentActivity activity = getActivity();
        if (activity instanceof SettingMainActivity) {
            BaseAdapter baseAdapter = ((SettingMainActivity) activity).adapter;
            if (baseAdapter != null) {
                baseAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Binds the fake power-off row from fakePowerOffEnabled and remoteConfigEnabled; onResume
     * calls it again, so it only sets state and never inflates views.
     */
    public final void bindOptionRows() {
        View findViewById = this.rootView.findViewById(R.id.option_panel_fake_shutdown_clock);
        SLSwitchBox sLSwitchBox = (SLSwitchBox) findViewById.findViewById(R.id.option_panel_row_switch_box);
        View findViewById2 = findViewById.findViewById(R.id.option_panel_flat_custom_settings);
        findViewById.setVisibility(0);
        ((TextView) findViewById.findViewById(R.id.option_panel_row_text)).setText(R.string.lock_option_fake_power_off);
        sLSwitchBox.setChecked(this.fakePowerOffEnabled);
        sLSwitchBox.setOnClickListener(new OptionClickListener(this, sLSwitchBox, findViewById2, 2));
        // The custom-settings sub-row is VISIBLE (0) only while the option is on, otherwise GONE
        // (8).
        if (this.fakePowerOffEnabled) {
            findViewById2.setVisibility(0);
        } else {
            findViewById2.setVisibility(8);
        }
        // The pro hint icon shows only when the remote-config flag is set.
        findViewById.findViewById(R.id.cm_pro_hint_icon_fake_power_off).setVisibility(!this.remoteConfigEnabled ? 8 : 0);
        findViewById2.setOnClickListener(new ViewClickDispatcher(5, this));
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // This value decides the button layout here and whether onDestroy saves.
        this.fingerprintSupported = AppSettings.getInstance().isFingerprintSupportEnabled();
        View inflate = getActivity().getLayoutInflater().inflate(R.layout.fragment_lock_settings, null);
        this.rootView = inflate;
        this.itemsView = inflate;
        boolean supported = this.fingerprintSupported;
        // When supported, the positive button reads "close" and saving happens in onDestroy;
        // otherwise it reads "cancel" and a separate save button is added as the negative button.
        int i = supported ? R.string.action_close_dialog : android.R.string.cancel;
        this.positiveListener = new ConfirmCallbackAdapter(this);
        this.positiveTextResId = i;
        if (!supported) {
            setNegativeButton(R.string.action_save_settings, new ConfirmCallbackAdapter(this), true);
        } else {
            setNegativeButton(-1, null, true);
        }
        FragmentActivity activity = getActivity();
        // With no activity, every row keeps its layout defaults and every option field stays
        // false.
        if (activity == null) {
            return;
        }
        this.remoteConfigEnabled = RemoteConfigMgr.isVipFeature16Allowed();
        boolean z = true;
        // The remote-config flag forces the option on: a stored false plus an allowed flag still
        // gives true, and a missing preference defaults to true.
        this.fakePowerOffEnabled = AppSettings.getInstance().prefs.sharedPreferences.getBoolean("FakePowerOffClock", true) || this.remoteConfigEnabled;
        bindOptionRows();
        // The fingerprint row is shown only when a fingerprint is enrolled; otherwise
        // fingerprintEnabled stays false.
        if (ScreenLockUtils.hasFingerprintEnrolled(activity)) {
            this.fingerprintEnabled = AppSettings.getInstance().isFingerprintUnlockWhenLocking();
            View findViewById = this.rootView.findViewById(R.id.option_panel_fingerprint_unlock);
            SLSwitchBox sLSwitchBox = (SLSwitchBox) findViewById.findViewById(R.id.option_panel_row_switch_box);
            findViewById.setVisibility(0);
            ((TextView) findViewById.findViewById(R.id.option_panel_row_text)).setText(R.string.lock_option_fingerprint_unlock);
            sLSwitchBox.setChecked(this.fingerprintEnabled);
            // Index 0 makes SwitchToggleListener flip fingerprintEnabled; 1 and 2 below flip
            // volume key and double tap.
            sLSwitchBox.setOnClickListener(new SwitchToggleListener(this, sLSwitchBox, 0));
        }
        // Volume-key unlock defaults to on, and double-tap unlock defaults to off.
        this.volumeKeyEnabled = AppSettings.getInstance().prefs.sharedPreferences.getBoolean("VolumeKeyUnlockWhenLocking", true);
        View findViewById2 = this.rootView.findViewById(R.id.option_panel_volume_key_unlock);
        SLSwitchBox sLSwitchBox2 = (SLSwitchBox) findViewById2.findViewById(R.id.option_panel_row_switch_box);
        findViewById2.setVisibility(0);
        ((TextView) findViewById2.findViewById(R.id.option_panel_row_text)).setText(R.string.lock_option_volume_key_unlock);
        sLSwitchBox2.setChecked(this.volumeKeyEnabled);
        sLSwitchBox2.setOnClickListener(new SwitchToggleListener(this, sLSwitchBox2, 1));
        this.doubleTapEnabled = AppSettings.getInstance().prefs.sharedPreferences.getBoolean("DoubleTapUnlockWhenLocking", false);
        View findViewById3 = this.rootView.findViewById(R.id.option_panel_double_tap_unlock);
        SLSwitchBox sLSwitchBox3 = (SLSwitchBox) findViewById3.findViewById(R.id.option_panel_row_switch_box);
        findViewById3.setVisibility(0);
        ((TextView) findViewById3.findViewById(R.id.option_panel_row_text)).setText(R.string.lock_option_double_tap_unlock);
        sLSwitchBox3.setChecked(this.doubleTapEnabled);
        sLSwitchBox3.setOnClickListener(new SwitchToggleListener(this, sLSwitchBox3, 2));
        // z decides whether the advanced lock-timeout section is shown. It ends false when there
        // is no app context, when the device needs ADB, or, on API 23 and up, when the keyguard is
        // missing or not secure, or when the timeout setting is 0 or less. On API 22 the checks
        // are skipped and the section shows. On API 28 with a secure device and a timeout of 5000
        // it shows; with 0 it does not.
        Context context = ScreenLockUtils.appContext;
        if (context != null && !SettingsNavigator.isAdbRequiredDevice(context)) {
            KeyguardManager keyguardManager = (KeyguardManager) ScreenLockUtils.appContext.getSystemService("keyguard");
            if (Build.VERSION.SDK_INT >= 23) {
                if (keyguardManager != null && keyguardManager.isDeviceSecure()) {
                    try {
                        // A missing setting throws; the empty catch then leaves z true, so the
                        // section is shown.
                        if (Settings.Secure.getInt(ScreenLockUtils.appContext.getContentResolver(), "lock_screen_lock_after_timeout") <= 0) {
                            z = false;
                        }
                    } catch (Exception unused) {
                    }
                } else {
                    z = false;
                }
            }
        } else {
            z = false;
        }
        if (z) {
            this.rootView.findViewById(R.id.option_panel_adv_security_settings_label).setVisibility(0);
            this.rootView.findViewById(R.id.option_panel_row_disable_lock_timeout_text).setVisibility(0);
            this.rootView.findViewById(R.id.disable_lock_timeout_checkbox).setVisibility(0);
            // API 24 and up gets its own wording for the row.
            if (Build.VERSION.SDK_INT >= 24) {
                ((TextView) this.rootView.findViewById(R.id.option_panel_row_disable_lock_timeout_text)).setText(R.string.lock_option_disable_timeout_n);
            } else {
                ((TextView) this.rootView.findViewById(R.id.option_panel_row_disable_lock_timeout_text)).setText(R.string.lock_option_disable_timeout);
            }
            // Mode 3 of OptionClickListener receives the activity rather than a switch.
            this.rootView.findViewById(R.id.disable_lock_timeout_checkbox).setOnClickListener(new OptionClickListener(this, activity, null, 3));
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Closing with the separate save button never reaches here as a save path; only the
        // supported layout saves on destroy.
        if (this.fingerprintSupported) {
            saveLockSettings();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        boolean isVipFeature16Allowed = RemoteConfigMgr.isVipFeature16Allowed();
        // Rebinding only on a change keeps the fake power-off switch and icon in step with the
        // flag without resetting listeners on every resume. fakePowerOffEnabled itself is not
        // recomputed.
        if (isVipFeature16Allowed != this.remoteConfigEnabled) {
            this.remoteConfigEnabled = isVipFeature16Allowed;
            bindOptionRows();
        }
    }
}
