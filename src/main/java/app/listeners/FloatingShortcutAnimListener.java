/*
 * Moves the floating shortcut icon's window while a ValueAnimator runs. Mode 0 slides a copy of
 * the service's icon layout params toward a target point in step with elapsed play time. Any other
 * mode writes the animator's int value into the shared params' x. Both paths push the result
 * through the service's updateViewLayout on the icon container.
 */
package app.listeners;

import android.animation.ValueAnimator;
import android.view.WindowManager;

import com.welsaro.screenlock.FloatingShortcutService;

public final class FloatingShortcutAnimListener implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;
    public final FloatingShortcutService service;

    public FloatingShortcutAnimListener(FloatingShortcutService service, int mode) {
        this.mode = mode;
        this.service = service;
    }

    public final void onAnimationUpdate(ValueAnimator animation) {
        FloatingShortcutService svc = this.service;
        switch (this.mode) {
            case 0:
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.copyFrom(svc.iconLayoutParams);
                int i = (int) animation.getCurrentPlayTime();
                // Each frame starts from a fresh copy of iconLayoutParams, so x covers the
                // fraction i/duration of the way to iconWidth/2 and y of the way to 0. Example:
                // x=500, iconWidth=100, y=400, with 150 of 300 ms played, gives x =
                // 500-450*150/300 = 275 and y = 200.
                params.x -= ((params.x - (svc.iconWidth / 2)) * i) / animation.getDuration();
                params.y -= (params.y * i) / animation.getDuration();
                svc.updateViewLayout(svc.iconContainer, params);
                break;
            default:
                if (animation == null) {
                    return;
                }

                WindowManager.LayoutParams layoutParams = svc.iconLayoutParams;
                // The cast needs an int-valued animator. This mode edits the service's own params
                // instead of a copy.
                layoutParams.x = (Integer) animation.getAnimatedValue();
                if (svc.iconContainer != null) {
                    svc.updateViewLayout(svc.iconContainer, layoutParams);
                }
                break;
        }
    }
}
