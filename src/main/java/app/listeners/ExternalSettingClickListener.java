/*
 * Click listener that leaves the app for a settings screen. Every branch first calls
 * ScreenLockApplication.setLeaveFromExternalSetting(true) and then one of three SettingsNavigator
 * calls. Codes 0, 1, 2, 7 and 8 call openSettings, 9 and 10 call openSystemSettings, and 3 to 6,
 * 11 and any other value call openAppSettings. The action code chosen at construction decides only
 * which of these navigation calls runs.
 */
package app.listeners;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.welsaro.screenlock.ScreenLockApplication;

import navigation.SettingsNavigator;

public final class ExternalSettingClickListener implements View.OnClickListener {

    /**
     * Several codes lead to the same call, so one listener class serves many buttons, each with
     * its own code.
     */
    public final int action;
    public final FragmentActivity activity;

    public ExternalSettingClickListener(FragmentActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        FragmentActivity activity = this.activity;
        switch (action) {
            // The flag is set before navigating, in every branch, so it is already set by the time
            // the activity is left.
            case 0:
                ScreenLockApplication.setLeaveFromExternalSetting(true);
                SettingsNavigator.openSettings(activity);
                break;
            case 1:
                ScreenLockApplication.setLeaveFromExternalSetting(true);
                SettingsNavigator.openSettings(activity);
                break;
            case 2:
                ScreenLockApplication.setLeaveFromExternalSetting(true);
                SettingsNavigator.openSettings(activity);
                break;
            case 3:
                ScreenLockApplication.setLeaveFromExternalSetting(true);
                SettingsNavigator.openAppSettings(activity);
                break;
            case 4:
                ScreenLockApplication.setLeaveFromExternalSetting(true);
                SettingsNavigator.openAppSettings(activity);
                break;
            case 5:
                ScreenLockApplication.setLeaveFromExternalSetting(true);
                SettingsNavigator.openAppSettings(activity);
                break;
            case 6:
                ScreenLockApplication.setLeaveFromExternalSetting(true);
                SettingsNavigator.openAppSettings(activity);
                break;
            case 7:
                ScreenLockApplication.setLeaveFromExternalSetting(true);
                SettingsNavigator.openSettings(activity);
                break;
            case 8:
                ScreenLockApplication.setLeaveFromExternalSetting(true);
                SettingsNavigator.openSettings(activity);
                break;
            case 9:
                ScreenLockApplication.setLeaveFromExternalSetting(true);
                SettingsNavigator.openSystemSettings(activity);
                break;
            case 10:
                ScreenLockApplication.setLeaveFromExternalSetting(true);
                SettingsNavigator.openSystemSettings(activity);
                break;
            case 11:
                ScreenLockApplication.setLeaveFromExternalSetting(true);
                SettingsNavigator.openAppSettings(activity);
                break;
            default:
                ScreenLockApplication.setLeaveFromExternalSetting(true);
                SettingsNavigator.openAppSettings(activity);
                break;
        }
    }
}
