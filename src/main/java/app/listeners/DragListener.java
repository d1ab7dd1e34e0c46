/*
 * Reacts to drag events on a view owned by a BlockScreenService. A drop disables the service, and
 * entering the view gives a long-press vibration. The end of a drag sets the unlock controls
 * according to the service's mode and then dismisses the tip and helper views. The listener only
 * reads and writes the service's fields and calls its methods, so the service must have built
 * those views before any drag ends.
 */
package app.listeners;

import android.view.DragEvent;
import android.view.HapticFeedbackConstants;
import android.view.View;

import app.boommenu.AppSettings2;
import com.welsaro.screenlock.BlockScreenService;

public final class DragListener implements View.OnDragListener {
    public final BlockScreenService service;
    public DragListener(BlockScreenService service) {
        this.service = service;
    }

    @Override
    public final boolean onDrag(View view, DragEvent dragEvent) {
        BlockScreenService blockScreenService = this.service;
        int i = BlockScreenService.sServiceState;
        // Null arguments are the only path that returns false. Every other action returns true,
        // including ones not listed here such as the drag start, so the view keeps getting events.
        if (view == null || dragEvent == null) {
            return false;
        }
        switch (dragEvent.getAction()) {
            // ACTION_DROP.
            case 3: {
                blockScreenService.disableService();
                break;
            }
            // ACTION_DRAG_ENDED arrives at the end of every drag, dropped here or not. Mode 2
            // shows the unlock button with a hide timer and hides the arrow, mode 3 hides the
            // button, and other modes leave it alone.
            case 4: {
                int i2 = blockScreenService.mode;
                if (i2 != 2) {
                    if (i2 == 3) {
                        blockScreenService.unlockButton.setVisibility(8);
                    }
                } else {
                    blockScreenService.unlockButton.setVisibility(0);
                    blockScreenService.scheduleHideTimer();
                    blockScreenService.arrowView.setVisibility(4);
                }
                // These steps run in every mode: the Tips setting is saved as false and every hint
                // view goes away.
                AppSettings2.getBsSettings().settings.putBoolean("Tips", false);
                blockScreenService.hintTextView.setVisibility(8);
                blockScreenService.tipView.setVisibility(8);
                blockScreenService.helperView.setVisibility(8);
                blockScreenService.pulseView.setAnimation(null);
                blockScreenService.pulseView.setOnDragListener(null);
                break;
            }
            // ACTION_DRAG_ENTERED. FLAG_IGNORE_GLOBAL_SETTING makes the device vibrate even when
            // touch feedback is off system-wide. Any exception is swallowed, so a feedback failure
            // cannot break the drag.
            case 5: {
                try {
                    view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                    break;
                } catch (Exception e) {
                    break;
                }
            }
        }
        return true;
    }
}
