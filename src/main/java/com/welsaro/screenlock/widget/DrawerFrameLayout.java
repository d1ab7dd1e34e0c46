/*
 * Draws a fading trail of white dots over this frame's children, one dot per ClockHandConfig in
 * dots, each shifted by offsetX and offsetY. setPath installs the list and queues handler message
 * 0 after refreshDelay, or removes any queued message when given null. fadePath lowers each dot's
 * scale by 0.1, removes spent dots and queues the next step until the list is empty. The list is
 * shared by reference, so fadePath changes the caller's list in place. On Android 12 (S) and
 * later, dots have a fixed 20-pixel size and steps come every 40 ms instead of 80.
 */
package com.welsaro.screenlock.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.welsaro.screenlock.ComponentHandler;

import com.welsaro.screenlock.R;

import java.util.ArrayList;

import app.dialogs.ClockHandConfig;

public class DrawerFrameLayout extends FrameLayout {


    /**
     * Added to every dot's origin in draw, so changing these moves the whole trail without
     * touching the stored points.
     */
    public int offsetX;
    public int offsetY = 0;
    /**
     * Milliseconds between fade steps; the constructor overwrites it by platform version.
     */
    public int refreshDelay = 80;
    public final RectF ovalRect = new RectF();

    /**
     * May hold null entries; draw and fadePath both skip them.
     */
    public ArrayList<ClockHandConfig> dots;
    public final ComponentHandler handler = new ComponentHandler(this);
    public final Paint dotPaint;
    /**
     * Smallest dot size in pixels on the pre-S path, used as the oval's full width and height.
     */
    public final int dotRadius;

    public DrawerFrameLayout(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
        dotRadius = getResources().getDimensionPixelSize(R.dimen._2dp);
        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setDither(true);
        dotPaint.setColor(Color.WHITE);
        // A FrameLayout without a background skips its own draw pass, so without this the draw
        // override might never paint the dots.
        setWillNotDraw(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            refreshDelay = 40;
        } else {
            refreshDelay = 80;
        }
    }


    /**
     * Fills an oval centred at (centerX, centerY). ovalRect is reused, so drawing a dot allocates
     * nothing.
     */
    public final void drawDot(final Canvas canvas, final float centerX, final float centerY, final float height, final float width, final Paint paint) {
        canvas.save();
        // Example: centre (100, 50) with width and height 20 gives the oval box 90..110 by 40..60.
        ovalRect.left = centerX - (width / 2.0f);
        ovalRect.right = (width / 2.0f) + centerX;
        ovalRect.top = centerY - (height / 2.0f);
        ovalRect.bottom = (height / 2.0f) + centerY;
        canvas.drawOval(ovalRect, paint);
        canvas.restore();
    }

    @Override
    public final void draw(Canvas canvas) {
        // Children and background are drawn first, so the dots land on top of them.
        super.draw(canvas);
        if (canvas != null && dots != null) {


            for (ClockHandConfig clockHandConfig : dots) {
                if (clockHandConfig != null) {
                    final float originX = clockHandConfig.originX + offsetX;
                    final float originY = clockHandConfig.originY + offsetY;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        // 42500 × 0.3 is 12750, so any scale of 0.02 or more is fully opaque;
                        // scale 0.01 gives alpha 127.
                        int scale = (int) (42500.0f * clockHandConfig.scale * 0.3f);
                        dotPaint.setAlpha(Math.min(scale, 255));
                        drawDot(canvas, originX, originY, 20f, 20f, dotPaint);
                    } else {
                        // The width is used for both dimensions only when it and the scaled minor
                        // axis each exceed dotRadius. Example: with dotRadius 4, a width of 10 and
                        // a minor axis of 3 give a dot of 4.
                        float handWidth = (clockHandConfig.handWidth * 0.3f);
                        // The drag listener stores the touch's major axis in handWidth, its minor
                        // axis in tailLength and its pressure in handLength.
                        float handLength = (clockHandConfig.tailLength * 0.3f);
                        float angle = clockHandConfig.handLength;
                        // Dots never shrink below the minimum radius
                        float dotSize = handWidth > dotRadius && handLength > dotRadius ? handWidth : dotRadius;
                        // 850 × 0.3 is 255, so alpha is pressure × 255 × scale, clamped to 255.
                        // Example: pressure 0.5 at scale 1 gives 127.
                        int scale = (int) (angle * 850.0f * clockHandConfig.scale * 0.3f);
                        dotPaint.setAlpha(Math.min(scale, 255));
                        drawDot(canvas, originX, originY, dotSize, dotSize, dotPaint);
                    }
                }
            }
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Keeps a reference to the caller's list. The hasMessages check leaves at most one fade step
     * queued, so repeated calls do not speed up the fade.
     */
    public void setPath(final ArrayList<ClockHandConfig> path) {
        dots = path;
        if (handler != null) {
            if (path == null) {
                handler.removeMessages(0);
            } else if (!handler.hasMessages(0)) {
                handler.sendEmptyMessageDelayed(0, refreshDelay);
            }
        }
        invalidate();
    }

    /**
     * One fade step of the drawn trail (handler message 0): every dot loses a tenth of its
     * strength, spent dots go, and the next step is queued while any dot is left.
     */
    public final void fadePath() {
        final ArrayList<ClockHandConfig> path = dots;
        if (path == null) {
            return;
        }
        // Walks backwards so removing index i does not shift the entries still to be visited.
        for (int i = path.size() - 1; i >= 0; i--) {
            final ClockHandConfig dot = path.get(i);
            if (dot == null) {
                continue;
            }
            // A dot that starts at scale 1.0 lasts about ten steps, roughly 400 ms at a 40 ms
            // delay.
            dot.scale -= 0.1f;
            if (dot.scale <= 0f) {
                path.remove(i);
            }
        }
        invalidate();
        // Once the list is empty no further step is queued; a later setPath with a non-null list
        // starts the cycle again.
        if (!path.isEmpty() && !handler.hasMessages(0)) {
            handler.sendEmptyMessageDelayed(0, refreshDelay);
        }
    }
}
