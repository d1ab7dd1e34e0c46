/*
 * Stores crash texts as separate files under the app's private files directory and later uploads
 * them as analytics events. saveCrash() writes one file per crash, named by its millisecond
 * timestamp, after pruning older records. reportCrash() runs on a background executor: it reads
 * each file and sends it through StatsClient with version, APK SHA-1, module and debug metadata,
 * then deletes the file. Because records are files, they survive the crashing process and are sent
 * by a later call to reportCrash(). The debug flag and the cached APK hash are shared by all calls
 * on the single instance.
 */
package com.miui.zeus.crash;

import analytics.GenericEvent;
import analytics.StatsClient;
import analytics.StatsParams;
import com.miui.zeus.debug.Logger2;
import com.miui.zeus.utils.ThreadExecutors;
import com.miui.zeus.utils.android.AndroidUtils;
import com.miui.zeus.utils.task.NamedTask;
import com.miui.zeus.utils.io.CloseUtils;
import com.miui.zeus.utils.io.FileUtils;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;

public class CrashRecorder {
    private static final String RECORD_DIR = "crash/recorder/";
    private static final String KEY_EXCEPTION = "exception";
    private static final String KEY_VERSION = "version";
    private static final String KEY_PACKAGE_NAME = "package_name";
    private static final String KEY_TIME = "time";
    private static final String KEY_SHA1 = "sha1";
    private static final String KEY_MIUI_NAME = "miui_name";
    private static final String KEY_MODULE_NAME = "module_name";
    private static final String KEY_DEBUG = "debug";
    /**
     * Trimming runs before the new file is written, so the directory can hold MAX_RECORDS + 1
     * files right after a save.
     */
    private static final int MAX_RECORDS = 30;
    private static final String APP_PACKAGE = "com.miui.systemAdSolution";
    private static final String APP_LOG_TYPE = "systemadsolution_crash";
    private static final String TAG = "CrashMonitorRecorder";

    /**
     * volatile lets the double-checked locking in getInstance() publish a fully constructed
     * instance.
     */
    private static volatile CrashRecorder INSTANCE;

    private boolean debugMode;
    /**
     * Cached after the first successful hash, so the APK is read once per process; it stays null
     * if hashing fails, and the next upload tries again.
     */
    private String apkSha1;

    private CrashRecorder() {
    }

    public static CrashRecorder getInstance() {
        if (INSTANCE == null) {
            synchronized (CrashRecorder.class) {
                if (INSTANCE == null) {
                    INSTANCE = new CrashRecorder();
                }
            }
        }
        return INSTANCE;
    }

    public void saveCrash(final String content, final Context context) {
        if (TextUtils.isEmpty(content)) {
            return;
        }

        File crashFileDir = getRecordDir(context);
        // The timestamp becomes the file name, later the uploaded time field, and the name
        // deleteRecord() uses to find the file.
        String timestamp = String.valueOf(System.currentTimeMillis());
        File crashFile = new File(crashFileDir, timestamp);
        trimOldRecords(crashFileDir);
        // Stack traces from CrashMonitor end with a line break, so the separator lands on its own
        // line.
        StringBuilder sb = new StringBuilder(content)
                .append("----------------------------------------------\n");

        RandomAccessFile randomAccessFile = null;
        try {
            randomAccessFile = new RandomAccessFile(crashFile, "rw");
            // getBytes() uses the platform default charset, which is UTF-8 on Android.
            randomAccessFile.write(sb.toString().getBytes());
        } catch (Exception e) {
            Logger2.error(TAG, "saveCrash", e);
        } finally {
            CloseUtils.closeQuietly(randomAccessFile);
        }
    }

    public void reportCrash(String moduleName, Context context) {
        // The upload runs off the calling thread because it reads files and may hash the whole
        // APK; failures are only logged.
        ThreadExecutors.EXECUTOR.execute(new NamedTask(TAG, "reportCrash") {
            @Override
            public void execute() {
                try {
                    uploadExceptionFiles(moduleName, context);
                } catch (Exception e) {
                    Logger2.error(TAG, "reportCrash");
                }
            }
        });
    }

    private void trimOldRecords(File crashFileDir) {
        File[] recordFiles = crashFileDir.listFiles();
        int length = recordFiles.length;
        if (recordFiles.length > MAX_RECORDS) {
            // 按修改时间从新到旧排序，删除超出上限的旧记录
            Arrays.sort(recordFiles, new Comparator<File>() {

                @Override
                public int compare(File file, File file2) {
                    // The arguments are swapped to sort newest first, so indices from MAX_RECORDS
                    // upward hold the oldest files; for example, with 35 files the 5 oldest are
                    // deleted.
                    return Long.valueOf(file2.lastModified()).compareTo(file.lastModified());
                }
            });
            for (int i = MAX_RECORDS; i < length; i++) {
                recordFiles[i].delete();
            }
        }
    }

