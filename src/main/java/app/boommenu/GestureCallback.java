/*
 * Callbacks that GestureRouter calls for touch events; several return booleans that GestureRouter
 * passes back to the GestureDetector as its own return values.
 */
package app.boommenu;

import android.view.MotionEvent;

public interface GestureCallback {

    boolean hasSecondaryAction();

    boolean canSwipeBack();

    boolean onDown(MotionEvent e);

    boolean onScrollHandled(MotionEvent e);

    boolean onFlingHandled();

    void onSwipeLeft();

    void onSwipeRight();

    void onSwipeUp();

    void onSwipeDown();

    boolean isScrollEnabled();

    boolean isLongPressEnabled();

    void onLongPressHandled(MotionEvent e);
}
