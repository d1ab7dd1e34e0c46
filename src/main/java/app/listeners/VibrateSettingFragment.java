/*
 * Builds the vibration-duration dialog on top of OptionDialogFragment. onCreate reads the stored
 * enabled flag and duration from preferences, inflates the layout, sets the title, buttons and
 * itemsView, and configures a 0 to 15 slider. The slider reports to a SettingSliderListener of
 * type 4 that holds this fragment, and the buttons use VibrateToggleListener. onDestroy writes the
 * enabled flag and vibrateDuration back to preferences and rebinds the matching row of
 * AdvancedSettingActivity.
 */
package app.listeners;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.slider.Slider;
import com.welsaro.screenlock.AdvancedSettingActivity;
import com.welsaro.screenlock.R;

import app.boommenu.AppSettings;
import app.boommenu.Analytics;
import app.dialogs.OptionDialogFragment;

public class VibrateSettingFragment extends OptionDialogFragment {
    public View rootView;
    public Slider durationSlider;
    public int vibrateDuration = 1;
    public boolean vibrateEnabled;
    public Vibrator v;
    public static final int DEFAULT_VALUE = 0;
    public final SettingSliderListener sliderListener = new SettingSliderListener(4, this);

    @Override
    @SuppressLint("UseRequireInsteadOfGet")
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        Analytics.flushLogs();
        super.onCreate(savedInstanceState);
        // Defaults to enabled when nothing is stored.
        vibrateEnabled = AppSettings.getInstance().prefs.sharedPreferences.getBoolean("VibrateEnabled", true);
        v = (Vibrator) this.getActivity().getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_vibrate_setting, null);
        titleResId = R.string.vibrate;
        itemsView = rootView;
        // Both branches install the same listener type; only the button label differs, OK when
        // enabled and cancel when disabled.
        if (vibrateEnabled) {
            positiveListener = new VibrateToggleListener(this);
            positiveTextResId = R.string.ok;
        } else {
            positiveListener = new VibrateToggleListener(this);
            positiveTextResId = android.R.string.cancel;
        }

        // The test button is added only while vibration is disabled.
        if(!vibrateEnabled) {
            setNegativeButton(R.string.test, new VibrateToggleListener(this), true);
        }
        // Only the duration row is shown; the frequency and pattern rows stay hidden.
        rootView.findViewById(R.id.friquencyLayout).setVisibility(View.GONE);
        rootView.findViewById(R.id.patternLayout).setVisibility(View.GONE);

        vibrateDuration = AppSettings.getInstance().prefs.sharedPreferences.getInt("VibrateDuration", 1);
        durationSlider = rootView.findViewById(R.id.durationSlider);
        // Clamps the stored value because the Slider requires a value within valueFrom..valueTo: a
        // stored 20 becomes 15, and -3 becomes 0.
        if (vibrateDuration < 0) {
            vibrateDuration = DEFAULT_VALUE;
        } else if (vibrateDuration > 15) {
            vibrateDuration = 15;
        }
        durationSlider.setValueFrom(0);
        durationSlider.setValueTo(15);
        durationSlider.setValue(vibrateDuration);
        durationSlider.setStepSize(1);
        durationSlider.setLabelBehavior(2);
        durationSlider.addOnChangeListener(sliderListener);
    }

    @Override
    public final void onDestroy() {
        Analytics.flushLogs();
        super.onDestroy();
        // Nothing is saved when vibration was disabled at creation. Otherwise, whatever
        // vibrateDuration holds at destroy time is written.
        if (vibrateEnabled ) {
            AppSettings.getInstance().prefs.putBoolean("VibrateEnabled", true);
            // This putInt takes the value first and the key second.
            AppSettings.getInstance().prefs.putInt(vibrateDuration, "VibrateDuration");
            FragmentActivity activity = getActivity();

            if (activity instanceof AdvancedSettingActivity) {
                AdvancedSettingActivity advancedActivity = (AdvancedSettingActivity) activity;

                /* Refresh item view */
                if (advancedActivity.listView != null) {
                    // Finds the settings row tagged "VIBRATE" and rebinds only it, so the list
                    // shows the new setting without a full reload.
                    View vibrate = advancedActivity.listView.findViewWithTag("VIBRATE");
                    if (vibrate != null) {
                        advancedActivity.bindVibrateItem(vibrate);
                    }
                }
            }
        }
    }
}
