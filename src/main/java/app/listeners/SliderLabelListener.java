package app.listeners;

import androidx.annotation.NonNull;

import app.dialogs.CancelCallback;
import app.dialogs.SaveCallback;

import com.google.android.material.slider.LabelFormatter;
import com.welsaro.screenlock.R;

/** Implements the callbacks that listen to events from {@link CountdownSettingDialog} */
public final class SliderLabelListener implements CancelCallback, SaveCallback, LabelFormatter {

    /**
     * Every callback reads this dialog's state at call time, so the dialog must outlive any slider
     * or button that holds this listener.
     */
    private final CountdownSettingDialog owner;

    public SliderLabelListener(CountdownSettingDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel() {
        owner.dismissSafely();
    }

    @NonNull
    @Override
    public String getFormattedValue(float value) {

        final CountdownSettingDialog dlg = owner;

        // The cast truncates toward zero, so a slider value of 0.9 becomes 0 and gets the
        // zero-or-below label.
        final int countdown = (int) value;

        final String result;
        if (countdown <= 0) {
            result = dlg.getString(R.string.value_disabled);
        } else {
            result = dlg.getResources().getQuantityString(R.plurals.delay_seconds, dlg.countdown, dlg.countdown);
        }

        return result;
    }

    /** Passes the current countdown to the result listener, if any, before dismissing the dialog. */
    @Override
    public void onSave() {

        final CountdownSettingDialog dlg = owner;

        // With no result listener the countdown is not reported, but dismissSafely() still runs.
        if (dlg.resultListener != null) {
            dlg.resultListener.onValueChanged(dlg.countdown);
        }

        dlg.dismissSafely();
    }
}
