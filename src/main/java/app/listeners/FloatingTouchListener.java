/*
 * Turns touch gestures on the floating shortcut icon into actions and drags, reading and writing
 * many public fields of FloatingShortcutService. onDown records the grab point and seeds the path
 * lists, and onScrollHandled clamps the icon to the finger and appends path points.
 * onLongPressHandled ends the press by snapping, moving back or saving the position according to
 * lockMethod. canSwipeBack, isScrollEnabled and the four swipe methods each look up the
 * BoomMenuItem for their gesture and run it by customId, falling back to FloatingActionActivity.
 * While the icon is shown and the recorder's floating-button visibility is 2, those methods skip
 * their item, and a single tap stops the recording.
 */
package app.listeners;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

import app.boommenu.AppSettings;
import app.boommenu.AppSettings2;
import app.boommenu.GestureCallback;
import app.boommenu.ScreenLockUtils;
import app.dialogs.ClockHandConfig;
import tracing.DebugTracer;

import com.welsaro.screenlock.FloatingActionActivity;
import com.welsaro.screenlock.FloatingButtonPosChangeConfirmActivity;
import com.welsaro.screenlock.FloatingShortcutService;
import com.welsaro.screenlock.R;
import com.welsaro.screenlock.item.BoomMenuItem;

import java.util.ArrayList;

final public class FloatingTouchListener implements GestureCallback {
    final public FloatingShortcutService service;
    /**
     * Last raw touch position used for the touch-slop test. onDown sets it, and onScrollHandled
     * moves it forward each time the finger passes touchSlop.
     */
    public float downX;
    public float downY;
    /**
     * Distance from the icon window's position to the finger at onDown, subtracted from later raw
     * positions so the icon keeps the same grab point. Example: a finger at (250,400) with the
     * icon at (200,380) gives (50,20), so a move to (300,450) targets (250,430).
     */
    public float offsetX;
    public float offsetY;
    /**
     * True when the FBTrack preference (default true) is on and lockMethod is 1 or 2. It decides
     * whether moves show the drawer and add to the drawn path.
     */
    public boolean trackingEnabled;

    public FloatingTouchListener(FloatingShortcutService service) {
        this.service = service;
    }

    /**
     * Handles a single tap on the icon. It does nothing while service.screenOn is true, which
     * onDown sets to false. Every path returns false.
     */
    @Override
    public boolean canSwipeBack() {
        if (this.service.screenOn) {
            return false;
        } else {
            DebugTracer.trace();
            View container = this.service.iconContainer;
            if (container != null) {
                container.playSoundEffect(0);
            }

            FloatingShortcutService service = this.service;
            boolean doNotHide = true;
            BoomMenuItem item;
            // When the icon is shown and the recorder's floating-button visibility is 2, a tap
            // stops the recording and hides its progress instead of running the tap item.
            if (FloatingShortcutService.isIconShown(service) && AppSettings2.getRecorderSettings().getFloatingBtnVisibility() == 2) {
                FloatingShortcutService.stopScreenRecordAndHideProgress(service, true);
            } else {
                item = service.boomMenuManager.getSingleTapItem();
                int action;
                if (item == null) {
                    // With no single-tap item, the explosion effect is the default only when
                    // lockType is 0.
                    if (service.lockType == 0) {
                        FloatingShortcutService.showExplosionEffect(service);
                    }
                } else if (!item.isPlaceholder()) {
                    // customId picks the route: 14 shows the explosion, 12 locks through
                    // accessibility, 22 locks with the block screen, 16 opens the boom menu, and
                    // anything else goes to FloatingActionActivity.
                    action = item.customId;
                    if (action == 14) {
                        FloatingShortcutService.showExplosionEffect(service);
                    } else if (action == 12) {
                        FloatingShortcutService.lockScreenWithAccessibility(service);
                    } else if (action == 22) {
                        FloatingShortcutService.lockScreenWithBlockScreen(service);
                    } else if (action == 16) {
                        FloatingShortcutService.showBoomMenu(service, 100L, service.getString(R.string.double_tap), true);
                    } else {
                        // Capture and recording fall back to the action activity only when they could not start directly
                        if (action == 7) {
                            // Example: if startScreenCapture returns true, doNotHide becomes false
                            // and the activity is skipped. For customIds other than 7 and 38,
                            // doNotHide stays true, so the activity always runs.
                            doNotHide = !ScreenLockUtils.startScreenCapture(service);
                        } else if (action == 38) {
                            doNotHide = !ScreenLockUtils.startScreenRecording(service, AppSettings2.getRecorderSettings().isCountdownEnabled());
                        }

                        if (doNotHide) {
                            ScreenLockUtils.checkBackgroundRestriction(service);
                            // 2000 and 100 are this gesture's ids, and 100 matches the id given to
                            // showBoomMenu above. The other gestures use 2001/101
                            // (isScrollEnabled) and 2003 to 2006 with 103 to 106 (swipes).
                            FloatingActionActivity.performBoomMenuItem(this.service, 2000, 100L, this.service.getString(R.string.double_tap), item);
                        }
                    }
                }
            }

            // Runs on every path past the screenOn check, so a tap always ends by clearing
            // serviceReady and stopping any position animation.
            this.service.serviceReady = false;
            FloatingShortcutService.cancelPositionAnimation(this.service);
            return false;
        }
    }

