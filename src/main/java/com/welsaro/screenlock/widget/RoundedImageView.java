/*
 * Image view whose content is clipped to a rounded rectangle with 24dp corners. The clip is
 * applied in onDraw, so it covers the image but not the background that View.draw paints before
 * onDraw. The path is rebuilt on the first draw after each layout.
 */
package com.welsaro.screenlock.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.welsaro.screenlock.R;

public class RoundedImageView extends AppCompatImageView {
    public final RectF bounds = new RectF();
    public boolean layoutDirty = true;
    public float cornerRadius = 0.0f;
    public Path clipPath;

    public RoundedImageView(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
        cornerRadius = getResources().getDimensionPixelSize(R.dimen._24dp);
    }

    @Override
    public final void onDraw(final Canvas canvas) {
        final RectF rectF = bounds;
        // The bounds are refreshed on every draw, but the path only changes when onLayout has set
        // layoutDirty.
        rectF.set(0.0f, 0.0f, getWidth(), getHeight());
        if (layoutDirty) {
            layoutDirty = false;
            clipPath = new Path();
            clipPath.addRoundRect(rectF, cornerRadius, cornerRadius, Path.Direction.CW);
        }
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }

    @Override
    public final void onLayout(final boolean b, final int n, final int n2, final int n3, final int n4) {
        super.onLayout(b, n, n2, n3, n4);
        layoutDirty = true;
    }
}
