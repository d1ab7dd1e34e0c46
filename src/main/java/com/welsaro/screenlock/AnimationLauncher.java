package com.welsaro.screenlock;

import android.content.Context;
import android.content.Intent;

/**
 * Lock path used when the transparent launcher entry is on: it opens the launcher lock screen,
 * which locks and closes at once.
 */
public final class AnimationLauncher {
    private AnimationLauncher() {
    }

    public static void launch(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, LauncherLockScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }
}
