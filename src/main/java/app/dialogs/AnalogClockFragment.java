/*
 * Shows an AnalogClockView with the standard hand, centre and face drawables, and advances it once
 * a minute. onStart builds a new Timer that runs the view's TimerTask from the next minute
 * boundary onward. onStop cancels both the Timer and the task, and onDestroyView cancels the task
 * once more. Views must exist before onStart, since the task comes from the view found in
 * onCreateView.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.welsaro.screenlock.widget.AnalogClockView;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import app.runtime.Checks;
import app.runtime.ClassLogger;
import com.welsaro.screenlock.R;

public final class AnalogClockFragment extends Fragment {

    public AnalogClockView clockView;
    public View rootView;
    private Timer timer;

    public AnalogClockFragment() {
        ClassLogger.of(AnalogClockFragment.class).getSimpleName();
    }

    @Override
    public final View onCreateView(
            final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState) {
        Checks.checkNotNullParameter(inflater, "inflater");
        this.rootView = inflater.inflate(R.layout.fragment_analog_clock, container, false);
        this.clockView = (this.rootView != null) ? (AnalogClockView) this.rootView.findViewById(R.id.clock_view) : null;
        final AnalogClockView analogClockView = this.clockView;
        if (analogClockView != null) {
            // The pivots here are 0.18 for the minute hand and 0.21 for the hour hand;
            // AnalogClockAltFragment uses 0.1831 and 0.25 with its own drawables.
            analogClockView.minutePivotX = 0.18f;
            analogClockView.minutePivotY = 0.5f;
        }
        final AnalogClockView analogClockView2 = this.clockView;
        if (analogClockView2 != null) {
            analogClockView2.setMinuteHand(R.drawable.clock_analog_minute_hand);
        }
        final AnalogClockView analogClockView3 = this.clockView;
        if (analogClockView3 != null) {
            analogClockView3.hourPivotX = 0.21f;
            analogClockView3.hourPivotY = 0.5f;
        }
        final AnalogClockView analogClockView4 = this.clockView;
        if (analogClockView4 != null) {
            analogClockView4.setHourHand(R.drawable.clock_analog_hour_hand);
        }
        final AnalogClockView analogClockView5 = this.clockView;
        if (analogClockView5 != null) {
            analogClockView5.setCenterPoint(R.drawable.clock_analog_center);
        }
        final AnalogClockView analogClockView6 = this.clockView;
        if (analogClockView6 != null) {
            analogClockView6.setBackgroundFace(R.drawable.clock_analog_face);
        }
        return this.rootView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        final AnalogClockView analogClockView = this.clockView;
        if (analogClockView != null) {
            // TimerTask.cancel returns false rather than failing when the task was already
            // cancelled in onStop.
            final TimerTask timerTask = analogClockView.getTimerTask();
            if (timerTask != null) {
                timerTask.cancel();
            }
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // first run at the start of the next minute, then every minute
        final Date time = Calendar.getInstance().getTime();
        // Worked case: at 59,999 ms, 59999 / 60000 = 0, so the first run is at 0 + 60,000 =
        // 60,000, one millisecond later.
        time.setTime(60000L * (time.getTime() / 60000L) + 60000L);
        final Timer timer = new Timer();
        this.timer = timer;
        final AnalogClockView analogClockView = this.clockView;
        // A null task or one that was scheduled or cancelled before makes Timer.schedule throw, so
        // the view must return a usable task each time this runs.
        timer.schedule((analogClockView != null) ? analogClockView.getTimerTask() : null, time, 60000L);
    }

    @Override
    public final void onStop() {
        super.onStop();
        if (this.timer != null) {
            this.timer.cancel();
            // Nulling the field lets a repeated onStop pass over the Timer without calling cancel
            // on it again.
            this.timer = null;
        }
        final AnalogClockView analogClockView = this.clockView;
        if (analogClockView != null) {
            final TimerTask timerTask = analogClockView.getTimerTask();
            if (timerTask != null) {
                timerTask.cancel();
            }
        }
    }
}
