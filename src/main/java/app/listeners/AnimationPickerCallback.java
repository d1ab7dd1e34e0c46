/*
 * Receives the results of the animation and speed choosers. A selection writes the chosen tag into
 * the shared AnimationEffectFragment and relabels its button, save persists the fragment's tag and
 * speed, and cancel only dismisses. The kind passed in decides which list a selection indexes;
 * AnimationSettingClickListener creates it with 2 for animations and 3 for speed.
 */
package app.listeners;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.boommenu.AppSettings;
import app.dialogs.CancelCallback;
import app.dialogs.SaveCallback;
import app.dialogs.SelectionListener;

import com.welsaro.screenlock.AdvancedSettingActivity;

public final class AnimationPickerCallback
    implements CancelCallback, SaveCallback, SelectionListener {
  public final AnimationEffectFragment fragment;
  public final int kind;

  public AnimationPickerCallback(AnimationEffectFragment _fragment, int _kind) {
    kind = _kind;
    fragment = _fragment;
  }

  public void onCancel() {

    fragment.dismissSafely();
  }

  public void onSave() {

    // An empty or null animation tag means nothing was chosen, so the dialog closes without
    // writing any preference.
    if (TextUtils.isEmpty(fragment.animationTag)) {
      fragment.dismissSafely();
      return;
    }

    AppSettings.getInstance().prefs.putString("AnimationTag", fragment.animationTag);
    AppSettings.getInstance().prefs.putString("AnimationSpeed", fragment.animationSpeed);
    // Saving also turns animations on, whatever the flag held before.
    AppSettings.getInstance().prefs.putBoolean("AnimationEnabled", true);

    // Only an AdvancedSettingActivity host gets its "ANIMATION" row rebound so the row shows the
    // new values; other hosts are just dismissed.
    FragmentActivity activity = fragment.getActivity();
    if (activity instanceof AdvancedSettingActivity) {
      AdvancedSettingActivity settingActivity = (AdvancedSettingActivity) activity;
      if (settingActivity.listView.findViewWithTag("ANIMATION") != null) {
        View animateItem = settingActivity.listView.findViewWithTag("ANIMATION");
        if (animateItem != null) {
          settingActivity.bindAnimationItem(animateItem);
        }
      }
    }
    fragment.dismissSafely();
  }

  @Override
  public void onIndexSelected(int index) {
    // Tag and name lists are parallel, so one index gives both the stored value and its label. Any
    // kind other than 2 is treated as the speed picker.
    switch (kind) {
      case 2:
        fragment.animationTag = (String) fragment.animationTags.get(index);
        fragment.animationButton.setText((CharSequence) fragment.animationNames.get(index));
        break;
      default:
        fragment.animationSpeed = (String) fragment.speedTags.get(index);
        fragment.speedButton.setText((CharSequence) fragment.speedNames.get(index));
    }
  }
}
