/*
 * Handles clicks on the screen-capture settings screen, with the kind set at construction choosing
 * which setting on the activity is toggled.
 */
package app.listeners;

import android.view.View;

import com.welsaro.screenlock.ScreenCaptureSettingActivity;

public final class ScreenCaptureSettingClickListener implements View.OnClickListener {
    public final int kind;
    public final ScreenCaptureSettingActivity activity;

    public ScreenCaptureSettingClickListener(ScreenCaptureSettingActivity screenCaptureSettingActivity, int i) {
        this.kind = i;
        this.activity = screenCaptureSettingActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ScreenCaptureSettingActivity screenCaptureSettingActivity = this.activity;
        // Kind 0 toggles the bypass warning and kind 1 the centre countdown. Every other value,
        // not only 2, toggles the result setting.
        switch (this.kind) {
            case 0:
                screenCaptureSettingActivity.toggleBypassWarning();
                return;
            case 1:
                screenCaptureSettingActivity.toggleCountdownInCenter();
                return;
            default:
                screenCaptureSettingActivity.toggleResultSetting();
                return;
        }
    }
}
