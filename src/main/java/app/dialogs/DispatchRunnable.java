package app.dialogs;

import com.welsaro.screenlock.widget.DigitalClockView;

import clock.ClockTickHolder;

/**
 * Updates a DigitalClockView and schedules its next tick (every kind). A target that is not a
 * ClockTickHolder of a DigitalClockView fails the cast.
 */
public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public DispatchRunnable(final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default:
                final DigitalClockView digitalClockView = (DigitalClockView) ((ClockTickHolder) this.target).target;
                digitalClockView.updateTime();
                digitalClockView.scheduleUpdate();
                return;
        }
    }
}
