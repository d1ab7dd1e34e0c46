/*
 * Runnable that asks the shared app context to start the floating shortcut service with its enable
 * action.
 */
package app.notification;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.welsaro.screenlock.FloatingShortcutService;

import app.boommenu.ScreenLockUtils;

public final class StartupTask implements Runnable {

    public final int taskId;

    public StartupTask(int taskId) {
        this.taskId = taskId;
    }

    public void run() {
        // Every id starts the floating shortcut service.
        switch (this.taskId) {
            default:
                // If no app context has been set yet, the run does nothing and reports no error.
                Context context = ScreenLockUtils.appContext;
                if (context != null) {
                    Intent intent = new Intent(context,
                            FloatingShortcutService.class).setAction(
                            "com.welsaro.screenlock.FloatingShortcutService.action.ENABLE_SERVICE");
                    // From API 26 the foreground start is required for background callers, and the
                    // service must then call startForeground promptly or the system stops it.
                    if (Build.VERSION.SDK_INT >= 26) {
                        context.startForegroundService(intent);
                    } else {
                        context.startService(intent);
                    }
                }
                break;
        }

    }
}
