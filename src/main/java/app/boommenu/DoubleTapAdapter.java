/*
 * Forwards GestureDetector tap callbacks to the callback of a FloatingGestureDetector: a double
 * tap returns isScrollEnabled, double-tap events return isLongPressEnabled, and a confirmed single
 * tap returns canSwipeBack.
 */
package app.boommenu;

import android.view.GestureDetector;
import android.view.MotionEvent;

public final class DoubleTapAdapter implements GestureDetector.OnDoubleTapListener {

    public final com.welsaro.screenlock.FloatingGestureDetector owner;

    public DoubleTapAdapter(com.welsaro.screenlock.FloatingGestureDetector gestureOwner) {
        owner = gestureOwner;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent e) {
        GestureCallback callback = owner.callback;
        // The callback is read on each event, so it may be set or replaced after construction;
        // while it is null every method returns false and the event stays unconsumed.
        if (callback != null) {
            return callback.isScrollEnabled();
        }
        return false;
    }

    @Override
    public final boolean onDoubleTapEvent(MotionEvent e) {
        GestureCallback callback = owner.callback;
        if (callback != null) {
            return callback.isLongPressEnabled();
        }
        return false;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent e) {
        GestureCallback callback = owner.callback;
        if (callback != null) {
            return callback.canSwipeBack();
        }
        return false;
    }
}
