/*
 * Stores a mode number and does nothing when focus changes, so attaching it leaves a view's focus
 * behaviour unchanged.
 */
package app.listeners;

import android.view.View;

public final class FocusChangeListener implements View.OnFocusChangeListener {
    public final int mode;

    public FocusChangeListener(int mode) {

        this.mode = mode;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        // No mode reacts to focus changes.
    }
}
