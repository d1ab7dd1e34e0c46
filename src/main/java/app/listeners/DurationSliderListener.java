/*
 * Wires a FloatingButtonSettingFragment's duration slider label and its save and cancel buttons to
 * that fragment. Cancel only dismisses it. Save first reports the fragment's alpha and timeMillis
 * to its listener, when one is set, and then dismisses.
 */
package app.listeners;

import androidx.annotation.NonNull;

import com.welsaro.screenlock.R;

import app.dialogs.CancelCallback;
import app.dialogs.SaveCallback;

public final class DurationSliderListener
        implements CancelCallback, SaveCallback, com.google.android.material.slider.LabelFormatter {
    public final FloatingButtonSettingFragment owner;

    public DurationSliderListener(FloatingButtonSettingFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel() {
        owner.dismissSafely();
    }

    @Override
    @NonNull
    public String getFormattedValue(float value) {
        // Formatting the label also writes the duration back to the owner, so timeMillis follows
        // the slider. The cast truncates before scaling: 3.7 becomes 3, giving 3000 ms and the
        // plural string for 3.
        owner.timeMillis = (long) value * 1000L;
        int seconds = (int) (owner.timeMillis / 1000L);
        return owner.getResources().getQuantityString(R.plurals.seconds, seconds, seconds);
    }

    @Override
    public void onSave() {
        if (owner.listener != null) {
            owner.listener.onValueCommitted(owner.alpha, owner.timeMillis);
        }
        owner.dismissSafely();
    }
}
