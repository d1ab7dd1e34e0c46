/*
 * Tracks window focus for an AutoFullscreenRelativeLayout and defers its follow-up work. When
 * focus flips relative to the stored state, uiVisibilityFlags is reset to 0. Every change then
 * records the new state and restarts a single 200 ms delayed message 1000 on the layout's
 * hideHandler.
 */
package app.dialogs;

import android.view.ViewTreeObserver;

import com.welsaro.screenlock.widget.AutoFullscreenRelativeLayout;

public final class WindowFocusListener implements ViewTreeObserver.OnWindowFocusChangeListener {
    public final AutoFullscreenRelativeLayout layout;

    public WindowFocusListener(final AutoFullscreenRelativeLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onWindowFocusChanged(final boolean hasFocus) {
        final AutoFullscreenRelativeLayout l = this.layout;
        if (l.pendingFullscreen != hasFocus) {
            // An unchanged focus value keeps the current flags; only a real flip clears them.
            l.uiVisibilityFlags = 0;
        }
        l.pendingFullscreen = hasFocus;
        // Removing the pending message first collapses bursts: two changes 100 ms apart yield one
        // message, 200 ms after the second.
        l.hideHandler.removeMessages(1000);
        l.hideHandler.sendEmptyMessageDelayed(1000, 200L);
    }
}
