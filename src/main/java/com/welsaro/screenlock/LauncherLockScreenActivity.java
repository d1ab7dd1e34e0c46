/*
 * Flushes pending analytics, locks the screen through ScreenLockUtils, then finishes every
 * activity in this task, so nothing is shown.
 */
package com.welsaro.screenlock;

import android.os.Bundle;

import androidx.annotation.Nullable;

import app.boommenu.Analytics;
import app.boommenu.ScreenLockUtils;

public class LauncherLockScreenActivity extends BaseActivity {
    @Override
    public final void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Analytics.flushLogs();
        ScreenLockUtils.lockScreen(this, false);
        finishAffinity();
    }
}
