/*
 * Hosts a content view in a floating window and lets the user drag it. Moves past the system touch
 * slop are taken from the child and turned into changes of the window's x/y offsets. Positions are
 * raw screen coordinates minus the status bar height, which is read by reflection once and cached
 * in a static field. The owner must hand over the window's LayoutParams through setParams before
 * the first drag, because moves write into that object.
 */
package com.miui.zeus.mimo.sdk.floatwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.miui.zeus.debug.Logger2;

import java.lang.reflect.Field;

public class FloatWindowSmallView extends FrameLayout {

    private static final String TAG = "FloatWindowSmallView";

    private float touchX;
    private float touchY;

    private WindowManager windowManager;

    private WindowManager.LayoutParams layoutParams;

    /**
     * Shared by all instances. Zero means not yet resolved, so a failed lookup is tried again on
     * the next call.
     */
    private static int statusBarHeight;

    private float lastX;

    private float lastY;

    private float downX;

    private float downY;

    private View contentView;

    public FloatWindowSmallView(Context context, View contentView) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.contentView = contentView;
        addContent();
    }

    /**
     * Finds the framework's internal status_bar_height dimension id by reflection and converts it
     * to pixels with this view's resources. On any exception it logs and returns the cached value,
     * still 0.
     */
    private int getStatusBarHeight() {
        if (statusBarHeight == 0) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int pid = (Integer) field.get(o);
                statusBarHeight = getResources().getDimensionPixelSize(pid);
            } catch (Exception e) {
                Logger2.error(TAG, "getStatusBarHeight exception:", e);
            }
        }
        return statusBarHeight;
    }

    public void addContent() {
        addView(contentView);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            float xDistance = ev.getRawX() - downX;
            float yDistance = ev.getRawY() - getStatusBarHeight() - downY;
            if (Math.abs(yDistance) > slop || Math.abs(xDistance) > slop) {
                return true;
            }
        } else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getRawX();
            downY = ev.getRawY() - getStatusBarHeight();
            touchX = ev.getRawX();
            touchY = ev.getRawY() - getStatusBarHeight();
            lastX = ev.getRawX();
            lastY = ev.getRawY() - getStatusBarHeight();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int[] location = new int[2];
        getLocationInWindow(location);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY() - getStatusBarHeight();
                touchX = event.getRawX();
                touchY = event.getRawY() - getStatusBarHeight();
                lastX = event.getRawX();
                lastY = event.getRawY() - getStatusBarHeight();
                break;
            case MotionEvent.ACTION_MOVE:
                touchX = event.getRawX();
                touchY = event.getRawY() - getStatusBarHeight();
                // With right gravity x counts from the right edge, so the delta is negated: a
                // finger moving 10 px right lowers x by 10. Bottom gravity does the same for y.
                if ((layoutParams.gravity & Gravity.RIGHT) == Gravity.RIGHT) {
                    layoutParams.x += -(int) (touchX - lastX);
                } else {
                    layoutParams.x += (int) (touchX - lastX);
                }
                if ((layoutParams.gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
                    layoutParams.y += -(int) (touchY - lastY);
                } else {
                    layoutParams.y += (int) (touchY - lastY);
                }
                windowManager.updateViewLayout(this, layoutParams);
                // The last position advances only after the window moves, so each move applies
                // just the motion since the previous one.
                lastX = touchX;
                lastY = touchY;

                break;
            case MotionEvent.ACTION_UP:
                // Counts as a tap only when the up lands on exactly the down position.
                if (downX == event.getRawX() && downY == event.getRawY() - getStatusBarHeight()) {
                    Logger2.error(TAG, "float view has been clicked");
                }
                break;
        }
        return false;
    }


    /**
     * Must be the object the window was added with, since ACTION_MOVE changes it in place and
     * passes it to updateViewLayout.
     */
    public void setParams(WindowManager.LayoutParams params) {
        layoutParams = params;
    }

}
