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

/**
 * A single class implementing many callback interfaces. kind selects the behaviour, and each
 * interface only acts on some kinds.
 */
public final class SwitchingCallback implements CancelCallback, SaveCallback, LabelFormatter, RefreshCallback {
    public final int kind;

    public SwitchingCallback(int i) {
        this.kind = i;
    }

    private final void doNothing() {
    }

    private final void idle() {
    }

    @Override
    public final void refreshSettings() {
        // Only reads a constant, so it has no effect.
        int i = SettingMainActivity.NO_FLAGS;
    }

    @Override
    public final void onCancel() {
        // No kind does anything on cancel; the branches only read constants.
        switch (this.kind) {
            case 0:
            case 1:
            case 2:
            case 6:
                break;
            case 8: {
                int i = IconChooserActivity.DEFAULT_MODE;
                break;
            }
            case 11: {
                int i2 = IconPickerActivity.DEFAULT_VALUE;
                return;
            }
            case 12: {
                int i3 = PhoneShakingSettingActivity.NO_FLAGS;
                return;
            }
            case 13: {
                int i4 = ScreenCaptureSettingActivity.DEFAULT_INDEX;
                return;
            }
            case 18: {
                int i5 = SettingMainActivity.NO_FLAGS;
                return;
            }
            case 19: {
                int i6 = SimiLabActivity.RESERVED_ID;
                return;
            }
            default: {
                int i7 = ScreenRecorderSettingActivity.INITIAL_VALUE;
            }
            // falls through to case 20
            case 20:
                return;
        }
    }

    @Override
    public final String getFormattedValue(float f) {
        switch (this.kind) {
            case 4: {
                int i = BoomMenuEditActivity.ZERO_INDEX;
                // Shows the raw value with two decimals, e.g. 12.5 gives "12.50%".
                return String.format(Locale.getDefault(), "%.2f%%", Float.valueOf(f));
            }
            case 5: {
                int i2 = BoomMenuEditActivity.ZERO_INDEX;
                // The value is truncated to an int, then 0 maps to 0.80X and 120 to 1.40X; for
                // example, 60 gives 60 * 0.6 / 120 + 0.8 = "1.10X".
                return String.format(Locale.getDefault(), "%.2fX", Float.valueOf((((int) f) * 0.59999996f) / 120.0f + 0.8f));
            }
            case 7: {
                Locale.getDefault();
                // Integer percent without locale formatting; 33.9 gives "33%".
                return ((int) f) + "%";
            }
            case 9: {
                int i3 = IconChooserActivity.DEFAULT_MODE;
                // Scales 0–255 to a percentage, e.g. 128 gives "50.20%".
                return String.format(Locale.getDefault(), "%.2f%%", Float.valueOf((f * 100.0f) / 255.0f));
            }
            default: {
                int i4 = IconChooserActivity.DEFAULT_MODE;
                // Computes (f + 100) / 200, so 0 gives "0.50X", 100 gives "1.00X" and 300 gives
                // "2.00X".
                return String.format(Locale.getDefault(), "%.2fX", Float.valueOf(((f + 100.0f) / 2.0f) / 100.0f));
            }
        }
    }

    @Override
    public final void onSave() {
        // Only kinds other than 3 and 14 store AppAccServiceUserAgree as true.
        switch (this.kind) {
            case 3: {
                int i = BaseActivity.REQUEST_FIRST;
                return;
            }
            case 14: {
                int i2 = SettingMainActivity.NO_FLAGS;
                return;
            }
            default: {
                int i3 = SettingMainActivity.NO_FLAGS;
                AppSettings2.getQuickSettings().settings.putBoolean("AppAccServiceUserAgree", true);
                return;
            }
        }
    }

    /**
     * The second argument is ignored.
     */
    public SwitchingCallback(int i, Object obj) {
        this.kind = i;
    }
}
