/*
 * Keeps one page of boom menu items stored in a preference store, or plays notification sounds
 * through a MediaPlayer, depending on which constructor built the instance. The untyped fields
 * change meaning with the constructor: items is a LinkedList of BoomMenuItem or a ContextWrapper,
 * player is the PreferenceStore or the current MediaPlayer, and key is a preference key or is cast
 * to ForegroundService. countDisabled, getItem and save only work on an instance from the
 * preference constructor, and isPlaying, play and stop only on one from the context constructor,
 * because each casts the fields to the types that constructor stored.
 */
package app.boommenu.ui;

import com.welsaro.base.PreferenceStore;
import app.util.StringUtils;

import android.content.Context;
import android.content.ContextWrapper;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;

import com.welsaro.screenlock.ForegroundService;
import com.welsaro.screenlock.item.BoomMenuItem;

import java.io.IOException;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

import app.boommenu.Analytics;
import app.boommenu.MediaCompletionListener;

public final class BoomMenuData {
    /**
     * Slot-indexed LinkedList of BoomMenuItem in the list form; in the playback form, the
     * ContextWrapper that play passes to setDataSource.
     */
    public final Object items;
    /**
     * Preference key read by save in the list form; null in the playback form, where play
     * schedules a service check only if a caller has assigned a ForegroundService here.
     */
    public Object key;
    /**
     * PreferenceStore written by save, or in the playback form the current MediaPlayer, which is
     * null before the first play and after any failure.
     */
    public Object player;
    /**
     * Set only after a successful prepare in play, and cleared on reset or error.
     */
    public boolean playing;
    /**
     * Slot count for countDisabled and the first input of roundUp; in the playback form, the
     * notification stream maximum that divides the volume in play.
     */
    public int maxVolume;
    /**
     * Step for roundUp in the list form; in the playback form -1 until play stores the prepared
     * media's length in milliseconds.
     */
    public int duration;

    /**
     * Pads the list with empty items, then puts each stored item into the slot given by its
     * position. Example: maxVolume 10 and duration 8 give roundUp 50, so slots 0 to 49 start empty
     * and an item stored with position 3 replaces slot 3. Negative positions are skipped, a
     * position of 50 or more makes LinkedList.set throw, and when two items share a position the
     * one the HashSet yields last wins.
     */
    public BoomMenuData(final PreferenceStore pref, final int page, final int maxVolume, final int duration) {
        this.playing = false;
        this.items = new LinkedList<>();
        this.player = pref;
        this.maxVolume = maxVolume;
        this.duration = duration;
        if (page == 1) {
            this.key = "menuItems";
        } else {
            this.key = StringUtils.concat(page, "menuItemsPage");
        }
        final String key = (String) this.key;
        if (!TextUtils.isEmpty(key)) {
            final Set<String> defValues = new HashSet<>();
            // A missing key returns the empty default set, leaving only the padded empty items.
            final Set<String> stringSet = pref.sharedPreferences.getStringSet(key, defValues);
            ((LinkedList) this.items).clear();
            final int roundUp = BoomMenuData.roundUp(this.maxVolume, this.duration);
            for (int i = 0; i < roundUp; ++i) {
                ((LinkedList) this.items).add(BoomMenuItem.createEmptyItem(i));
            }
            for (final String json : stringSet) {
                if (!TextUtils.isEmpty(json)) {
                    final BoomMenuItem fromJson = BoomMenuItem.fromJson(json);
                    final int position = fromJson.position;
                    if (position < 0) {
                        continue;
                    }
                    ((LinkedList) this.items).set(position, fromJson);
                }
            }
        }
    }

    public BoomMenuData(final ContextWrapper context) {
        this.key = null;
        this.playing = false;
        this.maxVolume = 0;
        this.duration = -1;
        this.items = context;
        // This maximum becomes the divisor in play, so a volume equal to it plays at level 1.0.
        this.maxVolume = ((AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE)).getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
    }

    // 50 when value is at most 50, otherwise value rounded up to a multiple of step
    public static int roundUp(final int value, final int step) {
        // Example: value 51 with step 8 gives 48 + 8 = 56, and with step 10 gives 60. step 0 throws
        // ArithmeticException when value is above 50.
        if (value <= 50) {
            return 50;
        }
        return value / step * step + (value % step > 0 ? step : 0);
    }

    /**
     * Rewrites each non-null item's position to its index, so stored positions match the list
     * order; null entries are skipped.
     */
    public static void reindex(final LinkedList list) {
        for (int i = 0; i < list.size(); ++i) {
            final BoomMenuItem boomMenuItem = (BoomMenuItem) list.get(i);
            if (boomMenuItem != null) {
                boomMenuItem.position = i;
            }
        }
    }

    public int countDisabled() {
        int count = 0;
        // The constructor pads the list to roundUp(maxVolume, duration), which for a positive step
        // is never below maxVolume, so the loop stays inside the list.
        for (int i = 0; i < this.maxVolume; ++i) {
            final BoomMenuItem boomMenuItem = (BoomMenuItem) ((LinkedList) this.items).get(i);
            if (boomMenuItem == null || boomMenuItem.isPlaceholder()) {
                ++count;
            }
        }
        return count;
    }

