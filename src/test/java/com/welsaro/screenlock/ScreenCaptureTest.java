package com.welsaro.screenlock;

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
 * Job 6: a screenshot request asks the user's capture consent, and the granted token starts the
 * capture service with it.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenCaptureTest {

    @Test
    public void consentStartsTheCaptureService() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);

        ScreenCaptureActivity.launch(app, false);
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertNotNull("capture screen started", screen);
        assertEquals(ScreenCaptureVariantActivity.class.getName(), screen.getComponent().getClassName());

        ScreenCaptureVariantActivity activity =
                Robolectric.buildActivity(ScreenCaptureVariantActivity.class, screen).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("capture consent asked", consent);
        assertEquals(1000, consent.requestCode);

        Intent token = new Intent("granted-projection");
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, token);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        Intent service = shadowOf(app).getNextStartedService();
        assertNotNull("capture service started", service);
        assertEquals(ScreenCaptureService.class.getName(), service.getComponent().getClassName());
        assertEquals("com.welsaro.screenlock.action.ScreenCaptureService.START_CAPTURE", service.getAction());
        Intent passed = service.getParcelableExtra("projectionResult");
        assertNotNull(passed);
        assertEquals("granted-projection", passed.getAction());
    }
}
