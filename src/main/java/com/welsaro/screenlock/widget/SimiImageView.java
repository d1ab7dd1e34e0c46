/*
 * Image view that, when drawing throws a RuntimeException, replaces its image with a fallback
 * vector drawable and draws again. The retry has no catch of its own, so a second failure
 * propagates.
 */
package com.welsaro.screenlock.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.welsaro.screenlock.R;

public class SimiImageView extends AppCompatImageView {
    public SimiImageView(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public final void onDraw(final Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (RuntimeException ignored) {
            setImageResource(R.drawable.sl_ic_android_black_24dp);
            super.onDraw(canvas);
        }
    }
}
