/*
 * Passes each touch on the floating shortcut view to the service's gesture detector and tells the
 * detector's callback when the gesture ends, without ever consuming the event.
 */
package app.listeners;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import app.boommenu.GestureCallback;
import com.welsaro.screenlock.FloatingGestureDetector;
import com.welsaro.screenlock.FloatingShortcutService;

public final class ShortcutTouchListener implements View.OnTouchListener {
    public final FloatingShortcutService shortcutService;

    public ShortcutTouchListener(FloatingShortcutService shortcutService) {
        this.shortcutService = shortcutService;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Before the service has a window manager, or when the view is null, events skip the
        // detector entirely.
        if (shortcutService.windowManager == null || view == null) {
            return false;
        }
        FloatingGestureDetector gestureHandler = shortcutService.weatherUpdater;
        gestureHandler.detector.onTouchEvent(motionEvent);
        // on ACTION_UP or ACTION_CANCEL the callback is told that the gesture ended
        if (motionEvent.getAction() == 1 || motionEvent.getAction() == 3) {
            GestureCallback gestureCallback = gestureHandler.callback;
            // A missing callback returns false, the same result as the normal path.
            if (gestureCallback == null) {
                return false;
            }
            gestureCallback.onLongPressHandled(motionEvent);
        }
        // Returning false on every path leaves the event unconsumed, so the view's own touch
        // handling still runs.
        return false;
    }
}