    /**
     * Constant false, as are isLongPressEnabled and onFlingHandled.
     */
    @Override
    public boolean hasSecondaryAction() {
        return false;
    }

    @Override
    public boolean isLongPressEnabled() {
        return false;
    }

    /**
     * Ends a press: releases the pressed state, plays the hide animation, stops any position
     * animation and schedules auto-hide, then settles the icon according to lockMethod. It does
     * nothing when iconContainer is null.
     */
    @Override
    public void onLongPressHandled(MotionEvent event) {
        FloatingShortcutService service = this.service;
        View container = service.iconContainer;
        if (container != null) {
            container.setPressed(false);
            service.iconInner.startAnimation(service.hideAnimationSet);
            FloatingShortcutService.cancelPositionAnimation(service);
            service.scheduleAutoHide();
            int lockMethod = service.lockMethod;
            ArrayList path = service.listenerList;
            if (lockMethod == 1) {
                // On API 31 and later the drawer is hidden and the drawn path cleared before
                // settling; earlier releases keep them.
                if (Build.VERSION.SDK_INT >= 31) {
                    service.setDrawerVisible(false);
                    path.clear();
                }

                int requestCode;
                // dragging is cleared by onDown. When it is set, the
                // UpdateFloatingButtonPositionDlg preference (default true) chooses between asking
                // the user to confirm the new position and finishing the drag at once.
                if (service.dragging) {
                    SharedPreferences sharedPref = AppSettings.getInstance().prefs.sharedPreferences;
                    if (sharedPref.getBoolean("UpdateFloatingButtonPositionDlg", true)) {
                        service.drawerLayout.setPath(null);
                        service.setIconAutoHide(false);
                        Intent intent = new Intent(service, FloatingButtonPosChangeConfirmActivity.class);
                        requestCode = FloatingButtonPosChangeConfirmActivity.requestCode;
                        // A service has no task of its own, so starting an activity from it needs
                        // FLAG_ACTIVITY_NEW_TASK.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        service.startActivity(intent);
                    } else {
                        FloatingShortcutService.finishDrag(service);
                    }
                } else {
                    // wasHidden is cleared by onDown and set by a handled swipe, so after a swipe
                    // the move-back receives false.
                    FloatingShortcutService.animateMoveBack(service, !service.wasHidden);
                }
            } else if (lockMethod == 2) {
                if (Build.VERSION.SDK_INT >= 31) {
                    service.setDrawerVisible(false);
                    path.clear();
                }

                // serviceReady is set by onScrollHandled, and for lockMethod 1 or 2 onDown keeps
                // it while a position animation was running. Without it the icon is not snapped.
                // The x target uses the same grab offset as the drag.
                if (service.serviceReady) {
                    float rawX = event.getRawX();
                    int targetX = (int)(rawX - this.offsetX);
                    event.getRawY();
                    service.animateToSide(targetX, !service.wasHidden);
                }
            } else if (lockMethod != 3 && service.serviceReady) {
                if (lockMethod == 0) {
                    service.iconX = (float)service.iconLayoutParams.x;
                    service.iconY = (float)service.iconLayoutParams.y;
                }

                service.drawerLayout.setPath(null);
                service.saveIconPosition();
            }
        }

    }

