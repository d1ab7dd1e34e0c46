/*
 * Runs on a Looper thread and serves two callers. For the sound effect screen it reads or seeds
 * the notification stream volume, refreshes the slider on the UI thread and stops or replays a
 * preview. For the settings screen it gathers icon, shortcut and preference files into a zip at a
 * chosen Uri, or restores from one. Both jobs report back to the holder's handler: a start
 * runnable first, then a result or failure call. The fragment or holder fields it reads are shared
 * with the UI thread and are not synchronized here.
 */
package app.backup;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.welsaro.screenlock.AdvancedSettingActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;

import app.boommenu.AdvancedSettingHolder;
import app.boommenu.AdvancedSettingRunnable;
import app.boommenu.Analytics;
import app.boommenu.AppSettings;
import app.boommenu.ScreenLockUtils;
import app.boommenu.ui.BoomMenuData;
import app.camera.ScreenStateHolder;
import app.listeners.SettingsHelper;
import app.listeners.SoundEffectFragment;
import app.listeners.VolumeSliderUpdater;

import app.util.StringUtils;
import display.ScreenUtils;

/**
 * One handler class serving two roles, chosen by kind: 2 drives the sound effect preview, and any
 * other value runs backup and restore for an AdvancedSettingHolder. The target is cast to the type that matches its kind, so a
 * mismatched pair fails with ClassCastException at the first message.
 */
public final class BackupMessageHandler extends Handler {
    /**
     * Selects the branch in handleMessage: 2 for the sound effect role, any other value for backup
     * and restore.
     */
    public final int kind;
    /**
     * Holds the SoundEffectFragment or AdvancedSettingHolder, cast to its type on each use. The
     * reference is not checked against kind.
     */
    public final Object target;

