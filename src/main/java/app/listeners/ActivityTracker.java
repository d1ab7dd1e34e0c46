/*
 * Lifecycle callbacks that keep shared, publicly readable state about the app's activities: a
 * count raised on each start and lowered on each stop, plus the screen name and local class name
 * of the resumed activity. Pausing clears both strings, so each resume compares against an empty
 * name and records the class again. When that class is one fixed browser activity, a local
 * broadcast is sent on every resume of it.
 */
package app.listeners;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.welsaro.screenlock.BaseActivity;

import app.backup.LocalBroadcastHelper;
import app.boommenu.ScreenLockUtils;

public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Started minus stopped activities; it is above zero while any activity sits between onStart
     * and onStop.
     */
    public int startedCount;

    public String lastActivityClass;

    public String screenName;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;

    }

    @Override
    public void onActivityResumed(Activity activity) {

        if (activity instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) activity;
            screenName = baseActivity.getScreenName();
        } else {

            screenName = "unknown";

        }

        // lastActivityClass starts null and is set to empty on pause, and equalsIgnoreCase returns
        // false for null, so the first resume is always recorded.
        if (!activity.getLocalClassName().equalsIgnoreCase(lastActivityClass)) {
            lastActivityClass = activity.getLocalClassName();
            if (lastActivityClass.equalsIgnoreCase("com.mopub.common.MoPubBrowser")) {

                Intent intent = new Intent();
                intent.setAction("com.welsaro.screenlock.AdMobAdSpaceView.action.OPEN_MOPUB");
                LocalBroadcastHelper.getInstance(ScreenLockUtils.appContext).sendBroadcast(intent);

            }
        }


    }

    @Override
    public void onActivityPaused(Activity activity) {

        screenName = "";
        lastActivityClass = "";
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

}
