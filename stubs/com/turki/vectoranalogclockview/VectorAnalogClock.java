// Stand-in for com.turki.vectoranalogclockview.VectorAnalogClock (the library is not served here).
// A small working replacement: a face image with hour, minute and (optionally) second hand images
// turned to the time, ticking every second while shown. The field and method names are the ones
// the app's code (SimiVectorClockView, VectorClockFragment) uses.
package com.turki.vectoranalogclockview;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import java.util.Calendar;

public class VectorAnalogClock extends RelativeLayout {
    /** Drawable of the face. */
    public int e;
    /** Drawable of the minute hand. */
    public int f;
    /** Drawable of the hour hand. */
    public int g;
    /** Drawable of the second hand. */
    public int h;
    /** Context the drawables come from. */
    public Context i;
    /** Whether the second hand is shown. */
    public boolean j;
    /** Tint colour of face and hands. */
    public int k = 0xFF000000;
    /** Opacity of the face, 0..1. */
    public float l = 1.0f;
    /** Opacity of the hands, 0..1. */
    public float m = 1.0f;
    /** The time shown; the current time when null. */
    public Calendar n;
    /** Rotation of the whole clock in degrees. */
    public float r;
    /** Size of the hands relative to the face. */
    public float s = 1.0f;
    /** Natural size of the face in px, set by b(). */
    public float baseSize = 1.0f;
    /** Wanted size (set by the app). */
    public float targetSize;
    /** targetSize / baseSize (set by the app). */
    public float sizeRatio = 1.0f;
    /** Extra scale applied with sizeRatio (set by the app). */
    public float scaleFactor = 1.0f;

    private ImageView faceView;
    private ImageView hourView;
    private ImageView minuteView;
    private ImageView secondView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ticking;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            n = Calendar.getInstance();
            c();
            if (ticking) {
                handler.postDelayed(this, 1000L - System.currentTimeMillis() % 1000L);
            }
        }
    };

    public VectorAnalogClock(Context context) {
        this(context, null);
    }

    public VectorAnalogClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        i = context;
    }

    private ImageView addLayer(Context context, int drawableId, float alpha) {
        if (drawableId == 0) {
            return null;
        }
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        if (drawable == null) {
            return null;
        }
        drawable = drawable.mutate();
        drawable.setColorFilter(k, PorterDuff.Mode.SRC_IN);
        ImageView view = new ImageView(context);
        view.setImageDrawable(drawable);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        view.setAlpha(alpha);
        addView(view, new ViewGroup.LayoutParams(-1, -1));
        return view;
    }

    /** (Re)builds face and hands from the fields, then shows the time. */
    public void b(Context context) {
        if (context == null) {
            context = getContext();
        }
        removeAllViews();
        faceView = addLayer(context, e, l);
        hourView = addLayer(context, g, m);
        minuteView = addLayer(context, f, m);
        secondView = j ? addLayer(context, h, m) : null;
        if (faceView != null && faceView.getDrawable() != null) {
            int width = faceView.getDrawable().getIntrinsicWidth();
            baseSize = (width > 0) ? width : 1.0f;
        }
        setRotation(r);
        for (ImageView hand : new ImageView[] {hourView, minuteView, secondView}) {
            if (hand != null) {
                hand.setScaleX(s);
                hand.setScaleY(s);
            }
        }
        c();
    }

    /** Turns the hands to the time in n (or now). */
    public void c() {
        Calendar time = (n != null) ? n : Calendar.getInstance();
        int hours = time.get(Calendar.HOUR);
        int minutes = time.get(Calendar.MINUTE);
        int seconds = time.get(Calendar.SECOND);
        if (hourView != null) {
            hourView.setRotation((hours + minutes / 60.0f) * 30.0f);
        }
        if (minuteView != null) {
            minuteView.setRotation((minutes + seconds / 60.0f) * 6.0f);
        }
        if (secondView != null) {
            secondView.setRotation(seconds * 6.0f);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ticking = true;
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    @Override
    protected void onDetachedFromWindow() {
        ticking = false;
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