    /**
     * Handles a double tap with the double-tap item. Unlike canSwipeBack, it does not check
     * screenOn or play a sound. When the recording controls apply, it skips the item but still
     * clears serviceReady and stops the position animation; it returns false on every path.
     */
    @Override
    public boolean isScrollEnabled() {
        DebugTracer.trace();
        FloatingShortcutService service = this.service;
        boolean doNotHide = true;
        if (!FloatingShortcutService.isIconShown(service) || AppSettings2.getRecorderSettings().getFloatingBtnVisibility() != 2) {
            // lockType 1 makes the explosion effect the double-tap action, ignoring any configured
            // item.
            if (service.lockType == 1) {
                FloatingShortcutService.showExplosionEffect(service);
            } else {
                BoomMenuItem item = service.boomMenuManager.getDoubleTapItem();
                if (item != null && !item.isPlaceholder()) {
                    int action = item.customId;
                    // Same customId routing as the single tap, except that 14 has no direct case
                    // here and goes to FloatingActionActivity.
                    if (action == 12) {
                        FloatingShortcutService.lockScreenWithAccessibility(service);
                    } else if (action == 22) {
                        FloatingShortcutService.lockScreenWithBlockScreen(service);
                    } else if (action == 16) {
                        FloatingShortcutService.showBoomMenu(service, 101L, service.getString(R.string.action_title_double_tap), true);
                    } else {
                        if (action == 7) {
                            doNotHide = !ScreenLockUtils.startScreenCapture(service);
                        } else if (action == 38) {
                            doNotHide = !ScreenLockUtils.startScreenRecording(service, AppSettings2.getRecorderSettings().isCountdownEnabled());
                        }

                        if (doNotHide) {
                            ScreenLockUtils.checkBackgroundRestriction(service);
                            FloatingActionActivity.performBoomMenuItem(service, 2001, 101L, service.getString(R.string.action_title_double_tap), item);
                        }
                    }
                }
            }
        }

        service.serviceReady = false;
        FloatingShortcutService.cancelPositionAnimation(service);
        return false;
    }

    @Override
    public boolean onFlingHandled() {
        return false;
    }

    /**
     * Runs the swipe-left item; the up, right and down handlers below differ only in the item
     * getter, label and ids. Unlike taps, swipes leave serviceReady and the position animation
     * alone.
     */
    @Override
    public void onSwipeLeft() {
        DebugTracer.trace();
        FloatingShortcutService service = this.service;
        if (!FloatingShortcutService.isIconShown(service) || AppSettings2.getRecorderSettings().getFloatingBtnVisibility() != 2) {
            BoomMenuItem item = this.service.boomMenuManager.getSingleLeftItem();
            if (item != null && !item.isPlaceholder()) {
                boolean doNotHide = true;
                FloatingShortcutService service2 = this.service;
                // Set before the action so the following onLongPressHandled passes false to
                // animateMoveBack and animateToSide. Only a non-null, non-placeholder item reaches
                // here.
                service2.wasHidden = true;
                if (!item.isPlaceholder()) {
                    int action = item.customId;
                    if (action == 12) {
                        FloatingShortcutService.lockScreenWithAccessibility(service2);
                    } else if (action == 22) {
                        FloatingShortcutService.lockScreenWithBlockScreen(service2);
                    } else if (action == 16) {
                        FloatingShortcutService.showBoomMenu(service2, 106L, this.service.getString(R.string.swipe_left), true);
                    } else {
                        if (action == 7) {
                            doNotHide = !ScreenLockUtils.startScreenCapture(service2);
                        } else if (action == 38) {
                            doNotHide = !ScreenLockUtils.startScreenRecording(service2, AppSettings2.getRecorderSettings().isCountdownEnabled());
                        }

                        if (doNotHide) {
                            ScreenLockUtils.checkBackgroundRestriction(service2);
                            FloatingActionActivity.performBoomMenuItem(this.service, 2006, 106L, this.service.getString(R.string.swipe_left), item);
                        }
                    }
                }
            }
        }

    }

