/*
 * Taps each quick-settings tile as the system UI would: the TileService is created, then
 * onStartListening and onClick are called, and the activity it starts is read from the shadow
 * application. The lock, capture and recorder tiles must each start their screen. While no camera
 * reports a flash, the torch tile opens FlashLightVariantActivity. Once a back camera with a flash
 * is registered, the torch tile instead toggles the torch through the camera manager and switches
 * its own tile state. The camera is added only after the no-flash case has run, so that case sees
 * no flash.
 */
package com.welsaro.screenlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import com.welsaro.screenlock.screenrecorder.ScreenRecorderActivity;
import com.welsaro.screenlock.screenrecorder.ScreenRecorderQuickSettingsService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;

/** The quick-settings tiles, bound and tapped as the system UI does it. */
@RunWith(RobolectricTestRunner.class)
public class QuickSettingsTilesTest {

    @Before
    @After
    public void freshProcess() {
        FreshProcess.reset();
    }

    /**
     * Builds a fresh service for each tap and idles the main looper, so work posted by onClick has
     * run; the return value is the next recorded activity start, or null if the click started
     * none.
     */
    private static Intent tap(Class<? extends TileService> tile) {
        TileService service = Robolectric.buildService(tile).create().get();
        // onStartListening comes before onClick, as it does once the tile is shown.
        service.onStartListening();
        service.onClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void eachTileStartsItsScreenAndTheTorchTileSwitchesTheTorch() throws Exception {
        Intent lock = tap(ScreenLockQuickSettingsService.class);
        assertNotNull("lock tile started nothing", lock);
        assertEquals(ScreenLockActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals("com.welsaro.action.LOCK_SCREEN", lock.getAction());
        // Starting an activity from a service context needs FLAG_ACTIVITY_NEW_TASK; the bitmask
        // check passes whatever other flags are also set.
        assertTrue((lock.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        Intent capture = tap(ScreenCaptureQuickSettingsService.class);
        assertNotNull("capture tile started nothing", capture);
        assertEquals(ScreenCaptureVariantActivity.class.getName(), capture.getComponent().getClassName());

        Intent record = tap(ScreenRecorderQuickSettingsService.class);
        assertNotNull("recorder tile started nothing", record);
        assertEquals(ScreenRecorderActivity.class.getName(), record.getComponent().getClassName());

        // No camera with a flash unit: the torch tile opens the torch page.
        Intent torchPage = tap(FlashlightQuickSettingsService.class);
        assertNotNull("torch tile without flash started nothing", torchPage);
        assertEquals(FlashLightVariantActivity.class.getName(), torchPage.getComponent().getClassName());

        // A back camera with a flash unit: a tap switches the torch on and marks the tile active.
        Context app = RuntimeEnvironment.getApplication();
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        // Only the flash and lens-facing keys are set; registering the camera under id "0" is how
        // the torch calls below are observed.
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(cameras).addCamera("0", back);
        // A new instance is built here instead of using tap(), which discards its service, because
        // the tile's state must be read after the clicks.
        FlashlightQuickSettingsService torch = Robolectric.buildService(FlashlightQuickSettingsService.class).create().get();
        torch.onStartListening();
        torch.onClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getTorchMode reads back what the shadow recorded for camera "0".
        assertTrue("torch not switched on", shadowOf(cameras).getTorchMode("0"));
        assertEquals(Tile.STATE_ACTIVE, torch.getQsTile().getState());
        // A second click turns the torch off again, so the tile acts as a toggle, moving from
        // STATE_ACTIVE to STATE_INACTIVE.
        torch.onClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, shadowOf(cameras).getTorchMode("0"));
        assertEquals(Tile.STATE_INACTIVE, torch.getQsTile().getState());
    }
}
