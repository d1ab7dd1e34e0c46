package app.util;

import android.content.Context;
import android.provider.Settings;
import android.view.View;

import app.listeners.BrightnessDialogFragment;
import navigation.SettingsNavigator;

/**
 * Row click of a settings dialog, chosen by kind. Kind 2: the brightness dialog's "automatic
 * brightness" row flips its switch and applies the mode to the system setting; without the
 * write-settings grant it opens the page that gives it and leaves the switch as it was.
 */
public final class ActionListener implements View.OnClickListener {
    public final Object owner;
    public final Context context;
    public final int kind;

    public ActionListener(Object owner, Context context, int kind) {
        this.owner = owner;
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 2: {
                BrightnessDialogFragment fragment = (BrightnessDialogFragment) owner;
                if (fragment.autoBrightnessSwitch == null) {
                    return;
                }
                if (!SettingsNavigator.hasSystemSettingAccess(context)) {
                    SettingsNavigator.openSystemSettings(context);
                    return;
                }
                fragment.autoBrightnessSwitch.toggle();
                Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                        fragment.autoBrightnessSwitch.isChecked()
                                ? Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC
                                : Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                return;
            }
            default:
        }
    }
}