    @Override
    public void onSwipeUp() {
        DebugTracer.trace();
        FloatingShortcutService service = this.service;
        if (!FloatingShortcutService.isIconShown(service) || AppSettings2.getRecorderSettings().getFloatingBtnVisibility() != 2) {
            BoomMenuItem item = this.service.boomMenuManager.getSwipeUpItem();
            if (item != null && !item.isPlaceholder()) {
                boolean doNotHide = true;
                FloatingShortcutService service2 = this.service;
                // As in onSwipeLeft, wasHidden is raised only when an item will run; this gesture
                // uses ids 2004 and 104.
                service2.wasHidden = true;
                if (!item.isPlaceholder()) {
                    int action = item.customId;
                    if (action == 12) {
                        FloatingShortcutService.lockScreenWithAccessibility(service2);
                    } else if (action == 22) {
                        FloatingShortcutService.lockScreenWithBlockScreen(service2);
                    } else if (action == 16) {
                        FloatingShortcutService.showBoomMenu(service2, 104L, this.service.getString(R.string.swipe_up), true);
                    } else {
                        if (action == 7) {
                            doNotHide = !ScreenLockUtils.startScreenCapture(service2);
                        } else if (action == 38) {
                            doNotHide = !ScreenLockUtils.startScreenRecording(service2, AppSettings2.getRecorderSettings().isCountdownEnabled());
                        }

                        if (doNotHide) {
                            ScreenLockUtils.checkBackgroundRestriction(service2);
                            FloatingActionActivity.performBoomMenuItem(this.service, 2004, 104L, this.service.getString(R.string.swipe_up), item);
                        }
                    }
                }
            }
        }

    }

    @Override
    public void onSwipeRight() {
        DebugTracer.trace();
        FloatingShortcutService service = this.service;
        if (!FloatingShortcutService.isIconShown(service) || AppSettings2.getRecorderSettings().getFloatingBtnVisibility() != 2) {
            BoomMenuItem item = this.service.boomMenuManager.getSingleRightItem();
            if (item != null && !item.isPlaceholder()) {
                boolean doNotHide = true;
                FloatingShortcutService service2 = this.service;
                service2.wasHidden = true;
                if (!item.isPlaceholder()) {
                    int action = item.customId;
                    if (action == 12) {
                        FloatingShortcutService.lockScreenWithAccessibility(service2);
                    } else if (action == 22) {
                        FloatingShortcutService.lockScreenWithBlockScreen(service2);
                    } else if (action == 16) {
                        FloatingShortcutService.showBoomMenu(service2, 105L, this.service.getString(R.string.swipe_right), true);
                    } else {
                        if (action == 7) {
                            doNotHide = !ScreenLockUtils.startScreenCapture(service2);
                        } else if (action == 38) {
                            doNotHide = !ScreenLockUtils.startScreenRecording(service2, AppSettings2.getRecorderSettings().isCountdownEnabled());
                        }

                        if (doNotHide) {
                            ScreenLockUtils.checkBackgroundRestriction(service2);
                            FloatingActionActivity.performBoomMenuItem(this.service, 2005, 105L, this.service.getString(R.string.swipe_right), item);
                        }
                    }
                }
            }
        }

    }

