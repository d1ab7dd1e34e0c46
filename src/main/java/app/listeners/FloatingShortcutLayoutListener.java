/*
 * Hooks the service into global layout passes: each pass reads the fullscreen mask view's screen
 * location when that view exists, then has the service re-evaluate its auto-hide state.
 */
package app.listeners;

import android.view.ViewTreeObserver;

import com.welsaro.screenlock.FloatingShortcutService;

public final class FloatingShortcutLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final FloatingShortcutService service;

    public FloatingShortcutLayoutListener(FloatingShortcutService service) {
        this.service = service;
    }

    public final void onGlobalLayout() {
        FloatingShortcutService svc = this.service;
        if (svc.fullscreenMaskView != null) {
            svc.fullscreenMaskView.getLocationOnScreen(new int[2]);
        }

        svc.updateAutoHideState();
    }
}
