/*
 * Reacts to the floating icon's animations for FloatingShortcutService. Mode 0 finishes a move: it
 * clears the drawn path, hides the drawer, saves the position and syncs iconX/iconY with the
 * window layout. Any other mode finishes a hide: it makes the icon container invisible, stops its
 * timers and sets the FloatingShortcutHideToNotification preference to true. Start and repeat
 * events are ignored in every mode.
 */
package app.listeners;

import android.animation.Animator;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import app.boommenu.AppSettings;

import com.welsaro.screenlock.FloatingShortcutService;

final public class FloatingAnimatorListener implements Animator.AnimatorListener {

    public final int mode;

    public final FloatingShortcutService service;

    public FloatingAnimatorListener(FloatingShortcutService service, int mode) {
        this.mode = mode;
        this.service = service;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        // Animator.cancel() also calls onAnimationEnd. So in mode 0 a cancelled move still runs
        // finishMove, and in other modes a cancelled hide runs cancelHide and then finishHide.
        switch (this.mode) {
            case 0:
                this.ignoreCancel(animator);
                break;
            default:
                this.cancelHide(animator);
                break;
        }
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        switch (this.mode) {
            case 0:
                this.finishMove(animator);
                break;
            default:
                this.finishHide(animator);
                break;
        }
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
        switch (this.mode) {
            case 0:
                this.ignoreAnimation(animator);
                break;
            default:
                this.ignoreAnimation(animator);
                break;
        }
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        switch (this.mode) {
            case 0:
                this.ignoreAnimation(animator);
                break;
            default:
                this.ignoreAnimation(animator);
                break;
        }
    }

    private void cancelHide(Animator animator) {
        this.service.updateViewLayout(this.service.iconContainer, this.service.iconLayoutParams);
        this.service.updateForegroundState();
    }

    private void finishMove(Animator animator) {
        this.service.drawerLayout.setPath(null);
        this.service.serviceReady = false;
        this.service.setDrawerVisible(false);
        this.service.saveIconPosition();
        // Copied last, after saveIconPosition, so the cached coordinates match where the animation
        // left the window.
        this.service.iconX = (float)this.service.iconLayoutParams.x;
        this.service.iconY = (float)this.service.iconLayoutParams.y;
    }

    private void finishHide(Animator animator) {
        FloatingShortcutService service = this.service;
        ViewGroup container = service.iconContainer;
        // With no container nothing is hidden, and the preference and foreground state are left
        // unchanged.
        if (container != null) {
            service.updateViewLayout(container, service.iconLayoutParams);
            service.iconContainer.setVisibility(View.INVISIBLE);
            service.cancelClockTimer();
            service.cancelAutoHideMessage();
            Handler handler = service.mHandler;
            if (handler != null) {
                // Drops any pending message with code 14 from the service handler, which is only
                // done when the handler exists.
                handler.removeMessages(14);
            }

            AppSettings.getInstance().prefs.putBoolean("FloatingShortcutHideToNotification", true);
            service.updateForegroundState();
        }

    }

    private void ignoreCancel(Animator animator) {
    }

    private void ignoreAnimation(Animator animator) {
    }
}
