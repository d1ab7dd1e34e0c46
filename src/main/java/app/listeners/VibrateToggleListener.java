package app.listeners;

import app.boommenu.ScreenLockUtils;
import app.dialogs.CancelCallback;
import app.dialogs.SaveCallback;

/**
 * Buttons of the vibration dialog: the positive one closes it (onDestroy stores the values), the
 * "Test" one vibrates once with the duration on the slider.
 */
public final class VibrateToggleListener implements CancelCallback, SaveCallback {
    public final VibrateSettingFragment fragment;

    public VibrateToggleListener(VibrateSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel() {
        fragment.dismissSafely();
    }

    @Override
    public void onSave() {
        ScreenLockUtils.vibrateDevice(fragment.v, ScreenLockUtils.getVibrationPattern(fragment.vibrateDuration));
    }
}
