/*
 * Animates the floating icon sideways inside its view. Each frame sets the left padding to the
 * animated value and the right to twice sidePadding minus it, so the two always add up to 2 *
 * sidePadding. For example, sidePadding 20 and value 30 give left 30 and right 10.
 */
package app.listeners;

import android.animation.ValueAnimator;

import com.welsaro.screenlock.FloatingShortcutService;

public final class FloatingShortcutPaddingListener implements ValueAnimator.AnimatorUpdateListener {

    public final FloatingShortcutService service;
    public final int sidePadding;

    public FloatingShortcutPaddingListener(FloatingShortcutService service, int sidePadding) {
        this.service = service;
        this.sidePadding = sidePadding;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        FloatingShortcutService service = this.service;
        if (animation == null) {
            return;
        }

        Integer left = (Integer) animation.getAnimatedValue();
        int right = 2*this.sidePadding - left;
        service.iconView.setPadding(left,
                service.iconView.getPaddingTop(), right,
                service.iconView.getPaddingBottom());
    }
}
