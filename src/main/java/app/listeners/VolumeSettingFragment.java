/*
 * Shows a dialog with sliders for music, alarm, notification and voice-call volume. onCreate
 * fetches the AudioManager, and onCreateDialog needs it to give each slider its stream's range and
 * current volume before handing off to OptionDialogFragment. All four sliders share one
 * SettingSliderListener of type 5 that holds this fragment. onDestroy drops the AudioManager and
 * then notifies the optional OnClosedListener.
 */
package app.listeners;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.slider.Slider;
import com.welsaro.screenlock.R;

import app.boommenu.Analytics;
import app.dialogs.OptionDialogFragment;

public class VolumeSettingFragment extends OptionDialogFragment {
    /**
     * Set in onCreate and cleared in onDestroy, so it is null outside that span.
     */
    public AudioManager audioManager;
    public Slider musicSlider;
    public Slider alarmSlider;
    public Slider notificationSlider;
    public Slider callSlider;
    public View rootView;
    public static final int DEFAULT_VALUE = 0;
    @Nullable
    public OnClosedListener closeListener;
    public final SettingSliderListener sliderListener = new SettingSliderListener(5, this);

    @Override
    @NonNull
    public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // itemsView must be assigned before super.onCreateDialog runs at the end of this method.
        rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_volume_setting, null);
        itemsView = rootView;
        int maxMusicVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentMusicVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        musicSlider = rootView.findViewById(R.id.musicSlider);

        // getStreamMinVolume exists only from Android P; older versions start the range at 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            musicSlider.setValueFrom(audioManager.getStreamMinVolume(android.media.AudioManager.STREAM_MUSIC));
        } else {
            musicSlider.setValueFrom(0);
        }

        musicSlider.setValueTo(maxMusicVolume);

        // Clamps the current volume into the slider's range, which the Slider requires; with a
        // minimum of 1 and a current volume of 0, the slider starts at 1.
        if (currentMusicVolume < musicSlider.getValueFrom()) {
            currentMusicVolume = (int) musicSlider.getValueFrom();
        } else if (currentMusicVolume > maxMusicVolume) {
            currentMusicVolume = maxMusicVolume;
        }
        musicSlider.setValue(currentMusicVolume);
        musicSlider.setLabelBehavior(2);
        musicSlider.addOnChangeListener(sliderListener);

        // The alarm stream repeats the music steps: range, clamp, value and listener.
        int maxAlarmVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
        int currentAlarmVolume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
        alarmSlider = rootView.findViewById(R.id.alarmSlider);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            alarmSlider.setValueFrom(audioManager.getStreamMinVolume(android.media.AudioManager.STREAM_ALARM));
        } else {
            alarmSlider.setValueFrom(0);
        }

        alarmSlider.setValueTo(maxAlarmVolume);

        if (currentAlarmVolume < alarmSlider.getValueFrom()) {
            currentAlarmVolume = (int) alarmSlider.getValueFrom();
        } else if (currentAlarmVolume > maxAlarmVolume) {
            currentAlarmVolume = maxAlarmVolume;
        }
        alarmSlider.setValue(currentAlarmVolume);
        alarmSlider.setLabelBehavior(2);
        alarmSlider.addOnChangeListener(sliderListener);

        int maxNotificationVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
        int currentNotificationVolume = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
        notificationSlider = rootView.findViewById(R.id.notificationSlider);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On Android P and later, the notification and voice-call minimums come from
            // AudioVolumeHelper.
            notificationSlider.setValueFrom(AudioVolumeHelper.getMinNotificationVolume(audioManager));
        } else {
            notificationSlider.setValueFrom(0);
        }
        notificationSlider.setValueTo(maxNotificationVolume);

        if (currentNotificationVolume < notificationSlider.getValueFrom()) {
            currentNotificationVolume = (int) notificationSlider.getValueFrom();
        } else if (currentNotificationVolume > maxNotificationVolume) {
            currentNotificationVolume = maxNotificationVolume;
        }
        notificationSlider.setValue(currentNotificationVolume);
        notificationSlider.setLabelBehavior(2);
        notificationSlider.addOnChangeListener(sliderListener);

        // The voice-call slider follows the same range and clamp steps as the other sliders.
        int maxCallVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
        int currentCallVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
        callSlider = rootView.findViewById(R.id.callSlider);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            callSlider.setValueFrom(AudioVolumeHelper.getMinVoiceCallVolume(audioManager));
        } else {
            callSlider.setValueFrom(0);
        }

        callSlider.setValueTo(maxCallVolume);

        if (currentCallVolume < callSlider.getValueFrom()) {
            currentCallVolume = (int) callSlider.getValueFrom();
        } else if (currentCallVolume > maxCallVolume) {
            currentCallVolume = maxCallVolume;
        }
        callSlider.setValue(currentCallVolume);
        callSlider.setLabelBehavior(2);
        callSlider.addOnChangeListener(sliderListener);

        // Called last so that itemsView and all four sliders are ready when the base class builds
        // the dialog.
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtained from the application context rather than the activity.
        audioManager = (AudioManager) getActivity().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public final void onDestroy() {
        Analytics.flushLogs();
        // Cleared before the close callback runs, so code reached from onClosed must not rely on
        // this AudioManager.
        audioManager = null;
        if (closeListener != null) {
            closeListener.onClosed();
        }
        super.onDestroy();
    }
}
