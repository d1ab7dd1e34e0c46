/*
 * Reads the lowest volume the AudioManager allows for the notification and voice-call streams;
 * VolumeSettingFragment calls these only on Android P or later.
 */
package app.listeners;

import android.media.AudioManager;

public abstract class AudioVolumeHelper {
    public static  int getMinNotificationVolume(AudioManager audioManager) {
        return audioManager.getStreamMinVolume(AudioManager.STREAM_NOTIFICATION);
    }

    public static  int getMinVoiceCallVolume(AudioManager audioManager) {
        return audioManager.getStreamMinVolume(AudioManager.STREAM_VOICE_CALL);
    }
}
