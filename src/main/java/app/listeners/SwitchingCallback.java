/*
 * Shared dialog and slider callback whose behaviour is chosen by kind. Cancel and refresh do
 * nothing for any kind. Slider labels format the value in one of several scales. Save records the
 * accessibility-service user agreement for every kind except 3 and 14.
 */
package app.listeners;

import app.boommenu.AppSettings2;
import app.dialogs.CancelCallback;
import app.dialogs.RefreshCallback;
import app.dialogs.SaveCallback;

import com.google.android.material.slider.LabelFormatter;
import com.welsaro.screenlock.BaseActivity;
import com.welsaro.screenlock.BoomMenuEditActivity;
import com.welsaro.screenlock.IconChooserActivity;
import com.welsaro.screenlock.IconPickerActivity;
import com.welsaro.screenlock.PhoneShakingSettingActivity;
import com.welsaro.screenlock.ScreenCaptureSettingActivity;
import com.welsaro.screenlock.SettingMainActivity;
import com.welsaro.screenlock.SimiLabActivity;
import com.welsaro.screenlock.screenrecorder.ScreenRecorderSettingActivity;


import java.util.Locale;

public final class SwitchingCallback implements CancelCallback, SaveCallback, LabelFormatter, RefreshCallback {
    public final int kind;

    public SwitchingCallback(int kind) {
        this.kind = kind;
    }

    private final void doNothing() {
    }

    private final void idle() {
    }

    @Override
    public final void refreshSettings() {
    }

    /**
     * Every kind, including 0–20 and any other value, returns without acting.
     */
    @Override
    public final void onCancel() {
        switch (this.kind) {
            case 0:
            case 1:
            case 2:
            case 6:
                break;
            case 8: {
                break;
            }
            case 11: {
                return;
            }
            case 12: {
                return;
            }
            case 13: {
                return;
            }
            case 18: {
                return;
            }
            case 19: {
                return;
            }
            default: {
            }
            // falls through to case 20
            case 20:
                return;
        }
    }

    @Override
    public final String getFormattedValue(float value) {
        switch (this.kind) {
            case 4: {
                // Kind 4 prints the raw value as a percent: 50 gives "50.00%".
                return String.format(Locale.getDefault(), "%.2f%%", Float.valueOf(value));
            }
            case 5: {
                // Kind 5 maps the integer part of 0–120 onto 0.8–1.4: 0 gives "0.80X", 60 gives
                // "1.10X", 120 gives "1.40X".
                return String.format(Locale.getDefault(), "%.2fX", Float.valueOf((((int) value) * 0.59999996f) / 120.0f + 0.8f));
            }
            case 7: {
                Locale.getDefault();
                // Kind 7 truncates: 42.9 gives "42%"; the locale is read but not used.
                return ((int) value) + "%";
            }
            case 9: {
                // Kind 9 treats the value as 0–255: 255 gives "100.00%", 128 gives "50.20%".
                return String.format(Locale.getDefault(), "%.2f%%", Float.valueOf((value * 100.0f) / 255.0f));
            }
            default: {
                // Computes (value + 100) / 200, so 0 gives "0.50X", 100 gives "1.00X" and 300 gives
                // "2.00X".
                return String.format(Locale.getDefault(), "%.2fX", Float.valueOf(((value + 100.0f) / 2.0f) / 100.0f));
            }
        }
    }

    @Override
    public final void onSave() {
        switch (this.kind) {
            case 3: {
                return;
            }
            case 14: {
                return;
            }
            default: {
                // Any kind other than 3 and 14 sets the agreement flag, including kinds with no
                // save button meaning.
                AppSettings2.getQuickSettings().settings.putBoolean("AppAccServiceUserAgree", true);
                return;
            }
        }
    }

    /**
     * The extra argument is accepted but not kept.
     */
    public SwitchingCallback(int kind, Object obj) {
        this.kind = kind;
    }
}
