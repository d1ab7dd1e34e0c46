/*
 * Returns a centred self-drawing view; the fragment itself keeps no timer or state. The view reads
 * the wall clock inside onDraw and keeps redrawing through a Runnable that reposts itself every
 * second. The Runnable starts when the view is attached and is removed when it is detached, so
 * only an attached view ticks.
 */
package clock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.Calendar;

/**
 * Binary clock (clock type 7): six columns of dots for the digits of hours, minutes and seconds,
 * each digit in binary from the bottom (1) up to the top (8). Lit dots are set bits.
 */
public final class BinaryClockFragment extends Fragment {

    /** Draws the current time as binary digits and redraws itself every second while attached. */
    static final class BinaryClockView extends View {
        private final Paint onPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Unset bits are drawn in white at alpha 60 of 255, so the empty dots stay faintly
         * visible.
         */
        private final Paint offPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Runnable tick = new Runnable() {
            @Override
            public void run() {
                invalidate();
                // Each run invalidates and reposts itself, so onDraw reads a fresh time about once
                // a second.
                postDelayed(this, 1000L);
            }
        };

        BinaryClockView(final Context context) {
            super(context);
            onPaint.setColor(Color.WHITE);
            offPaint.setColor(Color.argb(60, 255, 255, 255));
        }

        @Override
        protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
            final float density = getResources().getDisplayMetrics().density;
            // Asks for 28 dp per dot cell, six wide and four high; at density 2 that is 336 by 224
            // px, limited by resolveSize to what the parent allows.
            setMeasuredDimension(resolveSize((int) (6 * 28 * density), widthMeasureSpec),
                    resolveSize((int) (4 * 28 * density), heightMeasureSpec));
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            // Removing first keeps a reattach from starting a second loop.
            removeCallbacks(tick);
            post(tick);
        }

        @Override
        protected void onDetachedFromWindow() {
            removeCallbacks(tick);
            super.onDetachedFromWindow();
        }

        @Override
        protected void onDraw(final Canvas canvas) {
            final Calendar now = Calendar.getInstance();
            final int h = now.get(Calendar.HOUR_OF_DAY);
            final int m = now.get(Calendar.MINUTE);
            final int s = now.get(Calendar.SECOND);
            // Example: 14:07:39 gives the digits 1, 4, 0, 7, 3, 9.
            final int[] digits = {h / 10, h % 10, m / 10, m % 10, s / 10, s % 10};
            final float cellW = getWidth() / 6f;
            final float cellH = getHeight() / 4f;
            final float radius = Math.min(cellW, cellH) * 0.35f;
            for (int col = 0; col < 6; col++) {
                for (int bit = 0; bit < 4; bit++) {
                    // Example: digit 9 is 1001 in binary, lighting bits 0 and 3, the bottom and
                    // top dots of its column.
                    final boolean on = ((digits[col] >> bit) & 1) == 1;
                    final float cx = cellW * col + cellW / 2f;
                    final float cy = getHeight() - (cellH * bit + cellH / 2f);
                    canvas.drawCircle(cx, cy, radius, on ? onPaint : offPaint);
                }
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        return ClockFragments.center(inflater.getContext(),
                new BinaryClockView(inflater.getContext()));
    }
}
