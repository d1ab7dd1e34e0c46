/*
 * The test sets the block preferences and creates the accessibility service. It checks a key with
 * no blocking, then starts BlockScreenService and lists it as running. Then it checks the same key
 * and two others. The blocking check is driven through ActivityManager's running-service list,
 * which the test fills itself. onKeyEvent returns true to swallow a key and false to pass it on.
 * The same service instance is finally given the close-dialogs command through its start intent.
 */
package com.welsaro.screenlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.Collections;

import app.boommenu.AppSettings2;

/**
 * HardwareButtonAccessibilityService: while the touch blocker blocks, the keys chosen in
 * its hardware-keys dialog (volume here) are swallowed and the others (back, power) pass; with no
 * blocking every key passes. Its CLOSE_SYSTEM_DIALOGS command dismisses the notification shade.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyBlockTest {

    @Before
    @After
    public void freshProcess() {
        FreshProcess.reset();
    }

    @Test
    public void chosenKeysAreSwallowedOnlyWhileBlocking() {
        Application app = RuntimeEnvironment.getApplication();
        // Overlay permission is granted because the block screen service draws over other apps.
        ShadowSettings.setCanDrawOverlays(true);
        // As the hardware-keys dialog saves: volume keys blocked, back not.
        AppSettings2.getBsSettings().settings.putBoolean("KeyVolumeKey", true);
        AppSettings2.getBsSettings().settings.putBoolean("KeyBack", false);
        AppSettings2.getBsSettings().settings.putBoolean("BlockHardwareButtons", true);
        // Only onCreate runs; key events are fed straight to onKeyEvent, and the controller is
        // kept for the later start command.
        ServiceController<HardwareButtonAccessibilityService> controller =
                Robolectric.buildService(HardwareButtonAccessibilityService.class).create();
        HardwareButtonAccessibilityService keys = controller.get();
        KeyEvent volume = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN);
        // Before any blocker runs, the chosen volume key passes even with BlockHardwareButtons on.
        assertFalse("key swallowed with no blocking", keys.onKeyEvent(volume));

        // startBlockScreen only queues the start; the service is built and run from that intent.
        BlockScreenService.startBlockScreen(app);
        Intent start = shadowOf(app).getNextStartedService();
        Robolectric.buildService(BlockScreenService.class, start).create().startCommand(0, 1);
        // Two seconds of idle let delayed work posted by the block screen service settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The running-service list is set to hold BlockScreenService, so the key service sees
        // blocking as active from here on.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, BlockScreenService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));

        assertTrue("volume key not swallowed while blocking", keys.onKeyEvent(volume));
        // Back is stored as false and power is never chosen, so both pass while volume is
        // swallowed.
        assertFalse(keys.onKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(keys.onKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_POWER)));

        // Reusing the controller sends the command to the same instance whose key events were
        // checked.
        controller.withIntent(new Intent(app, HardwareButtonAccessibilityService.class)
                .setAction("com.welsaro.screenlock.AppAccessibilityService.action.CLOSE_SYSTEM_DIALOGS")).startCommand(0, 1);
        // Exactly one global action is recorded, and it is the shade dismissal.
        assertEquals(Collections.singletonList(AccessibilityService.GLOBAL_ACTION_DISMISS_NOTIFICATION_SHADE),
                shadowOf(keys).getGlobalActionsPerformed());
    }
}
