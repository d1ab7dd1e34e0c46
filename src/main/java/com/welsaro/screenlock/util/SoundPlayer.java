package com.welsaro.screenlock.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

/**
 * Plays one lock sound on the notification stream at a given stream volume and reports its end.
 * The stream volume in force before play is put back when the sound ends or is stopped.
 */
public class SoundPlayer {
    public interface SoundCompletionListener {
        void onSoundFinished();
    }

    private final Context context;
    private MediaPlayer mediaPlayer;
    private SoundCompletionListener completionListener;
    private int savedVolume = -1;

    public SoundPlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setCompletionListener(SoundCompletionListener listener) {
        this.completionListener = listener;
    }

    /** volume is a notification stream volume; -1 keeps the current one. */
    public synchronized void play(Uri uri, int volume) {
        stop();
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am != null && volume >= 0) {
            savedVolume = am.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
            try {
                am.setStreamVolume(AudioManager.STREAM_NOTIFICATION,
                        Math.min(volume, am.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION)), 0);
            } catch (SecurityException e) {
                savedVolume = -1;
            }
        }
        MediaPlayer player = new MediaPlayer();
        try {
            player.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build());
            player.setDataSource(context, uri);
            player.setOnCompletionListener(mp -> finished());
            player.setOnErrorListener((mp, what, extra) -> {
                finished();
                return true;
            });
            player.prepare();
            mediaPlayer = player;
            player.start();
        } catch (Exception e) {
            player.release();
            finished();
        }
    }

    private void finished() {
        stop();
        SoundCompletionListener listener = completionListener;
        if (listener != null) {
            listener.onSoundFinished();
        }
    }

    public synchronized void stop() {
        MediaPlayer player = mediaPlayer;
        mediaPlayer = null;
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException ignored) {
            }
            player.release();
        }
        if (savedVolume >= 0) {
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (am != null) {
                try {
                    am.setStreamVolume(AudioManager.STREAM_NOTIFICATION, savedVolume, 0);
                } catch (SecurityException ignored) {
                }
            }
            savedVolume = -1;
        }
    }

    /** Stops any sound and forgets the listener; the player is not used again. */
    public synchronized void release() {
        completionListener = null;
        stop();
    }
}
