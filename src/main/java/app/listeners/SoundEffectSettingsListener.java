/*
 * Handles the sound-effect dialog's callbacks for SoundEffectFragment: cancel, save, slider label
 * text and the choice of sound source. onSave copies the fragment's chosen sound and the slider
 * volume into preferences and refreshes the matching row in AdvancedSettingActivity.
 * onIndexSelected starts either the ringtone picker or a system document picker.
 */
package app.listeners;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.boommenu.AppSettings;
import app.dialogs.CancelCallback;
import app.dialogs.SaveCallback;
import app.dialogs.SelectionListener;

import com.google.android.material.slider.LabelFormatter;
import com.welsaro.screenlock.AdvancedSettingActivity;

import java.util.Locale;

public final class SoundEffectSettingsListener implements CancelCallback, SaveCallback, LabelFormatter, SelectionListener {
    public final SoundEffectFragment fragment;

    public SoundEffectSettingsListener(SoundEffectFragment soundEffectFragment) {
        this.fragment = soundEffectFragment;
    }

    @Override
    public final void onCancel() {
        this.fragment.dismissSafely();
    }

    @Override
    public final String getFormattedValue(float value) {
        SoundEffectFragment soundEffectFragment = this.fragment;
        // Shows the slider value as a whole percent of its maximum, truncated: value 7 with a
        // maximum of 15 gives 700 / 15 = 46.67, shown as "46%".
        return String.format(Locale.getDefault(), "%d%%", Integer.valueOf((int) ((value * 100.0f) / soundEffectFragment.volumeSlider.getValueTo())));
    }

    @Override
    public final void onSave() {
        SoundEffectFragment soundEffectFragment = this.fragment;
        // With no chosen sound, the dialog closes and nothing is saved.
        if (TextUtils.isEmpty(soundEffectFragment.soundUri)) {
            soundEffectFragment.dismissSafely();
            return;
        }
        // The slider value is truncated to an int before storing.
        soundEffectFragment.soundVolume = (int) soundEffectFragment.volumeSlider.getValue();
        AppSettings.getInstance().prefs.putString("SoundEffectUri", soundEffectFragment.soundUri);
        AppSettings.getInstance().prefs.putInt(soundEffectFragment.soundVolume, "SoundEffectVolume");
        AppSettings.getInstance().prefs.putInt(soundEffectFragment.soundDuration, "SoundEffectDuration");
        AppSettings.getInstance().prefs.putBoolean("SoundEffectFromDefault", soundEffectFragment.useDefaultSound);
        // Saving always turns the effect on.
        AppSettings.getInstance().prefs.putBoolean("SoundEffectEnabled", true);
        AppSettings.getInstance().prefs.putString("SoundEffectName", soundEffectFragment.soundName);
        FragmentActivity activity = soundEffectFragment.getActivity();
        if (activity instanceof AdvancedSettingActivity) {
            AdvancedSettingActivity advancedSettingActivity = (AdvancedSettingActivity) activity;
            View listView = advancedSettingActivity.listView;
            if (listView != null) {
                // Only the row tagged "SOUND_EFFECT" is rebound, and only if it is currently in
                // the list.
                View itemView = listView.findViewWithTag("SOUND_EFFECT");
                if (itemView != null) {
                    advancedSettingActivity.bindSoundEffectItem(itemView);
                }
            }
        }
        soundEffectFragment.dismissSafely();
    }

    @Override
    public final void onIndexSelected(int index) {
        SoundEffectFragment soundEffectFragment = this.fragment;
        if (index == 0) {
            soundEffectFragment.launchRingtonePicker();
        } else if (index == 1) {
            Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
            intent.setType("audio/*");
            // Request code 2000 marks the picked audio document when the result returns to the
            // fragment; indices other than 0 and 1 are ignored.
            soundEffectFragment.startActivityForResult(Intent.createChooser(intent, null), 2000);
        }
    }
}
