package com.welsaro.screenlock.util;

import android.app.Activity;
import android.content.Intent;

import app.boommenu.ScreenLockUtils;

import com.welsaro.screenlock.RewardedAdActivity;

/** Follow-ups of ad events on the screen-capture result screen. */
public final class ScreenActionUtils {
    private ScreenActionUtils() {
    }

    /** The free-trial label was tapped: the rewarded ad-free screen opens. */
    public static void showTrialInfo() {
        final Intent intent = new Intent(ScreenLockUtils.appContext, RewardedAdActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ScreenLockUtils.appContext.startActivity(intent);
    }

    /** After a rewarded click: how much ad-free time is left. */
    public static void showRewardDialog(final Activity activity) {
        ScreenLockUtils.showAdFreeRemaining(activity);
    }

    /** After a plain ad click: the free-access note. */
    public static void showAdClickDialog(final Activity activity) {
        ScreenLockUtils.showFreeAccessToast(activity);
    }
}
