/*
 * Gets screen-capture consent and runtime permissions before starting ScreenRecorderService, and
 * later shows the finished recording. startRecording either starts the service at once, when a
 * projection result is already kept in the static pendingProjectionIntent and no permission is
 * missing, or opens this activity. The activity requests missing permissions, then the capture
 * dialog, and starts the service with a countdown or directly according to the countDown extra.
 * The kept projection result is shared by all later calls, so they skip the dialog while it stays
 * set. Launched with one of the two finish actions, the activity instead hands the file path to
 * showRecordedFile.
 */
package com.welsaro.screenlock.screenrecorder;

import display.ScreenUtils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.welsaro.screenlock.BaseActivity;
import com.welsaro.screenlock.FloatingShortcutService;
import com.welsaro.screenlock.MediaBrowserActivity;
import com.welsaro.screenlock.R;

import java.io.File;

import app.backup.LocalBroadcastHelper;

import app.listeners.IconLoadTarget;

import app.boommenu.AppSettings;
import app.boommenu.AppSettings2;
import app.boommenu.PermissionGroups;
import app.boommenu.PermissionRequester;
import app.boommenu.ScreenLockUtils;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ScreenRecorderActivity extends BaseActivity
{
    private static final int REQUEST_CODE_CAPTURE = 1000;

    public static Intent pendingProjectionIntent;

    public PermissionRequester permissionHelper;
    public String[] permissions;
    public boolean finishRecord;
    public boolean countDown;

    /**
     * A null context does nothing. The activity is started with NEW_TASK because the context need
     * not be an activity, and the transition is suppressed when it is one.
     */
    public static void startRecording(Context context, boolean countdown)
    {
        if (context == null)
            return;

        // Without a granted projection the activity has to ask for it first
        boolean noPermission = true;
        // The direct path needs both a kept projection result and every permission for the current
        // audio setting. On API 33+ this checks the same set the activity requests.
        if (pendingProjectionIntent != null)
        {
            ScreenRecorderConfig config = ScreenRecorderConfig.fromContext(context);
            String[] perms;
            // Recording audio adds the audio group; on API 33 and later notification access and
            // READ_MEDIA_IMAGES take the place of the storage group.
            if (config.audioEnabled)
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    perms = ScreenUtils.concat(
                            PermissionGroups.audioPermissions,
                            PermissionGroups.notificationPermissions,
                            new String[]{Manifest.permission.READ_MEDIA_IMAGES});
                } else {
                    perms = ScreenUtils.concat(
                            PermissionGroups.audioPermissions,
                            PermissionGroups.storagePermissions);
                }
            }
            else
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    perms = ScreenUtils.concat(
                            PermissionGroups.notificationPermissions,
                            new String[]{Manifest.permission.READ_MEDIA_IMAGES});
                } else {
                    perms = PermissionGroups.storagePermissions;
                }
            }
            noPermission = PermissionRequester.hasMissingPermission(perms);
        }

        if (noPermission)
        {
            Intent intent = new Intent(context, ScreenRecorderActivity.class)
                .putExtra("countDown", countdown)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_NO_ANIMATION);
            context.startActivity(intent);
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(0, 0);
            }
            return;
        }

        // Reaching here means consent and permissions are already in place, so the service starts
        // with a freshly built config.
        ScreenRecorderConfig config = ScreenRecorderConfig.fromContext(context);
        if (countdown) {
            ScreenRecorderService.startCountDown(context, config);
        } else {
            ScreenRecorderService.startRecord(context, config);
        }
    }

    /**
     * Wraps the action in an intent carrying the recording's outputPath as filePath, which
     * onCreate reads back when the action is one of its two finish actions, and launches it from
     * the service through startPendingActivity with request code 100.
     */
    public static void sendServiceIntent(ScreenRecorderService service, String action, ScreenRecorderConfig config)
    {
        Intent intent = new Intent(action);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        if (config != null) {
            intent.putExtra("filePath", config.outputPath);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ScreenLockUtils.startPendingActivity(service, intent, 100, null);
    }

    /**
     * finishRecord is set only by the finish branches of onCreate, so the name separates the
     * result screen from the recording-start flow.
     */
    @Override
    public final String getScreenName()
    {
        if (finishRecord)
            return "Screen_Record_Finish";
        else
            return "Screen_Record";
    }

    /**
     * Zero transitions here and in onPause pair with the NO_ANIMATION flag from startRecording so
     * this helper activity does not animate in or out.
     */
    @Override
    public final void onStart()
    {
        overridePendingTransition(0, 0);
        super.onStart();
    }

    @Override
    public final void onPause()
    {
        super.onPause();
        overridePendingTransition(0, 0);
    }

    @Override
    public final void onCreate(Bundle state)
    {
        super.onCreate(state);
        setContentView(R.layout.activity_screen_recorder);

        // Both finish actions, compared without case, take the same route and return before any
        // permission work; any other launch reads countDown, defaulting to false.
        Intent intent = getIntent();
        if (intent != null) {
            if ("com.welsaro.screenlock.action.FINISH_RECORD".equalsIgnoreCase(intent.getAction()))
            {
                finishRecord = true;
                showRecordedFile(intent.getStringExtra("filePath"));
                return;
            }
            else if ("com.welsaro.screenlock.action.FINISH_RECORD_ERROR".equalsIgnoreCase(intent.getAction()))
            {
                finishRecord = true;
                showRecordedFile(intent.getStringExtra("filePath"));
                return;
            }
            else {
                countDown = intent.getBooleanExtra("countDown", false);
            }
        }

        // The set built here has to match the one startRecording checks, or the direct path and
        // this activity would disagree about missing permissions. For example, with audio on under
        // API 30 it asks for the audio and storage groups together.
        permissionHelper = new PermissionRequester(this);
        ScreenRecorderConfig config = ScreenRecorderConfig.fromContext(this);
        if (config.audioEnabled)
        {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                permissions = ScreenUtils.concat(
                        PermissionGroups.audioPermissions,
                        PermissionGroups.storagePermissions);
            } else {
                permissions = ScreenUtils.concat(
                        PermissionGroups.audioPermissions,
                        PermissionGroups.notificationPermissions,
                        new String[]{Manifest.permission.READ_MEDIA_IMAGES});
            }
        }
        else
        {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                permissions = PermissionGroups.storagePermissions;
            } else {
                permissions = ScreenUtils.concat(
                        PermissionGroups.notificationPermissions,
                        new String[]{Manifest.permission.READ_MEDIA_IMAGES});
            }
        }

        // Only the missing case goes through the permission dialog; its answer arrives in
        // onRequestPermissionsResult, which then continues to requestProjection.
        if (PermissionRequester.hasMissingPermission(permissions)) {
            permissionHelper.requestPermissions(permissions, true);
        } else {
            requestProjection();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode)
        {
            // A cancelled or empty consent result brings the floating shortcut icon back and
            // closes the activity without recording.
            case REQUEST_CODE_CAPTURE:
                if (resultCode != Activity.RESULT_OK || data == null)
                {
                    FloatingShortcutService.setIconVisible(this, true);
                    finish();
                    return;
                }
                // The consent data is kept statically so later startRecording calls and
                // requestProjection can skip the capture dialog.
                pendingProjectionIntent = data;
                if (countDown) {
                    ScreenRecorderService.startCountDown(this, ScreenRecorderConfig.fromContext(this));
                } else {
                    ScreenRecorderService.startRecord(this, ScreenRecorderConfig.fromContext(this));
                }
                finish();
                return;
            default:
                break;
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        // The outcome is judged by checking the stored permission set again instead of the results
        // array, so a partial grant still ends the flow with the icon shown and the activity
        // closed.
        permissionHelper.onPermissionResult(requestCode, permissions, results);
        super.onRequestPermissionsResult(requestCode, permissions, results);

        if (PermissionRequester.hasMissingPermission(this.permissions)) {
            FloatingShortcutService.setIconVisible(this, true);
            finish();
        } else {
            requestProjection();
        }
    }

    public final void requestProjection()
    {
        // A projection result from an earlier grant starts the service straight away and closes
        // the activity.
        if (pendingProjectionIntent != null)
        {
            ScreenRecorderConfig config = ScreenRecorderConfig.fromContext(this);
            if (countDown) {
                ScreenRecorderService.startCountDown(this, config);
            } else {
                ScreenRecorderService.startRecord(this, config);
            }
            finish();
            return;
        }

        // Without a MediaProjectionManager the user only sees a toast.
        MediaProjectionManager manager = (MediaProjectionManager) getApplicationContext()
            .getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        if (manager == null)
        {
            Toast.makeText(this, getString(R.string.no_media_projection), Toast.LENGTH_LONG).show();
            return;
        }

        // When no activity handles the capture intent, a toast is shown and the activity closes.
        try {
            Intent screenCaptureIntent = manager.createScreenCaptureIntent();
            startActivityForResult(screenCaptureIntent, REQUEST_CODE_CAPTURE);
        } catch(ActivityNotFoundException e) {
            ScreenLockUtils.showContextToast(this, getString(R.string.no_media_projection));
            finish();
        }
    }

    /**
     * When the floating shortcut is enabled and its service is on, a local broadcast with the
     * finish action goes to FloatingShortcutService first. With the remote-result setting on, the
     * video viewer opens on the default save folder and the activity closes; an empty path also
     * closes it, opening the viewer only under that setting. Otherwise the file is loaded as a
     * bitmap and handed to IconLoadTarget with the corner size and padding from resources.
     */
    public final void showRecordedFile(String path)
    {
        if (AppSettings.getInstance().isFloatingShortcutEnabled() &&
                FloatingShortcutService.checkFloatingShortcutServiceEnabled()) {
            Intent emptyIntent = new Intent(this, FloatingShortcutService.class);
            emptyIntent.setAction("com.welsaro.screenlock.action.FloatingShortcutService.FINISH_SCREEN_RECORD");
            LocalBroadcastHelper.getInstance(this).sendBroadcast(emptyIntent);
        }

        if (TextUtils.isEmpty(path))
        {
            if (AppSettings2.getRecorderSettings().isShowResultWithRemote()) {
                MediaBrowserActivity.launchVideoViewer(this, ScreenRecorderConfig.DEFAULT_SAVE_DIR, path, false, true);
            }
            finish();
            return;
        }

        if (AppSettings2.getRecorderSettings().isShowResultWithRemote())
        {
            MediaBrowserActivity.launchVideoViewer(this, ScreenRecorderConfig.DEFAULT_SAVE_DIR, path, false, true);
            finish();
            return;
        }

        if (TextUtils.isEmpty(path)) {
            finish();
            return;
        }

        final int cornerSize = getResources().getDimensionPixelOffset(R.dimen.floating_donut_menu_2_view_width);
        final int padding = getResources().getDimensionPixelOffset(R.dimen.floating_menu_icon_padding);

        RequestBuilder builder = Glide.with(this)
            .asBitmap()
            .load(new File(path));
        builder.into(new IconLoadTarget(this, cornerSize, padding, path));
    }
}
