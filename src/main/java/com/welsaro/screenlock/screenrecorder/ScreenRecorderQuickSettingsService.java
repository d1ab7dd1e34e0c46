/*
 * Handles a tap on a quick settings tile by opening ScreenRecorderActivity and collapsing the
 * notification shade. The tap first goes to the parent tile handling, then a background
 * restriction check and a usage record run. The activity gets the user's countdown preference as
 * the "countDown" extra.
 */
package com.welsaro.screenlock.screenrecorder;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;

import com.welsaro.screenlock.SimiTileService;

import app.listeners.AppStats;

import app.boommenu.AppSettings2;
import app.boommenu.ScreenLockUtils;

@TargetApi(Build.VERSION_CODES.N)
public class ScreenRecorderQuickSettingsService extends SimiTileService {

    @Override
    public final void onClick() {
        super.onClick();
        ScreenLockUtils.checkBackgroundRestriction(this);
        AppStats.recordUsage();

        Intent intent = new Intent(this, ScreenRecorderActivity.class);
        intent.putExtra("countDown", AppSettings2.getRecorderSettings().isCountdownEnabled());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityAndCollapse(intent);
    }
}
