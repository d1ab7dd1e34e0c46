/*
 * Lets a RelativeLayout hide the status and navigation bars. When auto-hide is on, it registers a
 * system-UI visibility listener below API 30 or an insets listener from API 30, and scheduleHide
 * posts message 1001 to hideHandler. hideHandler and the callbacks exist only between attach and
 * detach; after detach the handler is null.
 */
package com.welsaro.screenlock.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.welsaro.screenlock.ComponentHandler;
import com.welsaro.screenlock.R;

import app.boommenu.ScreenLockUtils;

import app.dialogs.WindowFocusListener;

import app.listeners.InsetsListener;
import app.listeners.UiVisibilityListener;

public class AutoFullscreenRelativeLayout extends RelativeLayout {

    /**
     * Shared by every instance. A small-screen resource lowers it from 6 to 4, and nothing in this
     * class sets it back.
     */
    public static int autoHideDelay = 6;
    /**
     * Immersive sticky full screen: IMMERSIVE_STICKY | FULLSCREEN | HIDE_NAVIGATION | LAYOUT_STABLE
     * | LAYOUT_HIDE_NAVIGATION | LAYOUT_FULLSCREEN.
     */
    public static final int FULLSCREEN_FLAGS = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
    public final UiVisibilityListener visibilityListener;
    public final WindowFocusListener focusChangeListener;
    public InsetsListener insetsListener;

    public ComponentHandler hideHandler;
    public boolean pendingFullscreen = false;

    /**
     * OR'ed into the legacy flags in applyFullscreen, so extra visibility bits set here are kept.
     */
    public int uiVisibilityFlags = 0;
    public boolean autoHideNavBar = false;

    public AutoFullscreenRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        visibilityListener = new UiVisibilityListener(2, this);
        focusChangeListener = new WindowFocusListener(this);

        // Reads the app's resources, not this view's own context.
        if (ScreenLockUtils.appContext.getResources().getBoolean(R.bool.small_size_screen))
            autoHideDelay = 4;

        if (hideHandler == null) {
            hideHandler = new ComponentHandler(this);
        }

        if (autoHideNavBar) {
            if (Build.VERSION.SDK_INT >= 30) {
                setOnApplyWindowInsetsListener(getOnApplyWindowInsetsListener());
            } else {
                setOnSystemUiVisibilityChangeListener(visibilityListener);
            }

            scheduleHide();
        }
    }

    private View.OnApplyWindowInsetsListener getOnApplyWindowInsetsListener() {
        // Created lazily and then reused; detach on API 30+ drops it, so the next registration
        // builds a new one.
        if (insetsListener == null)
            insetsListener = new InsetsListener(2, this);
        return insetsListener;
    }

    public final void scheduleHide() {
        // Removing the pending message first makes bursts collapse: three calls 100 ms apart give
        // one hide, 200 ms after the last. Callers must check hideHandler, which is null after
        // detach.
        hideHandler.removeMessages(1001);
        hideHandler.sendEmptyMessageDelayed(1001, 200L);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Detach unregisters the callback, so it must be registered again on re-attach when
        // auto-hide is on.
        if (autoHideNavBar) {
            if (Build.VERSION.SDK_INT >= 30) {
                setOnApplyWindowInsetsListener(getOnApplyWindowInsetsListener());
            } else {
                setOnSystemUiVisibilityChangeListener(visibilityListener);
            }
        }

        if (hideHandler == null) {
            hideHandler = new ComponentHandler(this);
        }

        // Paired with the removal in onDetachedFromWindow.
        getViewTreeObserver().addOnWindowFocusChangeListener(focusChangeListener);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (Build.VERSION.SDK_INT >= 30) {
            setOnApplyWindowInsetsListener(null);
            insetsListener = null;
        } else {
            setOnSystemUiVisibilityChangeListener(null);
        }

        if (hideHandler != null) {
            // Drops any pending hide so it cannot fire on a detached view, then clears the
            // handler; onAttachedToWindow recreates it.
            hideHandler.removeCallbacksAndMessages(null);
            hideHandler = null;
        }

        getViewTreeObserver().removeOnWindowFocusChangeListener(focusChangeListener);
    }

    /**
     * Switching on attaches the callback for this API level and, while attached, schedules a hide. Switching off
     * removes only the callback; a hide already pending still runs.
     */
    public void setAutoHidNavigationBarEnabled(boolean enabled) {
        autoHideNavBar = enabled;
        if (enabled) {
            if (Build.VERSION.SDK_INT >= 30) {
                setOnApplyWindowInsetsListener(getOnApplyWindowInsetsListener());
            } else {
                setOnSystemUiVisibilityChangeListener(visibilityListener);
            }
            if (hideHandler != null) {
                scheduleHide();
            }
        } else {
            if (Build.VERSION.SDK_INT >= 30) {
                setOnApplyWindowInsetsListener(null);
            } else {
                setOnSystemUiVisibilityChangeListener(null);
            }
        }
    }

    /** Hides the status and navigation bars (message 1001 of hideHandler). */
    public final void applyFullscreen() {
        if (Build.VERSION.SDK_INT >= 30) {
            // When the controller is null, control falls through to the legacy flags even on API
            // 30+.
            android.view.WindowInsetsController controller = getWindowInsetsController();
            if (controller != null) {
                // A swipe shows the bars only for a moment, after which they hide again by
                // themselves.
                controller.setSystemBarsBehavior(android.view.WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
                controller.hide(android.view.WindowInsets.Type.statusBars() | android.view.WindowInsets.Type.navigationBars());
                return;
            }
        }
        setSystemUiVisibility(uiVisibilityFlags | FULLSCREEN_FLAGS);
    }
}
