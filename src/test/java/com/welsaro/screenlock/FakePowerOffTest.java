/*
 * Drives the fingerprint fake power-off screen. A one-minute screen-off timeout is stored, and the
 * shadow fingerprint manager is given hardware and one enrolled print. Building the activity must
 * then set the timeout to 1 ms, zero the window brightness and show the clock fragment. A
 * successful authentication must finish the activity and restore the 60000 ms timeout.
 */
package com.welsaro.screenlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

/**
 * The fake power-off screen darkens the screen and shortens the screen-off timeout; a
 * recognised fingerprint ends it and gives the user's timeout back.
 */
@RunWith(RobolectricTestRunner.class)
public class FakePowerOffTest {

    @Test
    public void darkensAndFingerprintEndsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // 60000 ms is one minute; the last assertion checks for this exact value, so the activity
        // has to keep the user's value before overwriting it with 1.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 60000);
        ShadowFingerprintManager fingerprint = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprint.setIsHardwareDetected(true);
        fingerprint.setDefaultFingerprints(1);

        FingerprintFakePowerOffVariantActivity activity =
                Robolectric.buildActivity(FingerprintFakePowerOffVariantActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
        assertEquals(0f, activity.getWindow().getAttributes().screenBrightness, 0f);
        assertNotNull("clock shown", activity.getSupportFragmentManager().findFragmentById(R.id.clock_fragment));

        // Fires the success callback on the shadow manager; the idle that follows lets any posted
        // finish and settings restore run before the asserts.
        fingerprint.authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(60000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
    }
}