    @Override
    public void onSwipeDown() {
        DebugTracer.trace();
        FloatingShortcutService service = this.service;
        if (!FloatingShortcutService.isIconShown(service) || AppSettings2.getRecorderSettings().getFloatingBtnVisibility() != 2) {
            BoomMenuItem item = this.service.boomMenuManager.getSingleDownItem();
            if (item != null && !item.isPlaceholder()) {
                boolean doNotHide = true;
                FloatingShortcutService service2 = this.service;
                service2.wasHidden = true;
                if (!item.isPlaceholder()) {
                    int action = item.customId;
                    if (action == 12) {
                        FloatingShortcutService.lockScreenWithAccessibility(service2);
                    } else if (action == 22) {
                        FloatingShortcutService.lockScreenWithBlockScreen(service2);
                    } else if (action == 16) {
                        FloatingShortcutService.showBoomMenu(service2, 103L, this.service.getString(R.string.swipe_down), true);
                    } else {
                        if (action == 7) {
                            doNotHide = !ScreenLockUtils.startScreenCapture(service2);
                        } else if (action == 38) {
                            doNotHide = !ScreenLockUtils.startScreenRecording(service2, AppSettings2.getRecorderSettings().isCountdownEnabled());
                        }

                        if (doNotHide) {
                            ScreenLockUtils.checkBackgroundRestriction(service2);
                            FloatingActionActivity.performBoomMenuItem(this.service, 2003, 103L, this.service.getString(R.string.swipe_down), item);
                        }
                    }
                }
            }
        }

    }

    /**
     * Handles a finger move. It marks the gesture as moved by setting serviceReady and resets the
     * idle timer in touch-slop steps. Unless lockMethod is 3, it moves the icon and records a path
     * point. Returns false on every path.
     */
    @Override
    public boolean onScrollHandled(MotionEvent event) {
        FloatingShortcutService service = this.service;
        View container = service.iconContainer;
        if (container != null) {
            container.setPressed(false);
            service.serviceReady = true;
            if (trackingEnabled) {
                service.setDrawerVisible(true);
            }

            float deltaX = event.getRawX() - this.downX;
            float deltaY = event.getRawY() - this.downY;
            // Example with touchSlop 8 and anchor (100,100): a move to (105,103) does nothing. A
            // move to (110,100) resets the idle timer and makes (110,100) the new anchor, so the
            // next reset needs another slop-sized step.
            if (Math.abs(deltaX) > service.touchSlop || Math.abs(deltaY) > service.touchSlop) {
                this.downX = event.getRawX();
                this.downY = event.getRawY();
                FloatingShortcutService.resetIdleTimer(service, true);
            }

            if (service.lockMethod != 3) {
                int targetX = (int)(event.getRawX() - this.offsetX);
                int targetY = (int)(event.getRawY() - this.offsetY);
                // The point below reads iconLayoutParams after clampIconPosition, so it records
                // the clamped window position rather than the raw target.
                service.clampIconPosition(targetX, targetY);
                ClockHandConfig point = new ClockHandConfig();
                point.originX = service.iconLayoutParams.x;
                point.originY = service.iconLayoutParams.y;
                point.handLength = event.getPressure();
                // Touch sizes are scaled by iconInfo.mScale percent; for example, touchMajor 40
                // with mScale 50 gives 20. onDown stores them unscaled.
                point.handWidth = event.getTouchMajor() * service.iconInfo.mScale / 100.0F;
                point.tailLength = event.getTouchMinor() * service.iconInfo.mScale / 100.0F;
                event.getAxisValue(24);
                event.getAxisValue(25);
                event.getOrientation();
                point.handColor = service.iconView.getPaddingLeft();
                point.tickColor = service.iconView.getPaddingRight();
                point.faceColor = service.iconView.getPaddingTop();
                point.alpha = service.iconView.getPaddingBottom();
                // Every move adds to iconSizeHistory, but only tracked gestures add to
                // listenerList and redraw the path, so the history can hold points the drawn path
                // lacks.
                service.iconSizeHistory.add(point);
                if (trackingEnabled) {
                    service.listenerList.add(point);
                    service.drawerLayout.setPath(service.listenerList);
                }
            }
        }

        return false;
    }

