/*
 * update() reads the sticky battery intent, turns it into a percent and a charging flag, and
 * redraws only on change unless forced. Attaching registers the receiver and forces an update;
 * detaching unregisters it. onDraw paints from the level and charging fields alone.
 */
package com.welsaro.screenlock.widget;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.BatteryManager;
import android.view.View;

import app.receivers.AppBroadcastReceiver;

/**
 * Battery face of the floating button: a battery outline filled to the charge level (green,
 * orange below 30 %, red below 15 %), a bolt while charging and, when chosen, the percentage.
 * It follows the battery broadcasts while attached.
 */
public class BatteryView extends View {
    /** Receiver kind for which AppBroadcastReceiver treats its target as a BatteryView. */
    private static final int RECEIVER_KIND = 18;

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF body = new RectF();
    private final RectF cap = new RectF();
    private final AppBroadcastReceiver receiver = new AppBroadcastReceiver(RECEIVER_KIND, this);
    /**
     * Guards against registering or unregistering the receiver twice.
     */
    private boolean receiverRegistered;
    public boolean showPercentage = true;
    /**
     * -1 means unknown; onDraw then shows an empty red body and no number.
     */
    public int level = -1;
    public boolean charging;

    public BatteryView(Context context) {
        super(context);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setShadowLayer(2f, 0f, 0f, 0x99000000);
        // Reads the battery right away, so a level is there before the view is attached.
        update(false);
    }

    public void setPercentage(boolean show) {
        showPercentage = show;
        invalidate();
    }

    /** Reads the sticky battery state; force redraws even when nothing changed. */
    public void update(boolean force) {
        // Registering a null receiver only returns the last sticky broadcast, and the result may
        // be null.
        Intent status = getContext().getApplicationContext()
                .registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // Starts from the current values, so a null intent leaves them as they are.
        int newLevel = level;
        boolean newCharging = charging;
        if (status != null) {
            int raw = status.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = status.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // For example, raw 45 with scale 50 gives 90. A negative raw value or a scale of zero
            // or less gives -1.
            newLevel = raw < 0 || scale <= 0 ? -1 : Math.round(raw * 100f / scale);
            int plugged = status.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
            // Any plug type counts as charging.
            newCharging = plugged != 0;
        }
        if (force || newLevel != level || newCharging != charging) {
            level = newLevel;
            charging = newCharging;
            // postInvalidate works from any thread, so update can be called off the UI thread.
            postInvalidate();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_BATTERY_CHANGED);
            filter.addAction(Intent.ACTION_POWER_CONNECTED);
            filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
            // Registers with the view's context, the same one that unregisters it.
            getContext().registerReceiver(receiver, filter);
            receiverRegistered = true;
        }
        // Forced, because the battery may have changed while the view was detached.
        update(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (receiverRegistered) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, so that exception is swallowed.
            try {
                getContext().unregisterReceiver(receiver);
            } catch (IllegalArgumentException ignored) {
            }
            // Cleared, so the next attach registers again.
            receiverRegistered = false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // Before layout the size is zero and nothing is drawn.
        if (w <= 0 || h <= 0) {
            return;
        }
        // Worked example: w = h = 100 with no padding gives bodyW 50 and bodyH 80. The top is then
        // 10 + 5 = 15, so the cap spans 9 to 15 and the body spans 15 to 95.
        float bodyW = w * 0.5f;
        float bodyH = h * 0.8f;
        float cx = getPaddingLeft() + w / 2f;
        float top = getPaddingTop() + (h - bodyH) / 2f + h * 0.05f;
        // Keeps the stroke at least 2 px wide on small views.
        float stroke = Math.max(2f, w * 0.04f);
        framePaint.setStrokeWidth(stroke);
        body.set(cx - bodyW / 2f, top, cx + bodyW / 2f, top + bodyH);
        cap.set(cx - bodyW / 5f, top - h * 0.06f, cx + bodyW / 5f, top);
        fillPaint.setColor(Color.WHITE);
        canvas.drawRect(cap, fillPaint);
        canvas.drawRoundRect(body, stroke, stroke, framePaint);
        // Clamps the level to 0–100, so -1 draws an empty fill.
        int shown = Math.max(0, Math.min(100, level));
        fillPaint.setColor(shown < 15 ? 0xFFE53935 : shown < 30 ? 0xFFFB8C00 : 0xFF43A047);
        float inset = stroke * 1.5f;
        // Worked example: body height 80 and stroke 4 give an inset of 6. At 50 % the fill top is
        // 95 − 6 − 68 × 0.5 = 55.
        float fillTop = body.bottom - inset - (body.height() - 2 * inset) * shown / 100f;
        canvas.drawRect(body.left + inset, fillTop, body.right - inset, body.bottom - inset, fillPaint);
        if (showPercentage && level >= 0) {
            textPaint.setTextSize(bodyW * 0.45f);
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            String text = charging ? "\u26A1" + level : String.valueOf(level);
            // Ascent is negative, so subtracting half of ascent plus descent centres the text
            // vertically on the body.
            canvas.drawText(text, cx, body.centerY() - (fm.ascent + fm.descent) / 2f, textPaint);
        } else if (charging) {
            textPaint.setTextSize(bodyW * 0.6f);
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            canvas.drawText("\u26A1", cx, body.centerY() - (fm.ascent + fm.descent) / 2f, textPaint);
        }
    }
}
