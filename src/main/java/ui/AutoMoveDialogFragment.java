package ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.slider.Slider;
import com.welsaro.screenlock.IconChooserActivity;
import com.welsaro.screenlock.R;

import app.dialogs.OptionDialogFragment;
import app.listeners.IconChooserCallback;

/**
 * Dialog for how long the floating button stays idle before it moves back to the screen edge. The
 * current time comes in whole seconds under "default_time"; OK hands the chosen time, in
 * milliseconds, to the icon chooser behind callback (its moveBackIdleTime).
 */
public class AutoMoveDialogFragment extends OptionDialogFragment {
    /** The slider runs from 1 to 10 seconds in whole seconds. */
    public static final int MIN_SECONDS = 1;
    public static final int MAX_SECONDS = 10;

    public IconChooserCallback callback;
    public View rootView;
    public TextView valueText;
    public int seconds;
    /** The time the dialog opened with; OK with the same time keeps the stored milliseconds. */
    public int initialSeconds;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        seconds = 2;
        if (bundle != null) {
            seconds = bundle.getInt("default_time", seconds);
        }
        seconds = Math.max(MIN_SECONDS, Math.min(MAX_SECONDS, seconds));
        initialSeconds = seconds;

        rootView = getActivity().getLayoutInflater().inflate(R.layout.setting_list_item_slider, null);
        TextView titleText = rootView.findViewById(R.id.slider_title_text);
        titleText.setText(R.string.auto_move_tips);
        valueText = rootView.findViewById(R.id.slider_value_text);
        showSeconds();

        Slider slider = rootView.findViewById(R.id.slider);
        slider.setValueFrom(MIN_SECONDS);
        slider.setValueTo(MAX_SECONDS);
        slider.setStepSize(1);
        slider.setValue(seconds);
        slider.addOnChangeListener((s, value, fromUser) -> {
            seconds = (int) value;
            showSeconds();
        });

        titleResId = R.string.auto_move_float_button_settings;
        itemsView = rootView;
        setPositiveButton(android.R.string.ok, this::commit, true);
        setNegativeButton(android.R.string.cancel, this::dismissSafely, true);
    }

    public void showSeconds() {
        valueText.setText(getResources().getQuantityString(R.plurals.seconds, seconds, seconds));
    }

    /** A changed time marks the chooser as having unsaved changes. */
    public void commit() {
        if (callback == null) {
            return;
        }
        if (seconds != initialSeconds) {
            IconChooserActivity activity = callback.activity;
            activity.moveBackIdleTime = seconds * 1000L;
            activity.scrollRequired = true;
        }
    }
}
