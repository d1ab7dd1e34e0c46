/*
 * Clips the frame and all its children to a rounded rectangle with 24dp corners that fills the
 * whole view. The path is rebuilt during the first draw after each layout, which onLayout signals
 * through layoutDirty.
 */
package com.welsaro.screenlock.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.welsaro.screenlock.R;

public class RoundedFrameLayout extends FrameLayout {
    public final RectF bounds = new RectF();
    public boolean layoutDirty = true;
    public float cornerRadius = 0.0f;
    public Path clipPath;

    public RoundedFrameLayout(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
        cornerRadius = getResources().getDimensionPixelSize(R.dimen._24dp);
    }

    @Override
    public final void draw(final Canvas canvas) {
        // The save and restoreToCount pair keeps the rounded clip from reaching anything the
        // parent draws after this view.
        final int save = canvas.save();
        if (layoutDirty) {
            layoutDirty = false;
            clipPath = new Path();
            final RectF rectF = bounds;
            // The bounds are refreshed only when dirty, so they always match the current clipPath.
            rectF.set(0.0f, 0.0f, getWidth(), getHeight());
            clipPath.addRoundRect(rectF, cornerRadius, cornerRadius, Path.Direction.CW);
        }
        canvas.clipPath(clipPath);
        super.draw(canvas);
        canvas.restoreToCount(save);
    }

    @Override
    public final void onLayout(final boolean b, final int n, final int n2, final int n3, final int n4) {
        super.onLayout(b, n, n2, n3, n4);
        layoutDirty = true;
    }
}
