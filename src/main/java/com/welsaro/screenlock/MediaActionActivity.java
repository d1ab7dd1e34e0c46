/*
 * Base screen for actions on a captured screenshot or recording. launchEditRedirect sends an edit
 * request as an implicit intent carrying the path and video flag. onCreate reads those extras,
 * plus the intent action, into the public fields, and getScreenName turns the action and video
 * flag into a screen name. Subclasses call super.onCreate and then read the fields. Calling
 * finish() on an empty action or path does not stop their code from running.
 */
package com.welsaro.screenlock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.boommenu.Analytics;

@SuppressLint("Registered")
public class MediaActionActivity extends BaseActivity {

    public static final int DEFAULT_MODE = 0;

    public boolean isVideo;
    public String mediaPath;
    public String action = "";

    /**
     * The intent has an action but no component, so it goes to whichever activity declares that
     * action. NEW_TASK lets a non-activity context start it.
     */
    public static void launchEditRedirect(Context context, String path, boolean isVideo) {
        Intent intent = new Intent();
        intent.setAction("com.welsaro.screenlock.action.SCREEN_CAPTURE_EDIT_REDIRECT");
        intent.putExtra("path", path);
        intent.putExtra("video", isVideo);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // The zero transition can only be applied when the caller is an activity.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    @Override
    public final String getScreenName() {
        // The literal is the receiver, so a null action from the intent simply matches nothing.
        // Example: the edit action with isVideo true gives Screen_Record_Edit, and an unknown
        // action gives an empty name.
        if ("com.welsaro.screenlock.action.SCREEN_CAPTURE_VIEW_REDIRECT".equalsIgnoreCase(action)) {
            if (isVideo) {
                return "Screen_Record_View";
            }
            return "Screen_Capture_View";
        } else if ("com.welsaro.screenlock.action.SCREEN_CAPTURE_EDIT_REDIRECT".equalsIgnoreCase(action)) {
            if (isVideo) {
                return "Screen_Record_Edit";
            }
            return "Screen_Capture_Edit";
        } else if ("com.welsaro.screenlock.action.SCREEN_CAPTURE_SHARE_REDIRECT".equalsIgnoreCase(action)) {
            if (isVideo) {
                return "Screen_Record_Share";
            }
            return "Screen_Capture_Share";
        } else if ("com.welsaro.screenlock.action.SCREEN_CAPTURE_DELETE_REDIRECT".equalsIgnoreCase(action)) {
            if (isVideo) {
                return "Screen_Record_Delete";
            }
            return "Screen_Capture_Delete";
        }
        return "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_capture);
        findViewById(R.id.bgView);

        Intent intent = getIntent();
        if (intent != null) {
            mediaPath = intent.getStringExtra("path");
            action = intent.getAction();
            isVideo = intent.getBooleanExtra("video", false);
        }
        // TextUtils.isEmpty covers both null and empty strings. The action is checked first, so a
        // missing path is logged only when an action is present.
        if (TextUtils.isEmpty(action)) {
            Analytics.logEvent("MediaActionActivity", "onCreate action is empty");
            finish();
        } else if (TextUtils.isEmpty(mediaPath)) {
            Analytics.logEvent("MediaActionActivity", "onCreate path is empty");
            finish();
        }
    }
}
