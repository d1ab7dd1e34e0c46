/*
 * Toggles an SLSwitchBox whenever the view this listener is attached to is clicked.
 */
package app.listeners;

import android.view.View;

import com.welsaro.screenlock.widget.SLSwitchBox;

public final class SwitchBoxClickListener implements View.OnClickListener {
    public final int option;
    public final SLSwitchBox switchBox;

    public SwitchBoxClickListener(SLSwitchBox switchBox, int option) {
        this.option = option;
        this.switchBox = switchBox;
    }

    @Override
    public final void onClick(View view) {
        SLSwitchBox switchBox = this.switchBox;
        // Every branch, including the default, calls toggle, so the option value given at
        // construction does not change what a click does.
        switch (option) {
            case 0:
                switchBox.toggle();

                return;
            case 1:
                switchBox.toggle();

                return;
            case 2:
                switchBox.toggle();

                return;
            case 3:
                switchBox.toggle();

                return;

            default:
                switchBox.toggle();

        }
    }
}