    /**
     * An index past the end gets a new empty item that is not added to the list, so changes to it
     * are not saved.
     */
    public BoomMenuItem getItem(final int index) {
        if (index < 0) {
            throw new IndexOutOfBoundsException(StringUtils.concat(index, "index = "));
        }
        final LinkedList list = (LinkedList) this.items;
        if (index >= list.size()) {
            return BoomMenuItem.createEmptyItem(index);
        }
        return (BoomMenuItem) list.get(index);
    }

    /**
     * An IllegalStateException means the player can't be queried, so it is released and dropped,
     * and the next play creates a new one.
     */
    public boolean isPlaying() {
        final MediaPlayer mediaPlayer = (MediaPlayer) this.player;
        if (mediaPlayer != null) {
            try {
                return mediaPlayer.isPlaying();
            } catch (IllegalStateException ex) {
                Analytics.logEvent("a", "isPlaying() IllegalStateException");
                mediaPlayer.release();
                this.player = null;
                this.playing = false;
            }
        }
        return false;
    }

    /**
     * Reuses the current player after a reset or creates one, then configures it, prepares it
     * synchronously and starts it. On any caught failure the player is released, this.player
     * becomes null and a check is scheduled if key holds a service.
     */
    public void play(final Uri dataSource, final int volume) {
        final ContextWrapper contextWrapper = (ContextWrapper) this.items;
        if (dataSource != null) {
            MediaPlayer mediaPlayer = (MediaPlayer) this.player;
            MediaPlayer prepared = null;
            try {
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                } else {
                    mediaPlayer.reset();
                    this.playing = false;
                }
                // Volume 0 plays nothing: a reset player that is already stored stays stored,
                // while a newly created one is released because it was never stored.
                if (volume == 0) {
                    final ForegroundService service = (ForegroundService) this.key;
                    if (service != null) {
                        service.scheduleCheck(true);
                    }
                    if (mediaPlayer != this.player) {
                        mediaPlayer.release();
                    }
                    return;
                }
                // Example: volume 3 with maxVolume 7 gives about 0.43 on both channels.
                final float level = volume / (float) this.maxVolume;
                mediaPlayer.setVolume(level, level);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
                mediaPlayer.setOnCompletionListener(new MediaCompletionListener(this));
                mediaPlayer.setDataSource(contextWrapper, dataSource);
                mediaPlayer.prepare();
                this.duration = mediaPlayer.getDuration();
                Analytics.flushLogs();
                this.playing = true;
                prepared = mediaPlayer;
            } catch (SecurityException ex) {
                Analytics.logEvent("a", "play()  SecurityException");
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                } else {
                    prepared = mediaPlayer;
                }
            } catch (IOException ex) {
                Analytics.logEvent("a", "play()  IOException " + ex.getMessage());
                mediaPlayer.release();
            } catch (IllegalStateException ex) {
                Analytics.logEvent("a", "play()  IllegalStateException");
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                } else {
                    prepared = mediaPlayer;
                }
            } catch (NullPointerException ex) {
                Analytics.logEvent("a", "play()  NullPointerException");
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                } else {
                    prepared = mediaPlayer;
                }
            } catch (IllegalArgumentException ex) {
                Analytics.logEvent("a", "play()  IllegalArgumentException");
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                } else {
                    prepared = mediaPlayer;
                }
            }
            // After a failure prepared is null, so the player that was just released is dropped
            // here.
            this.player = prepared;
            if (prepared != null) {
                try {
                    prepared.start();
                } catch (IllegalStateException ex) {
                    Analytics.logEvent("a", "play() start IllegalStateException");
                    prepared.release();
                    this.player = null;
                    this.playing = false;
                    if ((ForegroundService) this.key != null) {
                        ((ForegroundService) this.key).scheduleCheck(true);
                    }
                }
            } else if ((ForegroundService) this.key != null) {
                ((ForegroundService) this.key).scheduleCheck(true);
            }
        }
    }

    /**
     * Writes each non-null item, placeholders included, as a JSON string in one set under key.
     * Items with identical JSON collapse into one entry, and an empty key writes nothing.
     */
    public void save() {
        final String key = (String) this.key;
        if (TextUtils.isEmpty(key)) {
            return;
        }
        final LinkedList list = (LinkedList) this.items;
        final Set<String> set = new HashSet<>();
        for (int i = 0; i < list.size(); ++i) {
            final BoomMenuItem boomMenuItem = (BoomMenuItem) list.get(i);
            if (boomMenuItem != null) {
                set.add(boomMenuItem.toJson().toString());
            }
        }
        ((PreferenceStore) this.player).putStringSet(key, set);
    }

    /**
     * A stopped player stays in this.player, and the next play resets and reuses it.
     */
    public void stop() {
        final MediaPlayer mediaPlayer = (MediaPlayer) this.player;
        // Stops only while the flag set by a successful prepare in play is true. This method does
        // not clear the flag.
        if (mediaPlayer != null && this.playing) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException ex) {
                Analytics.logEvent("a", "stop() stop IllegalStateException");
                mediaPlayer.release();
                this.player = null;
                this.playing = false;
            }
        }
    }
}
