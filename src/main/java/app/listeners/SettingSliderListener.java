/*
 * One Slider change listener serves several settings screens. The kind chooses how the Object
 * target is cast, so a kind paired with the wrong target type throws ClassCastException on the
 * first change. Kind 0 writes system brightness, 1 stores a countdown delay and relabels it, and 2
 * sets the icon preview alpha. Kind 3 sets a stroke width, 4 clamps the value and vibrates to
 * preview a duration, and any other kind sets one of four audio stream volumes.
 */
package app.listeners;

import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.widget.ImageView;

import app.boommenu.Analytics;
import app.boommenu.ScreenLockUtils;
import com.google.android.material.slider.Slider;
import com.welsaro.screenlock.IconChooserActivity;
import com.welsaro.screenlock.IconGeneratorActivity;
import com.welsaro.screenlock.R;

public final class SettingSliderListener implements Slider.OnChangeListener {
  public final int kind;
  public final Object target;

  public SettingSliderListener(final int kind, final Object target) {
    this.kind = kind;
    this.target = target;
  }

  @Override // com.google.android.material.slider.Slider.OnChangeListener
  public void onValueChange(Slider slider, float value, boolean fromUser) {
    Object target = this.target;
    switch (this.kind) {
      case 0 -> {
        BrightnessDialogFragment fragment = (BrightnessDialogFragment) target;
        Context context = fragment.getActivity();
        // The slider value is an offset from the minimum. With a minimum of 10 and a value of 50,
        // 60 is written, but only if it does not exceed maxBrightness; a missing activity skips
        // the write.
        int offset = (int) value;
        if (context != null) {
            int minBrightness = fragment.minBrightness;
            int brightness = minBrightness + offset;
            if (brightness >= minBrightness && brightness <= fragment.maxBrightness) {
                Settings.System.putInt(context.getContentResolver(), "screen_brightness", brightness);
            }
        }
      }
      case 1 -> {
        int seconds = (int) value;
        CountdownSettingDialog countdownSettingDialog = (CountdownSettingDialog) target;
        // Zero or negative values are stored as 0 and shown as disabled. A value of 5 stores 5 and
        // shows the plural string for 5 seconds.
        if (seconds <= 0) {
            countdownSettingDialog.countdown = 0;
            countdownSettingDialog.valueText.setText(R.string.value_disabled);
        } else {
            countdownSettingDialog.countdown = seconds;
            Resources resources = countdownSettingDialog.getResources();
            int countdown = countdownSettingDialog.countdown;
            countdownSettingDialog.valueText.setText(resources.getQuantityString(R.plurals.delay_seconds, countdown, Integer.valueOf(countdown)));
        }
      }
      case 2 -> {
        IconChooserActivity iconChooserActivity = (IconChooserActivity) target;
        // Only user drags set scrollRequired, but programmatic changes still update the alpha.
        if (fromUser) {
            iconChooserActivity.scrollRequired = true;
        }
        int alpha = (int) value;
        // The alpha is stored before the null check, so it is kept even when there is no preview
        // or icon to update.
        iconChooserActivity.iconAlpha = alpha;
        ImageView imageView = iconChooserActivity.previewImage;
        if (imageView != null && iconChooserActivity.iconInfo != null) {
            imageView.setImageAlpha(alpha);
        }
      }
      case 3 -> {
        // The slider works in tenths of a dp: a value of 25 gives 2.5 dp, which becomes (int)(3 *
        // 2.5) = 7 px at density 3.
        float strokeWidthDp = value / 10.0f;
        IconGeneratorActivity iconGeneratorActivity = (IconGeneratorActivity) target;
        iconGeneratorActivity.strokeWidthDp = strokeWidthDp;
        // Only iconType 7 redraws its stroke; other types just store the width.
        if (iconGeneratorActivity.iconType == 7) {
            if (fromUser) {
                iconGeneratorActivity.scrollRequired = true;
            }
            iconGeneratorActivity.iconDrawable.setStroke((int) (ScreenLockUtils.getDisplayDensity() * strokeWidthDp), iconGeneratorActivity.strokeColor);
        }
      }
      case 4 -> {
        // The value is clamped to 0..15, so 20 becomes 15 and the content description reads
        // "15.0".
        if (value < 0.0f) {
            value = 0.0f;
        } else if (value > 15.0f) {
            value = 15.0f;
        }
        int duration = (int) value;
        VibrateSettingFragment vibrateSettingFragment = (VibrateSettingFragment) target;
        vibrateSettingFragment.vibrateDuration = duration;
        ScreenLockUtils.vibrateDevice(vibrateSettingFragment.v, ScreenLockUtils.getVibrationPattern(duration));
        vibrateSettingFragment.durationSlider.setContentDescription(String.valueOf(value));
      }
      default -> {
        int sdkInt = Build.VERSION.SDK_INT;
        VolumeSettingFragment volumeSettingFragment = (VolumeSettingFragment) target;
        // The stream ids are AudioManager constants: 5 notification, 3 music, 4 alarm, 0 voice
        // call. Flag 0 changes the volume without showing system UI. A slider matching none of the
        // four changes nothing.
        if (sdkInt >= 24) {
            try {
                if (slider == volumeSettingFragment.notificationSlider) {
                    volumeSettingFragment.audioManager.setStreamVolume(5, (int) value, 0);
                } else if (slider == volumeSettingFragment.musicSlider) {
                    volumeSettingFragment.audioManager.setStreamVolume(3, (int) value, 0);
                } else if (slider == volumeSettingFragment.alarmSlider) {
                    volumeSettingFragment.audioManager.setStreamVolume(4, (int) value, 0);
                } else if (slider == volumeSettingFragment.callSlider) {
                    volumeSettingFragment.audioManager.setStreamVolume(0, (int) value, 0);
                }
            } catch (SecurityException e) {
                Analytics.logEvent("J2", "onProgressChanged SecurityException:" + e.getMessage() + value);
                NotificationManager notificationManager = (NotificationManager) volumeSettingFragment.getContext().getApplicationContext().getSystemService("notification");
                if (notificationManager != null && !notificationManager.isNotificationPolicyAccessGranted()) {
                    ScreenLockUtils.openNotificationPolicySettings();
                }
            }
        } else if (slider == volumeSettingFragment.notificationSlider) {
            volumeSettingFragment.audioManager.setStreamVolume(5, (int) value, 0);
        } else if (slider == volumeSettingFragment.musicSlider) {
            volumeSettingFragment.audioManager.setStreamVolume(3, (int) value, 0);
        } else if (slider == volumeSettingFragment.alarmSlider) {
            volumeSettingFragment.audioManager.setStreamVolume(4, (int) value, 0);
        } else if (slider == volumeSettingFragment.callSlider) {
            volumeSettingFragment.audioManager.setStreamVolume(0, (int) value, 0);
        }
      }
    }
  }
}
