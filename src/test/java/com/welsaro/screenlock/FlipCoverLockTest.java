/*
 * Tests cover-triggered locking through ProximityService. The app's accessibility service is
 * listed as enabled, shadow proximity (range 5) and light sensors are added, and a flip-cover type
 * is stored. The started service must register one listener on both sensors. A bright-then-dark
 * light reading with proximity far must start nothing within a second. Proximity 0 must start
 * ForegroundService with the lock-screen action within 600 ms.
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
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.time.Duration;

import app.boommenu.AppSettings;

/**
 * The flip cover: with cover locking on, ProximityService watches the proximity and light
 * sensors; the cover closing (dark and near) locks after the lock delay (500 ms), while darkness
 * alone does not.
 */
@RunWith(RobolectricTestRunner.class)
public class FlipCoverLockTest {

    @Before
    @After
    public void freshProcess() {
        FreshProcess.reset();
    }

    @Test
    public void closingTheCoverLocks() {
        Application app = RuntimeEnvironment.getApplication();
        // Writes the app's own component into the secure setting the system uses to list enabled
        // accessibility services, so a check of that setting finds the service on.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/com.welsaro.screenlock.AppAccessibilityService");
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        shadowOf(proximity).setMaximumRange(5f);
        Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        sensors.addSensor(proximity);
        sensors.addSensor(light);
        AppSettings.getInstance().prefs.putInt(1, "FlipCoverType");

        ProximityService.startProximityService(app);
        Intent start = shadowOf(app).getNextStartedService();
        assertNotNull("proximity service not started", start);
        // startCommand(0, 1) passes no flags and start id 1, as a first start by the system would.
        ProximityService service = Robolectric.buildService(ProximityService.class, start).create().startCommand(0, 1).get();
        assertTrue("proximity not listened to", sensors.hasListener(service.proximityController.sensorListener, proximity));
        assertTrue("light not listened to", sensors.hasListener(service.proximityController.sensorListener, light));

        // A reading equal to the maximum range, 5, counts as far; the later 0 counts as near.
        send(sensors, proximity, 5f); // open
        send(sensors, light, 100f);
        send(sensors, light, 2f); // dark only: a pocket or a dim room
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // idleFor advances the paused main looper a full second, past the 500 ms delay, so a lock
        // scheduled from the dark reading alone would already have started a service.
        assertEquals("locked on darkness alone", null, shadowOf(app).getNextStartedService());

        send(sensors, proximity, 0f); // the cover closes
        // 600 ms covers the 500 ms delay with 100 ms to spare; a shorter idle could read the
        // started-service queue before the delayed lock runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent lock = shadowOf(app).getNextStartedService();
        assertNotNull("closing the cover sent no lock request", lock);
        assertEquals(ForegroundService.class.getName(), lock.getComponent().getClassName());
        assertEquals("com.welsaro.screenlock.action.LOCK_SCREEN", lock.getAction());
    }

    private static void send(ShadowSensorManager sensors, Sensor sensor, float value) {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensor).setValues(new float[]{value}).build(), sensor);
    }
}
