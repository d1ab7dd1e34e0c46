/*
 * Quick settings tile service that only wraps its context with LocaleHelper, fills
 * ScreenLockUtils.appContext when it is unset, and absorbs runtime exceptions from onUnbind; it
 * adds no tile click or state handling.
 */
package com.welsaro.screenlock;

import android.content.Context;
import android.content.Intent;
import android.service.quicksettings.TileService;

import app.boommenu.LocaleHelper;
import app.boommenu.ScreenLockUtils;
import app.runtime.ClassLogger;

public class SimiTileService extends TileService {

    public SimiTileService() {
        ClassLogger.forClass(SimiTileService.class).simpleName();
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrapContext(newBase));
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        if (ScreenLockUtils.appContext == null) {
            final Context appContext = this.getApplicationContext();
            if (appContext != null) {
                ScreenLockUtils.appContext = appContext;
            }
        }
    }

    @Override
    public final boolean onUnbind(Intent intent) {
        boolean result = false;
        try {
            // If super.onUnbind throws a RuntimeException, false is returned, so the system does
            // not call onRebind.
            result = super.onUnbind(intent);
        } catch (RuntimeException ex) {
        }
        return result;
    }
}
