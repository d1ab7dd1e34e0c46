/*
 * Draws an analog clock from drawable resources: a face, second, minute and hour hands, and a
 * center cap. The setters store resource ids and the current time, then request a redraw. Once the
 * view has a size, loadBitmaps decodes each set resource, shrinks it to the padded box if needed,
 * and works out where each bitmap sits relative to the view center. draw then rotates each hand
 * about that center from the stored time, while getTimerTask and onDetachedFromWindow keep at most
 * one ClockTickHolder, built with 2 and this view, referenced.
 */
package com.welsaro.screenlock.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.welsaro.screenlock.FloatingShortcutService;


import java.util.Calendar;
import java.util.TimerTask;

import clock.ClockTickHolder;

public class AnalogClockView extends View {
    /**
     * Half the center cap's width after scaling, or 0 when no cap is loaded. It is reused as the
     * default X offset of every hand.
     */
    public float centerPointOffset;
    public float centerX = -1.0f;
    public Bitmap centerBitmap;
    public float centerY = -1.0f;
    public int centerRes = -1;
    public Bitmap faceBitmap;
    public float faceX = -1.0f;
    public float faceY = -1.0f;
    public int faceRes = -1;
    public Bitmap hourHandBitmap;
    public float hourHandX = -1.0f;
    public float hourHandY = -1.0f;
    public int hourHandRes = -1;
    /**
     * When not -1, a pivot gives the fraction of a hand's bitmap width or height placed on the
     * view center; -1 selects the default offsets.
     */
    public float hourPivotX = -1.0f;
    public float hourPivotY = -1.0f;
    public Bitmap minuteHandBitmap;
    public float minuteHandX = -1.0f;
    public float minuteHandY = -1.0f;
    public int minuteHandRes = -1;
    public float minutePivotX = -1.0f;
    public float minutePivotY = -1.0f;
    public Paint paint;
    public final ClockPreDrawListener preDrawListener = new ClockPreDrawListener(this);
    public final float secondPivotX = -1.0f;
    public final float secondPivotY = -1.0f;
    public Bitmap secondHandBitmap;
    public float secondHandX = -1.0f;
    public float secondHandY = -1.0f;
    public int secondHandRes = -1;
    public Resources resources;
    public ClockTickHolder timerTask;
    /**
     * Set in onSizeChanged to half the view size; the -1 start value lets callers tell that no
     * size is known yet.
     */
    public float viewCenterX = -1.0f;
    public float viewCenterY = -1.0f;
    public float hour;
    public float minute;
    public float second;
    /**
     * True once the face was shrunk. The other bitmaps then get the same per-axis scale, and draw
     * skips canvas scaling.
     */
    public boolean scaled;
    public float scaleX = 1.0f;
    public float scaleY = 1.0f;
    /**
     * Set at the start of the first loadBitmaps call and not cleared by this class, so later size
     * or resource changes do not trigger a new decode.
     */
    public boolean loaded;

    public AnalogClockView(FloatingShortcutService service) {
        super(service);
        init(service);
    }

