/*
 * Combines remote settings, stored timestamps, purchase state and connectivity into two yes/no
 * checks.
 */
package com.welsaro.screenlock.util;

import config.AppContextHolder;

import app.boommenu.AppSettings;
import app.boommenu.AppSettings2;
import app.boommenu.ScreenLockUtils;

import app.weather.ConnectivityReceiver;

public class UtilsKeep {
    public static boolean isAdFirstCheck() {
        // False only when the remote flag is off and the install was under 172800000 ms (48 hours)
        // ago. A missing install time (-1) makes the difference huge, so the result is then true.
        if (!AppContextHolder.getInstance().getBoolean("v1_ad_first_check", true)) {
            long installTime = AppSettings.getInstance().prefs.sharedPreferences.getLong("AppInstallTime", -1L);
            if (System.currentTimeMillis() - installTime < 172800000L) {
                return false;
            }
        }
        return true;
    }

    public static boolean isAllFunctionEnabled() {
        if (!AppSettings.isSubscribed() && !AppSettings.isPremiumPurchased() && ConnectivityReceiver.isNetworkAvailable(ScreenLockUtils.appContext) && ScreenLockUtils.isAdFreeExpired()) {
            long disableValue = RemoteConfigMgr.getAdClickNotifyValue();
            if (disableValue > 0) {
                long previousClick = AppSettings2.getQuickSettings().settings.sharedPreferences.getLong("AdClickTime", 0L);
                long now = System.currentTimeMillis();
                // With a value of 2 and a click at time T, this returns false until T + 172800000
                // ms. A stored click time that is not before now does not block.
                if (previousClick < now && now < (86400000 * disableValue) + previousClick) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }
}
