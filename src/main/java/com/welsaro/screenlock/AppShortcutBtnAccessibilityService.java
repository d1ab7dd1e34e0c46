/*
 * Keeps an accessibility-button callback registered while this service is connected, and seeds the
 * shared ScreenLockUtils.appContext static from the service's application context if it is still
 * unset. onServiceConnected obtains the button controller, adds the button request flag to the
 * service info and registers an AccessibilityButtonHandler on API 26 and above. onDestroy
 * unregisters that same callback instance. Accessibility events and interrupts are ignored.
 */
package com.welsaro.screenlock;

import android.accessibilityservice.AccessibilityButtonController;
import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.annotation.TargetApi;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.accessibility.AccessibilityEvent;

import app.boommenu.ScreenLockUtils;
import app.listeners.AccessibilityButtonHandler;

@TargetApi(Build.VERSION_CODES.O)
public class AppShortcutBtnAccessibilityService extends AccessibilityService {

    public static final int defaultValue = 0;
    
    /**
     * Kept as fields so onDestroy can unregister the exact callback instance that
     * onServiceConnected registered.
     */
    public AccessibilityButtonController accessibilityButtonController;
    public AccessibilityButtonHandler buttonCallback;

    public AppShortcutBtnAccessibilityService() {
        if (ScreenLockUtils.appContext == null && getBaseContext() != null) {
            Context context = getApplicationContext();
            if (context != null) ScreenLockUtils.appContext = context;
        }
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed.
        return Service.START_STICKY;
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        // The base context must be attached first, because getApplicationContext below resolves
        // through it.
        super.attachBaseContext(newBase);
        if (ScreenLockUtils.appContext == null && getBaseContext() != null) {
            Context context = getApplicationContext();
            if (context != null) ScreenLockUtils.appContext = context;
        }
    }
    
    @Override
    public final void onDestroy() {
        // The controller can be set while the callback is null, when getServiceInfo returned null,
        // so each field is checked separately before releasing.
        if (accessibilityButtonController != null) {
            if (buttonCallback != null) {
                accessibilityButtonController.unregisterAccessibilityButtonCallback(buttonCallback);
                buttonCallback = null;
            }
            accessibilityButtonController = null;
        }
        
        super.onDestroy();
    }

    /*
     * Requests the accessibility button and registers the callback for it.
     */
    @Override
    public final void onServiceConnected() {
        super.onServiceConnected();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            accessibilityButtonController = getAccessibilityButtonController();

            AccessibilityServiceInfo info = getServiceInfo();
            if (info != null) {
                // OR-ing keeps the flags already declared for the service, and setServiceInfo is
                // needed for the added flag to take effect.
                info.flags |= AccessibilityServiceInfo.FLAG_REQUEST_ACCESSIBILITY_BUTTON;
                setServiceInfo(info);

                buttonCallback = new AccessibilityButtonHandler(this);
                accessibilityButtonController.registerAccessibilityButtonCallback(buttonCallback);
            }
        }
    }

    /**
     * Events are ignored; the service only needs the accessibility button.
     */
    @Override
    public final void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public final void onInterrupt() {
    }
}
