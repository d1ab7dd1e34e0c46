/*
 * Draws the children everywhere except a rounded square window in the middle of the view, then
 * paints a nine-patch frame bitmap over that window whose alpha pulses. The window rectangle, clip
 * path, frame bitmap and animator are all built during the first draw after a layout, which
 * onLayout signals through layoutDirty. A repeating, reversing ValueAnimator calls onPulse on
 * every frame; onPulse sets the frame paint's alpha and invalidates the view. onDetachedFromWindow
 * cancels the animator, and a new one is made at the next rebuild.
 */
package com.welsaro.screenlock.widget;

import compat.DrawableLoader;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import com.welsaro.screenlock.R;

import app.boommenu.NotificationUtils;

public class QRCodeOverlayClipFrameLayout extends FrameLayout {
    public static final int INITIAL_STATE = 0;
    public final RectF clipRect = new RectF();
    /**
     * Made only while null, so it keeps the size of the first window; later windows get it
     * stretched through bitmapDstRect.
     */
    public Bitmap shadowBitmap;
    public boolean layoutDirty = true;
    public float cornerRadius = 0.0f;
    public Path clipPath;
    /**
     * Source covers the whole frame bitmap and destination is the window in view pixels, so
     * drawBitmap scales one onto the other.
     */
    public final Rect bitmapSrcRect = new Rect();
    public final Rect bitmapDstRect = new Rect();
    public final Paint bitmapPaint;
    public ValueAnimator animator;

    public QRCodeOverlayClipFrameLayout(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
        cornerRadius = getResources().getDimensionPixelSize(R.dimen._16dp);
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
    }

    @Override
    public final void draw(final Canvas canvas) {
        final int save = canvas.save();
        if (layoutDirty) {
            layoutDirty = false;
            clipPath = new Path();
            final RectF rectF = clipRect;
            final int width = getWidth();
            final int height = getHeight();
            RectF rectF2 = new RectF();
            // Square window inset by a seventh of the width on each side, centred vertically
            final int outSideBorder = (int) (width / 7f);
            final int middleWidth = width - (outSideBorder * 2);
            final int available = height - middleWidth;

            // topMostY + middleWidth equals bottomMostY, so the window is exactly square. Example:
            // 700 by 1000 gives border 100, side 500, free height 500 and a window of 100..600 by
            // 250..750.
            final int topMostY = available / 2;
            final int bottomMostY = height - (available - topMostY);

            rectF2.set(outSideBorder, topMostY, width - outSideBorder, bottomMostY);
            rectF.set(rectF2);
            // Rounded to whole pixels so the frame bitmap is drawn on exactly the clipped window.
            rectF.round(bitmapDstRect);
            clipPath.addRoundRect(rectF, cornerRadius, cornerRadius, Path.Direction.CW);
            if (shadowBitmap == null) {
                final Context context = getContext();
                final int width2 = (int) rectF.width();
                final int height2 = (int) rectF.height();
                final NinePatchDrawable ninePatchDrawable = (NinePatchDrawable) DrawableLoader.getDrawable(context, R.drawable.ninepatch_bg_border_with_shadow);
                shadowBitmap = null;
                if (ninePatchDrawable != null) {
                    // The window must have a positive size here, since Bitmap.createBitmap rejects
                    // a zero width or height.
                    Bitmap createBitmap = Bitmap.createBitmap(width2, height2, Bitmap.Config.ARGB_8888);
                    final Canvas canvas2 = new Canvas(createBitmap);
                    // The nine-patch is stretched to fill the bitmap, so its border fits the
                    // window at the size it has when the bitmap is made.
                    ninePatchDrawable.setBounds(0, 0, canvas2.getWidth(), canvas2.getHeight());
                    ninePatchDrawable.draw(canvas2);
                    shadowBitmap = createBitmap;
                }
                if (shadowBitmap != null) {
                    bitmapSrcRect.set(0, 0, shadowBitmap.getWidth(), shadowBitmap.getHeight());
                }
            }

            // Cancels the previous animator so a new layout does not leave two animators changing
            // the same paint.
            if (animator != null) {
                animator.cancel();
            }
            // Runs from 1.0 to 0.1 in one second and back, without end, so the frame's alpha
            // swings between 255 and 25.
            animator = ValueAnimator.ofFloat(1.0f, 0.1f);
            animator.addUpdateListener(QRCodeOverlayClipFrameLayout.this::onPulse);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.setDuration(1000L);
            animator.start();
        }

        // On Android O and later a helper clips the window out; earlier versions use
        // Region.Op.DIFFERENCE, which removes the path from the clip.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationUtils.clipOutPath(canvas, clipPath);
        } else {
            canvas.clipPath(clipPath, Region.Op.DIFFERENCE);
        }
        super.draw(canvas);
        // The clip is restored before the frame is drawn, because the frame lies inside the window
        // that was clipped out.
        canvas.restoreToCount(save);
        if (shadowBitmap != null) {
            canvas.save();
            canvas.drawBitmap(shadowBitmap, bitmapSrcRect, bitmapDstRect, bitmapPaint);
            canvas.restore();
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    public final void onLayout(final boolean b, final int n, final int n2, final int n3, final int n4) {
        super.onLayout(b, n, n2, n3, n4);
        // Only marks the geometry as stale; the rebuild waits for the next draw, when the final
        // size is known.
        layoutDirty = true;
    }

    /** One animation step of the window frame's pulse: the frame fades with the animated value. */
    public final void onPulse(final ValueAnimator valueAnimator) {
        final float value = (float) valueAnimator.getAnimatedValue();
        // Example: an animated value of 0.5 gives alpha 127.
        bitmapPaint.setAlpha((int) (255 * value));
        invalidate();
    }
}