    /**
     * The looper decides which thread handleMessage runs on. Backup and restore do file and
     * provider I/O inline, so they should be given a background looper.
     */
    public BackupMessageHandler(Object target, Looper looper, int kind) {
        super(looper);
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (this.kind) {
            case 2: {
                // In the sound role, what 0 and 1 change the volume without and with a replay, 2
                // resets to the user's own volume and replays, 3 plays the preview, and any other
                // code is ignored.
                int what = message.what;
                if (what == 0) {
                    adjustVolume(false);
                    return;
                }
                if (what == 1) {
                    adjustVolume(true);
                    return;
                }
                SoundEffectFragment soundEffectFragment = (SoundEffectFragment) this.target;
                if (what != 2) {
                    if (what == 3) {
                        // Message 3 does nothing when the fragment is detached or has no sound
                        // selected.
                        FragmentActivity activity = soundEffectFragment.getActivity();
                        if (activity != null) {
                            String soundUri = soundEffectFragment.soundUri;
                            if (TextUtils.isEmpty(soundUri)) {
                                return;
                            }
                            // The player is created lazily and stored back on the fragment, so
                            // later messages reuse the same instance and can stop it.
                            BoomMenuData boomMenuData = soundEffectFragment.soundPlayer;
                            if (boomMenuData == null) {
                                boomMenuData = new BoomMenuData(activity);
                            }
                            if (boomMenuData.isPlaying()) {
                                boomMenuData.stop();
                                // The duration is read after play, so it reflects the sound just
                                // loaded.
                                boomMenuData.play(Uri.parse(soundUri), soundEffectFragment.soundVolume);
                                soundEffectFragment.soundDuration = boomMenuData.duration;
                            } else {
                                boomMenuData.stop();
                                boomMenuData.play(Uri.parse(soundUri), soundEffectFragment.soundVolume);
                                soundEffectFragment.soundDuration = boomMenuData.duration;
                            }
                            soundEffectFragment.soundPlayer = boomMenuData;
                            return;
                        }
                        return;
                    }
                    return;
                }
                FragmentActivity activity = soundEffectFragment.getActivity();
                if (activity != null) {
                    // Choosing a volume from this path clears the fragment's default-sound flag
                    // before the slider and playback are refreshed.
                    soundEffectFragment.useDefaultSound = false;
                    // Fallback maximum, used only if the audio service is unavailable, so the
                    // slider still gets a nonzero range.
                    int streamMaxVolume = 7;
                    // The service name "audio" is the AudioManager service, and stream 5 is the
                    // notification stream.
                    AudioManager audioManager = (AudioManager) activity.getApplicationContext().getSystemService("audio");
                    if (audioManager != null) {
                        int currentVolume = soundEffectFragment.soundVolume;
                        // A value of -1 means no volume has been chosen yet. It is seeded from the
                        // current notification volume, so a device at 4 of 7 starts the slider at
                        // 4.
                        if (currentVolume == -1) {
                            currentVolume = audioManager.getStreamVolume(5);
                            soundEffectFragment.soundVolume = currentVolume;
                        }
                        streamMaxVolume = audioManager.getStreamMaxVolume(5);
                    }
                    // Slider views may only be touched on the UI thread, so the update is posted
                    // there. This path passes mode 0, while adjustVolume passes 1.
                    activity.runOnUiThread(new VolumeSliderUpdater(this, streamMaxVolume, 0));
                    BoomMenuData boomMenuData = soundEffectFragment.soundPlayer;
                    if (boomMenuData != null && boomMenuData.isPlaying()) {
                        boomMenuData.stop();
                    }
                    // Any running preview is stopped first, then message 3 on the fragment's
                    // handler starts playback again at the new volume.
                    Handler handler = soundEffectFragment.uiHandler;
                    if (handler != null) {
                        handler.sendEmptyMessage(3);
                    }
                }
                return;
            }
            default: {
                int what = message.what;
                // Every other kind expects an AdvancedSettingHolder. What 1000 means backup, 2000
                // means restore, and any other code is ignored.
                AdvancedSettingHolder holder = (AdvancedSettingHolder) this.target;
                if (what == 1000) {
                    // The destination Uri arrives in the message's Bundle under "uri", so senders
                    // must put it there as a Parcelable.
                    Uri uri = (Uri) message.getData().getParcelable("uri");
                    System.currentTimeMillis();
                    // Without an activity there is no context for file paths or the content
                    // resolver, so the backup is reported as failed with -100 before any work
                    // begins.
                    if (((AdvancedSettingActivity) holder.activity) == null) {
                        holder.onBackupFailed(-100);
                        return;
                    }
                    Handler startHandler = (Handler) holder.handler;
                    if (startHandler != null) {
                        // Mode 0 is posted first so the holder can react to the backup starting
                        // before the slow file work runs on this thread.
                        startHandler.post(new AdvancedSettingRunnable(holder, 0));
                    }
                    ArrayList backupFiles = new ArrayList();
                    // Each gathering stage has its own try block, so a failure in one source is
                    // logged and the stages after it still add their files.
                    try {
                        Iterator it = ScreenLockUtils.getIconSetList().iterator();
                        while (it.hasNext()) {
                            int iconId = ((Integer) it.next()).intValue();
                            String iconPath = ScreenLockUtils.getUserIconPath((AdvancedSettingActivity) holder.activity, iconId);
                            // Only icons that exist on disk are added, which keeps the zip step
                            // from meeting missing paths.
                            if (new File(iconPath).exists()) {
                                backupFiles.add(iconPath);
                            }
                        }
                    } catch (Exception e) {
                        SettingsHelper.logError(e, new StringBuilder("backupFilesToZipFile fail to backup user icons "), "e");
                    }
                    try {
                        File filesDir = ScreenLockUtils.appContext.getFilesDir();
                        if (filesDir != null && filesDir.isDirectory()) {
                            File file = new File(filesDir + "/screenlock/");
                            if (file.isDirectory()) {
                                String[] names = file.list();
                                String dirPath = file.getPath();
                                if (names != null) {
                                    for (String name : names) {
                                        // Any file in filesDir/screenlock whose name contains
                                        // _shortcut_icon is included, such as an app's saved
                                        // shortcut image.
                                        if (name.contains("_shortcut_icon")) {
                                            backupFiles.add(dirPath + "/" + name);
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        SettingsHelper.logError(e, new StringBuilder("backupFilesToZipFile fail to backup app application icons "), "e");
                    }
                    try {
                        holder.addPreferencesFile("Settings", backupFiles);
                        holder.addPreferencesFile("FloatingButtonAction", backupFiles);
                        holder.addPreferencesFile("App_Shortcuts_Settings", backupFiles);
                        holder.addPreferencesFile("Badge_Settings", backupFiles);
                        holder.addPreferencesFile("BSSettings", backupFiles);
                        holder.addPreferencesFile("FBMultipleIconsSettings", backupFiles);
                        holder.addPreferencesFile("ProximitySettings", backupFiles);
                        holder.addPreferencesFile("QuickSettings", backupFiles);
                        holder.addPreferencesFile("ScreenRecorderSettings", backupFiles);
                        holder.addPreferencesFile("BoomMenu", backupFiles);
                        holder.addPreferencesFile("Theme", backupFiles);
                        // Menu ids are handed out upward from 10000, so the stored counter is the
                        // last id in use. A stored 10003 adds menus 10001, 10002 and 10003. The
                        // default 10000 makes the loop run zero times.
                        long lastMenuId = AppSettings.getInstance().prefs.sharedPreferences.getLong("BoomMenuIncrementKey", 10000L);
                        for (long menuId = 10001; menuId <= lastMenuId; menuId++) {
                            holder.addBoomMenuFile(backupFiles, menuId);
                        }
                        // These fixed ids sit outside the counter range, so each one is added on
                        // its own.
                        holder.addBoomMenuFile(backupFiles, 107L);
                        holder.addBoomMenuFile(backupFiles, 109L);
                        holder.addBoomMenuFile(backupFiles, 110L);
                        holder.addBoomMenuFile(backupFiles, 108L);
                        holder.addBoomMenuFile(backupFiles, 0L);
                        holder.addBoomMenuFile(backupFiles, 100L);
                        holder.addBoomMenuFile(backupFiles, 101L);
                        holder.addBoomMenuFile(backupFiles, 102L);
                        holder.addBoomMenuFile(backupFiles, 103L);
                        holder.addBoomMenuFile(backupFiles, 104L);
                        holder.addBoomMenuFile(backupFiles, 105L);
                        holder.addBoomMenuFile(backupFiles, 106L);
                    } catch (Exception e) {
                        SettingsHelper.logError(e, new StringBuilder("backupFilesToZipFile fail to backup SharedPreferences files "), "e");
                    }
                    // An empty list means nothing could be gathered, which falls through to
                    // onBackupFailed(-100) below.
                    if (backupFiles.size() > 0) {
                        if (AdvancedSettingHolder.needsLocalCopy(uri)) {
                            holder.zipFiles((String[]) backupFiles.toArray(new String[0]), uri);
                        } else {
                            holder.zipFiles((String[]) backupFiles.toArray(new String[0]), uri);
                        }
                        Context context = (AdvancedSettingActivity) holder.activity;
                        // The path found next is only for display to the user. The zip has already
                        // been written through the Uri itself.
                        boolean isDocumentUri = DocumentsContract.isDocumentUri(context, uri);
                        // Resolve a readable file path for the written backup; stays null when unknown
                        String path = null;
                        if (isDocumentUri) {
                            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                                // A document id like "primary:Backups/a.zip" becomes the external
                                // storage root plus "/Backups/a.zip". Ids for other volumes leave
                                // the path null.
                                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                                if ("primary".equalsIgnoreCase(split[0])) {
                                    path = Environment.getExternalStorageDirectory() + "/" + split[1];
                                }
                            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                                String documentId = DocumentsContract.getDocumentId(uri);
                                if (documentId == null) {
                                    // no id, no path
                                } else if (documentId.startsWith("raw:")) {
                                    path = documentId.substring(4);
                                } else {
                                    String downloadId = documentId;
                                    try {
                                        // Ids like "msf:123" keep only the part after the last
                                        // colon, 123, which is then used as the numeric download
                                        // row id.
                                        String[] split = documentId.split(":");
                                        downloadId = split[split.length - 1];
                                    } catch (Exception ignored) {
                                    }
                                    // Public downloads are queried first, then my_downloads, then
                                    // all_downloads. The first non-empty _data value becomes the
                                    // path.
                                    String dataPath = AdvancedSettingHolder.getDataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(downloadId)), null, null);
                                    if (TextUtils.isEmpty(dataPath)) {
                                        dataPath = AdvancedSettingHolder.getDataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/my_downloads"), Long.parseLong(downloadId)), null, null);
                                    }
                                    if (!TextUtils.isEmpty(dataPath)) {
                                        path = dataPath;
                                    } else {
                                        String allDownloadsPath = AdvancedSettingHolder.getDataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/all_downloads"), Long.parseLong(downloadId)), null, null);
                                        if (!TextUtils.isEmpty(allDownloadsPath)) {
                                            path = allDownloadsPath;
                                        } else {
                                            // As a last resort the document's display name is
                                            // looked up and assumed to sit in the public Download
                                            // folder. It is accepted only if that file exists.
                                            String[] projection = {"_display_name"};
                                            String displayName = null;
                                            Cursor cursor = null;
                                            try {
                                                cursor = context.getContentResolver().query(uri, projection, null, null, null);
                                                if (cursor != null && cursor.moveToFirst()) {
                                                    displayName = cursor.getString(cursor.getColumnIndexOrThrow("_display_name"));
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            } finally {
                                                if (cursor != null) {
                                                    cursor.close();
                                                }
                                            }
                                            if (!TextUtils.isEmpty(displayName)) {
                                                String downloadPath = StringUtils.concat(Environment.getExternalStorageDirectory().toString(), "/Download/", displayName);
                                                try {
                                                    if (new File(downloadPath).exists()) {
                                                        path = downloadPath;
                                                    }
                                                } catch (Exception ignored) {
                                                }
                                            }
                                        }
                                    }
                                }
                            } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                                // An id such as "image:42" selects the Images table and queries
                                // row _id 42. The types video and audio map to their own tables.
                                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                                String type = split[0];
                                Uri contentUri = null;
                                if ("image".equals(type)) {
                                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                                } else if ("video".equals(type)) {
                                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                                } else if ("audio".equals(type)) {
                                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                                }
                                path = AdvancedSettingHolder.getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
                            } else if (AdvancedSettingHolder.needsLocalCopy(uri)) {
                                // Copy the document into the cache dir and use that file's path
                                try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
                                    if (cursor != null && cursor.moveToFirst()) {
                                        String displayName = cursor.getString(cursor.getColumnIndexOrThrow("_display_name"));
                                        File cacheDir = context.getCacheDir();
                                        File cacheFile = new File(cacheDir, displayName);
                                        // Canonical paths are compared, so a display name such as
                                        // "../x" that would resolve outside the cache directory is
                                        // rejected before anything is written.
                                        if (!cacheFile.getCanonicalPath().startsWith(cacheDir.getCanonicalPath() + File.separator)) {
                                            throw new IOException("Invalid display name: " + displayName);
                                        }
                                        try (InputStream inputStream = context.getContentResolver().openInputStream(uri);
                                             OutputStream outputStream = new FileOutputStream(cacheFile);
                                             BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream, 2048)) {
                                            byte[] buffer = new byte[2048];
                                            while (true) {
                                                // The document is copied in 2048-byte chunks until
                                                // read returns -1. The cache file's path is reported
                                                // only after the copy finishes.
                                                int read = bufferedInputStream.read(buffer, 0, 2048);
                                                if (read != -1) {
                                                    outputStream.write(buffer, 0, read);
                                                } else {
                                                    inputStream.close();
                                                    outputStream.close();
                                                    bufferedInputStream.close();
                                                    path = cacheFile.getPath();
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception ignored) {
                                    // path stays null when the copy fails
                                }
                            }
                        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
                            // For this Photos provider the last path segment is used as the path.
                            // Every other content Uri is asked for its _data column.
                            if ("com.google.android.apps.photos.content".equals(uri.getAuthority())) {
                                path = uri.getLastPathSegment();
                            } else {
                                path = AdvancedSettingHolder.getDataColumn(context, uri, null, null);
                            }
                        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                            path = uri.getPath();
                        }
                        Handler doneHandler = (Handler) holder.handler;
                        if (doneHandler != null) {
                            // Mode 14 carries the resolved path, which may be null, and is posted
                            // after a fixed two-second delay. If the holder has no handler, no
                            // completion is reported.
                            doneHandler.postDelayed(new ScreenStateHolder(holder, 14, path), 2000L);
                        }
                        return;
                    }
                    holder.onBackupFailed(-100);
                    return;
                } else if (what == 2000) {
                    Uri uri = (Uri) message.getData().getParcelable("uri");
                    Handler startHandler = (Handler) holder.handler;
                    if (startHandler != null) {
                        startHandler.post(new AdvancedSettingRunnable(holder, 1));
                    }
                    try {
                        // A false return means the zip could not be restored and is reported as
                        // -103. A thrown exception is logged with its message and reported as -100
                        // instead.
                        if (!holder.restoreFromZip(uri)) {
                            holder.onRestoreFailed(-103);
                            return;
                        }
                    } catch (Exception e) {
                        Analytics.logEvent("e", "restoreFilesFromZipFile " + e.getMessage());
                        holder.onRestoreFailed(-100);
                        return;
                    }
                    Handler doneHandler = (Handler) holder.handler;
                    if (doneHandler != null) {
                        // Mode 2 signals success after the same two-second delay as a finished
                        // backup. If the holder has no handler, no completion is reported.
                        doneHandler.postDelayed(new AdvancedSettingRunnable(holder, 2), 2000L);
                        return;
                    }
                    return;
                } else {
                    return;
                }
            }
        }
    }

    /**
     * Shared by what 0 and 1. It seeds the volume if unset, posts a mode 1 slider update, then
     * stops any running preview. Replay through message 3 happens only when playAfter is true and
     * the fragment has a handler.
     */
    public void adjustVolume(boolean playAfter) {
        SoundEffectFragment soundEffectFragment = (SoundEffectFragment) this.target;
        FragmentActivity activity = soundEffectFragment.getActivity();
        if (activity != null) {
            // Same fallback maximum as in message 2, used when the audio service is missing.
            int streamMaxVolume = 7;
            AudioManager audioManager = (AudioManager) activity.getApplicationContext().getSystemService("audio");
            if (audioManager != null) {
                int currentVolume = soundEffectFragment.soundVolume;
                // Same -1 rule as message 2: the first call copies the notification volume into
                // the fragment, and later calls keep the stored value.
                if (currentVolume == -1) {
                    currentVolume = audioManager.getStreamVolume(5);
                    soundEffectFragment.soundVolume = currentVolume;
                }
                streamMaxVolume = audioManager.getStreamMaxVolume(5);
            }
            activity.runOnUiThread(new VolumeSliderUpdater(this, streamMaxVolume, 1));
            BoomMenuData boomMenuData = soundEffectFragment.soundPlayer;
            if (boomMenuData != null && boomMenuData.isPlaying()) {
                boomMenuData.stop();
            }
            // With playAfter false the preview stays stopped, so what 0 changes the volume
            // silently.
            if (!playAfter || soundEffectFragment.uiHandler == null) {
                return;
            }
            soundEffectFragment.uiHandler.sendEmptyMessage(3);
        }
    }

    /**
     * Runs the runnable at once when already on this handler's looper thread. From any other
     * thread it is posted instead, so it still runs on that thread, but later.
     */
    public void runOnLooperThread(Runnable runnable) {
        Looper looper = getLooper();
        if (Thread.currentThread() != looper.getThread()) {
            post(runnable);
        } else {
            runnable.run();
        }
    }
}
