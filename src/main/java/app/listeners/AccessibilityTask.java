/*
 * Runs one accessibility-driven action chosen by the mode fixed at construction, posted on Android
 * handlers so it can be delayed or chained. Modes 2 to 6 fire a single global action and open the
 * accessibility setup screen when that action fails and the remote config flag is set. Mode 3
 * chains to the default branch, which goes home and then posts a mode 0 task that locks the
 * screen. Mode 1 is a retry loop over service.screenshotCheckTask that shares service.handler and
 * service.pendingCount with the service.
 */
package app.listeners;


import com.welsaro.screenlock.ComponentHandler;
import android.accessibilityservice.AccessibilityService;
import android.os.Handler;

import com.welsaro.screenlock.AppAccessibilityService;
import com.welsaro.screenlock.util.RemoteConfigMgr;

import app.boommenu.ScreenLockUtils;

public final class AccessibilityTask implements Runnable {

    public final AppAccessibilityService service;
    public final int mode;

    public AccessibilityTask(AppAccessibilityService service, int mode) {
        this.service = service;
        this.mode = mode;
    }

    @Override
    public final void run() {
        AppAccessibilityService service = this.service;
        switch (this.mode) {
            case 0: {
                ScreenLockUtils.lockScreen(service, true);
                break;
            }
            case 1: {
                // Retry trace: with pendingCount starting at 0, the first two runs that find
                // nothing reschedule and raise it to 1 and then 2, and the third run takes this
                // branch and calls notifyNewFiles(true); the count is not reset here.
                if (service.pendingCount > 1) {
                    service.notifyNewFiles(true);
                } else if (service.notifyNewFiles(false)) {
                    service.stopFileObservers();
                } else {
                    // Removing any queued copy first keeps only one delayed check pending, so
                    // repeated runs do not stack up timers.
                    Handler handler = service.handler;
                    AccessibilityTask task = service.screenshotCheckTask;
                    if (handler != null) {
                        handler.removeCallbacks(task);
                    }
                    // The handler is created on the service the first time a retry is needed;
                    // later runs reuse it.
                    if (service.handler == null) {
                        service.handler = new ComponentHandler(service);
                    }
                    service.handler.postDelayed(task, 5000);
                    ++service.pendingCount;
                }
                break;
            }
            case 2: {
                if (!service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_HOME) && RemoteConfigMgr.isAccessibilityError()) {
                    AppAccessibilityService.openAccessibilitySetup();
                }
                break;
            }
            case 3: {
                if (!service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_HOME) && RemoteConfigMgr.isAccessibilityError()) {
                    AppAccessibilityService.openAccessibilitySetup();
                } else {
                    // new Handler() binds to the calling thread's looper, so this needs a looper
                    // thread. This branch runs when the home action succeeded or the config flag
                    // is off; after 750 ms the mode 7 task, handled by the default branch, presses
                    // home again and then locks.
                    new Handler().postDelayed(new AccessibilityTask(service, 7), 750);
                }
                break;
            }
            case 4: {
                if (!service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK) && RemoteConfigMgr.isAccessibilityError()) {
                    AppAccessibilityService.openAccessibilitySetup();
                }
                break;
            }
            case 5: {
                if (!service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_TOGGLE_SPLIT_SCREEN) && RemoteConfigMgr.isAccessibilityError()) {
                    AppAccessibilityService.openAccessibilitySetup();
                }
                break;
            }
            case 6: {
                if (!service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_RECENTS) && RemoteConfigMgr.isAccessibilityError()) {
                    AppAccessibilityService.openAccessibilitySetup();
                }
                break;
            }
            // Reached by mode 7 from case 3 and by any mode not listed; it ignores the result of
            // the home action and locks the screen 100 ms later through a mode 0 task.
            default: {
                service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_HOME);
                new Handler().postDelayed(new AccessibilityTask(service, 0), 100L);
                break;
            }
        }
    }
}
