package app.listeners;

import android.view.View;

import com.welsaro.screenlock.widget.SLSwitchBox;

/**
 * Every option value, known or not, has the same effect: the wrapped SLSwitchBox is toggled.
 */
public final class SwitchBoxClickListener implements View.OnClickListener {
    public final int option;
    public final SLSwitchBox switchBox;

    public SwitchBoxClickListener(SLSwitchBox sLSwitchBox, int i) {
        this.option = i;
        this.switchBox = sLSwitchBox;
    }

    @Override
    public final void onClick(View view) {
        SLSwitchBox sLSwitchBox = this.switchBox;
        switch (option) {
            case 0:
                sLSwitchBox.toggle();

                return;
            case 1:
                sLSwitchBox.toggle();

                return;
            case 2:
                sLSwitchBox.toggle();

                return;
            case 3:
                sLSwitchBox.toggle();

                return;

            default:
                sLSwitchBox.toggle();

        }
    }
}
