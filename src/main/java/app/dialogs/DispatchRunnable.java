package app.dialogs;

import com.welsaro.screenlock.widget.DigitalClockView;

import app.clock.ClockTickHolder;
import app.runtime.Checks;

/**
 * One Runnable for two jobs picked by kind: 0 refreshes a DelayedRefresher, and any other value
 * updates a DigitalClockView and schedules its next tick. A target that does not match its kind
 * fails the cast.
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
            case 0:
                final DelayedRefresher refresher = (DelayedRefresher) this.target;
                Checks.checkNotNullParameter(refresher, "this$0");
                refresher.refresh();
                return;
            default:
                final DigitalClockView digitalClockView = (DigitalClockView) ((ClockTickHolder) this.target).target;
                digitalClockView.updateTime();
                digitalClockView.scheduleUpdate();
                return;
        }
    }
}