    public AnalogClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public final void loadBitmaps() {
        if (!this.loaded) {
            this.loaded = true;

            if (this.faceRes != -1 && this.faceBitmap == null) {
                Bitmap originalFace = BitmapFactory.decodeResource(this.resources, this.faceRes);
                int clockWidth = getWidth() - getPaddingLeft() - getPaddingRight();
                int clockHeight = getHeight() - getPaddingTop() - getPaddingBottom();
                // Each scale is the padded box size over the bitmap size. A 600x600 face in a
                // 300x300 box gives 0.5 per axis and is redrawn at 300x300; a 200x200 face there
                // gives 1.5 and is kept as is.
                this.scaleX = (float) clockWidth / (float) originalFace.getWidth();
                this.scaleY = (float) clockHeight / (float) originalFace.getHeight();

                // Only downscaling happens. If either axis is too small, the face is stretched to
                // exactly the box, which can change its aspect ratio. Otherwise the original
                // bitmap is kept and both scales are set to 1.
                if (this.scaleX < 1.0f || this.scaleY < 1.0f) {
                    this.scaled = true;
                    this.faceBitmap = Bitmap.createScaledBitmap(originalFace, clockWidth, clockHeight, true);
                    originalFace.recycle();
                } else {
                    this.faceBitmap = originalFace;
                    this.scaleX = 1.0f;
                    this.scaleY = 1.0f;
                }

                // Placed by the box size, not the bitmap's: with width 320 and 10 px padding each
                // side, the center is 160, clockWidth is 300 and faceX is 10.
                this.faceX = this.viewCenterX - (float) clockWidth / 2.0f;
                this.faceY = this.viewCenterY - (float) clockHeight / 2.0f;
            }

            // The cap is loaded before the hands because its half-width, centerPointOffset, sets
            // their default X position.
            if (this.centerRes != -1 && this.centerBitmap == null) {
                Bitmap originalCenter = BitmapFactory.decodeResource(this.resources, this.centerRes);
                if (this.scaled) {
                    // Uses the face's per-axis factors. A size that truncates to 0 is raised to 1
                    // because createScaledBitmap rejects zero dimensions; for example, a 1 px wide
                    // cap at scale 0.5 gives (int)0.5 = 0, which becomes 1.
                    int scaledWidth = (int) ((float) originalCenter.getWidth() * this.scaleX);
                    int scaledHeight = (int) ((float) originalCenter.getHeight() * this.scaleY);
                    this.centerBitmap = Bitmap.createScaledBitmap(
                            originalCenter, scaledWidth > 0 ? scaledWidth : 1, scaledHeight > 0 ? scaledHeight : 1, true);
                    originalCenter.recycle();
                } else {
                    this.centerBitmap = originalCenter;
                }

                this.centerPointOffset = (float) this.centerBitmap.getWidth() / 2.0f;
                float centerHeightOffset = (float) this.centerBitmap.getHeight() / 2.0f;
                // Top-left corner chosen so the cap's middle lands on the view center.
                this.centerX = this.viewCenterX - this.centerPointOffset;
                this.centerY = this.viewCenterY - centerHeightOffset;
            }

            if (this.secondHandRes != -1 && this.secondHandBitmap == null) {
                Bitmap originalSecond = BitmapFactory.decodeResource(this.resources, this.secondHandRes);
                if (this.scaled) {
                    int scaledWidth = (int) ((float) originalSecond.getWidth() * this.scaleX);
                    int scaledHeight = (int) ((float) originalSecond.getHeight() * this.scaleY);
                    this.secondHandBitmap = Bitmap.createScaledBitmap(
                            originalSecond, scaledWidth > 0 ? scaledWidth : 1, scaledHeight > 0 ? scaledHeight : 1, true);
                    originalSecond.recycle();
                } else {
                    this.secondHandBitmap = originalSecond;
                }

                // With no pivot, the hand's left edge sits centerPointOffset left of the center
                // and its vertical middle is on the center line, so an image pointing right turns
                // about a point near its left end.
                float secondHeightOffset = (float) this.secondHandBitmap.getHeight() / 2.0f;
                if (this.secondPivotX == -1.0f) {
                    this.secondHandX = this.viewCenterX - this.centerPointOffset;
                } else {
                    // With a pivot of 0.2 and a 100 px wide hand, the hand starts 20 px left of
                    // the center, and that point becomes the rotation pivot.
                    this.secondHandX = this.viewCenterX - (this.secondPivotX * (float) this.secondHandBitmap.getWidth());
                }

                if (this.secondPivotY == -1.0f) {
                    this.secondHandY = this.viewCenterY - secondHeightOffset;
                } else {
                    this.secondHandY = this.viewCenterY - (this.secondPivotY * (float) this.secondHandBitmap.getHeight());
                }
            }

            if (this.minuteHandRes != -1 && this.minuteHandBitmap == null) {
                Bitmap originalMinute = BitmapFactory.decodeResource(this.resources, this.minuteHandRes);
                if (this.scaled) {
                    int scaledWidth = (int) ((float) originalMinute.getWidth() * this.scaleX);
                    int scaledHeight = (int) ((float) originalMinute.getHeight() * this.scaleY);
                    this.minuteHandBitmap = Bitmap.createScaledBitmap(
                            originalMinute, scaledWidth > 0 ? scaledWidth : 1, scaledHeight > 0 ? scaledHeight : 1, true);
                    originalMinute.recycle();
                } else {
                    this.minuteHandBitmap = originalMinute;
                }

                float minuteHeightOffset = (float) this.minuteHandBitmap.getHeight() / 2.0f;
                if (this.minutePivotX == -1.0f) {
                    this.minuteHandX = this.viewCenterX - this.centerPointOffset;
                } else {
                    this.minuteHandX = this.viewCenterX - (this.minutePivotX * (float) this.minuteHandBitmap.getWidth());
                }

                if (this.minutePivotY == -1.0f) {
                    this.minuteHandY = this.viewCenterY - minuteHeightOffset;
                } else {
                    this.minuteHandY = this.viewCenterY - (this.minutePivotY * (float) this.minuteHandBitmap.getHeight());
                }
            }

            if (this.hourHandRes != -1 && this.hourHandBitmap == null) {
                Bitmap originalHour = BitmapFactory.decodeResource(this.resources, this.hourHandRes);
                if (this.scaled) {
                    int scaledWidth = (int) ((float) originalHour.getWidth() * this.scaleX);
                    int scaledHeight = (int) ((float) originalHour.getHeight() * this.scaleY);
                    this.hourHandBitmap = Bitmap.createScaledBitmap(originalHour,
                            scaledWidth > 0 ? scaledWidth : 1,
                            scaledHeight > 0 ? scaledHeight : 1, true);
                    originalHour.recycle();
                } else {
                    this.hourHandBitmap = originalHour;
                }

                float hourHeightOffset = (float) this.hourHandBitmap.getHeight() / 2.0f;
                if (this.hourPivotX == -1.0f) {
                    this.hourHandX = this.viewCenterX - this.centerPointOffset;
                } else {
                    this.hourHandX = this.viewCenterX - this.hourPivotX * (float) this.hourHandBitmap.getWidth();
                }

                if (this.hourPivotY == -1.0f) {
                    this.hourHandY = this.viewCenterY - hourHeightOffset;
                } else {
                    this.hourHandY = this.viewCenterY - this.hourPivotY * (float) this.hourHandBitmap.getHeight();
                }
            }
        }
    }

