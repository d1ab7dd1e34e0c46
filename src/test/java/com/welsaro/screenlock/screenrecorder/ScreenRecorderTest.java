package com.welsaro.screenlock.screenrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Job 7: a recording request opens the recorder screen, which asks the capture consent; the
 * granted consent starts the recorder service with the recording settings.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenRecorderTest {

    @Test
    public void consentStartsTheRecorderService() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.POST_NOTIFICATIONS);

        ScreenRecorderActivity.startRecording(app, false);
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertNotNull("recorder screen started", screen);
        assertEquals(ScreenRecorderActivity.class.getName(), screen.getComponent().getClassName());

        ScreenRecorderActivity activity = Robolectric.buildActivity(ScreenRecorderActivity.class, screen).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("capture consent asked", consent);

        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, new Intent("granted-projection"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        Intent service = shadowOf(app).getNextStartedService();
        assertNotNull("recorder service started", service);
        assertEquals(ScreenRecorderService.class.getName(), service.getComponent().getClassName());
        assertEquals("com.welsaro.screenrecorder.action.ScreenRecorderService.START_RECORD", service.getAction());
        assertNotNull(service.getParcelableExtra("record_config"));
    }
}
