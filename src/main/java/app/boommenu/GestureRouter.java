/*
 * Adapts Android's GestureDetector listener to a GestureCallback: each handler forwards the event
 * and turns the callback's answers into the listener's return values. onDown records the press
 * time in lastDownTime. onFling later uses that time to accept only flings that end within 300 ms
 * of the press. It then classifies each accepted fling by its larger axis of movement and calls
 * one of the four swipe methods.
 */
package app.boommenu;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.welsaro.screenlock.FloatingGestureDetector;

/**
 * Routes GestureDetector events to the GestureCallback held in host.callback. host.callback is read again on
 * every event, so the callback can be swapped or cleared between events.
 */
public final class GestureRouter implements GestureDetector.OnGestureListener {
    public final FloatingGestureDetector host;
    /**
     * Wall-clock time of the latest onDown; it starts at 0, so a fling that arrives before any
     * down gives a huge duration and triggers no swipe.
     */
    public long lastDownTime = 0;

    public GestureRouter(FloatingGestureDetector host) {
        this.host = host;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        lastDownTime = System.currentTimeMillis();
        GestureCallback c = host.callback;
        // With no callback attached the down is reported as handled (true); otherwise the callback
        // decides.
        return c == null || c.onDown(e);
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        GestureCallback c = host.callback;
        if (c == null) return false;
        boolean secondary = c.hasSecondaryAction();
        // hasSecondaryAction is always called first. When host.doubleTapEnabled is false, the result comes from
        // canSwipeBack instead.
        if (!host.doubleTapEnabled) {
            return host.callback.canSwipeBack();
        }
        return secondary;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        GestureCallback c = host.callback;
        // Only e2, the current move event, is passed on; e1 and both scroll distances are dropped.
        return c != null && c.onScrollHandled(e2);
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // Set when a swipe was dispatched; only returned when no callback is attached
        boolean handled = false;
        try {
            float diffY = e2.getY() - e1.getY();
            float diffX = e2.getX() - e1.getX();
            // Measured from the last onDown seen by this router, not from e1's own event time.
            long duration = System.currentTimeMillis() - lastDownTime;
            if (duration < 300) {
                // The larger axis wins, and a tie goes to the vertical branch: diffX = 40 with
                // diffY = -40 fails this test, and diffY < 0 then gives onSwipeUp.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    // Any nonzero movement and velocity counts; the 300 ms window is the only
                    // threshold.
                    if (Math.abs(diffX) > 0 && Math.abs(velocityX) > 0) {
                        //onSwipeLeft or onSwipeRight
                        if (diffX > 0) {
                            if (host.callback != null) {
                                host.callback.onSwipeRight();
                            }
                        } else {
                            if (host.callback != null) {
                                host.callback.onSwipeLeft();
                            }
                        }
                        handled = true;
                    }
                } else {
                    if (Math.abs(diffY) > 0 && Math.abs(velocityY) > 0) {
                        //onSwipeUp or onSwipeDown
                        if (diffY < 0) {
                            if (host.callback != null) {
                                host.callback.onSwipeUp();
                            }
                        } else {
                            if (host.callback != null) {
                                host.callback.onSwipeDown();
                            }
                        }
                        handled = true;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception raised while measuring or dispatching, such as from a null e1, is
            // printed and swallowed, so the return below still runs.
            e.printStackTrace();
        }
        GestureCallback c = host.callback;
        return c != null ? c.onFlingHandled() : handled;
    }
}
