package app.listeners;

import androidx.fragment.app.Fragment;

import app.dialogs.CancelCallback;

import com.google.android.material.slider.LabelFormatter;

import java.util.Locale;
import com.welsaro.screenlock.R;

public final class SliderLabelFormatter implements CancelCallback, LabelFormatter {
    public final ProximitySettingDialogFragment fragment;

    public SliderLabelFormatter(ProximitySettingDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCancel() {
        this.fragment.dismissSafely();
    }

    @Override
    public final String getFormattedValue(float value) {
        Fragment fragment = this.fragment;
        fragment.getClass();
        // value is truncated to a multiple of 100, less the dialog's 100 offset, and the result is
        // shown in thousandths with one decimal. For example, 1550 becomes 1500, less 100 gives
        // 1400, shown as "1.4". The decimal separator follows the default locale.
        return fragment.getString(R.string.value_seconds_decimal,
                String.format(Locale.getDefault(), "%.1f",
                Float.valueOf(((int) ((int) (value / 100.0f) * 100.0f) - 100L) / 1000.0f)));
    }
}
