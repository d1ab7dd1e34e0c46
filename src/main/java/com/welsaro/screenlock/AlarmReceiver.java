/*
 * Responds to two alarm broadcasts. The version-check action hands off to SimiJobIntentService.
 * The notification action may show the boost prompt through AppUtils.showCleanMaster. That path
 * reads the "Settings" preferences and returns early when the tip is off, the floating shortcut is
 * on, or the configured interval has not passed. It then records in preferences and
 * NetworkStatusFlags whether the prompt was shown or skipped for lack of network.
 */
package com.welsaro.screenlock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welsaro.base.PreferenceStore;
import com.welsaro.screenlock.util.AdUtils;
import com.welsaro.screenlock.util.AppUtils;
import com.welsaro.screenlock.util.LogUtil;
import com.welsaro.screenlock.util.NetworkStatusFlags;
import com.welsaro.screenlock.weather.NetworkChecker;

public class AlarmReceiver extends BroadcastReceiver {

    private static final String TAG = "AlarmReceiver";


    @Override
    public void onReceive(Context context, Intent intent) {

        if (context == null || intent == null) {
            return;
        }

        String action = intent.getAction();

        if ("com.welsaro.screenlock.action.ALARM_CHECK_VERSION".equals(action)) {
            LogUtil.debug(TAG, "ACTION_ALARM_CHECK_VERSION");
            SimiJobIntentService.scheduleVersionCheck(context, false);

        } else if ("com.welsaro.screenlock.action.ALARM_SHOW_NOTIFICATION_CLEAN_MASTER".equals(action)) {
            LogUtil.debug(TAG, "ACTION_ALARM_SHOW_NOTIFICATION_CLEAN_MASTER");

            PreferenceStore prefs = new PreferenceStore(context, "Settings");

            boolean isShow = prefs.getBoolean("ShowBoostTip", true);
            if(!isShow) {
                return;
            }

            boolean isFloatingServiceOn = prefs.getBoolean("FloatingShortcutEnabled", false);
            if(isFloatingServiceOn) {
                return;
            }

            final long currentTime = System.currentTimeMillis();
            long lastShowTimeStamp = prefs.getLong("LastShowCleanMaster", 0L);
            int hour = AdUtils.getCleanMasterIntervalHours();
            // The interval is converted to milliseconds in long arithmetic, because each factor
            // after hour is a long literal, so 12 hours gives 43,200,000 ms without int overflow.
            if (currentTime - lastShowTimeStamp < hour * 60L * 60L * 1000L) {
                return;
            }

            final boolean hasNetwork = NetworkChecker.isNetworkAvailable(context);
            if (hasNetwork) {
                prefs.putBoolean("ShowCleanMasterWithNetwork", false);
                NetworkStatusFlags.setNetworkFlag(true);
                AppUtils.showCleanMaster(context);
            } else {
                // Nothing is shown without network; the true preference and the false flag mark
                // the prompt as skipped for that reason.
                prefs.putBoolean("ShowCleanMasterWithNetwork", true);
                NetworkStatusFlags.setNetworkFlag(false);
            }
        }
    }
}
