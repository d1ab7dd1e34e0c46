/*
 * Quick settings tile that starts a capture. Each tap checks background restriction, records a
 * statistic and opens ScreenCaptureVariantActivity in a new task while collapsing the panel. The
 * countDown extra is true only when the countdown setting is above zero: 3000 gives true, 0 gives
 * false.
 */
package com.welsaro.screenlock;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;

import app.listeners.AppStats;

import app.boommenu.AppSettings;
import app.boommenu.ScreenLockUtils;

@TargetApi(Build.VERSION_CODES.N)
public class ScreenCaptureQuickSettingsService extends SimiTileService
{
    @Override
    public final void onClick()
    {
        super.onClick();

        ScreenLockUtils.checkBackgroundRestriction(this);
        AppStats.record();

        Intent intent = ScreenCaptureActivity.projectionIntent;

        intent = new Intent(this, ScreenCaptureVariantActivity.class);
        intent.putExtra("countDown", AppSettings.getInstance().getScreenCaptureCountdown() > 0);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityAndCollapse(intent);
    }
}
