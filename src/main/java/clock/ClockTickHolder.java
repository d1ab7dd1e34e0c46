package clock;

import android.os.Handler;
import android.os.Looper;

import com.welsaro.screenlock.widget.AnalogClockView;
import com.welsaro.screenlock.widget.DigitalClockView;

import java.util.Calendar;

import app.dialogs.DispatchRunnable;
import app.scanner.BarcodeProcessor;

/**
 * Timer task of the periodic ticks, picked by kind. Timer threads do no UI work: view updates are
 * posted to the main thread.
 * 1: the barcode processor's one-second frame counter starts again;
 * 2: an AnalogClockView takes the current time;
 * any other: a DigitalClockView updates (DispatchRunnable) and plans its next refresh.
 */
public final class ClockTickHolder extends java.util.TimerTask {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public final int kind;
    public final Object target;

    public ClockTickHolder(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1: {
                BarcodeProcessor processor = (BarcodeProcessor) target;
                processor.frameCount = 0;
                return;
            }
            case 2: {
                AnalogClockView view = (AnalogClockView) target;
                Calendar calendar = Calendar.getInstance();
                // The setters only store the values and post an invalidate, so they are safe here.
                view.setHour(calendar.get(Calendar.HOUR_OF_DAY));
                view.setMinute(calendar.get(Calendar.MINUTE));
                view.setSecond(calendar.get(Calendar.SECOND));
                return;
            }
            default:
                MAIN.post(new DispatchRunnable(kind, this));
        }
    }

    /** The digital clock this task ticks, for DispatchRunnable. */
    public DigitalClockView digitalClock() {
        return (DigitalClockView) target;
    }
}
