/*
 * Handles taps on the option rows of the multiple-icons screen. Each handler writes the new choice
 * into the activity's randomChange or iconChangeDuration and sets scrollRequired, which the done
 * button clears when it stores the settings.
 */
package ui;

import android.view.View;

import app.dialogs.OptionDialogFragment;
import app.dialogs.OptionDialogs;

import com.welsaro.screenlock.MultipleIconsSettingActivity;
import com.welsaro.screenlock.R;
import com.welsaro.screenlock.widget.SLSwitchBox;

/**
 * Option rows of the multiple-icons screen. Kind 0: the random-order row flips its switch.
 * Kind 1: the change-interval row offers the interval choices (5 s ... 1 week).
 */
public final class IconsPanelClickListener implements View.OnClickListener {
    /** Change intervals in ms, in the order of the screen's duration labels. */
    public static final long[] DURATIONS = {5000L, 10000L, 15000L, 30000L, 60000L, 3600000L,
            86400000L, 604800000L};

    public final MultipleIconsSettingActivity activity;
    public final int kind;

    public IconsPanelClickListener(final MultipleIconsSettingActivity activity, final int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(final View view) {
        if (kind == 0) {
            final SLSwitchBox switchBox = activity.randomPanel.findViewById(R.id.switch_box);
            switchBox.toggle();
            // Reads the state back after toggle instead of negating the old field, so the field
            // always matches what the switch shows.
            activity.randomChange = switchBox.isChecked();
            activity.scrollRequired = true;
            return;
        }
        // Finds the position of the stored interval in DURATIONS. For example, 60000 ms gives 4,
        // while a value that is not in the table leaves -1 as the selection handed to setItems.
        int selected = -1;
        for (int i = 0; i < DURATIONS.length; i++) {
            if (DURATIONS[i] == activity.iconChangeDuration) {
                selected = i;
                break;
            }
        }
        final OptionDialogFragment dialog = OptionDialogs.create(true);
        dialog.titleResId = R.string.title_icon_change_duration;
        // durationLabels must line up with DURATIONS index by index. An index outside the table
        // changes nothing, and the dialog is dismissed whichever item is picked.
        dialog.setItems(activity.durationLabels.toArray(new CharSequence[0]), selected, index -> {
            if ((index >= 0) && (index < DURATIONS.length)) {
                activity.iconChangeDuration = DURATIONS[index];
                activity.updateDurationLabel();
                activity.scrollRequired = true;
            }
            dialog.dismissSafely();
        }, true);
        dialog.showSafely(activity.getSupportFragmentManager(), "icon change duration");
    }
}
