/*
 * Shows a dialog of switches for the hardware keys the device reports and stores each switch under
 * its own preference key in the block-screen settings. onCreate inflates the layout, reveals only
 * the rows for keys that are present, seeds each switch from stored preferences and makes the
 * whole row toggle it through onClick. saveKeySettings writes the visible rows back, sets
 * hardware-button blocking on and redraws the matching row in the hosting
 * BlockScreenSettingActivity. In edit mode it runs from onDestroy; otherwise the dialog buttons
 * reach it through SettingsCallbackForwarder.
 */
package app.listeners;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyCharacterMap;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.boommenu.AppSettings2;
import app.boommenu.ScreenLockUtils;
import app.dialogs.OptionDialogFragment;
import display.ScreenUtils;

import com.welsaro.screenlock.BlockScreenSettingActivity;
import com.welsaro.screenlock.R;
import com.welsaro.screenlock.widget.SLSwitchBox;

public class HardwareKeysFragment extends OptionDialogFragment implements View.OnClickListener {
    public static final int DEFAULT_REQUEST = 0;

    /**
     * A row field stays null unless its key exists. saveKeySettings relies on that null to skip
     * the key, which leaves its stored preference untouched.
     */
    public View backKeyRow;
    public View homeKeyRow;
    public View appSwitchKeyRow;
    public View cameraKeyRow;
    public View volumeKeyRow;

    public View rootView;
    /**
     * Read from the "editMode" argument and false when that argument is absent. In edit mode
     * settings are saved on destroy and the negative button gets no callback; otherwise a
     * save-labelled button carries the save.
     */
    public boolean editMode;

    public HardwareKeysFragment() {
    }

    /**
     * Writes each non-null row's switch state under that row's preference key.
     */
    public final void saveKeySettings() {
        if (this.homeKeyRow != null) {
            AppSettings2.getBsSettings().settings.putBoolean("KeyAppHome",
                    ((SLSwitchBox) this.homeKeyRow.findViewById(R.id.row_detail_switch)).isChecked());
        }
        if (this.backKeyRow != null) {
            AppSettings2.getBsSettings().settings.putBoolean("KeyBack",
                    ((SLSwitchBox) this.backKeyRow.findViewById(R.id.row_detail_switch)).isChecked());
        }
        if (this.appSwitchKeyRow != null) {
            AppSettings2.getBsSettings().settings.putBoolean("KeyAppSwitch",
                    ((SLSwitchBox) this.appSwitchKeyRow.findViewById(R.id.row_detail_switch)).isChecked());
        }
        if (this.volumeKeyRow != null) {
            AppSettings2.getBsSettings().settings.putBoolean("KeyVolumeKey",
                    ((SLSwitchBox) this.volumeKeyRow.findViewById(R.id.row_detail_switch)).isChecked());
        }
        if (this.cameraKeyRow != null) {
            AppSettings2.getBsSettings().settings.putBoolean("KeyCamera",
                    ((SLSwitchBox) this.cameraKeyRow.findViewById(R.id.row_detail_switch)).isChecked());
        }

        // Set to true whatever the switches say, so the flag is on even when every switch is off.
        AppSettings2.getBsSettings().settings.putBoolean("BlockHardwareButtons", true);
        // The hosting activity must be a BlockScreenSettingActivity or these casts fail. The
        // summary row is found by its tag and redrawn only when present.
        Activity hardwareActivity = this.getActivity();
        if (((BlockScreenSettingActivity) hardwareActivity).listView
                .findViewWithTag("BK_HARDWARE_BUTTONS") != null) {
            View row = ((BlockScreenSettingActivity) hardwareActivity).listView
                    .findViewWithTag("BK_HARDWARE_BUTTONS");
            if (row != null) {
                ((BlockScreenSettingActivity) hardwareActivity).refreshHardwareButtonsRow(row);
            }
        }

    }

