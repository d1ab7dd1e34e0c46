package common;

import com.welsaro.screenlock.MediaBrowserActivity;

/** Deferred action on a screen. Kind 17: the media viewer shows (again) what it has loaded. */
public final class ActivityAction implements Runnable {
    public final int kind;
    public final Object target;

    public ActivityAction(final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        if (kind == 17) {
            ((MediaBrowserActivity) target).animateShow();
        }
    }
}
