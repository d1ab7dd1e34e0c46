/*
 * One test sends the lock broadcast and follows the chain it starts, with main-looper idles paced
 * against the service's delays. Each start is read from the shadow application and run by hand.
 * After the broadcast, a short idle covers the vibration wait before the lock request, and a
 * longer one covers the wait before the service stops itself.
 */
package com.welsaro.screenlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Locking from a broadcast: LOCK_SCREEN_FROM_SERVICE reaches LockScreenIntentReceiver, which starts
 * LockScreenService; the service goes to the foreground, waits out the vibration and asks the
 * accessibility service to lock, then stops itself.
 */
@RunWith(RobolectricTestRunner.class)
public class LockScreenServiceTest {

    @Before
    @After
    public void freshProcess() {
        FreshProcess.reset();
    }

    @Test
    public void lockBroadcastRunsTheLockService() {
        Application app = RuntimeEnvironment.getApplication();
        // The enabled-accessibility setting names AppAccessibilityService, the service the lock
        // request is expected to reach.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/com.welsaro.screenlock.AppAccessibilityService");

        // setPackage makes the broadcast go only to this app's receivers.
        app.sendBroadcast(new Intent("com.welsaro.action.LOCK_SCREEN_FROM_SERVICE").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowOf(app).getNextStartedService();
        assertNotNull("receiver started no lock service", start);
        assertEquals(LockScreenService.class.getName(), start.getComponent().getClassName());

        // get() keeps the instance so its shadow can report the foreground notification and the
        // stop.
        LockScreenService service = Robolectric.buildService(LockScreenService.class, start).create().startCommand(0, 1).get();
        assertNotNull("not in the foreground", shadowOf(service).getLastForegroundNotification());
        // One second covers the vibration wait before the lock request is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent lock = null;
        // Every queued service start is drained and only the last one naming
        // AppAccessibilityService is kept, so other starts the service makes do not matter.
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            if (AppAccessibilityService.class.getName().equals(next.getComponent().getClassName())) lock = next;
        }
        assertNotNull("lock not asked of the accessibility service", lock);
        assertEquals("com.welsaro.screenlock.AppAccessibilityService.action.LOCK_SCREEN", lock.getAction());
        // Three more seconds let the service reach its stopSelf call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("service did not stop itself", true, shadowOf(service).isStoppedBySelf());
    }
}
