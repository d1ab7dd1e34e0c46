/*
 * Runs one deferred step on a PermissionRequestDialog, chosen by the action code when it is posted
 * to a Handler: showing the key, notification, battery or write-settings row.
 */
package app.listeners;

import android.os.Handler;

public final class DelayedActionRunnable implements Runnable {

    public final PermissionRequestDialog target;
    public final int action;

    public DelayedActionRunnable(PermissionRequestDialog target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (action) {
            default:
                target.showKeyRow();
                break;
            case 0:
                target.showNotificationRow();
                break;
            case 1: {
                if (!target.detached) {
                    target.showBatteryRow(target.lastBatteryState);
                }
                break;
            }
            // Tries the battery row now. If that returns false and the dialog is still attached,
            // it retries once 2000 ms later through action 1, which does not reschedule.
            case 2: {
                if (!target.detached && !target.showBatteryRow(target.lastBatteryState)) {
                    new Handler().postDelayed(new DelayedActionRunnable(target, 1), 2000);
                }
                break;
            }
            case 3:
                target.showWriteSettingsRow(true);
                break;
            case 4:
                target.showWriteSettingsRowAlt(true);
                break;
        }
    }
}
