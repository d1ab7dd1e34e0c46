/*
 * Drives the lock shortcut end to end under Robolectric, one hop at a time. The intent is resolved
 * against the manifest and ScreenLockActivity is built from it. Each service start that follows is
 * popped off the shadow application and built by hand, because Robolectric records started
 * services without running them. The chain runs from the activity to ForegroundService to
 * AppAccessibilityService, and the last check reads the global actions the accessibility shadow
 * recorded.
 */
package com.welsaro.screenlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.accessibility.AccessibilityNodeInfo.AccessibilityAction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Collections;

import app.boommenu.AppSettings;

/**
 * Lock the screen. A launcher shortcut's LOCK_SCREEN intent opens ScreenLockActivity; with
 * the app's accessibility service on (Android 9+, no admin lock), the request goes through
 * ForegroundService to AppAccessibilityService, which performs the global lock-screen action.
 */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

    @Before
    @After
    public void freshProcess() {
        FreshProcess.reset();
    }

    @Test
    public void shortcutIntentLocksThroughTheAccessibilityService() {
        Application app = RuntimeEnvironment.getApplication();
        // Marks the app's accessibility service as enabled in the secure setting, which is the
        // condition the lock path checks before going through that service.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/com.welsaro.screenlock.AppAccessibilityService");
        AppSettings.getInstance().prefs.putBoolean("VibrateEnabled", false);

        // The shortcut intent as a launcher sends it, resolved through the manifest.
        Intent shortcut = new Intent("com.welsaro.action.LOCK_SCREEN").setPackage(app.getPackageName());
        // Resolving through the package manager checks the manifest's intent filter, not just the
        // class; with no matching filter the target comes back null and the first assertion fails.
        ResolveInfo target = app.getPackageManager().resolveActivity(shortcut, 0);
        assertNotNull("no activity takes the lock shortcut", target);
        assertEquals(ScreenLockActivity.class.getName(), target.activityInfo.name);
        // setup() runs create, start and resume; idling the main looper then flushes posted work,
        // after which the activity must already have called finish().
        Activity activity = Robolectric.buildActivity(ScreenLockActivity.class, shortcut).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("lock screen activity left open", activity.isFinishing());

        // getNextStartedService pops the oldest recorded start, so the two pops below must come in
        // this order; nothing runs until a service is built from the popped intent.
        Intent toForeground = shadowOf(app).getNextStartedService();
        assertNotNull("no lock request sent", toForeground);
        assertEquals(ForegroundService.class.getName(), toForeground.getComponent().getClassName());
        // startCommand(0, 1) passes no flags and start id 1, as for a first start.
        Robolectric.buildService(ForegroundService.class, toForeground).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();

        Intent toAccessibility = shadowOf(app).getNextStartedService();
        assertNotNull("ForegroundService did not ask the accessibility service", toAccessibility);
        assertEquals(AppAccessibilityService.class.getName(), toAccessibility.getComponent().getClassName());
        ServiceController<AppAccessibilityService> controller =
                Robolectric.buildService(AppAccessibilityService.class, toAccessibility);
        // The system actions are set on the not-yet-created service, so they are in place when it
        // connects and handles the command.
        shadowOf(controller.get()).setSystemActions(Collections.singletonList(
                new AccessibilityAction(AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN, "lock")));
        AppAccessibilityService service = controller.create().get();
        // onServiceConnected is called directly, standing in for the system's bind; the start
        // command afterwards carries the lock request.
        service.onServiceConnected();
        controller.startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one global action, the lock, is expected; any extra action such as a home press
        // would make the list longer and fail the check.
        assertEquals(Collections.singletonList(AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN),
                shadowOf(service).getGlobalActionsPerformed());
    }
}
