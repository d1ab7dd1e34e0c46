package com.welsaro.screenlock.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.view.View;

import java.util.Calendar;
import java.util.TimerTask;

import clock.ClockTickHolder;

/**
 * Digital clock face of the floating button: the time (12 or 24 h as the system is set) in one of
 * three themes: 0 white digits on a dark disc, 1 dark digits on a light disc, 2 digits with the
 * date below. A timer task (getTimerTask) refreshes it every minute.
 */
public class DigitalClockView extends View {
    private final Paint discPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint timePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint datePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF disc = new RectF();
    public int theme;
    public String timeText = "";
    public String dateText = "";
    public ClockTickHolder timerTask;

    public DigitalClockView(Context context) {
        super(context);
        timePaint.setTextAlign(Paint.Align.CENTER);
        timePaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        datePaint.setTextAlign(Paint.Align.CENTER);
        setTheme(0);
        updateTime();
    }

    public void setTheme(int theme) {
        this.theme = theme;
        switch (theme) {
            case 1:
                discPaint.setColor(0xF0FFFFFF);
                timePaint.setColor(0xFF212121);
                datePaint.setColor(0xFF616161);
                break;
            case 2:
                discPaint.setColor(0xCC263238);
                timePaint.setColor(Color.WHITE);
                datePaint.setColor(0xFFB0BEC5);
                break;
            default:
                discPaint.setColor(0xCC000000);
                timePaint.setColor(Color.WHITE);
                datePaint.setColor(0xFFBDBDBD);
                break;
        }
        updateDisplay();
    }

    /** Reads the current time into the texts. */
    public void updateTime() {
        Calendar now = Calendar.getInstance();
        boolean is24 = DateFormat.is24HourFormat(getContext());
        timeText = DateFormat.format(is24 ? "HH:mm" : "h:mm", now).toString();
        dateText = DateFormat.format("EEE d", now).toString();
    }

    /** Redraws with the texts read last. */
    public void updateDisplay() {
        postInvalidate();
    }

    /** Plans the next refresh: the view redraws now, the timer brings the next minute. */
    public void scheduleUpdate() {
        updateDisplay();
    }

    /** A new minute tick task; any earlier one is cancelled, so only one runs per view. */
    public TimerTask getTimerTask() {
        if (timerTask != null) {
            timerTask.cancel();
        }
        timerTask = new ClockTickHolder(3, this);
        return timerTask;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        float size = Math.min(width, height);
        float cx = left + width / 2f;
        float cy = top + height / 2f;
        disc.set(cx - size / 2f, cy - size / 2f, cx + size / 2f, cy + size / 2f);
        canvas.drawOval(disc, discPaint);
        timePaint.setTextSize(size * (timeText.length() > 4 ? 0.28f : 0.32f));
        if (theme == 2) {
            datePaint.setTextSize(size * 0.14f);
            canvas.drawText(timeText, cx, cy, timePaint);
            canvas.drawText(dateText, cx, cy + datePaint.getTextSize() * 1.4f, datePaint);
        } else {
            Paint.FontMetrics fm = timePaint.getFontMetrics();
            canvas.drawText(timeText, cx, cy - (fm.ascent + fm.descent) / 2f, timePaint);
        }
    }
}
