package app.listeners;

import android.os.Bundle;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.google.android.material.slider.Slider;
import com.welsaro.screenlock.IconChooserActivity;
import com.welsaro.screenlock.R;

import java.util.Locale;

import app.dialogs.OptionDialogFragment;

/**
 * Dialog for the floating button's long-press time. The current time in milliseconds comes in
 * under "default_time"; OK hands the slider's time to the icon chooser behind callback, which keeps
 * it in longPressTimeout and saves it with the other settings.
 */
public class LongPressSettingDialog extends OptionDialogFragment {
    /** The slider runs from 200 ms to 2000 ms in steps of 100 ms. */
    public static final int MIN_TIME = 200;
    public static final int MAX_TIME = 2000;
    public static final int STEP = 100;

    public IconChooserCallback callback;
    public View rootView;
    public TextView valueText;
    public long pressTime;
    /** The time the dialog opened with; OK with the same time keeps the stored value. */
    public long initialTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        pressTime = ViewConfiguration.getLongPressTimeout();
        if (bundle != null) {
            pressTime = bundle.getLong("default_time", pressTime);
        }
        // The slider only takes values on its steps: 450 rounds to 500, and values outside the
        // range are clamped to it.
        pressTime = Math.round(pressTime / (float) STEP) * (long) STEP;
        pressTime = Math.max(MIN_TIME, Math.min(MAX_TIME, pressTime));
        initialTime = pressTime;

        rootView = getActivity().getLayoutInflater().inflate(R.layout.setting_list_item_slider, null);
        rootView.findViewById(R.id.slider_title_text).setVisibility(View.GONE);
        valueText = rootView.findViewById(R.id.slider_value_text);
        showTime();

        Slider slider = rootView.findViewById(R.id.slider);
        slider.setValueFrom(MIN_TIME);
        slider.setValueTo(MAX_TIME);
        slider.setStepSize(STEP);
        slider.setValue(pressTime);
        slider.addOnChangeListener((s, value, fromUser) -> {
            pressTime = (long) value;
            showTime();
        });

        titleResId = R.string.long_press;
        itemsView = rootView;
        setPositiveButton(android.R.string.ok, this::commit, true);
        setNegativeButton(android.R.string.cancel, this::dismissSafely, true);
    }

    public void showTime() {
        valueText.setText(String.format(Locale.getDefault(), "%d ms", pressTime));
    }

    /** A changed time marks the chooser as having unsaved changes. */
    public void commit() {
        if (callback == null) {
            return;
        }
        IconChooserActivity activity = callback.activity;
        if (pressTime != initialTime) {
            activity.longPressTimeout = pressTime;
            activity.scrollRequired = true;
        }
    }
}
