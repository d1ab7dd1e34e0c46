/*
 * Exercises ProximityService's gesture lock against a fake proximity sensor whose maximum range is
 * 5. The service is started through its static helper and built from the recorded intent. It must
 * then be in the foreground with a single sensor listener. Three readings play near, far, near,
 * with 200 ms of looper time after each, and the lock request must not appear until a further 400
 * ms of holding. A DISABLE_SERVICE start sent to the same controller must then unregister the
 * listener and stop the service.
 */
package com.welsaro.screenlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.provider.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.time.Duration;

import app.boommenu.AppSettings;

/**
 * Proximity lock. With the air-gesture lock on, ProximityService listens to the proximity
 * sensor; a wave, a wave and a hand held over the sensor sends the lock request (accessibility
 * lock on, so it goes to ForegroundService's lock action); turning it off releases the sensor.
 */
@RunWith(RobolectricTestRunner.class)
public class ProximityLockTest {

    @Before
    @After
    public void freshProcess() {
        FreshProcess.reset();
    }

    @Test
    public void waveWaveHoldLocksTheScreen() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/com.welsaro.screenlock.AppAccessibilityService");
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        // The far reading below equals this maximum range (5f), and 0f sits at the near end.
        shadowOf(proximity).setMaximumRange(5f);
        sensors.addSensor(proximity);
        AppSettings.getInstance().prefs.putBoolean("AirGestureLockEnabled", true);

        ProximityService.startProximityService(app);
        Intent start = shadowOf(app).getNextStartedService();
        assertNotNull("proximity service not started", start);
        assertEquals(ProximityService.class.getName(), start.getComponent().getClassName());
        // create() followed by startCommand(0, 1) stands in for the system starting the recorded
        // intent.
        ServiceController<ProximityService> controller = Robolectric.buildService(ProximityService.class, start).create().startCommand(0, 1);
        ProximityService service = controller.get();
        assertNotNull("not in the foreground", shadowOf(service).getLastForegroundNotification());
        // Exactly one listener is expected, so a double registration would fail this count as
        // well.
        assertEquals("proximity sensor not listened to", 1, sensors.getListeners().size());

        float[] readings = {0f, 5f, 0f}; // near, far, near (held)
        for (float distance : readings) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(proximity).setValues(new float[]{distance}).build());
            // Idling 200 ms after each event advances the main looper's clock, so delays the
            // service posts between readings can run out.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        // At this point the last near reading has been held for only 200 ms, so no service start
        // may be recorded yet.
        assertEquals("locked before the hold", null, shadowOf(app).getNextStartedService());
        // Another 400 ms brings the hold to 600 ms after the last near reading, and only then is
        // the lock request expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        Intent lock = shadowOf(app).getNextStartedService();
        assertNotNull("the gesture sent no lock request", lock);
        assertEquals(ForegroundService.class.getName(), lock.getComponent().getClassName());
        // The request goes to ForegroundService with the LOCK_SCREEN action, the route taken when
        // the accessibility lock is enabled.
        assertEquals("com.welsaro.screenlock.action.LOCK_SCREEN", lock.getAction());

        // Turned off: the sensor is released and the service ends.
        controller.withIntent(new Intent(app, ProximityService.class)
                .setAction("com.welsaro.screenlockProximityService.action.DISABLE_SERVICE")).startCommand(0, 2);
        // This is checked right after the disable command with no looper idle, so the listener
        // must be released within the command itself.
        assertTrue("proximity sensor still held", sensors.getListeners().isEmpty());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
