package clock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextClock;

import androidx.fragment.app.Fragment;

/**
 * Theme clock in two looks chosen by the "type" argument: 1 draws filled digits, 2 outlined
 * digits. Without arguments it draws filled digits.
 */
public final class ThemeClockFragment extends Fragment {
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final Bundle args = getArguments();
        final long type = (args != null) ? args.getLong("type", 1L) : 1L;
        final TextClock clock = ClockFragments.newTextClock(inflater.getContext(), 72f,
                ClockFragments.WHITE);
        if (type == 2L) {
            ClockFragments.outline(clock,
                    2f * inflater.getContext().getResources().getDisplayMetrics().density);
        }
        return ClockFragments.center(inflater.getContext(), clock);
    }
}
