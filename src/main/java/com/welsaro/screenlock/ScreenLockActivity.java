/*
 * On creation it initializes AppStats, asks ScreenLockUtils to lock the screen, and finishes
 * itself along with the activities below it that share its affinity.
 */
package com.welsaro.screenlock;

import android.os.Bundle;

import app.boommenu.ScreenLockUtils;
import app.listeners.AppStats;

public class ScreenLockActivity extends BaseActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppStats.init();
        ScreenLockUtils.lockScreen(this, false);
        finishAffinity();
    }
}
