/*
 * Builds a dialog with a slider for system screen brightness and a switch that reflects automatic
 * brightness mode. When the dialog is created it reads the device's brightness bounds from
 * framework resources and the current brightness and mode from Settings.System, then sets the
 * slider to match. Slider changes go to a SettingSliderListener that holds this fragment, and a
 * click on the adaptive-brightness row goes to an ActionListener. When the fragment is destroyed,
 * releaseHelper is reloaded if one was set.
 */
package app.listeners;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.res.Resources;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.slider.Slider;
import com.welsaro.screenlock.R;
import com.welsaro.screenlock.widget.SLSwitchBox;

import app.boommenu.Analytics;
import app.dialogs.OptionDialogFragment;
import logging.Logger2;
import navigation.SettingsNavigator;
import app.util.ActionListener;

public class BrightnessDialogFragment extends OptionDialogFragment {
    public static final int INITIAL_OFFSET = 0;

    /**
     * Optional; when non-null it is reloaded in onDestroy so its owner can refresh after the
     * dialog closes.
     */
    public Reloadable releaseHelper;

    public Slider brightnessSlider;
    public View rootView;
    /**
     * Read from framework resources in onCreateDialog and used as the offset between slider values
     * and real brightness.
     */
    public int minBrightness = INITIAL_OFFSET;
    public int maxBrightness = 255;
    public final SettingSliderListener sliderListener;
    public SLSwitchBox autoBrightnessSwitch;

    public BrightnessDialogFragment() {
        sliderListener = new SettingSliderListener(0, this);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Analytics.flushLogs();
        rootView = getActivity().getLayoutInflater().inflate(R.layout.dialog_brightness, null);
        itemsView = rootView;
        final FragmentActivity context = getActivity();
        if (context != null) {
            if (SettingsNavigator.isManualBrightnessSupported(context)) {
                try {
                    Resources system = context.getResources();
                    // getIdentifier returns 0 when the resource is missing, and getInteger then
                    // throws, so the catch below also covers devices that do not define this
                    // value.
                    int resId  = system.getIdentifier("config_screenBrightnessSettingMinimum", "integer", "android");
                    minBrightness = system.getInteger(resId);
                } catch (Exception e) {
                    minBrightness = INITIAL_OFFSET;
                }
            } else {
                minBrightness = INITIAL_OFFSET;
            }
            Logger2.getInstance();

            if (SettingsNavigator.isManualBrightnessSupported(context)) {
                try {
                    Resources system = context.getResources();
                    int resId  = system.getIdentifier("config_screenBrightnessSettingMaximum", "integer", "android");
                    maxBrightness = system.getInteger(resId);
                } catch (Exception e) {
                    maxBrightness = 255;
                }
            } else {
                maxBrightness = 255;
            }
            ContentResolver cResolver = context.getContentResolver();
            int brightnessMode = 0;
            int brightness = 0;

            // If there is no resolver, mode stays 0 and brightness stays 0, and the clamp below
            // then moves the slider to its lower end.
            if (cResolver != null) {
                brightnessMode = Settings.System.getInt(cResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                brightness = Settings.System.getInt(cResolver, Settings.System.SCREEN_BRIGHTNESS, 0);
            }

            // The slider starts at zero, so its values are offset by the minimum brightness
            brightness = brightness - minBrightness;
            brightnessSlider = rootView.findViewById(R.id.screen_brightness_slider);
            brightnessSlider.setValueFrom(0);
            // Example: with min 10 and max 255 the slider spans 0 to 245, and a stored brightness
            // of 100 becomes slider value 90.
            brightnessSlider.setValueTo(maxBrightness - minBrightness);
            // The stored value can fall outside the device bounds (for example 5 when min is 10
            // gives -5), and Slider rejects values outside its range, so the value is clamped
            // first.
            if (brightness < brightnessSlider.getValueFrom()) {
                brightness = (int) brightnessSlider.getValueFrom();
            } else if (brightness > brightnessSlider.getValueTo()) {
                brightness = (int) brightnessSlider.getValueTo();
            }
            brightnessSlider.setValue(brightness);
            brightnessSlider.addOnChangeListener(sliderListener);
            // Adds the offset back so the label shows the real brightness: slider value 90 with
            // min 10 shows "100".
            brightnessSlider.setLabelFormatter(value -> (int) value + minBrightness + "");

            autoBrightnessSwitch = rootView.findViewById(R.id.switch_auto_brightness_level);
            autoBrightnessSwitch.setChecked(brightnessMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);

            final View adaptiveBrightnessSettingLayout = rootView.findViewById(R.id.auto_brightness_setting_layout);
            adaptiveBrightnessSettingLayout.setOnClickListener(new ActionListener(this, context, 2));

        }
        // With no activity, none of the views above are set up, but the base dialog is still
        // returned.
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public final void onDestroy() {
        Analytics.flushLogs();
        if(releaseHelper != null) {
            releaseHelper.reload();
        }
        super.onDestroy();
    }
}