    /**
     * The whole row is the click target, and tapping it flips that row's switch. Views without the
     * switch are ignored.
     */
    public final void onClick(View v) {
        SLSwitchBox sb = (SLSwitchBox) v.findViewById(R.id.row_detail_switch);
        if (sb == null) {
            return;
        }

        sb.toggle();
    }

    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            this.editMode = arguments.getBoolean("editMode", false);
        }

        FragmentActivity activity = getActivity();
        this.rootView = activity.getLayoutInflater().inflate(
                R.layout.fragment_hardware_keys, null);
        // Title, content view and button settings are stored in OptionDialogFragment fields here
        // in onCreate.
        this.titleResId = R.string.hardware_keys_title;

        this.itemsView = this.rootView;
        // Both modes hand the positive button to a SettingsCallbackForwarder; only the label
        // differs.
        if (this.editMode) {
            this.positiveListener = new SettingsCallbackForwarder(this);
            this.positiveTextResId = R.string.action_close_dialog;
        } else {
            this.positiveListener = new SettingsCallbackForwarder(this);
            this.positiveTextResId = 17039360;
        }
        // Edit mode passes -1 and a null callback for the negative button. Other modes get a
        // save-labelled negative button whose callback is a SettingsCallbackForwarder.
        if (this.editMode) {
            setNegativeButton(-1, null, true);
        } else {
            setNegativeButton(R.string.action_save_settings, new SettingsCallbackForwarder(this), true);
        }

        // The home, back and app-switch rows need a permanent menu key as well as the key itself,
        // so a device without one shows none of those three. The volume and camera rows skip this
        // check.
        boolean hasMenu = ViewConfiguration.get(ScreenLockUtils.appContext).hasPermanentMenuKey();
        if (hasMenu && KeyCharacterMap.deviceHasKey(3)) {
            // Stored values default to false, so a key that was never saved starts unchecked.
            this.homeKeyRow = this.rootView.findViewById(R.id.row_home_key);
            this.homeKeyRow.setVisibility(View.VISIBLE);
            this.homeKeyRow.setOnClickListener(this);
            ((TextView) this.homeKeyRow.findViewById(R.id.textview_enabled)).setText(R.string.action_name_home);
            ((SLSwitchBox) this.homeKeyRow.findViewById(R.id.row_detail_switch)).setChecked(AppSettings2.getBsSettings().settings.sharedPreferences.getBoolean("KeyAppHome", false));
        }

        if (hasMenu && KeyCharacterMap.deviceHasKey(4)) {
            this.backKeyRow = this.rootView.findViewById(R.id.row_back_key);
            this.backKeyRow.setVisibility(View.VISIBLE);
            this.backKeyRow.setOnClickListener(this);
            ((TextView) this.backKeyRow.findViewById(R.id.textview_enabled)).setText(R.string.action_name_back);
            ((SLSwitchBox) this.backKeyRow.findViewById(R.id.row_detail_switch)).setChecked(AppSettings2.getBsSettings().settings.sharedPreferences.getBoolean("KeyBack", false));
        }

        if (hasMenu && KeyCharacterMap.deviceHasKey(187)) {
            this.appSwitchKeyRow = this.rootView.findViewById(R.id.row_app_key);
            this.appSwitchKeyRow.setVisibility(View.VISIBLE);
            this.appSwitchKeyRow.setOnClickListener(this);
            ((TextView) this.appSwitchKeyRow.findViewById(R.id.textview_enabled)).setText(R.string.action_name_recent_apps);
            ((SLSwitchBox) this.appSwitchKeyRow.findViewById(R.id.row_detail_switch)).setChecked(AppSettings2.getBsSettings().settings.sharedPreferences.getBoolean("KeyAppSwitch", false));
        }

        // Either volume key is enough to show the single volume row, which stores one setting for
        // both keys.
        if (KeyCharacterMap.deviceHasKey(24) || KeyCharacterMap.deviceHasKey(25)) {
            this.volumeKeyRow = this.rootView.findViewById(R.id.row_volume_key);
            this.volumeKeyRow.setVisibility(View.VISIBLE);
            this.volumeKeyRow.setOnClickListener(this);
            ((TextView) this.volumeKeyRow.findViewById(R.id.textview_enabled)).setText(R.string.hardware_key_volume);
            ((SLSwitchBox) this.volumeKeyRow.findViewById(R.id.row_detail_switch)).setChecked(AppSettings2.getBsSettings().settings.sharedPreferences.getBoolean("KeyVolumeKey", false));
        }

        if (KeyCharacterMap.deviceHasKey(27)) {
            this.cameraKeyRow = this.rootView.findViewById(R.id.row_camera_key);
            this.cameraKeyRow.setVisibility(View.VISIBLE);
            this.cameraKeyRow.setOnClickListener(this);
            ((TextView) this.cameraKeyRow.findViewById(R.id.textview_enabled)).setText(R.string.hardware_key_camera);
            ((SLSwitchBox) this.cameraKeyRow.findViewById(R.id.row_detail_switch)).setChecked(AppSettings2.getBsSettings().settings.sharedPreferences.getBoolean("KeyCamera", false));
        }
    }

    /**
     * In edit mode, destroying the dialog is the save point, so settings are written on every
     * destroy.
     */
    public final void onDestroy() {
        super.onDestroy();
        if (this.editMode) {
            this.saveKeySettings();
        }
    }

    /**
     * Checked on each resume: the positive button is disabled while ScreenUtils.isDeviceRestricted
     * reports the activity as restricted, and enabled otherwise.
     */
    public final void onResume() {
        super.onResume();
        Activity act = this.getActivity();
        if (ScreenUtils.isDeviceRestricted(act)) {
            setPositiveEnabled(false);
            return;
        }

        setPositiveEnabled(true);
    }
}
