/*
 * Shows a slider inside an OptionDialogFragment for choosing a countdown length.
 * showCountdownEditor packs edit mode and the starting value into the arguments. onCreate reads
 * them and builds the slider view and buttons. onDestroyView then hands the final countdown to the
 * ValueCallback. A value of 0 or below is shown as the off label.
 */
package app.listeners;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.dialogs.OptionDialogFragment;

import com.google.android.material.slider.Slider;
import com.welsaro.screenlock.R;

/** Dialog fragment for picking the countdown length. */
public class CountdownSettingDialog extends OptionDialogFragment {

  /**
   * Serves both as the default countdown and as the lower bound; anything at or below it displays
   * as off.
   */
  public static final int DEFAULT_MODE = 0;

  public boolean editMode;
  public View rootView;
  public TextView valueText;
  public ValueCallback resultListener;
  public int countdown = 0;
  /**
   * Built with this dialog as an argument, so slider change events are handled with access to its
   * fields.
   */
  public final SettingSliderListener sliderChangeListener = new SettingSliderListener(1, this);

  /**
   * Show countdown editor.
   *
   * @param fragmentManager the fragment manager
   * @param defaultValue the default value
   * @param listener the listener
   */
  public static void showCountdownEditor(
      androidx.fragment.app.FragmentManager fragmentManager, int defaultValue, ValueCallback listener) {
    // Without a fragment manager the dialog cannot be shown, so the call does nothing and the
    // listener is never invoked.
    if (fragmentManager == null) {
      return;
    }

    CountdownSettingDialog pickerFragment = new CountdownSettingDialog();
    Bundle arguments = new Bundle();
    arguments.putBoolean("editMode", true);
    arguments.putInt("defaultCountdown", defaultValue);
    pickerFragment.setArguments(arguments);
    pickerFragment.resultListener = listener;

    pickerFragment.showSafely(fragmentManager, "CountdownSettingDialogFragment");
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Bundle bundle = getArguments();
    if (bundle != null) {
      editMode = bundle.getBoolean("editMode", false);
      // Missing arguments leave editMode false and countdown 0.
      countdown = bundle.getInt("defaultCountdown", DEFAULT_MODE);
    }

    // Inflated with a null parent because the view is handed to the dialog as itemsView rather
    // than attached here.
    rootView = getActivity().getLayoutInflater().inflate(R.layout.setting_list_item_slider, null);

    valueText = rootView.findViewById(R.id.slider_value_text);
    View titleText = rootView.findViewById(R.id.slider_title_text);
    titleText.setVisibility(View.GONE);

    titleResId = R.string.turn_on_countdown_title;
    itemsView = rootView;

    // Edit mode gets an OK button. Otherwise the positive button is labelled cancel, and a
    // separate negative cancel button is added.
    if (editMode) {
      positiveListener = new SliderLabelListener(this);
      positiveTextResId = R.string.ok;

    } else {
      positiveListener = new SliderLabelListener(this);
      positiveTextResId = android.R.string.cancel;
    }
    if (!editMode) {
      setNegativeButton(R.string.cancel, new SliderLabelListener(this), true);
    }

    // Example: a default of -2 is clamped to 0 and shows the off text. A default of 3 picks the
    // plural form for 3 and formats 3 into it.
    if (countdown <= DEFAULT_MODE) {
      countdown = DEFAULT_MODE;
      valueText.setText(R.string.off_title);
    } else {
      String label =
          getResources().getQuantityString(R.plurals.setting_label2, countdown, countdown);
      valueText.setText(label);
    }

    Slider slider = rootView.findViewById(R.id.slider);
    // The range is 0 to 5 with step 1, so only the whole values 0 through 5 can be chosen.
    slider.setValue(countdown);
    slider.setValueFrom(0);
    slider.setValueTo(5);
    slider.setStepSize(1);
    slider.addOnChangeListener(sliderChangeListener);

    slider.setLabelFormatter(new SliderLabelListener(this));
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();

    // The result is sent once and only in edit mode. The listener is then cleared, so a later call
    // cannot report again.
    if (editMode && resultListener != null) {
      resultListener.onValueChanged(countdown);
      resultListener = null;
    }
  }
}
