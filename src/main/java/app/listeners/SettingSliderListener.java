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

/**
 * kind fixes how target is cast, so a mismatched kind and target throws ClassCastException.
 */
public final class SettingSliderListener implements Slider.OnChangeListener {
  public final int kind;
  public final Object target;

  public SettingSliderListener(final int i, final Object obj) {
    this.kind = i;
    this.target = obj;
  }

  @Override // com.google.android.material.slider.Slider.OnChangeListener
  public void onValueChange(Slider slider, float f, boolean z) {
    Object target = this.target;
    switch (this.kind) {
      case 0 -> {
        BrightnessDialogFragment fragment = (BrightnessDialogFragment) target;
        Context context = fragment.getActivity();
        // The slider value is an offset above minBrightness: min 10 and value 50 write 60. Sums
        // outside [min, max] are ignored, as is a detached fragment.
        int i = (int) f;
        if (context != null) {
            int i2 = fragment.minBrightness;
            int i3 = i2 + i;
            if (i3 >= i2 && i3 <= fragment.maxBrightness) {
                Settings.System.putInt(context.getContentResolver(), "screen_brightness", i3);
            }
        }
      }
      case 1 -> {
        int i4 = (int) f;
        CountdownSettingDialog countdownSettingDialog = (CountdownSettingDialog) target;
        // Zero or negative is stored as 0 with fixed text; positive values use the plural string.
        if (i4 <= 0) {
            countdownSettingDialog.countdown = 0;
            countdownSettingDialog.valueText.setText(R.string.value_disabled);
        } else {
            countdownSettingDialog.countdown = i4;
            Resources resources = countdownSettingDialog.getResources();
            int i5 = countdownSettingDialog.countdown;
            countdownSettingDialog.valueText.setText(resources.getQuantityString(R.plurals.delay_seconds, i5, Integer.valueOf(i5)));
        }
      }
      case 2 -> {
        IconChooserActivity iconChooserActivity = (IconChooserActivity) target;
        // Only user-driven changes mark scrollRequired; programmatic ones leave it.
        if (z) {
            iconChooserActivity.scrollRequired = true;
        }
        int i6 = (int) f;
        iconChooserActivity.iconAlpha = i6;
        ImageView imageView = iconChooserActivity.previewImage;
        // Alpha is stored even when there is no preview or icon yet to apply it to.
        if (imageView != null && iconChooserActivity.iconInfo != null) {
            imageView.setImageAlpha(i6);
        }
      }
      case 3 -> {
        // The slider counts tenths of a dp: 25 gives 2.5 dp, and at density 3 the stroke is (int)
        // 7.5 = 7 px.
        float f2 = f / 10.0f;
        IconGeneratorActivity iconGeneratorActivity = (IconGeneratorActivity) target;
        iconGeneratorActivity.strokeWidthDp = f2;
        // The width is always stored but applied only for iconType 7.
        if (iconGeneratorActivity.iconType == 7) {
            if (z) {
                iconGeneratorActivity.scrollRequired = true;
            }
            iconGeneratorActivity.iconDrawable.setStroke((int) (ScreenLockUtils.getDisplayDensity() * f2), iconGeneratorActivity.strokeColor);
        }
      }
      case 4 -> {
        // Clamped to 0..15 before truncation; the content description shows the clamped float,
        // e.g. "15.0".
        if (f < 0.0f) {
            f = 0.0f;
        } else if (f > 15.0f) {
            f = 15.0f;
        }
        int i7 = (int) f;
        VibrateSettingFragment vibrateSettingFragment = (VibrateSettingFragment) target;
        vibrateSettingFragment.vibrateDuration = i7;
        ScreenLockUtils.vibrateDevice(vibrateSettingFragment.v, ScreenLockUtils.getVibrationPattern(i7));
        vibrateSettingFragment.durationSlider.setContentDescription(String.valueOf(f));
      }
      default -> {
        // Streams 5, 3, 4, 0 are notification, music, alarm and voice call; flag 0 shows no UI. A
        // slider matching none changes nothing.
        int i8 = Build.VERSION.SDK_INT;
        VolumeSettingFragment volumeSettingFragment = (VolumeSettingFragment) target;
        if (i8 >= 24) {
            try {
                if (slider == volumeSettingFragment.notificationSlider) {
                    volumeSettingFragment.audioManager.setStreamVolume(5, (int) f, 0);
                } else if (slider == volumeSettingFragment.musicSlider) {
                    volumeSettingFragment.audioManager.setStreamVolume(3, (int) f, 0);
                } else if (slider == volumeSettingFragment.alarmSlider) {
                    volumeSettingFragment.audioManager.setStreamVolume(4, (int) f, 0);
                } else if (slider == volumeSettingFragment.callSlider) {
                    volumeSettingFragment.audioManager.setStreamVolume(0, (int) f, 0);
                }
            } catch (SecurityException e) {
                Analytics.logEvent("J2", "onProgressChanged SecurityException:" + e.getMessage() + f);
                NotificationManager notificationManager = (NotificationManager) volumeSettingFragment.getContext().getApplicationContext().getSystemService("notification");
                if (notificationManager != null && !notificationManager.isNotificationPolicyAccessGranted()) {
                    ScreenLockUtils.openNotificationPolicySettings();
                }
            }
        } else if (slider == volumeSettingFragment.notificationSlider) {
            volumeSettingFragment.audioManager.setStreamVolume(5, (int) f, 0);
        } else if (slider == volumeSettingFragment.musicSlider) {
            volumeSettingFragment.audioManager.setStreamVolume(3, (int) f, 0);
        } else if (slider == volumeSettingFragment.alarmSlider) {
            volumeSettingFragment.audioManager.setStreamVolume(4, (int) f, 0);
        } else if (slider == volumeSettingFragment.callSlider) {
            volumeSettingFragment.audioManager.setStreamVolume(0, (int) f, 0);
        }
      }
    }
  }
}
