/*
 * Turns a delay slider's value into text. A value off a step is rounded to the nearest multiple of
 * 100 and written back to the slider. A value on a step has 100 taken off and is shown in seconds,
 * or as disabled for the lowest step. Both kinds use the same logic on different text views of
 * ProximitySettingDialogFragment.
 */
package app.listeners;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.slider.Slider;

import java.util.Locale;
import com.welsaro.screenlock.R;

// Snaps the slider to steps of 100 and shows the chosen delay; kind 0 updates the lock delay text, any other kind the unlock delay text
public final class SliderListener implements com.google.android.material.slider.Slider.OnChangeListener {
    public final int kind;
    public final ProximitySettingDialogFragment fragment;

    public SliderListener(ProximitySettingDialogFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    /**
     * Untyped entry point that casts its argument to Slider and forwards to onValueChange,
     * whatever the kind.
     */
    public final void a(Object slider, float progress, boolean fromUser) {
        switch (kind) {
            case 0:
                onValueChange((Slider) slider, progress, fromUser);
                return;
            default:
                onValueChange((Slider) slider, progress, fromUser);
                return;
        }
    }

    @Override
    public final void onValueChange(Slider slider, float progress, boolean fromUser) {
        ProximitySettingDialogFragment frag = this.fragment;
        switch (kind) {
            case 0: {
                int i = (int) progress;
                // A value off a step is only rounded and written back; the text changes only for
                // multiples of 100. For example, 1249 has remainder 49 and becomes 1200, 1251 has
                // 51 and becomes 1300, and 1250 rounds down because 50 is not above 50.
                int i2 = i % 100;
                if (i2 == 0) {
                    int i3 = i - 100;
                    if (i3 >= 0) {
                        // Taking off 100 makes a slider value of 0 mean disabled. 0 gives -100 and
                        // shows the error colour, 100 gives 0.0 s, 600 gives 0.5 s, and 2100 gives
                        // 2.0 s, shown through the plural string with count 2.
                        float f = i3 / 1000.0f;
                        if (f >= 1.0f) {
                            frag.lockDelayValueText.setText(frag.getResources().getQuantityString(R.plurals.delay_seconds, (int) f, Integer.valueOf((int) f)));
                        } else {
                            frag.lockDelayValueText.setText(frag.getString(R.string.value_seconds_decimal, String.format(Locale.getDefault(), "%.1f", Float.valueOf(f))));
                        }
                        // The last argument is the colour used when the theme does not resolve the
                        // attribute.
                        frag.lockDelayValueText.setTextColor(MaterialColors.getColor(slider.getContext(), R.attr.colorOnSurface, -16776961));
                        return;
                    }
                    frag.lockDelayValueText.setTextColor(MaterialColors.getColor(slider.getContext(), R.attr.colorError, -16776961));
                    frag.lockDelayValueText.setText(R.string.value_disabled);
                } else if (i2 > 50) {
                    slider.setValue((i - i2) + 100);
                } else {
                    slider.setValue(i - i2);
                }
                return;
            }
            default: {
                int i = (int) progress;
                int i2 = i % 100;
                if (i2 == 0) {
                    // The same steps as kind 0, applied to the wake-up text view; here the
                    // disabled text is set before its colour.
                    int i3 = i - 100;
                    if (i3 >= 0) {
                        float f = i3 / 1000.0f;
                        if (f >= 1.0f) {
                            frag.wakeUpDelayValueText.setText(frag.getResources().getQuantityString(R.plurals.delay_seconds, (int) f, Integer.valueOf((int) f)));
                        } else {
                            frag.wakeUpDelayValueText.setText(frag.getString(R.string.value_seconds_decimal, String.format(Locale.getDefault(), "%.1f", Float.valueOf(f))));
                        }
                        frag.wakeUpDelayValueText.setTextColor(MaterialColors.getColor(slider.getContext(), R.attr.colorOnSurface, -16776961));
                        return;
                    }
                    frag.wakeUpDelayValueText.setText(R.string.value_disabled);
                    frag.wakeUpDelayValueText.setTextColor(MaterialColors.getColor(slider.getContext(), R.attr.colorError, -16776961));
                } else if (i2 > 50) {
                    slider.setValue((i - i2) + 100);
                } else {
                    slider.setValue(i - i2);
                }
                return;
            }
        }
    }
}
