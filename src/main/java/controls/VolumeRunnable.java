package controls;

import android.content.Context;
import android.media.AudioManager;

/**
 * Second step of the volume actions, run 500 ms after the volume panel was shown: kinds 0, 1, 3
 * act on the suggested stream (same, up, down), kinds 2, 5, 4 on the music stream (same, up,
 * down). A SecurityException (e.g. Do Not Disturb) is ignored.
 */
public final class VolumeRunnable implements Runnable {
    private static final int FLAGS = AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND;

    public final AudioManager audioManager;
    public final Context context;
    public final int kind;

    public VolumeRunnable(final AudioManager audioManager, final Context context, final int kind) {
        this.audioManager = audioManager;
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void run() {
        try {
            switch (kind) {
                case 0:
                    audioManager.adjustSuggestedStreamVolume(AudioManager.ADJUST_SAME,
                            AudioManager.USE_DEFAULT_STREAM_TYPE, FLAGS);
                    break;
                case 1:
                    audioManager.adjustSuggestedStreamVolume(AudioManager.ADJUST_RAISE,
                            AudioManager.USE_DEFAULT_STREAM_TYPE, FLAGS);
                    break;
                case 3:
                    audioManager.adjustSuggestedStreamVolume(AudioManager.ADJUST_LOWER,
                            AudioManager.USE_DEFAULT_STREAM_TYPE, FLAGS);
                    break;
                case 2:
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                            AudioManager.ADJUST_SAME, FLAGS);
                    break;
                case 5:
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                            AudioManager.ADJUST_RAISE, FLAGS);
                    break;
                case 4:
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                            AudioManager.ADJUST_LOWER, FLAGS);
                    break;
                default:
                    break;
            }
        } catch (final SecurityException ignored) {
            // volume changes can be refused (Do Not Disturb)
        }
    }
}
