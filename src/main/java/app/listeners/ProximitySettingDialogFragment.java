/*
 * Shows a settings dialog for one of three proximity-driven features, chosen by the integer mode:
 * 1 and 3 set the air-gesture wake-up and lock titles, and 2 sets the flip-cover title. onCreate
 * reads the saved state, builds the rows that mode needs and adds permission rows for whatever is
 * still missing. onResume and the refresh methods re-read those permissions when the dialog comes
 * back to the foreground. applySettings writes the choices back, switches off the conflicting
 * feature, starts any setup still required and restarts the proximity service when it should run.
 * The stop-in-apps choice is held in selectedApps until saveStopInAppsSet stores it for the
 * current mode.
 */
package app.listeners;

import ui.AppListItem;
import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.slider.Slider;
import com.welsaro.screenlock.AdvancedSettingActivity;
import com.welsaro.screenlock.AppAccessibilityService;
import com.welsaro.screenlock.DeviceAdministratorReceiver;
import com.welsaro.screenlock.DevicePolicySetupActivity;
import com.welsaro.screenlock.FloatingActionActivity;
import com.welsaro.screenlock.ProximityService;
import com.welsaro.screenlock.R;
import com.welsaro.screenlock.SimiToastActivity;
import com.welsaro.screenlock.widget.SLSwitchBox;

import app.backup.LocalBroadcastHelper;
import app.boommenu.AppSettings;
import app.boommenu.AppSettings2;
import app.boommenu.Analytics;
import app.boommenu.PermissionRequester;
import app.boommenu.ScreenLockUtils;
import app.dialogs.OptionDialogFragment;
import navigation.SettingsNavigator;
import app.receivers.AppBroadcastReceiver;
import display.ScreenUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Extends the base option dialog and fills its inherited title, button and item-view fields
 * (titleResId, positiveListener, positiveTextResId, itemsView) during onCreate, so they are set
 * before the base class builds the dialog. Instances are normally created through showDialog so
 * that the "type" argument is present.
 */
public class ProximitySettingDialogFragment extends OptionDialogFragment {
    /**
     * Two drawable tables of six entries each, the same count as the states 0 to 5 accepted by
     * updateStatusText; several drawables appear in both tables at different positions.
     */
    public static final int[] CHECKED_ICON_IDS = {R.drawable.proximity_demo_3, R.drawable.proximity_demo_4, R.drawable.proximity_demo_8, R.drawable.proximity_demo_4, R.drawable.proximity_demo_1, R.drawable.proximity_demo_2};
    public static final int[] UNCHECKED_ICON_IDS = {R.drawable.proximity_demo_5, R.drawable.proximity_demo_6, R.drawable.proximity_demo_7, R.drawable.proximity_demo_6, R.drawable.proximity_demo_2, R.drawable.proximity_demo_1};
    public View accessibilityRow;
    public Slider lockDelaySlider;
    public TextView lockDelayValueText;
    public View overlayPermissionRow;
    public View rootView;
    public TextView statusText;
    public View stopInAppsButton;
    public View usageAccessRow;
    /**
     * Cached from SettingsNavigator in onCreate; when true, the usage-access row is built and
     * counts toward the optional section.
     */
    public boolean usageAccessNeeded;
    public View stopInAppsRow = null;
    public SLSwitchBox stopInAppsSwitch = null;
    /**
     * True when SettingsNavigator returns an admin component; only then does onCreate check the
     * overlay permission and show its row.
     */
    public boolean hasAdminComponent;
    public View secondaryPermissionRow = null;
    /**
     * When true, selectedApps is the source for both the chooser's preselection and the set that
     * applySettings saves; when false, the stored set is preselected and applySettings leaves it
     * untouched.
     */
    public boolean useSelectedApps = false;
    /**
     * onResume clears each of these flags that it finds set and posts one delayed refresh for it,
     * so each flag leads to a single refresh per resume.
     */
    public boolean pendingAccessRefresh = false;
    public boolean pendingOverlayRefresh = false;
    public boolean pendingSecondaryRefresh = false;
    /**
     * Written by refreshAccessibilityRow from its mandatoryOnly argument, not from the permission
     * result.
     */
    public boolean accessibilityGranted = false;
    public boolean pendingUsageRefresh = false;
    public View airGestureInCallRow = null;
    public SLSwitchBox airGestureInCallSwitch = null;
    public View flipChargingRow = null;
    public SLSwitchBox flipChargingSwitch = null;
    public View flipLightSensorRow = null;
    public SLSwitchBox flipLightSensorSwitch = null;
    public TextView wakeUpDelayValueText = null;
    public Slider wakeUpDelaySlider = null;
    public ImageView statusIcon = null;
    /**
     * Whether the chosen feature was already on when the dialog opened. It selects the button set
     * in onCreate, and it makes onDestroy save the settings silently.
     */
    public boolean isEnabledState;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the fragment. It carries only statusPollRunnable, which onDestroy and applySettings remove.
     */
    public final Handler handler = new Handler();
    /**
     * Apps chosen for stop-in-apps while the dialog is open. onDestroy clears the list only after
     * its silent save, so that save still sees them.
     */
    public final ArrayList<AppListItem> selectedApps = new ArrayList<>();
    /**
     * Each helper is built with this fragment and its own index. The slider listeners are attached
     * to the two flip-cover sliders, and the toggle listeners to the rows of the matching field
     * names.
     */
    public final SliderListener lockDelayListener = new SliderListener(this, 0);
    public final SliderListener wakeUpDelayListener = new SliderListener(this, 1);
    public final ToggleClickListener flipLightSensorClick = new ToggleClickListener(this, 0);
    public final ToggleClickListener flipChargingClick = new ToggleClickListener(this, 1);
    public final ToggleClickListener airGestureInCallClick = new ToggleClickListener(this, 2);
    public final ToggleClickListener stopInAppsClick = new ToggleClickListener(this, 3);
    /**
     * Feature selector read from the "type" argument, defaulting to 1 when no argument is given.
     * Values other than 1, 2 and 3 leave the feature reported as off and set no title.
     */
    public int mode = 1;
    /**
     * Posted one second after onCreate in modes 1 and 3, after removing any copy already queued on
     * the same handler.
     */
    public final CountdownRunnable statusPollRunnable = new CountdownRunnable(this, 1);
    /**
     * Registered in onCreate for the permission-result broadcast action and unregistered in
     * onDestroy, with failures swallowed both times.
     */
    public final AppBroadcastReceiver permissionResultReceiver = new AppBroadcastReceiver(13, this);
    public boolean layoutReady = false;
    public int lastState = 0;

