/*
 * Shows toWords for the current Calendar in a centred TextView. A main-thread Handler reruns the
 * update every 30 seconds from onStart to onStop, so a new five-minute slot shows within about
 * half a minute. onDestroyView drops the view, so a late run does nothing.
 */
package clock;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.Calendar;

/** Word clock (clock type 8): the time written out to the nearest five minutes, refreshed. */
public final class WordClockFragment extends Fragment {
    /**
     * Index 0 is twelve, so hour % 12 maps both midnight and noon to it.
     */
    private static final String[] HOURS = {"twelve", "one", "two", "three", "four", "five", "six",
            "seven", "eight", "nine", "ten", "eleven"};
    private static final String[] MINUTES = {"", "five past", "ten past", "quarter past",
            "twenty past", "twenty-five past", "half past", "twenty-five to", "twenty to",
            "quarter to", "ten to", "five to"};

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView textView;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            update();
            handler.postDelayed(this, 30_000L);
        }
    };

    /** The time in words, e.g. 10:31 reads "half past ten", 10:58 "eleven o'clock". */
    static String toWords(final int hourOfDay, final int minute) {
        // Adding 2 before dividing by 5 rounds to the nearest five minutes: 10:31 gives 33/5 = 6,
        // half past; 10:58 gives 12, wrapped to 0.
        final int slot = ((minute + 2) / 5) % 12;
        int hour = hourOfDay % 12;
        // From slot 7 on, or when the minutes round up to 60, the words name the next hour: 10:40
        // reads twenty to eleven, and 23:58 reads twelve o'clock.
        if ((minute + 2) / 5 >= 12 || slot > 6) {
            hour = (hour + 1) % 12;
        }
        if (slot == 0) {
            return HOURS[hour] + " o'clock";
        }
        return MINUTES[slot] + " " + HOURS[hour];
    }

    private void update() {
        if (textView == null) return;
        final Calendar now = Calendar.getInstance();
        textView.setText(toWords(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE)));
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        textView = new TextView(inflater.getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36f);
        textView.setTextColor(ClockFragments.WHITE);
        textView.setGravity(Gravity.CENTER);
        update();
        return ClockFragments.center(inflater.getContext(), textView);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Removing first keeps repeated onStart calls to a single loop.
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    @Override
    public void onStop() {
        super.onStop();
        handler.removeCallbacks(tick);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacks(tick);
        textView = null;
    }
}
