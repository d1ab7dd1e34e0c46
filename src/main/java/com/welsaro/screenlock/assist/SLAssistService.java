package com.welsaro.screenlock.assist;

import android.content.ComponentName;
import android.content.Context;
import android.service.voice.VoiceInteractionService;

import app.boommenu.ScreenLockUtils;

public class SLAssistService extends VoiceInteractionService {

    /** True between onReady and onShutdown, while the system runs this as the assist service. */
    private static volatile boolean running;

    public static boolean isRunning() {
        return running;
    }

    /** Whether the user chose this app as the assist app. */
    public static boolean isEnabled() {
        return ScreenLockUtils.appContext != null && isServiceActive();
    }

    @Override
    public void onReady() {
        super.onReady();
        running = true;
    }

    @Override
    public void onShutdown() {
        running = false;
        super.onShutdown();
    }

    /**
     * This depends on ScreenLockUtils.appContext already being set. The component checked is this
     * class inside the com.welsaro.screenlock package.
     */
    public static boolean isServiceActive() {
        return VoiceInteractionService.isActiveService(ScreenLockUtils.appContext, new ComponentName("com.welsaro.screenlock", SLAssistService.class.getName()));
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);

        // Whichever of attachBaseContext and onCreate runs first fills the shared context; once
        // set it is never replaced.
        if (ScreenLockUtils.appContext == null) {
            Context context = this.getBaseContext();
            // getApplicationContext goes through the base context, so it is only asked for once a
            // base exists.
            if (context != null) {
                context = this.getApplicationContext();
                if (context != null) {
                    ScreenLockUtils.appContext = context;
                }
            }
        }
    }

    @Override
    public final void onCreate() {
        super.onCreate();

        if (ScreenLockUtils.appContext == null) {
            Context context = this.getBaseContext();
            if (context != null) {
                context = this.getApplicationContext();
                if (context != null) {
                    ScreenLockUtils.appContext = context;
                }
            }
        }
    }
}
