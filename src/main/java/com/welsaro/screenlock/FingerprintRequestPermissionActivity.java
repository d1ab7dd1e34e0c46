/*
 * Sends the user to the screen for granting permission to modify system settings, using a
 * short-lived activity that finishes in every path through onCreate. Below Android M, launch
 * starts nothing and instead clears the setting flag through AppUtils.setSettingFlag.
 */
package com.welsaro.screenlock;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.welsaro.screenlock.util.AppUtils;
import com.welsaro.screenlock.util.LogUtil;

public class FingerprintRequestPermissionActivity extends BaseActivity {

    private static final String TAG = "FingerprintRequestPermissionActivity";


    public static final void launch(Context context) {

        if(context == null) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            AppUtils.setSettingFlag(context, false);
            return;
        }
        Intent intent = new Intent(context, FingerprintRequestPermissionActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.debug(TAG, "onCreate()");

        // If permission is already granted there is nothing to do; otherwise the version check is
        // scheduled with true before the permission request opens.
        if (Settings.System.canWrite(this)) {
            finish();
            return;
        }

        SimiJobIntentService.scheduleVersionCheck(this, true);

        AppUtils.requestWriteSettings(this);

        finish();
    }


    @Override
    public void onStop() {
        super.onStop();
        finish();
    }
}
