/*
 * Checks the device-admin lock path end to end under Robolectric. With the admin-lock preference
 * on and no admin granted, the launcher lock screen must finish without locking and must start
 * DevicePolicySetupActivity. That activity must ask the system to add DeviceAdministratorReceiver
 * as an admin. Once the shadow policy manager reports that admin active and the OK result is
 * delivered, the keyguard must report locked and the setup activity must finish.
 */
package com.welsaro.screenlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import app.boommenu.AppSettings;

/**
 * Locking through device admin: with the admin lock chosen and admin not yet granted, the launcher
 * lock icon opens DevicePolicySetupActivity, which asks the system to activate
 * DeviceAdministratorReceiver; once the user grants it, the screen is locked.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceAdminLockTest {

    @Before
    @After
    public void freshProcess() {
        FreshProcess.reset();
    }

    @Test
    public void launcherIconAsksForAdminThenLocks() {
        Application app = RuntimeEnvironment.getApplication();
        AppSettings.getInstance().prefs.putBoolean("AdminLockEnabled", true);
        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);

        Activity launcher = Robolectric.buildActivity(LauncherLockScreenActivity.class).setup().get();
        assertTrue(launcher.isFinishing());
        // Runs the queued main-looper work, so anything the launcher posted while finishing has
        // happened before the lock state and started activities are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("locked without admin", keyguard.isKeyguardLocked());
        Intent setup = shadowOf(app).getNextStartedActivity();
        assertNotNull("admin setup not opened", setup);
        assertEquals(DevicePolicySetupActivity.class.getName(), setup.getComponent().getClassName());

        DevicePolicySetupActivity activity = Robolectric.buildActivity(DevicePolicySetupActivity.class, setup).setup().get();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("system admin prompt not asked", request);
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.intent.getAction());
        ComponentName admin = request.intent.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN);
        assertEquals(new ComponentName(app, DeviceAdministratorReceiver.class), admin);

        // The user grants it.
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // Stands in for the user's grant: the admin is made active in the shadow manager before
        // the OK result reaches the activity, so its result handling finds an active admin.
        shadowOf(dpm).setActiveAdmin(admin);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertTrue("not locked after admin was granted", keyguard.isKeyguardLocked());
        assertTrue(activity.isFinishing());
    }
}
