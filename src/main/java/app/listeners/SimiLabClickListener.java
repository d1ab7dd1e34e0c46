/*
 * Dispatches clicks on the lab settings screen by mode. Mode 0 refreshes the admin lock switch,
 * and mode 1 toggles native volume control. Mode 2 or any other value flips the transparent app
 * icon setting together with its switch, shows a dialog, and schedules a DispatchTask on that row.
 */
package app.listeners;

import android.os.Handler;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.welsaro.screenlock.R;
import com.welsaro.screenlock.SimiLabActivity;
import com.welsaro.screenlock.widget.SLSwitchBox;

import app.boommenu.ScreenLockUtils;
import app.task.dispatch.DispatchTask;

public final class SimiLabClickListener implements View.OnClickListener {

    private final int mode;
    private final SimiLabActivity activity;

    public SimiLabClickListener(SimiLabActivity activity, int mode) {

        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {

        final SimiLabActivity activity = this.activity;

        switch (mode) {
            case 0 : {
                activity.refreshAdminLockSwitch();
                break;
            }

            case 1: {
                activity.toggleNativeVolumeControl();
                break;
            }

            case 2:
            default: {
                final View item = activity.listView.findViewWithTag("TRANSPARENT_APP_ICON");
                // Nothing happens when the row is not in the list's current views.
                if (item != null) {
                    // The view found by id is cast to SLSwitchBox, and the flip is skipped when
                    // the row has no such view.
                    final SwitchCompat switchBox = (SLSwitchBox) item.findViewById(R.id.DMSwitch);
                    if (switchBox != null) {

                        // Flip the stored setting and the switch together.
                        if (ScreenLockUtils.isTransparentActivityEnabled()) {
                            switchBox.setChecked(false);
                            ScreenLockUtils.setTransparentActivityEnabled(false);
                        } else {
                            switchBox.setChecked(true);
                            ScreenLockUtils.setTransparentActivityEnabled(true);
                        }
                        activity.showNoNetworkDialog(null, true);

                        // The task, with code 25 and the row, runs 7000 ms later through a Handler
                        // on the current thread's looper.
                        final long DELAY = 7000;
                        final Handler handler = new Handler();

                        final Runnable task = new DispatchTask(activity, 25, item);
                        handler.postDelayed(task, DELAY);
                    }
                }
                break;
            }
        }
    }
}
