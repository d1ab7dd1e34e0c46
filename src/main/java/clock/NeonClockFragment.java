/*
 * Builds the neon look from the shared text clock: cyan 64 sp digits, with a shadow of the same
 * colour as the glow, centred in a frame.
 */
package clock;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextClock;

import androidx.fragment.app.Fragment;

/** Neon clock (clock type 9): cyan digits with a glow around them. */
public final class NeonClockFragment extends Fragment {
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final int neon = Color.rgb(0, 255, 255);
        final TextClock clock = ClockFragments.newTextClock(inflater.getContext(), 64f, neon);
        final float density = inflater.getContext().getResources().getDisplayMetrics().density;
        // Zero offsets centre the shadow on the glyphs; the blur is 12 dp in pixels, e.g. 36 px at
        // density 3.
        clock.setShadowLayer(12f * density, 0f, 0f, neon);
        return ClockFragments.center(inflater.getContext(), clock);
    }
}