    /**
     * Starts a gesture: sets the pressed state, decides tracking, clears the per-gesture flags and
     * records the grab point. It then either interrupts a running position animation or starts a
     * fresh path. Returns false on every path and does nothing without iconContainer.
     */
    @Override
    public boolean onDown(MotionEvent event) {
        FloatingShortcutService service = this.service;
        View container = service.iconContainer;
        if (container != null) {
            container.setPressed(true);
            SharedPreferences sharedPref = AppSettings.getInstance().prefs.sharedPreferences;
            boolean tracking = sharedPref.getBoolean("FBTrack", true);
            if (tracking) {
                int currentMethod = service.lockMethod;
                tracking = currentMethod == 1 || currentMethod == 2;
            }

            this.trackingEnabled = tracking;
            int lockMethod = service.lockMethod;
            // For lockMethod 1 or 2, serviceReady is kept while a position animation runs; that
            // animation is cancelled further down.
            if (lockMethod != 1 && lockMethod != 2) {
                service.serviceReady = false;
            } else {
                ValueAnimator runningAnimator = service.positionAnimator;
                if (runningAnimator == null || !runningAnimator.isStarted()) {
                    service.serviceReady = false;
                }
            }

            // screenOn false lets canSwipeBack act on the tap, and wasHidden and dragging start
            // false for every gesture.
            service.screenOn = false;
            service.wasHidden = false;
            service.dragging = false;
            this.downX = event.getRawX();
            this.downY = event.getRawY();
            this.offsetX = this.downX - (float)service.iconLayoutParams.x;
            this.offsetY = this.downY - (float)service.iconLayoutParams.y;
            service.iconInner.startAnimation(service.showAnimationSet);
            Drawable drawable = service.iconView.getDrawable();
            if (drawable instanceof AnimationDrawable) {
                AnimationDrawable animationDrawable = (AnimationDrawable)drawable;
                // AnimationDrawable.start() has no effect while the animation runs, so stop()
                // first makes it restart from the first frame.
                animationDrawable.stop();
                animationDrawable.start();
            }

            service.scheduleIdleCheck();
            service.updateAlpha();
            FloatingShortcutService.resetIdleTimer(service, false);
            sharedPref = AppSettings.getInstance().prefs.sharedPreferences;
            // Same test as tracking above, read again from the preference.
            boolean showPath = sharedPref.getBoolean("FBTrack", true);
            if (showPath) {
                int currentMethod = service.lockMethod;
                showPath = currentMethod == 1 || currentMethod == 2;
            }

            ValueAnimator animator = service.positionAnimator;
            ArrayList path = service.listenerList;
            ArrayList history = service.iconSizeHistory;
            if (animator != null && animator.isStarted()) {
                service.positionAnimator.cancel();
                service.positionAnimator = null;
                service.setDrawerVisible(true);

                // Keeps only history points that are also in the path. Decrementing index after a
                // removal re-checks the slot the next element shifted into: with history [A,B,C]
                // and path [A,C], B is removed at index 1 and C is then checked at index 1.
                for (int index = 0; index < history.size(); ++index) {
                    ClockHandConfig point = (ClockHandConfig)history.get(index);
                    if (point != null && !path.contains(point)) {
                        history.remove(point);
                        index--;
                    }
                }

                if (showPath) {
                    service.drawerLayout.setPath(path);
                }
            } else {
                // No animation was running, so both lists restart from one point at the cached
                // iconX/iconY. That point is added to the path even when tracking is off.
                history.clear();
                path.clear();
                ClockHandConfig point = new ClockHandConfig();
                point.originX = (int)service.iconX;
                point.originY = (int)service.iconY;
                point.handLength = event.getPressure();
                point.handWidth = event.getTouchMajor();
                point.tailLength = event.getTouchMinor();
                event.getAxisValue(24);
                event.getAxisValue(25);
                event.getOrientation();
                point.handColor = service.iconView.getPaddingLeft();
                point.tickColor = service.iconView.getPaddingRight();
                point.faceColor = service.iconView.getPaddingTop();
                point.alpha = service.iconView.getPaddingBottom();
                history.add(point);
                path.add(point);
                return false;
            }
        }

        return false;
    }

}
