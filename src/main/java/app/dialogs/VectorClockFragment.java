/*
 * Inflates a SimiVectorClockView and gives it the current time once. It then scales the view so
 * that its base size maps to a target of 135 and sets three more view fields. No timer is started
 * here, so the time shown is read at inflation and is not advanced by this class. Each step checks
 * for a null view, so a layout without the clock id simply returns the root view unchanged.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.welsaro.screenlock.widget.SimiVectorClockView;
import com.turki.vectoranalogclockview.VectorAnalogClock;

import java.util.Calendar;

import app.runtime.Checks;
import app.runtime.ClassLogger;
import com.welsaro.screenlock.R;

public final class VectorClockFragment extends Fragment {

    public SimiVectorClockView clockView;
    public View rootView;

    public VectorClockFragment() {
        ClassLogger.of(VectorClockFragment.class).getSimpleName();
    }

    @Override
    public final View onCreateView(
            final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState) {
        Checks.checkNotNullParameter(inflater, "inflater");
        this.rootView = inflater.inflate(R.layout.fragment_vector_clock, container, false);
        this.clockView = (this.rootView != null) ? (SimiVectorClockView) this.rootView.findViewById(R.id.clock_view) : null;
        // Calendar.getInstance returns the current time in the default zone; it is read once, when
        // the view is created.
        final Calendar calendar = Calendar.getInstance();
        Checks.checkNotNullExpression(calendar, "getInstance()");
        final VectorAnalogClock vectorAnalogClock = this.clockView;
        if (vectorAnalogClock != null) {
            vectorAnalogClock.n = calendar;
            vectorAnalogClock.c();
        }
        SimiVectorClockView simiVectorClockView = this.clockView;
        if (simiVectorClockView != null) {
            simiVectorClockView.targetSize = 135.0f;
            // Worked case: with baseSize 270 the ratio is 135 / 270 = 0.5, and each axis is then
            // scaled by 0.5 × scaleFactor; a baseSize of 0 makes the float division give Infinity.
            float radius = 135.0f / simiVectorClockView.baseSize;
            simiVectorClockView.sizeRatio = radius;
            simiVectorClockView.setScaleY(radius * simiVectorClockView.scaleFactor);
            // Both axes get the same product, so the clock keeps its proportions while resizing.
            simiVectorClockView.setScaleX(simiVectorClockView.scaleFactor * simiVectorClockView.sizeRatio);
        }
        VectorAnalogClock vectorAnalogClock2 = this.clockView;
        if (vectorAnalogClock2 != null) {
            vectorAnalogClock2.m = 1.0f;
            vectorAnalogClock2.b(vectorAnalogClock2.i);
        }
        VectorAnalogClock vectorAnalogClock3 = this.clockView;
        if (vectorAnalogClock3 != null) {
            vectorAnalogClock3.j = true;
            vectorAnalogClock3.b(vectorAnalogClock3.i);
        }
        VectorAnalogClock vectorAnalogClock4 = this.clockView;
        if (vectorAnalogClock4 != null) {
            vectorAnalogClock4.k = -1;
            vectorAnalogClock4.b(vectorAnalogClock4.i);
        }
        return this.rootView;
    }
}
