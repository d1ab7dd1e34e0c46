/*
 * Applies an app selection to the icon chooser's auto-hide and auto-show options and keeps the two
 * mutually exclusive. Mode 0 switches auto-hide on and auto-show off, shows only the auto-hide
 * help button and replaces autoHideApps with the received list. Any other mode does the reverse
 * with autoShowApps. Both paths refresh the two buttons and set scrollRequired.
 */
package app.listeners;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.button.MaterialButton;
import com.welsaro.screenlock.IconChooserActivity;
import com.welsaro.screenlock.R;
import com.welsaro.screenlock.widget.SLSwitchBox;

import java.util.ArrayList;

public final class SwitchStateListener implements OnItemsChangedListener {

    public final int mode;
    public final IconChooserActivity activity;

    public SwitchStateListener(IconChooserActivity activity, int mode) {

        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onItemsChanged(ArrayList s) {
        final IconChooserActivity ctx = this.activity;
        switch (this.mode) {
            case 0:

                // No null check guards the two rows here, so both must exist before a selection
                // arrives.
                View autoHideTitle = ctx.autoHideAppRow;
                SwitchCompat autoHideChooser = (SLSwitchBox) autoHideTitle.findViewById(R.id.switch_control);
                SwitchCompat autoShowChooser = (SLSwitchBox) ctx.autoShowAppRow.findViewById(R.id.switch_control);

                autoShowChooser.setChecked(false);
                ctx.autoShowEnabled = false;
                MaterialButton appChooseButton = (MaterialButton) ctx.autoShowAppRow.findViewById(R.id.help);
                appChooseButton.setVisibility(View.GONE);

                autoHideChooser.setChecked(true);
                ctx.autoHideEnabled = true;
                // The changed flag is set only for the option being enabled; the option being
                // disabled keeps its flag as it was.
                ctx.autoHideChanged = true;

                appChooseButton = (MaterialButton) ctx.autoHideAppRow.findViewById(R.id.help);
                appChooseButton.setVisibility(View.VISIBLE);

                ArrayList autoHideApps = ctx.autoHideApps;
                // Clearing and then adding replaces the contents in place rather than swapping the
                // list object, so anything holding ctx.autoHideApps sees the new apps.
                autoHideApps.clear();
                autoHideApps.addAll(s);
                ctx.updateAutoShowButton();
                ctx.updateAutoHideButton();

                ctx.scrollRequired = true;
                break;

            default:

                // Mirror of mode 0 with the roles of the two rows swapped.
                View autoShowTitle = ctx.autoHideAppRow;
                autoHideChooser = (SLSwitchBox) autoShowTitle.findViewById(R.id.switch_control);
                autoShowChooser = (SLSwitchBox) ctx.autoShowAppRow.findViewById(R.id.switch_control);

                autoShowChooser.setChecked(true);
                ctx.autoShowEnabled = true;
                ctx.autoShowChanged = true;

                appChooseButton = (MaterialButton) ctx.autoShowAppRow.findViewById(R.id.help);
                appChooseButton.setVisibility(View.VISIBLE);

                autoHideChooser.setChecked(false);
                ctx.autoHideEnabled = false;

                appChooseButton = (MaterialButton) ctx.autoHideAppRow.findViewById(R.id.help);
                appChooseButton.setVisibility(View.GONE);

                ArrayList autoShowApps = ctx.autoShowApps;
                autoShowApps.clear();
                autoShowApps.addAll(s);
                ctx.updateAutoShowButton();
                ctx.updateAutoHideButton();

                ctx.scrollRequired = true;
                break;

        }

    }
}
