package app.notification;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.emoji2.text.i_2;

import com.google.android.material.navigation.NavigationBarItemView;
import com.huawei.openalliance.ad.ppskit.hw;
import com.welsaro.screenlock.FloatingShortcutService;

import app.trace.Logger2;
import app.trace.TraceConfig;

import app.listeners.ServiceLauncher;

import app.boommenu.ScreenLockUtils;

/**
 * Runs one startup step, chosen by taskId.
 */
public final class StartupTask implements Runnable {

    public final int taskId;

    public StartupTask(NavigationBarItemView taskData, int taskId) {
        this.taskId = 0;
    }

    public StartupTask(int taskId) {
        this.taskId = taskId;
    }

    public void run() {
        // Any id other than 0, 1 or 2 takes the default branch.
        switch (this.taskId) {
            case 0:
            // Static read only; forces class initialization.
            int[] stateSet = NavigationBarItemView.o;
            break;
            case 1:
            try {
               int traceFlags = TraceConfig.flags;
               Logger2.beginSection("EmojiCompat.EmojiCompatInitializer.run");
               if (i_2.j != null) {
                  i_2.a().c();
               }
            } finally {
               // In finally so the trace section always closes, even if the call throws.
               Logger2.endSection();
            }
                break;
            case 2:
                hw.a();
                break;
            default:
                Context context = ScreenLockUtils.appContext;
                int defaultState = FloatingShortcutService.defaultState;
                // Without an application context, the service start is skipped.
                if (context != null) {
                    Intent intent = new Intent(context,
                            FloatingShortcutService.class).setAction(
                            "com.welsaro.screenlock.FloatingShortcutService.action.ENABLE_SERVICE");
                    // From API 26, background starts go through the foreground-service route,
                    // since plain startService can be refused there.
                    if (Build.VERSION.SDK_INT >= 26) {
                        ServiceLauncher.startServiceInForeground(context, intent);
                    } else {
                        context.startService(intent);
                    }
                }
                break;
        }

    }
}
