/*
 * Moves the floating shortcut window along a stored list of path points, one point per animation
 * frame. The animator's integer value is an index into the service's iconSizeHistory list. Each
 * frame places the window and sets the icon view's padding from that point, then rebuilds the
 * service's listenerList from the points before it. When clipEnabled is true, that list is also
 * handed to the drawer layout.
 */
package app.listeners;

import android.animation.ValueAnimator;
import android.view.ViewGroup;
import android.view.WindowManager;

import app.dialogs.ClockHandConfig;

import com.welsaro.screenlock.FloatingShortcutService;

import java.util.ArrayList;

public final class FloatingPanelAnimListener implements ValueAnimator.AnimatorUpdateListener {
    public final FloatingShortcutService service;
    public final boolean clipEnabled;

    public FloatingPanelAnimListener(FloatingShortcutService onAnimationUpdate, boolean z) {
        this.service = onAnimationUpdate;
        this.clipEnabled = z;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        FloatingShortcutService service = this.service;
        if (valueAnimator != null) {
            // The cast assumes the animator produces Integer values, and frames whose index is
            // negative or at or past the list's end are ignored.
            Integer animatedValue = (Integer) valueAnimator.getAnimatedValue();
            if (animatedValue.intValue() >= 0) {
                int index = animatedValue;
                ArrayList pathPoints = service.iconSizeHistory;
                if (index < pathPoints.size()) {
                    // Move the floating window to the path point of the current frame
                    ClockHandConfig point = (ClockHandConfig) pathPoints.get(animatedValue);
                    if (point != null) {
                        WindowManager.LayoutParams layoutParams = service.iconLayoutParams;
                        layoutParams.x = point.originX;
                        layoutParams.y = point.originY;
                        // The point's handColor, faceColor, tickColor and alpha are passed as the
                        // left, top, right and bottom padding.
                        service.iconView.setPadding(point.handColor, point.faceColor, point.tickColor, point.alpha);
                        ViewGroup panelView = service.iconContainer;
                        if (panelView != null) {
                            service.updateViewLayout(panelView, layoutParams);
                        }
                        // Collect the points already passed to draw the travelled path
                        ArrayList drawnPath = service.listenerList;
                        drawnPath.clear();
                        // For index 3 in a five-point list, points 0, 1 and 2 are collected, so
                        // the current point itself is excluded and null entries are skipped.
                        for (int i = 0; i < animatedValue.intValue(); i++) {
                            ClockHandConfig passedPoint = (ClockHandConfig) pathPoints.get(i);
                            if (passedPoint != null) {
                                drawnPath.add(passedPoint);
                            }
                        }
                        if (clipEnabled) {
                            service.drawerLayout.setPath(drawnPath);
                        }
                    }
                }
            }
        }
    }
}
