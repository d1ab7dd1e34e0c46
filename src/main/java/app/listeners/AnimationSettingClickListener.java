/*
 * Handles taps on the animation settings rows of an AnimationEffectFragment. Kind 0 opens a
 * single-choice dialog of animation names and kind 1 opens one of speed names. Any other kind
 * starts PreviewAnimationActivity with the fragment's current tag and speed. Each dialog gets an
 * AnimationPickerCallback that writes the picked entry back into the same fragment. Nothing
 * happens when the fragment is no longer attached to an activity.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.dialogs.OptionDialogFragment;

import com.welsaro.screenlock.PreviewAnimationActivity;
import com.welsaro.screenlock.R;

public final class AnimationSettingClickListener implements View.OnClickListener {
  public final AnimationEffectFragment fragment;
  public final int kind;

  public AnimationSettingClickListener(AnimationEffectFragment _fragment, int _kind) {
    kind = _kind;
    fragment = _fragment;
  }

  @Override
  public void onClick(View view) {
    switch (kind) {
      case 0:
        FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
          OptionDialogFragment dialogFragment =
              app.dialogs.OptionDialogs.create(true);

          // indexOf yields -1 when the stored tag is not in the list, and that value is passed
          // straight on as the preselected index.
          int currentIndex = fragment.animationTags.indexOf(fragment.animationTag);
          // The String array can be cast to CharSequence[] because Java arrays are covariant. Kind
          // 2 makes the callback index the animation lists and update animationButton.
          dialogFragment.setItems(
              (CharSequence[]) fragment.animationNames.toArray(new String[0]),
              currentIndex,
              new AnimationPickerCallback(fragment, 2), true);

          dialogFragment.titleResId = R.string.animation_title;
          dialogFragment.positiveListener = new SwitchingCallback(0);
          dialogFragment.positiveTextResId = R.string.ok;
          dialogFragment.showSafely(
              activity.getSupportFragmentManager(), "animation setting dlg");
        }
        return;

      case 1:
        activity = fragment.getActivity();
        if (activity != null) {
          OptionDialogFragment dialogFragment =
              app.dialogs.OptionDialogs.create(true);

          int currentIndex = fragment.speedTags.indexOf(fragment.animationSpeed);
          // Kind 3 makes the callback index the speed lists and update speedButton.
          dialogFragment.setItems(
              (CharSequence[]) fragment.speedNames.toArray(new String[0]),
              currentIndex,
              new AnimationPickerCallback(fragment, 3), true);
          dialogFragment.titleResId = R.string.speed_title;
          dialogFragment.positiveListener = new SwitchingCallback(0);
          dialogFragment.positiveTextResId = R.string.ok;
          dialogFragment.showSafely(activity.getSupportFragmentManager(), "animation speed dlg");
        }
        return;

      default:
        activity = fragment.getActivity();
        if (activity != null) {
          Intent intent = new Intent(activity, PreviewAnimationActivity.class);
          // The preview receives whatever the fragment currently holds, including a choice made in
          // the dialogs that has not yet been saved by onSave.
          intent.putExtra("animation", fragment.animationTag);
          intent.putExtra("speed", fragment.animationSpeed);
          fragment.startActivity(intent);
        }
    }
  }
}
