/*
 * Accessibility service that swallows selected hardware key presses while blocking is on, and that
 * closes the notification shade on request. onKeyEvent only consumes keys when the
 * block-hardware-buttons setting is on, BlockScreenService is running and
 * ScreenLockUtils.retryLimit equals 2; otherwise every key passes through. The constructor and
 * attachBaseContext both fill the shared ScreenLockUtils.appContext if it is still empty.
 */
package com.welsaro.screenlock;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityEvent;

import app.boommenu.AppSettings2;
import app.boommenu.ScreenLockUtils;

public class HardwareButtonAccessibilityService extends AccessibilityService {
    public static final int DEFAULT_CODE = 0;

    public HardwareButtonAccessibilityService() {
        if (ScreenLockUtils.appContext == null && getBaseContext() != null) {
            Context appContext = getApplicationContext();
            if (appContext != null) {
                ScreenLockUtils.appContext = appContext;
            }
        }
    }

    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // The context capture is repeated here because only once the base context is attached can
        // getApplicationContext return a value.
        if (ScreenLockUtils.appContext == null && getBaseContext() != null) {
            Context appContext = getApplicationContext();
            if (appContext != null) {
                ScreenLockUtils.appContext = appContext;
            }
        }
    }

    @Override
    public final void onInterrupt() {
    }

    @Override
    public final void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public final int onStartCommand(final Intent intent, int flags, int startId) {
        // Always returns START_STICKY, so the system restarts the service after it is killed, and
        // a null intent is accepted for such restarts.
        if (intent == null) return START_STICKY;
        final String action = intent.getAction();
        if (!TextUtils.isEmpty(action)) {
            switch (action) {
                    case "com.welsaro.screenlock.AppAccessibilityService.action.CLOSE_SYSTEM_DIALOGS":
                        // The dismiss-notification-shade global action exists only from Android S,
                        // so earlier versions ignore the request.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                            performGlobalAction(GLOBAL_ACTION_DISMISS_NOTIFICATION_SHADE);
                        }
                        break;
            }
        }
        return START_STICKY;
    }

    @Override
    public final boolean onKeyEvent(KeyEvent event) {
        final int action = event.getKeyCode();
        if (!AppSettings2.getBsSettings().isBlockHardwareButtons()) {
            return super.onKeyEvent(event);
        }
        // Both gates must hold before any key is consumed; a false from either hands the event to
        // the default handling.
        if (!ScreenLockUtils.isServiceRunning(ScreenLockUtils.appContext, BlockScreenService.class) || ScreenLockUtils.retryLimit != 2) {
            return super.onKeyEvent(event);
        }
        // Returning true consumes the key. Each key has its own preference, default false, and
        // both volume keys share KeyVolumeKey; power and unlisted keys are never consumed.
        switch (action) {
                case KeyEvent.KEYCODE_APP_SWITCH:
                    return !AppSettings2.getBsSettings().settings.sharedPreferences.getBoolean("KeyAppSwitch", false) ? super.onKeyEvent(event) : true;
                case KeyEvent.KEYCODE_VOLUME_UP:
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    return !AppSettings2.getBsSettings().settings.sharedPreferences.getBoolean("KeyVolumeKey", false) ? super.onKeyEvent(event) : true;
                case KeyEvent.KEYCODE_BACK:
                    return !AppSettings2.getBsSettings().settings.sharedPreferences.getBoolean("KeyBack", false) ? super.onKeyEvent(event) : true;
                case KeyEvent.KEYCODE_HOME:
                    return !AppSettings2.getBsSettings().settings.sharedPreferences.getBoolean("KeyAppHome", false) ? super.onKeyEvent(event) : true;
                case KeyEvent.KEYCODE_POWER:
                    break;
                case KeyEvent.KEYCODE_CAMERA:
                    return !AppSettings2.getBsSettings().settings.sharedPreferences.getBoolean("KeyCamera", false) ? super.onKeyEvent(event) : true;
                default:
                    break;
        }
        return super.onKeyEvent(event);
    }
}
