/*
 * Hides the floating shortcut icon through the service, and the action number decides whether
 * extra work is done first.
 */
package app.listeners;

import com.welsaro.screenlock.AppAccessibilityService;
import com.welsaro.screenlock.FloatingShortcutService;

import app.boommenu.AppSettings;

public final class FloatingShortcutTask implements Runnable {
    public final int action;
    public final FloatingShortcutService service;

    public FloatingShortcutTask(FloatingShortcutService floatingShortcutService, int i) {
        this.action = i;
        this.service = floatingShortcutService;
    }

    @Override
    public final void run() {

        FloatingShortcutService service = this.service;

        switch (action) {

            case 0:

                service.animateHideIcon();

                return;
            // Any action other than 0 first stores FBHideInCurrentApp as true and notifies the
            // accessibility service, then hides the icon the same way as action 0.
            default:

                AppSettings.getInstance().prefs.putBoolean("FBHideInCurrentApp", true);
                AppAccessibilityService.sendStartWindowStateChange();
                service.animateHideIcon();

        }
    }
}
