package com.welsaro.screenlock.widget;

import android.view.ViewTreeObserver;

/**
 * Loads the analog clock's bitmaps on the first frame where the view has its size (the size is
 * only known after layout), then stops listening.
 */
public final class ClockPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final AnalogClockView view;

    public ClockPreDrawListener(AnalogClockView view) {
        this.view = view;
    }

    @Override
    public boolean onPreDraw() {
        if (view.getWidth() > 0 && view.viewCenterX != -1.0f) {
            view.loadBitmaps();
            view.getViewTreeObserver().removeOnPreDrawListener(this);
        }
        return true;
    }
}
