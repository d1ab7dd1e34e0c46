package app.main;

import com.welsaro.screenlock.FloatingShortcutService;

import app.boommenu.ScreenLockUtils;

/**
 * Work posted for later, picked by kind. 1: a system screenshot was taken without the result
 * page; the floating button, hidden for the shot, ends its capture state and shows again.
 */
public final class DelayedRunnable implements Runnable {
    public final int kind;

    public DelayedRunnable(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1) {
            FloatingShortcutService.finishScreenCapture(ScreenLockUtils.appContext);
        }
    }
}
