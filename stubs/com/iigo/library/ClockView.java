// Stand-in for com.iigo.library.ClockView (the library is not served here). A small working
// replacement: draws a round clock face with scale marks and hour, minute and second hands at the
// time, ticking by itself (l true) until a() hands the ticking to the caller, who then sets the
// time with b(hour, minute, second). The field and method names are the ones the app's code uses.
package com.iigo.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import java.util.Calendar;
import java.util.TimerTask;

public class ClockView extends View {
    /** True while the view updates its own time every second. */
    public boolean l = true;

    private int hour;
    private int minute;
    private int second;
    private int hourHandColor = 0xFF4D5C7D;
    private int minuteHandColor = 0xFF4D5C7D;
    private int secondHandColor = 0xFFE56353;
    private int scaleColor = 0xFF4D5C7D;
    private int edgeColor = 0xFF27A2DB;
    private int centerPointColor = 0xFF27A2DB;
    private int centerPointBackgroundColor = 0xFFEBF0F3;
    private int dialColor = 0xFFEBF0F3;
    private boolean secondVisible = true;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!l) {
                return;
            }
            Calendar now = Calendar.getInstance();
            b(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND));
            handler.postDelayed(this, 1000L - System.currentTimeMillis() % 1000L);
        }
    };

    public ClockView(Context context) {
        this(context, null);
    }

    public ClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Calendar now = Calendar.getInstance();
        hour = now.get(Calendar.HOUR_OF_DAY);
        minute = now.get(Calendar.MINUTE);
        second = now.get(Calendar.SECOND);
    }

    /** Stops the view's own ticking: the caller sets the time from now on. */
    public void a() {
        l = false;
        handler.removeCallbacks(tick);
    }

    /** A timer task that sets the current time on the main thread each time it runs. */
    public TimerTask getTimerTask() {
        return new TimerTask() {
            @Override
            public void run() {
                handler.post(() -> {
                    Calendar now = Calendar.getInstance();
                    b(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND));
                });
            }
        };
    }

    /** Shows this time (24-hour hour). */
    public void b(int hour, int minute, int second) {
        this.hour = hour;
        this.minute = minute;
        this.second = second;
        invalidate();
    }

    public void setHourHandColor(int color) {
        hourHandColor = color;
        invalidate();
    }

    public void setMinuteHandColor(int color) {
        minuteHandColor = color;
        invalidate();
    }

    public void setSecondHandColor(int color) {
        secondHandColor = color;
        invalidate();
    }

    public void setScaleColor(int color) {
        scaleColor = color;
        invalidate();
    }

    public void setEdgeColor(int color) {
        edgeColor = color;
        invalidate();
    }

    public void setCenterPointColor(int color) {
        centerPointColor = color;
        invalidate();
    }

    public void setCenterPointBackgroundColor(int color) {
        centerPointBackgroundColor = color;
        invalidate();
    }

    /** The dial's colour (the view around the dial stays transparent). */
    @Override
    public void setBackgroundColor(int color) {
        dialColor = color;
        invalidate();
    }

    public void setSecondVisibility(boolean visible) {
        secondVisible = visible;
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (l) {
            handler.removeCallbacks(tick);
            handler.post(tick);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(width, height) / 2.0f;
        if (radius <= 0) {
            return;
        }
        float cx = getPaddingLeft() + width / 2.0f;
        float cy = getPaddingTop() + height / 2.0f;
        float edge = radius * 0.08f;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(edgeColor);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(dialColor);
        canvas.drawCircle(cx, cy, radius - edge, paint);

        paint.setColor(scaleColor);
        paint.setStrokeCap(Paint.Cap.ROUND);
        for (int mark = 0; mark < 12; mark++) {
            double angle = Math.toRadians(mark * 30);
            float outer = radius - edge * 2;
            float inner = outer - ((mark % 3 == 0) ? radius * 0.15f : radius * 0.08f);
            paint.setStrokeWidth((mark % 3 == 0) ? radius * 0.05f : radius * 0.03f);
            canvas.drawLine(cx + (float) (inner * Math.sin(angle)), cy - (float) (inner * Math.cos(angle)),
                    cx + (float) (outer * Math.sin(angle)), cy - (float) (outer * Math.cos(angle)), paint);
        }

        drawHand(canvas, cx, cy, ((hour % 12) + minute / 60.0f) * 30.0f, radius * 0.45f, radius * 0.07f, hourHandColor);
        drawHand(canvas, cx, cy, (minute + second / 60.0f) * 6.0f, radius * 0.65f, radius * 0.05f, minuteHandColor);
        if (secondVisible) {
            drawHand(canvas, cx, cy, second * 6.0f, radius * 0.75f, radius * 0.025f, secondHandColor);
        }

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(centerPointBackgroundColor);
        canvas.drawCircle(cx, cy, radius * 0.09f, paint);
        paint.setColor(centerPointColor);
        canvas.drawCircle(cx, cy, radius * 0.06f, paint);
    }

    private void drawHand(Canvas canvas, float cx, float cy, float degrees, float length, float width, int color) {
        double angle = Math.toRadians(degrees);
        paint.setColor(color);
        paint.setStrokeWidth(width);
        paint.setStrokeCap(Paint.Cap.ROUND);
        canvas.drawLine(cx, cy, cx + (float) (length * Math.sin(angle)), cy - (float) (length * Math.cos(angle)), paint);
    }
}