    private File getRecordDir(Context context) {
        File crashFileDir = new File(context.getFilesDir(), RECORD_DIR);
        if (!crashFileDir.exists()) {
            crashFileDir.mkdirs();
        }
        FileUtils.prepareDirectory(crashFileDir);
        return crashFileDir;
    }

    private void deleteRecord(final String timestamp, final Context context) {
        if (context == null) {
            return;
        }
        // Rebuilds the path from the file name, so it removes the same file that
        // uploadExceptionFiles read.
        File crashFileDir = new File(context.getFilesDir(),  RECORD_DIR + timestamp);
        FileUtils.delete(crashFileDir);
    }

    // 上传指定目录的异常文件记录
    private void uploadExceptionFiles(String moduleName, final Context context) {
        if (context == null) {
            return;
        }
        File crashFileDir = new File(context.getFilesDir(), RECORD_DIR);
        if (!crashFileDir.exists()) {
            return;
        }
        File[] recordFiles = crashFileDir.listFiles();
        if (recordFiles != null) {
            for (File recordFile : recordFiles) {
                // Subdirectories are skipped; each file's name is the timestamp written by
                // saveCrash.
                if (!recordFile.isFile()) {
                    continue;
                }
                String timestamp = recordFile.getName();
                try {
                    String exception = FileUtils.readString(recordFile);
                    uploadRecord(exception, timestamp, moduleName, context);
                    // Deletion follows only when reading and uploadRecord throw nothing, so a
                    // failed record stays for the next run; an empty file is deleted without being
                    // uploaded.
                    deleteRecord(timestamp, context);
                } catch (Exception e) {
                    Logger2.error(TAG, "handleExceptionFiles");
                }
            }
        }
    }

    private void uploadRecord(String exception, String timestamp, String moduleName, Context context) {
        if (TextUtils.isEmpty(exception) || context == null || TextUtils.isEmpty(timestamp)) {
            return;
        }

        StatsParams storageEvent = new GenericEvent();
        storageEvent.putString(KEY_EXCEPTION, exception);
        storageEvent.addValue(AndroidUtils.getVersion(context), KEY_VERSION);
        storageEvent.putString(KEY_PACKAGE_NAME, APP_PACKAGE);
        storageEvent.putString(KEY_TIME, timestamp);
        // Can be null when the installed APK path does not exist or hashing fails.
        storageEvent.putString(KEY_SHA1, getApkSha1(context));
        storageEvent.putString(KEY_MIUI_NAME, AndroidUtils.getMiuiName());
        storageEvent.putString(KEY_MODULE_NAME, moduleName);
        // Uses the debug flag as set at upload time, not at crash time.
        storageEvent.putString(KEY_DEBUG, String.valueOf(debugMode));

        StatsClient.getInstance(context)
                .forLogType(APP_LOG_TYPE)
                .track(APP_PACKAGE, storageEvent);
    }

    private String getApkSha1(Context context) {
        if (!TextUtils.isEmpty(apkSha1)) {
            return apkSha1;
        }
        File installedFile = new File(context.getPackageResourcePath());
        if (!installedFile.exists()) {
            return null;
        }
        // Each digest byte becomes two lowercase characters, high nibble first; for example, 0x3a
        // gives "3a", so a 20-byte SHA-1 becomes 40 characters.
        final char[] hexDigits = "0123456789abcdef".toCharArray();
        apkSha1 = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(installedFile);
            // Reading in 512 KiB chunks keeps memory use bounded whatever the APK size.
            byte[] buffer = new byte[512 * 1024]; // 512k
            int length = 0;
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            while ((length = fis.read(buffer)) != -1) {
                digest.update(buffer, 0, length);
            }
            byte[] shaBytes = digest.digest();
            StringBuilder hexStr = new StringBuilder(2 * shaBytes.length);
            for (int i = 0; i < shaBytes.length; i++) {
                byte b = shaBytes[i];
                // Masking before the shift avoids sign extension: byte -1 (0xFF) gives index 15,
                // not a negative index.
                hexStr.append(hexDigits[(b & 0xF0) >> 4]);
                hexStr.append(hexDigits[b & 0x0F]);
            }
            apkSha1 = hexStr.toString();
        } catch (Exception e) {
            Logger2.error(TAG, "getApkSHA1", e);
        } finally {
            CloseUtils.closeQuietly(fis);
        }
        return apkSha1;
    }

    public void setDebugMode(boolean turnOn) {
        // When AndroidUtils.isDebug() is true, records report debug=true whatever turnOn is.
        this.debugMode = turnOn || AndroidUtils.isDebug();
    }
}