    /**
     * A null manager is ignored and nothing is shown. The type travels in the fragment arguments
     * under "type", so it is kept when the fragment is recreated and onCreate reads it back with 1
     * as the default.
     */
    public static void showDialog(FragmentManager fm, int type) {
        if (fm == null) {
            return;
        }
        ProximitySettingDialogFragment dialog = new ProximitySettingDialogFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        dialog.setArguments(args);
        dialog.showSafely(fm, "ProximitySettingDialogFragment");
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The mode must be read first. The enabled decision that follows depends on it, and it is
        // made before any view exists because it picks the dialog's buttons.
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.mode = arguments.getInt("type", 1);
        }
        int type = this.mode;
        boolean enabled;
        // For mode 3 the lock flag alone is not enough. If the flag is on but neither app
        // accessibility nor fingerprint support is enabled, enabled becomes false, while the
        // stored flag is left as it is.
        if (type == 1) {
            enabled = AppSettings.getInstance().isAirGestureEnabled();
        } else if (type == 3) {
            boolean isAirGestureLockEnabled = AppSettings.getInstance().isAirGestureLockEnabled();
            enabled = isAirGestureLockEnabled;
            if (isAirGestureLockEnabled) {
                if (ScreenLockUtils.isAppAccessibilityEnabled() || AppSettings.getInstance().isFingerprintSupportEnabled()) {
                    enabled = isAirGestureLockEnabled;
                } else {
                    enabled = false;
                }
            }
        } else if (type == 2) {
            // Mode 2 counts as on only for flip-cover type 1. When neither requirement holds, the
            // stored type is reset to -1, so the feature also reads as off elsewhere, unlike mode
            // 3 where nothing is written.
            enabled = AppSettings.getInstance().getFlipCoverType() == 1;
            if (enabled && !ScreenLockUtils.isAppAccessibilityEnabled() && !AppSettings.getInstance().isFingerprintSupportEnabled()) {
                AppSettings.getInstance().setFlipCoverType(-1);
                enabled = false;
            }
        } else {
            enabled = false;
        }
        this.isEnabledState = enabled;
        Activity activity = getActivity();
        // The single inflated view is kept as rootView for every later lookup and handed to the
        // base class as itemsView.
        itemsView = rootView = activity.getLayoutInflater().inflate(R.layout.dialog_proximity_setting, (ViewGroup) null);
        // An enabled feature gets a close button built with index 0 and no save button. Otherwise
        // the dialog offers cancel, built with index 3, and save settings, built with index 4.
        if (this.isEnabledState) {
            this.positiveListener = new TimerSliderCallback(this, 0);
            this.positiveTextResId = R.string.action_close_dialog;
        } else {
            this.positiveListener = new TimerSliderCallback(this, 3);
            this.positiveTextResId = android.R.string.cancel;
        }
        if (this.isEnabledState) {
            setNegativeButton(-1, null, true);
        } else {
            setNegativeButton(R.string.action_save_settings, new TimerSliderCallback(this, 4), true);
        }
        // Every view and permission step below needs an activity; without one, only the receiver
        // registration at the end runs.
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity != null) {
            this.hasAdminComponent = SettingsNavigator.getAdminComponent(fragmentActivity) != null;
            this.usageAccessNeeded = SettingsNavigator.isUsageAccessNeeded(fragmentActivity);
            boolean showSEPermissionIcon = SettingsNavigator.getEcoModeIntent(fragmentActivity) != null;
            // This repeats the usage-access query stored in usageAccessNeeded.
            // showSEPermissionIcon reflects whether an eco-mode intent exists, and
            // shouldWaitSEPermissionResult whether a Shizuku intent exists.
            boolean shouldWaitUsageAccessResult = SettingsNavigator.isUsageAccessNeeded(fragmentActivity);
            boolean shouldWaitSEPermissionResult = SettingsNavigator.getShizukuIntent(fragmentActivity) != null;
            // The extra-settings section and its separator are shown when any of the three
            // conditions holds and removed otherwise. Visibility 0 is VISIBLE and 8 is GONE; rows
            // use 4 (INVISIBLE) where their space must be kept.
            if (shouldWaitUsageAccessResult || shouldWaitSEPermissionResult || showSEPermissionIcon) {
                rootView.findViewById(R.id.usageAccessSecl).setVisibility(0);
                rootView.findViewById(R.id.extraSetSeparator).setVisibility(0);
            } else {
                rootView.findViewById(R.id.usageAccessSecl).setVisibility(8);
                rootView.findViewById(R.id.extraSetSeparator).setVisibility(8);
            }
            TextView title = (TextView) rootView.findViewById(R.id.status_title);
            this.statusText = (TextView) rootView.findViewById(R.id.status_text);
            ViewGroup statusContainer = (ViewGroup) rootView.findViewById(R.id.status_container);
            this.statusIcon = (ImageView) rootView.findViewById(R.id.status_icon);
            int currentMode = this.mode;
            // Modes 1 and 3 share the same status layout and differ only in title. The status text
            // starts at step 0, and the poll runnable is removed before it is posted so that only
            // one copy is ever queued.
            if (currentMode == 1) {
                this.titleResId = R.string.air_gesture_wake_up_title;
                this.statusText.setVisibility(0);
                this.statusIcon.setVisibility(0);
                statusContainer.setVisibility(0);
                title.setText(R.string.air_gesture_how_it_works);
                title.setVisibility(0);
                updateStatusText(0);
                this.handler.removeCallbacks(this.statusPollRunnable);
                this.handler.postDelayed(this.statusPollRunnable, 1000L);
            } else if (currentMode == 3) {
                this.titleResId = R.string.air_gesture_lock_title;
                this.statusText.setVisibility(0);
                this.statusIcon.setVisibility(0);
                statusContainer.setVisibility(0);
                title.setText(R.string.air_gesture_how_it_works);
                title.setVisibility(0);
                updateStatusText(0);
                this.handler.removeCallbacks(this.statusPollRunnable);
                this.handler.postDelayed(this.statusPollRunnable, 1000L);
            } else if (currentMode == 2) {
                // Mode 2 hides the whole status area and shows the delay controls and the
                // flip-cover toggles instead.
                this.titleResId = R.string.flip_cover_title;
                this.statusText.setVisibility(8);
                this.statusIcon.setVisibility(8);
                statusContainer.setVisibility(8);
                title.setVisibility(8);
                rootView.findViewById(R.id.lockDelayGroup).setVisibility(0);
                rootView.findViewById(R.id.lockDelaySecl).setVisibility(0);
                // Delays are kept 100 ms below the slider value; a negative delay is shown as disabled.
                this.lockDelayValueText = (TextView) rootView.findViewById(R.id.lockDelayValue);
                // Example: a stored delay of 1500 gives 1400 here and prints as 1.4 through
                // value_seconds_decimal, using the default locale's decimal separator. Any stored
                // value below 100 prints the disabled text instead.
                int delayInMilliSecs = AppSettings.getInstance().getFlipCoverLockDelay() - 100;
                if (delayInMilliSecs >= 0) {
                    this.lockDelayValueText.setText(getString(R.string.value_seconds_decimal, String.format(Locale.getDefault(), "%.1f", Float.valueOf(delayInMilliSecs / 1000.0f))));
                } else {
                    this.lockDelayValueText.setText(R.string.value_disabled);
                }
                this.wakeUpDelayValueText = (TextView) rootView.findViewById(R.id.wakeUpDelayValue);
                int wakeUpDelayInMilliSecs = AppSettings.getInstance().getFlipCoverWakeUpDelay() - 100;
                if (wakeUpDelayInMilliSecs >= 0) {
                    this.wakeUpDelayValueText.setText(getString(R.string.value_seconds_decimal, String.format(Locale.getDefault(), "%.1f", Float.valueOf(wakeUpDelayInMilliSecs / 1000.0f))));
                } else {
                    this.wakeUpDelayValueText.setText(R.string.value_disabled);
                }
                this.lockDelaySlider = (Slider) rootView.findViewById(R.id.lockDelaySlider);
                // The slider range is 0 to 3100, so a stored lock delay from -100 to 3000 fits.
                // The +100 here and the -100 in applySettings cancel out: a stored 1500 shows as
                // 1600 and saves back as 1500, and a slider left at 0 saves -100.
                this.lockDelaySlider.setValueFrom(0.0f);
                this.lockDelaySlider.setValueTo(3100.0f);
                this.lockDelaySlider.setValue(AppSettings.getInstance().getFlipCoverLockDelay() + 100);
                this.lockDelaySlider.addOnChangeListener(this.lockDelayListener);
                this.lockDelaySlider.setLabelFormatter(new TimerSliderCallback(this, 1));
                TextView labelView = (TextView) rootView.findViewById(R.id.lockDelayLabel);
                Locale.getDefault();
                labelView.setText(getString(R.string.flip_cover_lock_delay) + " (" + getString(R.string.flip_cover_lock_delay_unit) + ")");
                this.wakeUpDelaySlider = (Slider) rootView.findViewById(R.id.wakeupDelaySlider);
                this.wakeUpDelaySlider.setValueFrom(0.0f);
                // Same scheme as the lock delay, with a 0 to 600 range, so stored wake-up delays
                // from -100 to 500 fit.
                this.wakeUpDelaySlider.setValueTo(600.0f);
                this.wakeUpDelaySlider.setValue(AppSettings.getInstance().getFlipCoverWakeUpDelay() + 100);
                this.wakeUpDelaySlider.addOnChangeListener(this.wakeUpDelayListener);
                this.wakeUpDelaySlider.setLabelFormatter(new TimerSliderCallback(this, 2));
                // Sensor type 5 is the light sensor. The light-sensor row, and
                // flipLightSensorSwitch, exist only on devices that have one, which is why
                // applySettings checks that switch for null.
                SensorManager sm = (SensorManager) ScreenLockUtils.appContext.getSystemService("sensor");
                if (sm != null && sm.getDefaultSensor(5) != null) {
                    this.flipLightSensorRow = rootView.findViewById(R.id.lightSensorRow);
                    this.flipLightSensorRow.setVisibility(0);
                    this.flipLightSensorRow.setOnClickListener(this.flipLightSensorClick);
                    ((TextView) this.flipLightSensorRow.findViewById(R.id.row_title)).setText(R.string.flip_cover_use_light_sensor);
                    this.flipLightSensorSwitch = (SLSwitchBox) this.flipLightSensorRow.findViewById(R.id.row_switch);
                    // With nothing stored, the light-sensor option defaults to on and the charging
                    // option defaults to off.
                    this.flipLightSensorSwitch.setChecked(AppSettings.getInstance().prefs.sharedPreferences.getBoolean("FlipCoverLightSensor", true));
                }
                // The charging row is shown in mode 2 whether or not a light sensor exists.
                this.flipChargingRow = rootView.findViewById(R.id.runningChargingRow);
                this.flipChargingRow.setVisibility(0);
                this.flipChargingRow.setOnClickListener(this.flipChargingClick);
                ((TextView) this.flipChargingRow.findViewById(R.id.row_title)).setText(R.string.flip_cover_only_when_charging);
                this.flipChargingSwitch = (SLSwitchBox) this.flipChargingRow.findViewById(R.id.row_switch);
                this.flipChargingSwitch.setChecked(AppSettings.getInstance().prefs.sharedPreferences.getBoolean("FlipCoverRunningCharging", false));
            }
            // The in-call row is shown in every mode, but each mode reads its own preference key:
            // one for wake-up, one for lock, and the flip-cover getter.
            this.airGestureInCallRow = rootView.findViewById(R.id.airGestureInCallRow);
            this.airGestureInCallRow.setVisibility(0);
            this.airGestureInCallRow.setOnClickListener(this.airGestureInCallClick);
            ((TextView) this.airGestureInCallRow.findViewById(R.id.row_title)).setText(R.string.air_gesture_in_call);
            this.airGestureInCallSwitch = (SLSwitchBox) this.airGestureInCallRow.findViewById(R.id.row_switch);
            int inCallMode = this.mode;
            boolean allowInCall;
            if (inCallMode == 1) {
                allowInCall = AppSettings.getInstance().prefs.sharedPreferences.getBoolean("AirGestureWakeUpInCall", false);
            } else if (inCallMode == 3) {
                allowInCall = AppSettings.getInstance().prefs.sharedPreferences.getBoolean("AirGestureLockInCall", false);
            } else if (inCallMode == 2) {
                allowInCall = AppSettings.getInstance().isFlipCoverInCall();
            } else {
                allowInCall = false;
            }
            // If allowInCall is false and PermissionRequester.hasMissingPermission returns true
            // for CALL_PHONE, the in-call preferences of all three modes are written true, not
            // only this mode's, and the switch shows on.
            if (!allowInCall && PermissionRequester.hasMissingPermission(new String[]{"android.permission.CALL_PHONE"})) {
                AppSettings.getInstance().prefs.putBoolean("AirGestureWakeUpInCall", true);
                AppSettings.getInstance().prefs.putBoolean("AirGestureLockInCall", true);
                AppSettings.getInstance().prefs.putBoolean("FlipCoverInCall", true);
                allowInCall = true;
            }
            this.airGestureInCallSwitch.setChecked(allowInCall);
            // The stop-in-apps row is first made visible, then hidden again for modes other than 2
            // and 3, which also read as off.
            this.stopInAppsRow = rootView.findViewById(R.id.stopInAppsRow);
            this.stopInAppsButton = this.stopInAppsRow.findViewById(R.id.row_manage_action);
            this.stopInAppsRow.setVisibility(0);
            this.stopInAppsRow.setOnClickListener(this.stopInAppsClick);
            ((TextView) this.stopInAppsRow.findViewById(R.id.row_title)).setText(R.string.air_gesture_stop_in_apps);
            this.stopInAppsSwitch = (SLSwitchBox) this.stopInAppsRow.findViewById(R.id.row_switch);
            int stopInAppsMode = this.mode;
            boolean stopInApps;
            if (stopInAppsMode == 3) {
                stopInApps = AppSettings.getInstance().prefs.sharedPreferences.getBoolean("AirLockStopInApps", false);
                this.stopInAppsRow.setVisibility(0);
            } else if (stopInAppsMode == 2) {
                stopInApps = AppSettings.getInstance().prefs.sharedPreferences.getBoolean("FlipCoverStopInApps", false);
                this.stopInAppsRow.setVisibility(0);
            } else {
                this.stopInAppsRow.setVisibility(8);
                stopInApps = false;
            }
            // Stop-in-apps depends on the app's accessibility service. If that service is off,
            // both the lock and the flip-cover stop flags are cleared, whichever mode is open.
            if (stopInApps && !ScreenLockUtils.isAppAccessibilityEnabled()) {
                AppSettings.getInstance().prefs.putBoolean("AirLockStopInApps", false);
                AppSettings.getInstance().prefs.putBoolean("FlipCoverStopInApps", false);
                stopInApps = false;
            }
            this.stopInAppsSwitch.setChecked(stopInApps);
            // The manage button is shown and wired only while the option is on; otherwise its
            // listener is removed as well as the button being hidden.
            if (stopInApps) {
                this.stopInAppsButton.setVisibility(0);
                this.stopInAppsButton.setOnClickListener(new StopInAppsClickListener(10, this));
            } else {
                this.stopInAppsButton.setVisibility(8);
                this.stopInAppsButton.setOnClickListener(null);
            }
            int sdkInt = Build.VERSION.SDK_INT;
            // needEnableFeature records that at least one row belongs to the required section;
            // needDisableFeature, set further down, does the same for the optional section.
            boolean needEnableFeature = false;
            if (sdkInt >= 29) {
                int lockMode = this.mode;
                // On API 29 and above, lock and flip-cover modes that have neither app
                // accessibility nor fingerprint support get the secondary row, which asks for the
                // accessibility service.
                if ((lockMode == 3 || lockMode == 2) && !ScreenLockUtils.isAppAccessibilityEnabled()
                        && !AppSettings.getInstance().isFingerprintSupportEnabled()) {
                    refreshSecondaryRow(false);
                    needEnableFeature = true;
                }
            }
            // The overlay row appears only when an admin component exists and drawing over other
            // apps is not yet allowed.
            if (this.hasAdminComponent && !SettingsNavigator.canDrawOverlays(fragmentActivity)) {
                refreshOverlayRow(false);
                needEnableFeature = true;
            }
            if (showSEPermissionIcon) {
                View permissionRow = rootView.findViewById(R.id.ecoModeRow);
                permissionRow.setVisibility(0);
                // The battery-saver title is formatted with the app name through String.format
                // rather than through getString's format arguments.
                String permissionString = String.format(Locale.getDefault(), getString(R.string.permission_battery_saver), ScreenLockUtils.getAppName());
                ((TextView) permissionRow.findViewById(R.id.row_title)).setText(permissionString);
                // The row's action button and the row itself get listeners built with indexes 7
                // and 8, and the row always counts as required.
                permissionRow.findViewById(R.id.row_manage_action).setOnClickListener(new ExternalSettingClickListener(fragmentActivity, 7));
                permissionRow.setOnClickListener(new ExternalSettingClickListener(fragmentActivity, 8));
                needEnableFeature = true;
            }
            boolean needDisableFeature = false;
            if (this.usageAccessNeeded) {
                FragmentActivity currentActivity = getActivity();
                // The usage-access row is built once. Its title shows whether access is already
                // granted, and it counts toward the optional section even when access is granted.
                if (currentActivity != null && this.usageAccessRow == null) {
                    this.usageAccessRow = rootView.findViewById(R.id.usage_access_row);
                    this.usageAccessRow.setVisibility(0);
                    if (SettingsNavigator.isUsageAccessGranted(currentActivity)) {
                        ((TextView) this.usageAccessRow.findViewById(R.id.row_title)).setText(R.string.permission_access_granted);
                    } else {
                        ((TextView) this.usageAccessRow.findViewById(R.id.row_title)).setText(R.string.permission_access_grant);
                    }
                    ((TextView) this.usageAccessRow.findViewById(R.id.row_description)).setText(R.string.permission_access_desc);
                    this.usageAccessRow.findViewById(R.id.row_manage_action).setOnClickListener(new ExternalSettingClickListener(currentActivity, 11));
                    this.usageAccessRow.setOnClickListener(new ExternalSettingClickListener(currentActivity, 12));
                }
                needDisableFeature = true;
            }
            if (shouldWaitSEPermissionResult) {
                int shizukuRowId;
                // When Shizuku is required, the USB row is used and counts as required; otherwise
                // the root row is used and counts as optional. Both get the same title and
                // listeners built with indexes 9 and 10.
                if (ScreenUtils.isShizukuRequired(getActivity())) {
                    shizukuRowId = R.id.usbShizukuRow;
                    needEnableFeature = true;
                } else {
                    shizukuRowId = R.id.rootShizukuRow;
                    needDisableFeature = true;
                }
                View shizukuRow = rootView.findViewById(shizukuRowId);
                ((TextView) shizukuRow.findViewById(R.id.row_title)).setText(R.string.permission_shizuku_title);
                shizukuRow.setVisibility(0);
                shizukuRow.setOnClickListener(new ExternalSettingClickListener(fragmentActivity, 9));
                shizukuRow.findViewById(R.id.row_manage_action).setOnClickListener(new ExternalSettingClickListener(fragmentActivity, 10));
            }
            if (ScreenUtils.isShizukuRequired(fragmentActivity)) {
                setPositiveEnabled(false);
            } else {
                setPositiveEnabled(true);
            }
            int accessibilityMode = this.mode;
            // Here the accessibility row is requested as mandatory, so its description uses the
            // required text.
            if ((accessibilityMode == 3 || accessibilityMode == 2) && sdkInt >= 29
                    && !SettingsNavigator.isAccessibilityServiceEnabled(fragmentActivity)) {
                refreshAccessibilityRow(false, true);
                needEnableFeature = true;
            }
            // Section headers are only switched on here, never hidden, so when a section has no
            // rows its header keeps its layout default.
            if (needEnableFeature) {
                rootView.findViewById(R.id.titleSeparator).setVisibility(0);
                ((TextView) rootView.findViewById(R.id.titleSeparator)).setText(R.string.permission_section_required);
            }
            if (needDisableFeature) {
                if (needEnableFeature) {
                    // The view with id R.id.proximity_extra_hint is shown only when both the required and the
                    // optional sections are present.
                    rootView.findViewById(R.id.proximity_extra_hint).setVisibility(0);
                }
                rootView.findViewById(R.id.extensionSeparator).setVisibility(0);
                ((TextView) rootView.findViewById(R.id.extensionSeparator)).setText(R.string.permission_section_optional);
            }
            // This last call sets the positive button from the accessibility service state,
            // replacing the Shizuku-based value set above whenever an activity is present.
            FragmentActivity currentActivity = getActivity();
            if (currentActivity != null) {
                setPositiveEnabled(SettingsNavigator.isAccessibilityServiceEnabled(currentActivity));
            }
        }
        // A registration failure is swallowed, and onDestroy swallows the matching unregister
        // failure, so neither breaks the dialog's lifecycle.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.welsaro.screenlock.BaseActivity.action.NOTIFY_PERMISSION_RESULT");
        try {
            LocalBroadcastHelper.getInstance(activity).registerReceiver(this.permissionResultReceiver, filter);
        } catch (Exception e) {
        }
    }

    @Override
    public final void onDestroy() {
        // An already enabled feature is saved silently when the dialog goes away, so closing it
        // keeps the in-call, delay and stop-in-apps changes. This save must run before
        // selectedApps is cleared below.
        super.onDestroy();
        if (this.isEnabledState) {
            applySettings(true);
        }
        this.selectedApps.clear();
        try {
            LocalBroadcastHelper.getInstance(getActivity()).unregisterReceiver(this.permissionResultReceiver);
        } catch (Exception e) {
        }
        // Removed again here because applySettings removes it only while an activity is attached.
        // The poll is posted only in modes 1 and 3.
        int currentMode = this.mode;
        if (currentMode == 1 || currentMode == 3) {
            this.handler.removeCallbacks(this.statusPollRunnable);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Each flag is cleared before its refresh is posted: access uses index 2, overlay 3,
        // secondary 4 and usage 5, each after 500 ms. Because they go to new Handler instances,
        // onDestroy's removeCallbacks does not cancel them.
        if (this.pendingAccessRefresh) {
            this.pendingAccessRefresh = false;
            new Handler().postDelayed(new CountdownRunnable(this, 2), 500L);
        }
        if (this.pendingOverlayRefresh) {
            this.pendingOverlayRefresh = false;
            new Handler().postDelayed(new CountdownRunnable(this, 3), 500L);
        }
        if (this.pendingSecondaryRefresh) {
            this.pendingSecondaryRefresh = false;
            new Handler().postDelayed(new CountdownRunnable(this, 4), 500L);
        }
        if (this.pendingUsageRefresh) {
            this.pendingUsageRefresh = false;
            new Handler().postDelayed(new CountdownRunnable(this, 5), 500L);
        }
        // As in onCreate, the final call decides the button from the accessibility service state
        // whenever an activity is attached; the Shizuku check stands only when there is none.
        if (ScreenUtils.isShizukuRequired(getActivity())) {
            setPositiveEnabled(false);
        } else {
            setPositiveEnabled(true);
        }
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        setPositiveEnabled(SettingsNavigator.isAccessibilityServiceEnabled(activity));
    }

    /**
     * Does nothing unless the fragment is attached and has an activity. The row is looked up,
     * shown and titled with the app name only on the first call; later calls only update its
     * granted state.
     */
    public final void refreshSecondaryRow(boolean onlyIfChanged) {
        if (!isAdded()) {
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (this.secondaryPermissionRow == null) {
            this.secondaryPermissionRow = rootView.findViewById(R.id.secondaryPermissionRow);
            this.secondaryPermissionRow.setVisibility(0);
            this.secondaryPermissionRow.findViewById(R.id.row_switch).setVisibility(0);
            ((TextView) this.secondaryPermissionRow.findViewById(R.id.row_title)).setText(getString(R.string.accessibility_enable_service_message, ScreenLockUtils.getAppName()));
        }
        // Uses ScreenLockUtils' app-accessibility flag. When granted, the icon is tinted with the
        // theme's colorPrimary, falling back to blue (-16776961), the switch becomes INVISIBLE so
        // the row keeps its height, and the row stops taking clicks. When not granted, the row
        // gets a listener built with index 2.
        boolean check = ScreenLockUtils.isAppAccessibilityEnabled();
        SLSwitchBox switchBox = this.secondaryPermissionRow.findViewById(R.id.row_switch);
        ImageView rowIcon = this.secondaryPermissionRow.findViewById(R.id.row_icon);
        if (check) {
            Drawable drawable = rowIcon.getDrawable();
            int color = com.google.android.material.color.MaterialColors.getColor(activity, R.attr.colorPrimary, -16776961);
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            rowIcon.setVisibility(0);
            switchBox.setVisibility(4);
            this.secondaryPermissionRow.setOnClickListener(null);
        } else {
            rowIcon.setVisibility(4);
            switchBox.setVisibility(0);
            // With onlyIfChanged, the switch is set only when it differs from the state; otherwise
            // it is always set. In this branch check is false, so either way the switch ends
            // unchecked.
            if (!onlyIfChanged) {
                switchBox.setChecked(check);
            } else if (check != switchBox.isChecked()) {
                switchBox.setChecked(check);
            }
            this.secondaryPermissionRow.setOnClickListener(new ActionClickListener(this, activity, 2));
        }
    }

    public final boolean refreshAccessibilityRow(boolean onlyIfChanged, boolean mandatoryOnly) {
        if (!isAdded()) {
            return false;
        }
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return false;
        }
        this.accessibilityGranted = mandatoryOnly;
        // The description is chosen from mandatoryOnly only when the row is first built; later
        // calls with a different flag keep the first text.
        if (this.accessibilityRow == null) {
            this.accessibilityRow = rootView.findViewById(R.id.accessibilitySupportRow);
            this.accessibilityRow.setVisibility(0);
            ((TextView) this.accessibilityRow.findViewById(R.id.row_title)).setText(R.string.permission_keep_working_title);
            if (mandatoryOnly) {
                ((TextView) this.accessibilityRow.findViewById(R.id.row_description)).setText(R.string.permission_required_desc);
            } else {
                ((TextView) this.accessibilityRow.findViewById(R.id.row_description)).setText(R.string.permission_recommended_desc);
            }
        }
        // Uses SettingsNavigator's service check, unlike refreshSecondaryRow. The granted and
        // not-granted handling follows the same pattern, with the row listener built with index 0.
        boolean check = SettingsNavigator.isAccessibilityServiceEnabled(activity);
        SLSwitchBox switchBox = (SLSwitchBox) this.accessibilityRow.findViewById(R.id.row_switch);
        ImageView rowIcon = (ImageView) this.accessibilityRow.findViewById(R.id.row_icon);
        if (check) {
            Drawable drawable = rowIcon.getDrawable();
            int defaultColor = com.google.android.material.color.MaterialColors.getColor(activity, R.attr.colorPrimary, -16776961);
            drawable.setColorFilter(defaultColor, PorterDuff.Mode.SRC_IN);
            rowIcon.setVisibility(0);
            switchBox.setVisibility(4);
            this.accessibilityRow.setOnClickListener(null);
        } else {
            rowIcon.setVisibility(4);
            switchBox.setVisibility(0);
            if (!onlyIfChanged) {
                switchBox.setChecked(check);
            } else if (check != switchBox.isChecked()) {
                switchBox.setChecked(check);
            }
            this.accessibilityRow.setOnClickListener(new ActionClickListener(this, activity, 0));
        }
        // The positive button is set from the service state after every refresh, so the button and
        // the returned value stay in step with the row.
        FragmentActivity currentActivity = getActivity();
        if (currentActivity != null) {
            setPositiveEnabled(SettingsNavigator.isAccessibilityServiceEnabled(currentActivity));
        }
        return check;
    }

    /**
     * Same row pattern as the other permission refreshes, driven by
     * SettingsNavigator.canDrawOverlays, with the row listener built with index 1. Unlike
     * refreshAccessibilityRow, it does not touch the positive button.
     */
    public final void refreshOverlayRow(boolean onlyIfChanged) {
        if (!isAdded()) {
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (this.overlayPermissionRow == null) {
            this.overlayPermissionRow = rootView.findViewById(R.id.overlayPermissionRow);
            this.overlayPermissionRow.setVisibility(0);
            this.overlayPermissionRow.findViewById(R.id.row_switch).setVisibility(0);
            ((TextView) this.overlayPermissionRow.findViewById(R.id.row_title)).setText(R.string.permission_special_access_title);
            ((TextView) this.overlayPermissionRow.findViewById(R.id.row_description)).setText(R.string.permission_special_access_desc);
        }
        boolean check = SettingsNavigator.canDrawOverlays(activity);
        SLSwitchBox switchBox = this.overlayPermissionRow.findViewById(R.id.row_switch);
        ImageView rowIcon = this.overlayPermissionRow.findViewById(R.id.row_icon);
        if (check) {
            Drawable drawable = rowIcon.getDrawable();
            int color = com.google.android.material.color.MaterialColors.getColor(activity, R.attr.colorPrimary, -16776961);
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            rowIcon.setVisibility(0);
            switchBox.setVisibility(4);
            this.overlayPermissionRow.setOnClickListener(null);
        } else {
            rowIcon.setVisibility(4);
            switchBox.setVisibility(0);
            if (!onlyIfChanged) {
                switchBox.setChecked(check);
            } else if (check != switchBox.isChecked()) {
                switchBox.setChecked(check);
            }
            this.overlayPermissionRow.setOnClickListener(new ActionClickListener(this, activity, 1));
        }
    }

    public final void updateStatusText(int state) {
        // States outside 0 to 5 leave the text unchanged. Inside the range the step string is the
        // state plus one: state 0 selects air_gesture_step_1, and state 2 selects
        // air_gesture_step_3.
        if (state < 0 || state >= 6) {
            return;
        }
        int resId = R.string.air_gesture_step_1;
        if (state != 0) {
            if (state == 1) {
                resId = R.string.air_gesture_step_2;
            } else if (state == 2) {
                resId = R.string.air_gesture_step_3;
            } else if (state == 3) {
                resId = R.string.air_gesture_step_4;
            } else if (state == 4) {
                resId = R.string.air_gesture_step_5;
            } else if (state == 5) {
                resId = R.string.air_gesture_step_6;
            }
        }
        // Both branches pass the same five format arguments except the last, which names the
        // wake-up action in mode 1 and the lock-screen action otherwise. The proximity sensor name
        // is passed twice, first and third. The result is parsed as HTML, so markup in the step
        // strings is rendered.
        Spanned spanned = this.mode == 1
                ? Html.fromHtml(getString(resId, getString(R.string.air_gesture_proximity_sensor), getString(R.string.air_gesture_sensor_location), getString(R.string.air_gesture_proximity_sensor), getString(R.string.air_gesture_wave_hand), getString(R.string.air_gesture_wake_up_screen)))
                : Html.fromHtml(getString(resId, getString(R.string.air_gesture_proximity_sensor), getString(R.string.air_gesture_sensor_location), getString(R.string.air_gesture_proximity_sensor), getString(R.string.air_gesture_wave_hand), getString(R.string.action_name_lock_screen)));
        this.statusText.setText(spanned);
    }

    public final void applySettings(boolean silent) {
        // onDestroy calls this with silent true. silent suppresses the toasts, the conflict alerts
        // and the final dismiss, but not the device-admin setup or the accessibility-enable
        // dialog.
        Context context = getActivity();
        if (context == null) {
            return;
        }
        int currentMode = this.mode;
        // Status polling is stopped before anything is written, and only for the modes that posted
        // it.
        if (currentMode == 1 || currentMode == 3) {
            this.handler.removeCallbacks(this.statusPollRunnable);
        }
        // The per-mode writes below run only when the host is AdvancedSettingActivity. The
        // stop-in-apps writes and the service start further down run for any host.
        if (context instanceof AdvancedSettingActivity) {
            int settingMode = this.mode;
            // Mode 1 turns the wake-up feature on, stores its in-call choice and rebinds its list
            // row, found by tag, so the open list shows the change.
            if (settingMode == 1) {
                AppSettings.getInstance().prefs.putBoolean("AirGestureEnabled", true);
                boolean inCall = this.airGestureInCallSwitch.isChecked();
                AppSettings.getInstance().prefs.putBoolean("AirGestureWakeUpInCall", inCall);
                AdvancedSettingActivity advancedSettingActivity = (AdvancedSettingActivity) context;
                View listView = advancedSettingActivity.listView;
                if (listView != null) {
                    View listItemView = listView.findViewWithTag("AIR_GESTURE_TO_WAKE_UP");
                    if (listItemView != null) {
                        advancedSettingActivity.bindAirGestureWakeUpItem(listItemView);
                    }
                }
                // The air-gesture features and flip-cover type 1 exclude each other. Enabling one
                // here sets the flip-cover type to -1, rebinds that row and, unless silent, shows
                // an alert that joins the turned-off and conflict messages.
                if (AppSettings.getInstance().getFlipCoverType() == 1) {
                    AppSettings.getInstance().setFlipCoverType(-1);
                    View flipCoverListView = advancedSettingActivity.listView;
                    if (flipCoverListView != null) {
                        View flipCoverItemView = flipCoverListView.findViewWithTag("HEADER_FLIP_COVER");
                        if (flipCoverItemView != null) {
                            advancedSettingActivity.bindFlipCoverItem(flipCoverItemView);
                        }
                    }
                    String turnedOffMsg = String.format(Locale.getDefault(), getString(R.string.feature_turned_off), getString(R.string.flip_cover_title));
                    String conflictMsg = String.format(Locale.getDefault(), getString(R.string.feature_conflict_message), getString(R.string.flip_cover_title), getString(R.string.air_gesture_wake_up_title));
                    String alertMessage = turnedOffMsg + " \n\n" + conflictMsg;
                    if (!silent) {
                        SimiToastActivity.showToast(context, 1, alertMessage);
                    }
                } else if (!silent) {
                    ScreenLockUtils.showContextToast(context, context.getString(R.string.feature_turned_on, context.getString(R.string.air_gesture_wake_up_title)));
                }
                // The REFRESH_UI local broadcast is sent after the mode 1 write whether or not a
                // conflict was found.
                Intent intent = new Intent("com.welsaro.screenlock.util.BoomMenuWrapper.action.REFRESH_UI");
                LocalBroadcastHelper.getInstance(ScreenLockUtils.appContext).sendBroadcast(intent);
            } else if (settingMode == 3) {
                AppSettings.getInstance().prefs.putBoolean("AirGestureLockEnabled", true);
                boolean inCall = this.airGestureInCallSwitch.isChecked();
                AppSettings.getInstance().prefs.putBoolean("AirGestureLockInCall", inCall);
                AdvancedSettingActivity advancedSettingActivity = (AdvancedSettingActivity) context;
                View listView = advancedSettingActivity.listView;
                if (listView != null) {
                    View listItemView = listView.findViewWithTag("AIR_GESTURE_TO_LOCK");
                    if (listItemView != null) {
                        advancedSettingActivity.bindAirGestureLockItem(listItemView);
                    }
                }
                // Without a flip-cover conflict, the first matching branch wins. Admin lock checks
                // that the device-admin receiver is active and starts its setup if not. Otherwise,
                // without fingerprint support, API 28 and above asks for the app's accessibility
                // service, while older versions fall back to the device-admin check. Otherwise a
                // turned-on toast is shown.
                if (AppSettings.getInstance().getFlipCoverType() == 1) {
                    AppSettings.getInstance().setFlipCoverType(-1);
                    View flipCoverListView = advancedSettingActivity.listView;
                    if (flipCoverListView != null) {
                        View flipCoverItemView = flipCoverListView.findViewWithTag("HEADER_FLIP_COVER");
                        if (flipCoverItemView != null) {
                            advancedSettingActivity.bindFlipCoverItem(flipCoverItemView);
                        }
                    }
                    String turnedOffMsg = String.format(Locale.getDefault(), getString(R.string.feature_turned_off), getString(R.string.flip_cover_title));
                    String conflictMsg = String.format(Locale.getDefault(), getString(R.string.feature_conflict_message), getString(R.string.flip_cover_title), getString(R.string.air_gesture_lock_title));
                    String alertMessage = turnedOffMsg + " \n\n" + conflictMsg;
                    if (!silent) {
                        SimiToastActivity.showToast(context, 1, alertMessage);
                    }
                } else if (AppSettings.getInstance().isAdminLockEnabled()) {
                    DevicePolicyManager dpm = (DevicePolicyManager) ScreenLockUtils.appContext.getSystemService("device_policy");
                    ComponentName deviceAdminReceiver = new ComponentName(context, DeviceAdministratorReceiver.class);
                    if (dpm != null && !dpm.isAdminActive(deviceAdminReceiver)) {
                        DevicePolicySetupActivity.start(context, true);
                    }
                } else if (!AppSettings.getInstance().isFingerprintSupportEnabled()) {
                    if (Build.VERSION.SDK_INT >= 28) {
                        if (!ScreenLockUtils.isAppAccessibilityEnabled()) {
                            FloatingActionActivity.showAccessibilityEnableDialog(context, context.getString(R.string.air_gesture_lock_title));
                        } else if (!silent) {
                            ScreenLockUtils.showContextToast(context, context.getString(R.string.feature_turned_on, context.getString(R.string.air_gesture_lock_title)));
                        }
                    } else {
                        DevicePolicyManager dpm = (DevicePolicyManager) ScreenLockUtils.appContext.getSystemService("device_policy");
                        ComponentName deviceAdminReceiver = new ComponentName(context, DeviceAdministratorReceiver.class);
                        if (dpm != null && !dpm.isAdminActive(deviceAdminReceiver)) {
                            DevicePolicySetupActivity.start(context, true);
                        }
                    }
                } else if (!silent) {
                    ScreenLockUtils.showContextToast(context, context.getString(R.string.feature_turned_on, context.getString(R.string.air_gesture_lock_title)));
                }
                Intent intent = new Intent("com.welsaro.screenlock.util.BoomMenuWrapper.action.REFRESH_UI");
                LocalBroadcastHelper.getInstance(ScreenLockUtils.appContext).sendBroadcast(intent);
            } else if (settingMode == 2) {
                // Mode 2 stores flip-cover type 1, its in-call choice, both delays and the two
                // optional toggles.
                AppSettings.getInstance().setFlipCoverType(1);
                boolean inCall = this.airGestureInCallSwitch.isChecked();
                AppSettings.getInstance().prefs.putBoolean("FlipCoverInCall", inCall);
                AdvancedSettingActivity advancedSettingActivity = (AdvancedSettingActivity) context;
                View listView = advancedSettingActivity.listView;
                if (listView != null) {
                    View listItemView = listView.findViewWithTag("HEADER_FLIP_COVER");
                    if (listItemView != null) {
                        advancedSettingActivity.bindFlipCoverItem(listItemView);
                    }
                }
                // putInt takes the value first and the key second. The slider's float is cast to
                // int before the 100 is subtracted, so a slider at 1600 saves 1500.
                AppSettings.getInstance().prefs.putInt(((int) this.lockDelaySlider.getValue()) - 100, "FlipCoverLockDelay");
                AppSettings.getInstance().prefs.putInt(((int) this.wakeUpDelaySlider.getValue()) - 100, "FlipCoverWakeUpDelay");
                // The light-sensor switch is null when the device has no light sensor, and the
                // stored preference is then left as it is.
                if (this.flipLightSensorSwitch != null) {
                    boolean flipInstantWakeUp = this.flipLightSensorSwitch.isChecked();
                    AppSettings.getInstance().prefs.putBoolean("FlipCoverLightSensor", flipInstantWakeUp);
                }
                if (this.flipChargingSwitch != null) {
                    boolean flipWakeUpWhenCharging = this.flipChargingSwitch.isChecked();
                    AppSettings.getInstance().prefs.putBoolean("FlipCoverRunningCharging", flipWakeUpWhenCharging);
                }
                // If wake-up is on, both air-gesture flags are cleared and both rows rebound;
                // otherwise, if only lock is on, just the lock flag is cleared. Either conflict
                // case skips the admin and accessibility checks below, because they sit in the
                // same else-if chain.
                if (AppSettings.getInstance().isAirGestureEnabled()) {
                    AppSettings.getInstance().prefs.putBoolean("AirGestureEnabled", false);
                    AppSettings.getInstance().prefs.putBoolean("AirGestureLockEnabled", false);
                    View wakeUpListView = advancedSettingActivity.listView;
                    if (wakeUpListView != null) {
                        View wakeUpItemView = wakeUpListView.findViewWithTag("AIR_GESTURE_TO_WAKE_UP");
                        if (wakeUpItemView != null) {
                            advancedSettingActivity.bindAirGestureWakeUpItem(wakeUpItemView);
                        }
                    }
                    View lockListView = advancedSettingActivity.listView;
                    if (lockListView != null) {
                        View lockItemView = lockListView.findViewWithTag("AIR_GESTURE_TO_LOCK");
                        if (lockItemView != null) {
                            advancedSettingActivity.bindAirGestureLockItem(lockItemView);
                        }
                    }
                    String turnedOffMsg = String.format(Locale.getDefault(), getString(R.string.feature_turned_off), getString(R.string.air_gesture_wake_up_title));
                    String conflictMsg = String.format(Locale.getDefault(), getString(R.string.feature_conflict_message), getString(R.string.air_gesture_wake_up_title), getString(R.string.flip_cover_title));
                    String alertMessage = turnedOffMsg + " \n\n" + conflictMsg;
                    if (!silent) {
                        SimiToastActivity.showToast(context, 1, alertMessage);
                    }
                    Intent intent = new Intent("com.welsaro.screenlock.util.BoomMenuWrapper.action.REFRESH_UI");
                    LocalBroadcastHelper.getInstance(ScreenLockUtils.appContext).sendBroadcast(intent);
                } else if (AppSettings.getInstance().isAirGestureLockEnabled()) {
                    AppSettings.getInstance().prefs.putBoolean("AirGestureLockEnabled", false);
                    View lockListView = advancedSettingActivity.listView;
                    if (lockListView != null) {
                        View lockItemView = lockListView.findViewWithTag("AIR_GESTURE_TO_LOCK");
                        if (lockItemView != null) {
                            advancedSettingActivity.bindAirGestureLockItem(lockItemView);
                        }
                    }
                    String turnedOffMsg = String.format(Locale.getDefault(), getString(R.string.feature_turned_off), getString(R.string.air_gesture_lock_title));
                    String conflictMsg = String.format(Locale.getDefault(), getString(R.string.feature_conflict_message), getString(R.string.air_gesture_lock_title), getString(R.string.flip_cover_title));
                    String alertMessage = turnedOffMsg + " \n\n" + conflictMsg;
                    if (!silent) {
                        SimiToastActivity.showToast(context, 1, alertMessage);
                    }
                    Intent intent = new Intent("com.welsaro.screenlock.util.BoomMenuWrapper.action.REFRESH_UI");
                    LocalBroadcastHelper.getInstance(ScreenLockUtils.appContext).sendBroadcast(intent);
                } else if (AppSettings.getInstance().isAdminLockEnabled()) {
                    DevicePolicyManager dpm = (DevicePolicyManager) ScreenLockUtils.appContext.getSystemService("device_policy");
                    ComponentName deviceAdminReceiver = new ComponentName(context, DeviceAdministratorReceiver.class);
                    if (dpm != null && !dpm.isAdminActive(deviceAdminReceiver)) {
                        DevicePolicySetupActivity.start(context, true);
                    }
                } else if (!AppSettings.getInstance().isFingerprintSupportEnabled()) {
                    if (Build.VERSION.SDK_INT >= 28) {
                        if (!ScreenLockUtils.isAppAccessibilityEnabled()) {
                            FloatingActionActivity.showAccessibilityEnableDialog(context, context.getString(R.string.flip_cover_title));
                        } else if (!silent) {
                            ScreenLockUtils.showContextToast(context, context.getString(R.string.feature_turned_on, context.getString(R.string.flip_cover_title)));
                        }
                    } else {
                        DevicePolicyManager dpm = (DevicePolicyManager) ScreenLockUtils.appContext.getSystemService("device_policy");
                        ComponentName deviceAdminReceiver = new ComponentName(context, DeviceAdministratorReceiver.class);
                        if (dpm != null && !dpm.isAdminActive(deviceAdminReceiver)) {
                            DevicePolicySetupActivity.start(context, true);
                        }
                    }
                } else if (!silent) {
                    ScreenLockUtils.showContextToast(context, context.getString(R.string.feature_turned_on, context.getString(R.string.flip_cover_title)));
                }
                // Sent after every mode 2 save, so a conflict case broadcasts REFRESH_UI twice.
                Intent intent = new Intent("com.welsaro.screenlock.util.BoomMenuWrapper.action.REFRESH_UI");
                LocalBroadcastHelper.getInstance(ScreenLockUtils.appContext).sendBroadcast(intent);
            }
        }
        // Stop-in-apps is saved for modes 3 and 2 only. The app set is rewritten only when
        // useSelectedApps is true; otherwise only the boolean flag is written.
        // sendStartWindowStateChange or sendStopWindowStateChange is called to match the switch.
        int stopInAppsMode = this.mode;
        ArrayList<AppListItem> appList = this.selectedApps;
        if (stopInAppsMode == 3) {
            if (this.stopInAppsSwitch.isChecked()) {
                if (this.useSelectedApps) {
                    saveStopInAppsSet(appList);
                }
                AppSettings.getInstance().prefs.putBoolean("AirLockStopInApps", true);
                AppAccessibilityService.sendStartWindowStateChange();
            } else {
                AppSettings.getInstance().prefs.putBoolean("AirLockStopInApps", false);
                AppAccessibilityService.sendStopWindowStateChange();
            }
        } else if (stopInAppsMode == 2) {
            if (this.stopInAppsSwitch.isChecked()) {
                if (this.useSelectedApps) {
                    saveStopInAppsSet(appList);
                }
                AppSettings.getInstance().prefs.putBoolean("FlipCoverStopInApps", true);
                AppAccessibilityService.sendStartWindowStateChange();
            } else {
                AppSettings.getInstance().prefs.putBoolean("FlipCoverStopInApps", false);
                AppAccessibilityService.sendStopWindowStateChange();
            }
        }
        // Runs after all the writes above, so shouldServiceRun is evaluated against the updated
        // settings.
        if (ProximityService.shouldServiceRun()) {
            ProximityService.startProximityService(getActivity());
        }
        // Only a non-silent call dismisses; the silent call comes from onDestroy, while the dialog
        // is already going away.
        if (!silent) {
            dismissSafely();
        }
    }

    public final void openAppChooser(boolean editMode) {
        // Preselection comes from the in-memory selectedApps once useSelectedApps is true, and
        // otherwise from the stored string set, which may be null when nothing has been saved.
        // Modes other than 3 use the flip-cover set and titleMode 3.
        AppsChooserFragment appsChooserFragment = new AppsChooserFragment();
        appsChooserFragment.editMode = editMode;
        appsChooserFragment.setCancelable(true);
        if (this.mode == 3) {
            appsChooserFragment.titleMode = 2;
            if (this.useSelectedApps) {
                appsChooserFragment.fillSelected(this.selectedApps);
            } else {
                Set<String> stopInAppSet = AppSettings2.getProximitySettings().settings.sharedPreferences.getStringSet("AirLockStopInApps", null);
                appsChooserFragment.restoreSelected(stopInAppSet);
            }
        } else {
            appsChooserFragment.titleMode = 3;
            if (this.useSelectedApps) {
                appsChooserFragment.fillSelected(this.selectedApps);
            } else {
                Set<String> stopInAppSet = AppSettings2.getProximitySettings().settings.sharedPreferences.getStringSet("FlipCoverStopInApps", null);
                appsChooserFragment.restoreSelected(stopInAppSet);
            }
        }
        // The chooser is fully configured before the activity check. Without an activity it is
        // discarded, and no analytics screen is tracked.
        appsChooserFragment.listener = new VariantCallbackHandler(20, this);
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        appsChooserFragment.showSafely(activity.getSupportFragmentManager(), "auto in apps chooser");
        Analytics.trackScreen("Apps_Chooser");
    }

    public final void saveStopInAppsSet(ArrayList<AppListItem> appList) {
        // Collects the checked package names. If several entries carry the virtual-keyboard name,
        // the last one decides the flag, and the pseudo name itself is added to the set when it is
        // checked.
        Set<String> stopInAppSet = new HashSet<>();
        boolean enableVirtualKeyboard = false;
        for (AppListItem appItem : appList) {
            if ("pkg_name_virtual_keyboard".equalsIgnoreCase(appItem.packageName)) {
                enableVirtualKeyboard = appItem.checked;
            }
            if (appItem.checked) {
                stopInAppSet.add(appItem.packageName);
            }
        }
        // The virtual keyboard entry stands for every installed input method.
        InputMethodManager imm = (InputMethodManager) ScreenLockUtils.appContext.getApplicationContext().getSystemService("input_method");
        if (imm != null) {
            // After the loop the keyboard flag overrides single choices for input-method packages:
            // with the flag off, an input method checked on its own is removed again. Example:
            // checked entries pkg_name_virtual_keyboard and p, with input methods a and b, save
            // {pkg_name_virtual_keyboard, p, a, b}.
            for (InputMethodInfo inputMethodInfo : imm.getInputMethodList()) {
                String packageName = inputMethodInfo.getPackageName();
                if (enableVirtualKeyboard) {
                    stopInAppSet.add(packageName);
                } else {
                    stopInAppSet.remove(packageName);
                }
            }
        }
        // The set goes to the lock key in mode 3 and to the flip-cover key in mode 2; other modes
        // build it and discard it. An empty list saves an empty set. These keys share names with
        // the boolean flags but are written through AppSettings2's proximity settings.
        if (this.mode == 3) {
            AppSettings2.getProximitySettings().settings.putStringSet("AirLockStopInApps", stopInAppSet);
        } else if (this.mode == 2) {
            AppSettings2.getProximitySettings().settings.putStringSet("FlipCoverStopInApps", stopInAppSet);
        }
    }
}
