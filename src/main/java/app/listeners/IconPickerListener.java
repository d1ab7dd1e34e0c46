/*
 * Handles activity results and dialog buttons for the icon picker activity, with the mode fixed at
 * construction. As a result callback, mode 1 reads the clock chooser's result and returns the
 * clock icon with its theme. Other modes treat the value as a picked image Uri and show the shape
 * chooser. Cancel closes the picker, while save opens system settings in a way that depends on the
 * mode, first marking through ScreenLockApplication that the user is leaving for an external
 * setting.
 */
package app.listeners;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.welsaro.screenlock.util.LogUtils;
import navigation.SettingsNavigator;

import com.welsaro.base.icon.IconInfo;
import com.welsaro.screenlock.IconPickerActivity;
import com.welsaro.screenlock.ScreenLockApplication;

import app.dialogs.CancelCallback;
import app.dialogs.SaveCallback;

/** Implements the callbacks that listen to events from {@link IconPickerActivity} */
public final class IconPickerListener implements SaveCallback, ActivityResultCallback<Object>, CancelCallback {

    private final int mode;
    private final IconPickerActivity activity;

    public IconPickerListener(IconPickerActivity activity, int mode) {

        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onActivityResult(final Object value) {
        final IconPickerActivity activity = this.activity;

        switch (mode) {
            case 1: {
                // Mode 1 expects an ActivityResult and other modes expect a Uri, so the casts fail
                // on any other type.
                final ActivityResult result = (ActivityResult) value;

                if (result == null) {
                    LogUtils.log("IconPickerActivity", "initRequestClockViewChooserResult result == null");
                } else {
                    final Intent intent = result.getData();
                    if (intent == null) {
                        LogUtils.log("IconPickerActivity", "initRequestClockViewChooserResult intent == null");
                    } else if (result.getResultCode() == Activity.RESULT_OK) {
                        final long DEFAULT_VALUE = 6;
                        // The theme falls back to 6 when the extra is absent.
                        final long clockViewTheme = intent.getLongExtra("theme", DEFAULT_VALUE);

                        // The icon is obtained from VariantCallbackHandler with the argument 2000
                        // and returned together with the chosen theme.
                        final IconInfo customIcon = VariantCallbackHandler.getInstance().getIconInfo(activity, 2000);
                        activity.returnSelectedIcon(customIcon, clockViewTheme);
                    }
                }
                break;
            }

            default: {
                final Uri imageUri = (Uri) value;
                // A null Uri comes back when nothing was picked, and it is only logged.
                if (imageUri == null) {
                    LogUtils.log("IconPickerActivity", "imageUri == null");
                } else {
                    activity.showShapeChooser(imageUri);
                }
                break;
            }
        }
    }

    @Override
    public void onCancel() {
        final IconPickerActivity activity = this.activity;
        // The dialog reference is cleared before the activity finishes.
        activity.noNetworkDialog2 = null;
        activity.finish();
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onSave() {
        
        final IconPickerActivity activity = this.activity;
        
        switch (mode) {
            case 0 : {
                // Mode 0 clears the dialog, opens settings and finishes the picker. Mode 2 opens
                // settings but keeps the picker open.
                activity.noNetworkDialog2 = null;
                ScreenLockApplication.setLeaveFromExternalSetting(true);
                SettingsNavigator.openSettings(activity);
                activity.finish();
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            }

            case 2: {
                ScreenLockApplication.setLeaveFromExternalSetting(true);
                SettingsNavigator.openSettings(activity);
                break;
            }

            default: {
                // Any mode other than 0 and 2 sets refreshOnResume, then opens the location source
                // settings.
                activity.refreshOnResume = true;
                
                ScreenLockApplication.setLeaveFromExternalSetting(true);
                try {
                    Intent locationSettingIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);

                    activity.startActivity(locationSettingIntent);

                } catch (ActivityNotFoundException e) {
                    // If no activity handles the location settings intent, general settings open
                    // instead.
                    SettingsNavigator.openSettings(activity);
                }
                break;
            }
        }
    }
}