    public final void init(Context context) {
        this.resources = context.getResources();
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setFilterBitmap(true);

        // Reads the clock once so the first frame shows the time at creation; hour is HOUR_OF_DAY,
        // 0 to 23.
        Calendar calendar = Calendar.getInstance();
        setHour(calendar.get(Calendar.HOUR_OF_DAY));
        setMinute(calendar.get(Calendar.MINUTE));
        setSecond(calendar.get(Calendar.SECOND));

        // A failure to register the pre-draw listener is dropped, and the view carries on without
        // it.
        try {
            this.getViewTreeObserver().addOnPreDrawListener(this.preDrawListener);
        } catch (Exception e) {
            // Ignore exception
        }
    }

    @Override
    public final void draw(Canvas canvas) {
        super.draw(canvas);

        // Layers go face, second, minute, hour, center, so later layers cover earlier ones and the
        // cap covers where the hands meet. An exception skips every remaining layer of this frame,
        // not only the failing one.
        try {
            if (this.faceBitmap != null) {
                // The save/restore around each layer keeps one layer's scale and rotation from
                // reaching the next.
                canvas.save();
                // When the bitmaps were resized at load, nothing more is scaled here; otherwise
                // scaleX/scaleY are used, which loadBitmaps leaves at 1.
                if (!this.scaled) {
                    canvas.scale(this.scaleX, this.scaleY);
                }
                canvas.drawBitmap(this.faceBitmap, this.faceX, this.faceY, this.paint);
                canvas.restore();
            }

            if (this.secondHandBitmap != null) {
                canvas.save();
                if (!this.scaled) {
                    canvas.scale(this.scaleX, this.scaleY);
                }
                // 6 degrees per second, minus 90, so a right-pointing hand points to twelve at
                // second 0; second 15 gives 0 degrees, three o'clock.
                canvas.rotate(this.second * 6.0f + -90.0f, this.viewCenterX, this.viewCenterY);
                canvas.drawBitmap(this.secondHandBitmap, this.secondHandX, this.secondHandY, this.paint);
                canvas.restore();
            }

            if (this.minuteHandBitmap != null) {
                canvas.save();
                if (!this.scaled) {
                    canvas.scale(this.scaleX, this.scaleY);
                }
                // Seconds add up to 6 more degrees across the minute: 30 min 30 s gives 180 - 90 +
                // 3 = 93 degrees.
                canvas.rotate(this.minute * 6.0f + -90.0f + (this.second / 60.0f) * 6.0f, this.viewCenterX, this.viewCenterY);
                canvas.drawBitmap(this.minuteHandBitmap, this.minuteHandX, this.minuteHandY, this.paint);
                canvas.restore();
            }

            if (this.hourHandBitmap != null) {
                canvas.save();
                if (!this.scaled) {
                    canvas.scale(this.scaleX, this.scaleY);
                }
                // 30 degrees per hour plus up to 30 more from the minutes. 15:30 gives 450 - 90 +
                // 15 = 375, the same as 15 degrees, halfway from three to four.
                canvas.rotate(this.hour * 30.0f + -90.0f + (this.minute / 60.0f) * 30.0f, this.viewCenterX, this.viewCenterY);
                canvas.drawBitmap(this.hourHandBitmap, this.hourHandX, this.hourHandY, this.paint);
                canvas.restore();
            }

            if (this.centerBitmap != null) {
                canvas.save();
                if (!this.scaled) {
                    canvas.scale(this.scaleX, this.scaleY);
                }
                canvas.drawBitmap(this.centerBitmap, this.centerX, this.centerY, this.paint);
                canvas.restore();
            }
        } catch (Exception e) {
            // Ignore exception
        }
    }

