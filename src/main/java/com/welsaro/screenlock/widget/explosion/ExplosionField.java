/*
 * Overlay view that turns a snapshot of another view into a 15 by 15 grid of coloured circles that
 * fly outward, sink and fade over about a second. explode draws the view into a bitmap, maps its
 * screen position into this view's coordinates and starts an Explosion whose animator invalidates
 * the field each frame. onDraw paints every live explosion at its animator's current fraction. The
 * end listener removes the explosion and recycles its bitmap, and clear cancels every animator,
 * which triggers that same path.
 */
package com.welsaro.screenlock.widget.explosion;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import java.util.ArrayList;
import java.util.Random;

/**
 * Full-size overlay that breaks a view into coloured particles flying apart and fading out, the
 * floating button's lock effect. explode() snapshots the view; clear() stops every running
 * explosion.
 */
public class ExplosionField extends View {
    /**
     * Cells per side, so each explosion has 225 particles.
     */
    private static final int GRID = 15;
    private static final long DURATION = 1024L;

    private final ArrayList<Explosion> explosions = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    private final int[] location = new int[2];

    public ExplosionField(Context context) {
        super(context);
    }

    /** Snapshots view and blows it up from where it stands on screen. */
    public void explode(View view) {
        // Bitmap.createBitmap throws for a zero or negative size, so a view that is not laid out
        // yet is skipped.
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        // The shared location array is overwritten here, which is why the view's coordinates were
        // copied first. Subtracting this field's own screen position gives local coordinates: a
        // view at (300, 500) over a field at (0, 80) yields a bound starting at (300, 420).
        getLocationOnScreen(location);
        Rect bound = new Rect(left - location[0], top - location[1],
                left - location[0] + view.getWidth(), top - location[1] + view.getHeight());
        final Explosion explosion = new Explosion(bitmap, bound);
        explosions.add(explosion);
        // ValueAnimator calls onAnimationEnd after a cancel as well, so cleanup also runs for
        // explosions stopped by clear.
        explosion.animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                explosions.remove(explosion);
                explosion.bitmapRecycle();
                invalidate();
            }
        });
        explosion.animator.start();
    }

    /** Stops and removes every explosion. */
    public void clear() {
        // Loops over a copy because each cancel synchronously runs onAnimationEnd, which removes
        // from explosions. Looping over the live list would throw ConcurrentModificationException.
        for (Explosion explosion : new ArrayList<>(explosions)) {
            explosion.animator.cancel();
        }
        explosions.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Explosion explosion : explosions) {
            explosion.draw(canvas);
        }
    }

    private final class Explosion {
        /**
         * Goes from 0 to 1. draw reads its value as the time fraction t.
         */
        final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        final float[] startX = new float[GRID * GRID];
        final float[] startY = new float[GRID * GRID];
        final float[] velocityX = new float[GRID * GRID];
        final float[] velocityY = new float[GRID * GRID];
        final float[] radius = new float[GRID * GRID];
        final int[] color = new int[GRID * GRID];
        Bitmap bitmap;

        Explosion(Bitmap bitmap, Rect bound) {
            this.bitmap = bitmap;
            float cellW = bound.width() / (float) GRID;
            float cellH = bound.height() / (float) GRID;
            // Distance a particle at full speed travels by t = 1. For a 300 by 150 view the spread
            // is 450, so speeds range from 135 to 450 px.
            float spread = Math.max(bound.width(), bound.height()) * 1.5f;
            for (int row = 0; row < GRID; row++) {
                for (int col = 0; col < GRID; col++) {
                    int i = row * GRID + col;
                    // Samples the cell centre, clamped to the last pixel so that float rounding
                    // cannot step past the bitmap edge.
                    int px = Math.min(bitmap.getWidth() - 1, (int) ((col + 0.5f) * cellW));
                    int py = Math.min(bitmap.getHeight() - 1, (int) ((row + 0.5f) * cellH));
                    color[i] = bitmap.getPixel(px, py);
                    startX[i] = bound.left + (col + 0.5f) * cellW;
                    startY[i] = bound.top + (row + 0.5f) * cellH;
                    double angle = random.nextDouble() * 2 * Math.PI;
                    float speed = spread * (0.3f + random.nextFloat() * 0.7f);
                    velocityX[i] = (float) Math.cos(angle) * speed;
                    velocityY[i] = (float) Math.sin(angle) * speed;
                    // Between 40% and 100% of the smaller cell side, and never below 1 px.
                    radius[i] = Math.max(1f, Math.min(cellW, cellH) * (0.4f + random.nextFloat() * 0.6f));
                }
            }
            animator.setDuration(DURATION);
            animator.setInterpolator(new AccelerateInterpolator(0.6f));
            animator.addUpdateListener(a -> invalidate());
        }

        void draw(Canvas canvas) {
            float t = (float) animator.getAnimatedValue();
            for (int i = 0; i < color.length; i++) {
                // Scales the pixel's own alpha by 1 − t: 255 becomes 127 at t = 0.5. Particles
                // from transparent pixels are skipped.
                int alpha = (int) (((color[i] >>> 24) & 0xFF) * (1f - t));
                if (alpha <= 0) {
                    continue;
                }
                paint.setColor(color[i]);
                // Must follow setColor, which also sets alpha from the colour.
                paint.setAlpha(alpha);
                float x = startX[i] + velocityX[i] * t;
                // A little gravity pulls the particles down as they fly.
                float y = startY[i] + velocityY[i] * t + getHeight() * 0.2f * t * t;
                // At t = 1 the radius has shrunk to half.
                canvas.drawCircle(x, y, radius[i] * (1f - t * 0.5f), paint);
            }
        }

        /**
         * The null and isRecycled checks let this run more than once.
         */
        void bitmapRecycle() {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            bitmap = null;
        }
    }
}
