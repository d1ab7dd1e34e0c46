/*
 * Timer task that, when run, opens the accessibility setup screen for whichever of two
 * accessibility services the worker names, then reports success to the completion callback. The
 * name is matched ignoring case. Any other name opens nothing but still completes the work.
 */
package app.boommenu;

import android.content.Context;

import androidx.work.ListenableWorker;

import com.welsaro.screenlock.AccessibilitySetupActivity;
import com.welsaro.screenlock.AppAccessibilityService;
import com.welsaro.screenlock.HardwareButtonAccessibilityService;
import com.welsaro.screenlock.R;
import com.welsaro.screenlock.util.JobMgr$AccessibilityStateCheckWorker;

import concurrent.ResultCallback;

import java.util.TimerTask;

public final class AccessibilityCheckTask extends TimerTask {

    public final JobMgr$AccessibilityStateCheckWorker worker;
    public final ResultCallback completer;

    public AccessibilityCheckTask(final JobMgr$AccessibilityStateCheckWorker worker,
                                  final ResultCallback completer) {
        this.worker = worker;
        this.completer = completer;
    }

    @Override // TimerTask
    public final void run() {
        final String serviceName = this.worker.service;
        // equalsIgnoreCase returns false for a null argument, so a null service name fails both
        // checks without throwing and falls through to the success report.
        if ("AppAccessibilityService".equalsIgnoreCase(serviceName)) {
            AccessibilitySetupActivity.startForResult(ScreenLockUtils.appContext,
                    ScreenLockUtils.getAppName(), AppAccessibilityService.class.getName());
        } else if ("HardwareButtonAccessibilityService".equalsIgnoreCase(serviceName)) {
            Context context = ScreenLockUtils.appContext;
            AccessibilitySetupActivity.startForResult(context,
                    context.getResources().getString(R.string.btn_action_lock_screen),
                    HardwareButtonAccessibilityService.class.getName());
        }
        // Mark the work as completed.
        this.completer.onResult(ListenableWorker.Result.success());
    }

}
