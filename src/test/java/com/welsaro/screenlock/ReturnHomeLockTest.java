/*
 * Checks the return-home lock across its three hops. ScreenLockActivity sends a RETURN_HOME_LOCK
 * start to AppAccessibilityService, which presses home and then starts ForegroundService, which in
 * turn starts the accessibility service again with the lock. One ServiceController is reused for
 * both commands, so they reach the same service instance and its global actions accumulate in one
 * list. Main-looper time is advanced by hand so the delayed home press fires.
 */
package com.welsaro.screenlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.Application;
import android.content.Intent;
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

import java.time.Duration;
import java.util.Arrays;

import app.boommenu.AppSettings;

/**
 * The "return home, then lock" mode: the lock shortcut asks AppAccessibilityService to go
 * home (twice, 750 ms apart) and then lock, which goes through ForegroundService back to the
 * accessibility service's lock-screen action.
 */
@RunWith(RobolectricTestRunner.class)
public class ReturnHomeLockTest {

    @Before
    @After
    public void freshProcess() {
        FreshProcess.reset();
    }

    @Test
    public void shortcutGoesHomeThenLocks() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/com.welsaro.screenlock.AppAccessibilityService");
        AppSettings.getInstance().prefs.putBoolean("ReturnHomeLockEnabled", true);
        AppSettings.getInstance().prefs.putBoolean("VibrateEnabled", false);

        // Built without an intent; with ReturnHomeLockEnabled set, the first service the activity
        // starts must be the return-home request.
        Robolectric.buildActivity(ScreenLockActivity.class).setup();
        Intent returnHome = shadowOf(app).getNextStartedService();
        assertNotNull("no return-home request", returnHome);
        assertEquals("com.welsaro.screenlock.AppAccessibilityService.action.RETURN_HOME_LOCK", returnHome.getAction());

        ServiceController<AppAccessibilityService> accessibility =
                Robolectric.buildService(AppAccessibilityService.class, returnHome);
        // Home and lock are both offered as system actions before the service is created and
        // connected.
        shadowOf(accessibility.get()).setSystemActions(Arrays.asList(
                new AccessibilityAction(AccessibilityService.GLOBAL_ACTION_HOME, "home"),
                new AccessibilityAction(AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN, "lock")));
        AppAccessibilityService service = accessibility.create().get();
        service.onServiceConnected();
        accessibility.startCommand(0, 1);
        // One second of looper time covers the second home press, which comes 750 ms after the
        // first, and the hand-off to ForegroundService; idling less than 750 ms would stop before
        // the second press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Intent toForeground = shadowOf(app).getNextStartedService();
        assertNotNull("no lock after going home", toForeground);
        assertEquals(ForegroundService.class.getName(), toForeground.getComponent().getClassName());
        Robolectric.buildService(ForegroundService.class, toForeground).create().startCommand(0, 1);
        Intent lock = shadowOf(app).getNextStartedService();
        assertNotNull(lock);
        // withIntent swaps the controller's intent, and start id 2 marks a second start of the
        // same instance.
        accessibility.withIntent(lock).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idle();

        // Order matters here: both home presses must come before the lock.
        assertEquals(Arrays.asList(AccessibilityService.GLOBAL_ACTION_HOME, AccessibilityService.GLOBAL_ACTION_HOME,
                AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN), shadowOf(service).getGlobalActionsPerformed());
    }
}
