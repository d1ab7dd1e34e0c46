package clock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/** The system-style digital clock (clock type 0): hours and minutes in plain white text. */
public final class DigitalClockFragment extends Fragment {
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        return ClockFragments.center(inflater.getContext(),
                ClockFragments.newTextClock(inflater.getContext(), 56f, ClockFragments.WHITE));
    }
}
