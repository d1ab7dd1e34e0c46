/*
 * Tests the flashlight screen against a shadow camera. One back-facing camera with a flash unit is
 * registered under id "0". Building the activity must turn that camera's torch on, set torchOn and
 * fade the torch button to alpha 0. Each click on the layout toggles the torch, and pausing the
 * activity turns it off.
 */
package com.welsaro.screenlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;

/** The flashlight screen lights the torch while in front; a tap turns it off and on. */
@RunWith(RobolectricTestRunner.class)
public class FlashLightTest {

    @Test
    public void torchFollowsTheScreenAndTheTap() {
        Application app = RuntimeEnvironment.getApplication();
        // Declares the flash feature and registers a back camera whose characteristics report a
        // flash, so the screen can find a torch-capable camera id.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadowBack = Shadow.extract(back);
        shadowBack.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowBack.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        ShadowCameraManager shadowCameras = shadowOf(cameras);
        shadowCameras.addCamera("0", back);

        // Keeps the controller rather than only the activity, because the last step needs it to
        // drive the pause lifecycle call.
        ActivityController<FlashLightVariantActivity> controller =
                Robolectric.buildActivity(FlashLightVariantActivity.class).setup();
        FlashLightVariantActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("torch on while the screen is in front", shadowCameras.getTorchMode("0"));
        assertTrue(activity.torchOn);
        assertEquals(0f, activity.torchButton.getAlpha(), 0f);

        // A tap on the torch turns it off, another turns it on again.
        assertTrue(activity.findViewById(R.id.flashlight_layout).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadowCameras.getTorchMode("0"));
        assertFalse(activity.torchOn);
        // Second click: starting from off, the torch must come back on, which shows that the click
        // toggles rather than only switching off.
        assertTrue(activity.findViewById(R.id.flashlight_layout).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowCameras.getTorchMode("0"));

        // Leaving the screen turns it off.
        controller.pause();
        // The idle runs any camera work posted during pause before the torch mode is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadowCameras.getTorchMode("0"));
    }
}
