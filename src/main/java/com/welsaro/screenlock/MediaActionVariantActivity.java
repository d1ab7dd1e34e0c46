/*
 * Trampoline that carries out one screen-capture action and then closes. After the base onCreate
 * fills action, mediaPath and isVideo, it cancels two capture notifications and dispatches on the
 * action. View opens the file in a viewer, edit starts an editor intent from ScreenLockUtils,
 * share sends the file with ACTION_SEND, and delete removes it through MediaStore or the file
 * system. Failures to open are reported with ScreenLockUtils.showOpenError or logged, and the
 * activity ends with finish() after the dispatch.
 */
package com.welsaro.screenlock;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;

import app.listeners.SettingsHelper;

import display.ScreenUtils;

import app.boommenu.Analytics;
import app.boommenu.ScreenLockUtils;

public class MediaActionVariantActivity extends MediaActionActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The base class's finish() does not return from this method, so the action is checked
        // again before the comparisons below use it. An empty path is handled inside each branch.
        if (TextUtils.isEmpty(action)) {
            Analytics.logEvent("MediaActionActivity", "performAction action is empty");
            finish();
        } else {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // With no NotificationManager, nothing is cancelled and no action runs; the method
            // just finishes.
            if (notificationManager != null) {
                // Notification ids here are the int values of string resources, so they must match
                // the ids these notifications were posted with.
                notificationManager.cancel(R.string.content_title_for_capture_notification_success);
                notificationManager.cancel(R.string.app_name);

                if (action.equalsIgnoreCase("com.welsaro.screenlock.action.SCREEN_CAPTURE_VIEW_REDIRECT")) {
                    if (TextUtils.isEmpty(mediaPath)) {
                        Analytics.logEvent("MediaActionActivity", "launchPhotoViewer path is empty");
                    } else {
                        Intent intent = null;
                        // A video viewer intent is kept only if some app can resolve it.
                        // Otherwise, or if building it throws, intent stays null and the open
                        // error is shown.
                        if (isVideo) {
                            String path = mediaPath;
                            try {
                                File captureFile = new File(path);
                                Intent videoIntent = new Intent();
                                videoIntent.setAction(android.content.Intent.ACTION_VIEW);
                                // From Android 7.0 a file URI may not leave the app, so a
                                // FileProvider content URI with a read grant is sent. The
                                // authority string has to match the provider the app declares.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    videoIntent.setDataAndType(FileProvider.getUriForFile(this, "com.welsaro.screenlock.fileprovider", captureFile),
                                            "video/mp4");
                                    videoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                } else {
                                    videoIntent.setDataAndType(Uri.fromFile(captureFile),
                                            "video/mp4");
                                }
                                if (ScreenUtils.canResolveIntent(this, videoIntent)) {
                                    intent = videoIntent;
                                }
                            } catch (Exception ignored) {
                            }
                        } else {
                            // The image intent is not checked for a resolver; a missing viewer
                            // surfaces as the startActivity exception caught below.
                            File captureFile = new File(mediaPath);
                            intent = new Intent();
                            intent.setAction(android.content.Intent.ACTION_VIEW);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                intent.setDataAndType(FileProvider.getUriForFile(this, "com.welsaro.screenlock.fileprovider", captureFile),
                                        "image/*");
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            } else {
                                intent.setDataAndType(Uri.fromFile(captureFile),
                                        "image/*");
                            }
                        }

                        if (intent == null) {
                            ScreenLockUtils.showOpenError(this);
                        } else {
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                startActivity(intent);
                            } catch (Exception e) {
                                ScreenLockUtils.showOpenError(this);
                            }
                        }
                    }
                } else if (action.equalsIgnoreCase("com.welsaro.screenlock.action.SCREEN_CAPTURE_EDIT_REDIRECT")) {
                    if (TextUtils.isEmpty(mediaPath)) {
                        Analytics.logEvent("MediaActionActivity", "launchPhotoViewer path is empty");
                    } else {
                        if (isVideo) {
                            Intent intent = ScreenLockUtils.getVideoEditIntent(mediaPath);
                            // addFlags and startActivity both run inside the try. Any failure,
                            // such as ActivityNotFoundException when no editor handles the intent,
                            // is logged with its message and shown as an open error.
                            try {
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } catch (Exception e) {
                                Analytics.logEvent("MediaActionActivity", "performEdit " + e.getMessage());
                                ScreenLockUtils.showOpenError(this);
                            }
                        } else {
                            // Same handling as the video branch, using the photo edit intent.
                            Intent intent = ScreenLockUtils.getPhotoEditIntent(mediaPath);
                            try {
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } catch (Exception e) {
                                Analytics.logEvent("MediaActionActivity", "performEdit " + e.getMessage());
                                ScreenLockUtils.showOpenError(this);
                            }
                        }

                    }
                } else if (action.equalsIgnoreCase("com.welsaro.screenlock.action.SCREEN_CAPTURE_SHARE_REDIRECT")) {
                    if (!TextUtils.isEmpty(mediaPath)) {
                        File captureFile = new File(mediaPath);
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        // The MIME type follows isVideo. The file goes in EXTRA_STREAM, as a
                        // content URI from 7.0 on, as in the view branch.
                        if (isVideo) {
                            shareIntent.setType("video/mp4");
                        } else {
                            shareIntent.setType("image/*");
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            shareIntent.putExtra(android.content.Intent.EXTRA_STREAM,
                                    FileProvider.getUriForFile(this, "com.welsaro.screenlock.fileprovider", captureFile));
                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        } else {
                            shareIntent.putExtra(android.content.Intent.EXTRA_STREAM,
                                    Uri.fromFile(captureFile));
                        }
                        shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(shareIntent);
                    }
                } else if (action.equalsIgnoreCase("com.welsaro.screenlock.action.SCREEN_CAPTURE_DELETE_REDIRECT")) {
                    if (!TextUtils.isEmpty(mediaPath)) {
                        try {
                            String removeFilePath = mediaPath;
                            String removeFileName = removeFilePath;
                            // Example: /storage/emulated/0/Pictures/shot.png has its last slash at
                            // index 28, so the name becomes shot.png. A path with no slash is used
                            // whole as the name.
                            int removeIndex = removeFileName.lastIndexOf("/");
                            if (removeIndex > 0) {
                                removeFileName = removeFileName.substring(removeIndex + 1);
                            }
                            // From Android 10 the file is found through MediaStore by display
                            // name. Rows are sorted newest-added first and only the first row is
                            // used, so with duplicate names the most recently added entry is the
                            // one deleted.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                Uri deleteRowUri = null;
                                if (isVideo) {
                                    String[] projection = new String[] {
                                            MediaStore.Video.Media._ID
                                    };
                                    String where = MediaStore.Video.Media.DISPLAY_NAME + " = ?";
                                    String[] whereArgs = new String[] {
                                            removeFileName
                                    };
                                    String orderBy = MediaStore.Video.Media.DATE_ADDED + " DESC";
                                    ContentResolver contentResolver = ScreenLockUtils.appContext.getContentResolver();
                                    // The query runs on the application context's resolver. The
                                    // _ID of the first row is appended to the collection URI; for
                                    // example, id 42 gives that URI followed by /42.
                                    Cursor cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, where, whereArgs, orderBy);
                                    if (cursor != null && !cursor.isClosed()) {
                                        int idIndex = cursor.getColumnIndex(MediaStore.Video.Media._ID);
                                        if (cursor.moveToNext()) {
                                            deleteRowUri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, String.valueOf(cursor.getInt(idIndex)));
                                        }
                                        cursor.close();
                                    }
                                } else {
                                    String[] projection = new String[] {
                                            MediaStore.Images.Media._ID
                                    };
                                    String where = MediaStore.Images.Media.DISPLAY_NAME + " = ?";
                                    String[] whereArgs = new String[] {
                                            removeFileName
                                    };
                                    String orderBy = MediaStore.Images.Media.DATE_ADDED + " DESC";
                                    ContentResolver contentResolver = ScreenLockUtils.appContext.getContentResolver();
                                    // Same lookup, against the images collection.
                                    Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, where, whereArgs, orderBy);
                                    if (cursor != null && !cursor.isClosed()) {
                                        int idIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                                        if (cursor.moveToNext()) {
                                            deleteRowUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(cursor.getInt(idIndex)));
                                        }
                                        cursor.close();
                                    }
                                }
                                // If no row matches, nothing is deleted on Android 10 and above.
                                if (deleteRowUri != null) {
                                    // On Android 10 the row is deleted directly, and any file
                                    // still on disk is removed as well; a failed removal is only
                                    // logged.
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                                        getContentResolver().delete(deleteRowUri, null, null);

                                        File file = new File(mediaPath);
                                        if (file.exists()) {
                                            boolean deleted = file.delete();
                                            if (!deleted) {
                                                Analytics.logEvent("MediaActionActivity", "performDelete fail to force delete file");
                                            }
                                        }
                                    } else {
                                        File file = new File(mediaPath);
                                        // From Android 11 a writable file is removed the same way
                                        // as on Android 10. Otherwise the row goes to the system
                                        // delete request below.
                                        if (file.canWrite()) {
                                            getContentResolver().delete(deleteRowUri, null, null);

                                            file = new File(mediaPath);
                                            if (file.exists()) {
                                                boolean deleted = file.delete();
                                                if (!deleted) {
                                                    Analytics.logEvent("MediaActionActivity", "performDelete fail to force delete file");
                                                }
                                            }
                                        } else {
                                            // Without write access the user has to confirm the deletion
                                            ArrayList<Uri> uriList = new ArrayList<>();
                                            uriList.add(deleteRowUri);
                                            // createDeleteRequest wraps the single row URI in a
                                            // PendingIntent. Its IntentSender is started for a
                                            // result with request code 1000 and no fill-in flags.
                                            PendingIntent pendingIntent = MediaStore.createDeleteRequest(getContentResolver(), uriList);
                                            IntentSender intentSender = pendingIntent.getIntentSender();
                                            startIntentSenderForResult(intentSender, 1000, null, 0, 0, 0);
                                        }
                                    }
                                }
                            } else {
                                // Before Android 10 the file is deleted straight from its path. A
                                // media-scan broadcast for the same file then lets the media store
                                // drop its entry.
                                File file = new File(mediaPath);
                                if (file.exists()) {
                                    boolean deleted = file.delete();
                                    if (!deleted) {
                                        Analytics.logEvent("MediaActionActivity", "performDelete fail to delete file");
                                    }
                                }
                                Intent deleteIntent = new Intent(android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                deleteIntent.setData(Uri.fromFile(file));
                                sendBroadcast(deleteIntent);
                            }
                        } catch (Exception e) {
                            // Any exception from the lookup or deletion is logged under this tag,
                            // and the activity still finishes.
                            SettingsHelper.logError(e, new StringBuilder("performDelete error "), "MediaActionActivity");
                        }
                    }
                }
            }
        }
        // Closes the trampoline after the dispatch, whichever branch ran.
        finish();
    }
}