    public TimerTask getTimerTask() {
        // Cancels the previous task first, so each call leaves only the new task referenced, which
        // it returns.
        if (this.timerTask != null) {
            this.timerTask.cancel();
        }
        this.timerTask = new ClockTickHolder(2, this);
        return this.timerTask;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Loads only after onSizeChanged has run with a positive width; until then onSizeChanged
        // does the loading itself.
        if (this.viewCenterX != -1.0f && this.getWidth() > 0) {
            this.loadBitmaps();
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.timerTask != null) {
            // Cancelling and clearing the task stops ticks for a detached view; getTimerTask
            // creates a fresh one later.
            this.timerTask.cancel();
            this.timerTask = null;
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewCenterX = w / 2.0f;
        this.viewCenterY = h / 2.0f;
        // Loads once a positive width is known; a later resize does not reload because loaded is
        // already true.
        if (this.viewCenterX != -1.0f && this.getWidth() > 0) {
            this.loadBitmaps();
        }
    }

    public void setBackgroundFace(int drawableRes) {
        // Only stores the id and requests a redraw; this class does not decode a resource set
        // after the first load.
        this.faceRes = drawableRes;
        this.postInvalidate();
    }

    public void setCenterPoint(int drawableRes) {
        this.centerRes = drawableRes;
        this.postInvalidate();
    }

    public void setHour(int hour) {
        // postInvalidate may be called from any thread, so these time setters work from a timer
        // thread.
        this.hour = (float) hour;
        this.postInvalidate();
    }

    public void setHourHand(int drawableRes) {
        this.hourHandRes = drawableRes;
        this.postInvalidate();
    }

    public void setMinute(int minute) {
        this.minute = (float) minute;
        this.postInvalidate();
    }

    public void setMinuteHand(int drawableRes) {
        this.minuteHandRes = drawableRes;
        this.postInvalidate();
    }

    public void setSecond(int second) {
        this.second = (float) second;
        this.postInvalidate();
    }

    public void setSecondHand(int drawableRes) {
        this.secondHandRes = drawableRes;
        this.postInvalidate();
    }
}
