package app.boommenu;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.welsaro.screenlock.AdvancedSettingActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import app.backup.BackupMessageHandler;
import app.util.StringUtils;

/**
 * Backup and restore of the app's settings for the advanced settings screen. The work runs on its
 * own thread (workerHandler, a BackupMessageHandler: message 1000 backs up to a chosen document,
 * 2000 restores from one); results come back to the screen through handler, on the main thread.
 * A backup is a zip of the preference files and the user icon files, each stored under its path
 * relative to the app's data directory.
 */
public final class AdvancedSettingHolder {
    /** The AdvancedSettingActivity; cleared when the screen is destroyed. */
    public Object activity;
    /** The screen's VariantCallbackHandler that the result runnables report to. */
    public Object callback;
    public Object listener;
    /** Main-thread handler for the result runnables (the same as uiHandler). */
    public Object handler;
    public Object uiHandler;
    public Object handlerThread;
    public Object workerHandler;

    public AdvancedSettingHolder(AdvancedSettingActivity activity, Object callback) {
        this.activity = activity;
        this.callback = callback;
        this.listener = callback;
        Handler mainHandler = new Handler(Looper.getMainLooper());
        this.handler = mainHandler;
        this.uiHandler = mainHandler;
        HandlerThread thread = new HandlerThread("BackupRestore");
        thread.start();
        this.handlerThread = thread;
        // Any kind other than 0, 1 and 2 makes the handler run backup and restore for this holder.
        this.workerHandler = new BackupMessageHandler(this, thread.getLooper(), 3);
    }

    private static File dataDir() {
        return new File(ScreenLockUtils.appContext.getApplicationInfo().dataDir);
    }

    /** Adds the preference file of that name, if it exists. */
    public void addPreferencesFile(String name, ArrayList files) {
        File file = new File(dataDir(), "shared_prefs/" + name + ".xml");
        if (file.exists()) {
            files.add(file.getPath());
        }
    }

    /** Adds the preference file of one boom menu (see AppSettings2.createBoomMenuSettings). */
    public void addBoomMenuFile(ArrayList files, long menuId) {
        String name = menuId > 0 ? StringUtils.buildIndexName(menuId, "BoomMenu") : "BoomMenu";
        String path = new File(dataDir(), "shared_prefs/" + name + ".xml").getPath();
        if (!files.contains(path)) {
            addPreferencesFile(name, files);
        }
    }

    /** Entry name of a file: its path under the data directory, or its own name outside it. */
    private static String entryName(File file) throws IOException {
        String base = dataDir().getCanonicalPath() + File.separator;
        String path = file.getCanonicalPath();
        return path.startsWith(base) ? path.substring(base.length()) : file.getName();
    }

    /** Writes the files into a zip at the chosen document. */
    public void zipFiles(String[] files, Uri uri) {
        Context context = ScreenLockUtils.appContext;
        try (OutputStream out = context.getContentResolver().openOutputStream(uri, "w");
             ZipOutputStream zip = new ZipOutputStream(out)) {
            byte[] buffer = new byte[2048];
            for (String path : files) {
                File file = new File(path);
                if (!file.isFile()) {
                    continue;
                }
                zip.putNextEntry(new ZipEntry(entryName(file)));
                try (InputStream in = new FileInputStream(file)) {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        zip.write(buffer, 0, read);
                    }
                }
                zip.closeEntry();
            }
        } catch (IOException | RuntimeException e) {
            Analytics.logEvent("e", "zipFiles " + e.getMessage());
            onBackupFailed(-101);
        }
    }

    /**
     * Unpacks a backup zip into the data directory. Entries that would land outside it are
     * skipped. False when the document held no usable entry.
     */
    public boolean restoreFromZip(Uri uri) throws IOException {
        Context context = ScreenLockUtils.appContext;
        File base = dataDir();
        String basePath = base.getCanonicalPath() + File.separator;
        int restored = 0;
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             ZipInputStream zip = new ZipInputStream(in)) {
            byte[] buffer = new byte[2048];
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                if (entry.isDirectory()) {
                    continue;
                }
                File target = new File(base, entry.getName());
                if (!target.getCanonicalPath().startsWith(basePath)) {
                    continue;
                }
                File parent = target.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                try (OutputStream out = new FileOutputStream(target)) {
                    int read;
                    while ((read = zip.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
                restored++;
            }
        }
        return restored > 0;
    }

    private void post(Runnable runnable) {
        Handler main = (Handler) this.handler;
        if (main != null) {
            main.post(runnable);
        }
    }

    /** -100 only closes the progress; -101 and -102 also show why the backup failed. */
    public void onBackupFinished(int code) {
        post(new ErrorToastRunnable(this, code, 0));
    }

    /** As onBackupFinished, and -103 tells that the document is no backup. */
    public void onRestoreFinished(int code) {
        post(new ErrorToastRunnable(this, code, 1));
    }

    public void onBackupFailed(int code) {
        onBackupFinished(code);
    }

    public void onRestoreFailed(int code) {
        onRestoreFinished(code);
    }

    /** The _data column (a file path) of a content uri, or null. */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        if (uri == null) {
            return null;
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            }
        } catch (Exception ignored) {
            // No path: the caller copies the document or leaves the path null.
        }
        return null;
    }

    /**
     * Documents of other providers (cloud storage and the like) have no file path, so they are
     * copied to the cache to get one.
     */
    public static boolean needsLocalCopy(Uri uri) {
        String authority = uri.getAuthority();
        return !"com.android.externalstorage.documents".equals(authority)
                && !"com.android.providers.downloads.documents".equals(authority)
                && !"com.android.providers.media.documents".equals(authority);
    }

    /** Only content and file uris can be read and written here. */
    public static boolean isUnsupportedUri(Uri uri) {
        String scheme = uri.getScheme();
        return TextUtils.isEmpty(scheme)
                || !("content".equalsIgnoreCase(scheme) || "file".equalsIgnoreCase(scheme));
    }
}
