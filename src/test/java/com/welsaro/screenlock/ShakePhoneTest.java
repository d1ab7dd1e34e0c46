package com.welsaro.screenlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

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

import app.boommenu.AppSettings;
import com.welsaro.screenlock.item.BoomMenuItem;

/**
 * Shake to act. With shaking switched on, ShakePhoneService (started as the settings switch
 * starts it) goes to the foreground and listens to the accelerometer; a half-second shake opens
 * FloatingActionActivity with the shake's action (the default item); switching it off releases the
 * sensor and stops the service.
 */
@RunWith(RobolectricTestRunner.class)
public class ShakePhoneTest {

    @Before
    @After
    public void freshProcess() {
        FreshProcess.reset();
    }

    @Test
    public void shakingTheDeviceRunsTheShakeAction() {
        Application app = RuntimeEnvironment.getApplication();
        SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager sensors = shadowOf(sensorManager);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        AppSettings.getInstance().prefs.putBoolean("ShakePhoneEnabled", true);

        ShakePhoneService.startShakeService(app);
        Intent start = shadowOf(app).getNextStartedService();
        assertNotNull("shake service not started", start);
        assertEquals(ShakePhoneService.class.getName(), start.getComponent().getClassName());
        ServiceController<ShakePhoneService> controller = Robolectric.buildService(ShakePhoneService.class, start).create();
        // The screen comes on before the start command: the sensor, started twice, keeps its callback.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        controller.startCommand(0, 1);
        ShakePhoneService service = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("not in the foreground", shadowOf(service).getLastForegroundNotification());
        assertTrue("accelerometer not listened to", sensors.getListeners().size() == 1);

        // 30 strong readings over 600 ms (timestamps in nanoseconds).
        for (int i = 0; i < 30; i++) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[]{25f, 5f, 5f})
                    .setTimestamp(1_000_000_000L + i * 20_000_000L).build());
        }
        shadowOf(Looper.getMainLooper()).idle();

        Intent action = shadowOf(app).getNextStartedActivity();
        assertNotNull("shake ran no action", action);
        assertEquals(FloatingActionActivity.class.getName(), action.getComponent().getClassName());
        BoomMenuItem item = action.getParcelableExtra(FloatingActionActivity.EXTRA_ITEM);
        assertNotNull(item);
        assertEquals(14, item.customId);

        // Switched off as the settings screen does: the sensor is released and the service ends.
        controller.withIntent(new Intent(app, ShakePhoneService.class)
                .setAction("com.welsaro.screenlockShakePhoneService.action.DISABLE_SERVICE")).startCommand(0, 2);
        assertTrue("accelerometer still held", sensors.getListeners().isEmpty());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void mainScreenSwitchFirstAsksForBackgroundAccess() {
        Application app = RuntimeEnvironment.getApplication();
        SettingVariantActivity main = Robolectric.buildActivity(SettingVariantActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.listView.findViewWithTag("SHAKE_PHONE").findViewById(R.id.cl_close_detail).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Battery optimisation is not ignored here, so the permission dialog opens with both
        // buttons and shaking stays off.
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("permission request dlg 5");
        assertNotNull(dialog);
        AlertDialog alert = (AlertDialog) dialog.getDialog();
        assertEquals(app.getString(android.R.string.cancel), alert.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals(app.getString(android.R.string.ok), alert.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertFalse(AppSettings.getInstance().isShakePhoneEnabled());
    }
}
