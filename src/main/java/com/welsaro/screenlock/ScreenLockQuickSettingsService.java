/*
 * Quick Settings tile whose tap records a click, checks background restrictions and then opens the
 * lock screen while collapsing the panel.
 */
package com.welsaro.screenlock;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;

import app.boommenu.ScreenLockUtils;
import app.listeners.AppStats;

@TargetApi(Build.VERSION_CODES.N)
public class ScreenLockQuickSettingsService extends SimiTileService {

    private void handleClickEvent() {
        AppStats.trackTileClick();
        Intent lockScreenIntent = ScreenLockUtils.createLockScreenIntent(this);
        // NEW_TASK is required to start an activity from a service; CLEAR_TOP clears any
        // activities above an existing lock-screen instance.
        lockScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityAndCollapse(lockScreenIntent);
    }

    @Override
    public final void onClick() {
        super.onClick();
        ScreenLockUtils.checkBackgroundRestriction(this);
        this.handleClickEvent();
    }
}
