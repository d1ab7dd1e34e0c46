/*
 * Shows an AnalogClockView dressed with the alternative hand, centre and face drawables, and moves
 * it with a Timer. onStart creates the Timer and schedules the view's own TimerTask to fire on
 * each minute boundary. onStop cancels the Timer and the task, and onDestroyView cancels the task
 * again. A start therefore has to come after onCreateView, and each start schedules the task
 * afresh.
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

public final class AnalogClockAltFragment extends Fragment {

    public AnalogClockView clockView;
    public View rootView;
    private Timer timer;

    public AnalogClockAltFragment() {
        ClassLogger.of(AnalogClockAltFragment.class).getSimpleName();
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
            // Apart from the drawables, these pivots are the only difference from
            // AnalogClockFragment, which uses 0.18 for the minute hand and 0.21 for the hour hand.
            analogClockView.minutePivotX = 0.1831f;
            analogClockView.minutePivotY = 0.5f;
        }
        final AnalogClockView analogClockView2 = this.clockView;
        if (analogClockView2 != null) {
            analogClockView2.setMinuteHand(R.drawable.clock_analog_alt_minute_hand);
        }
        final AnalogClockView analogClockView3 = this.clockView;
        if (analogClockView3 != null) {
            analogClockView3.hourPivotX = 0.25f;
            analogClockView3.hourPivotY = 0.5f;
        }
        final AnalogClockView analogClockView4 = this.clockView;
        if (analogClockView4 != null) {
            analogClockView4.setHourHand(R.drawable.clock_analog_alt_hour_hand);
        }
        final AnalogClockView analogClockView5 = this.clockView;
        if (analogClockView5 != null) {
            analogClockView5.setCenterPoint(R.drawable.clock_analog_alt_center);
        }
        final AnalogClockView analogClockView6 = this.clockView;
        if (analogClockView6 != null) {
            analogClockView6.setBackgroundFace(R.drawable.clock_analog_alt_face);
        }
        return this.rootView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        final AnalogClockView analogClockView = this.clockView;
        if (analogClockView != null) {
            // Cancelling an already cancelled TimerTask has no further effect, so running this
            // after onStop does no harm.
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
        // Rounds down to the whole minute and adds one: at 125,000 ms, 125000 / 60000 = 2, giving
        // 120,000 + 60,000 = 180,000; a time of exactly 120,000 also gives 180,000, a full minute
        // later.
        time.setTime(60000L * (time.getTime() / 60000L) + 60000L);
        final Timer timer = new Timer();
        this.timer = timer;
        final AnalogClockView analogClockView = this.clockView;
        // Timer.schedule throws on a null task and on one already scheduled or cancelled, so this
        // relies on the view supplying a fresh task on every start.
        timer.schedule((analogClockView != null) ? analogClockView.getTimerTask() : null, time, 60000L);
    }

    @Override
    public final void onStop() {
        super.onStop();
        final AnalogClockView analogClockView = this.clockView;
        if (this.timer != null) {
            // Timer.cancel ends the timer's background thread; clearing the field makes a second
            // onStop skip this step.
            this.timer.cancel();
            this.timer = null;
        }
        if (analogClockView != null) {
            final TimerTask timerTask = analogClockView.getTimerTask();
            if (timerTask != null) {
                timerTask.cancel();
            }
        }
    }
}
