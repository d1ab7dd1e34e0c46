/*
 * Runs one deferred step for ProximitySettingDialogFragment, chosen by mode. Depending on mode it
 * refreshes a permission row, cycles the status icon, retries the accessibility row once, or opens
 * the app chooser once accessibility is on. Mode 1 keeps its frame index in owner.lastState.
 */
package app.listeners;

import android.os.Handler;

import app.boommenu.ScreenLockUtils;

final public class CountdownRunnable implements Runnable {

    public final int mode;
    public final ProximitySettingDialogFragment owner;

    public CountdownRunnable(ProximitySettingDialogFragment thiz, int i_mode) {
        mode = i_mode;
        owner = thiz;
    }

    @Override
    public void run() {
        int[] checked_icons = ProximitySettingDialogFragment.CHECKED_ICON_IDS;
        switch(mode) {
            case 0:
                owner.refreshAccessibilityRow(true, owner.accessibilityGranted);
                break;
            // Cycle the status icon through its six frames, once per second
            case 1:
                // lastState stays within 0..5; for example 5 becomes 6 and wraps to 0, so both
                // icon arrays need at least six entries. The checked set is used only when
                // owner.mode is 1.
                owner.lastState++;
                if (owner.lastState >= 6) {
                    owner.lastState = 0;
                }
                int state = owner.lastState;
                if (owner.mode == 1) {
                    owner.statusIcon.setImageResource(checked_icons[state]);
                } else {
                    owner.statusIcon.setImageResource(ProximitySettingDialogFragment.UNCHECKED_ICON_IDS[state]);
                }
                owner.updateStatusText(owner.lastState);
                // Reposts owner.statusPollRunnable every second until it is removed, as onCancel
                // does.
                owner.handler.postDelayed(owner.statusPollRunnable, 1000L);
                break;
            case 2:
                owner.refreshOverlayRow(true);
                break;
            case 3:
                owner.refreshSecondaryRow(true);
                break;
            case 4:
                // A false result schedules one more try after 2000 ms as a mode-0 runnable, and
                // mode 0 never retries, so there is at most one retry. new Handler() binds to the
                // calling thread's Looper.
                if (!owner.refreshAccessibilityRow(true, owner.accessibilityGranted)) {
                    new Handler().postDelayed(new CountdownRunnable(owner, 0), 2000L);
                }
                break;
            default:
                // Nothing happens while the app's accessibility service is off.
                if (ScreenLockUtils.isAppAccessibilityEnabled()) {
                    owner.refreshSecondaryRow(true);
                    owner.openAppChooser(false);
                }
        }
    }
}
