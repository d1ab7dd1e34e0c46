package com.welsaro.screenlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Locking with the accessibility service off (Android 9+, no admin lock): the lock shortcut locks
 * nothing and opens AccessibilitySetupActivity; agreeing to the disclosure and tapping "Go to
 * settings" opens the system accessibility settings pointed at AppAccessibilityService.
 */
@RunWith(RobolectricTestRunner.class)
public class AccessibilitySetupTest {

    @Before
    @After
    public void freshProcess() {
        FreshProcess.reset();
    }

    @Test
    public void lockWithoutAccessibilityLeadsToItsSettings() {
        Application app = RuntimeEnvironment.getApplication();
        // Gives ACTION_ACCESSIBILITY_SETTINGS an activity to resolve to in the shadow package
        // manager, so the setup screen has a settings screen it can open.
        ResolveInfo settingsScreen = new ResolveInfo();
        settingsScreen.activityInfo = new ActivityInfo();
        settingsScreen.activityInfo.packageName = "com.android.settings";
        settingsScreen.activityInfo.name = "com.android.settings.AccessibilitySettings";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS), settingsScreen);

        Robolectric.buildActivity(ScreenLockActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // No started service shows that the shortcut did not try to lock by some other route.
        assertEquals("lock requested without a way to lock", null, shadowOf(app).getNextStartedService());
        Intent setup = shadowOf(app).getNextStartedActivity();
        assertNotNull("accessibility setup not opened", setup);
        assertEquals(AccessibilitySetupActivity.class.getName(), setup.getComponent().getClassName());
        assertEquals(AppAccessibilityService.class.getName(), setup.getStringExtra("service_class_name"));

        // The recorded intent is passed in so the activity receives the service_class_name extra
        // asserted above.
        AccessibilitySetupActivity activity = Robolectric.buildActivity(AccessibilitySetupActivity.class, setup).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The second dialog is only looked up after this click and an idle, so its presence shows
        // that agreeing is what brings it up.
        clickButton(activity, "acc service declaration dialog", DialogInterface.BUTTON_POSITIVE); // Agree
        shadowOf(Looper.getMainLooper()).idle();
        clickButton(activity, "acc dialog", DialogInterface.BUTTON_POSITIVE); // Go to settings
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull("no settings screen opened", opened);
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, opened.getAction());
        // The settings intent is expected to carry the service's flattened name, package/class,
        // under the fragment-args key, so that the settings screen can point at this service.
        Bundle args = opened.getBundleExtra(":settings:show_fragment_args");
        assertEquals(app.getPackageName() + "/" + AppAccessibilityService.class.getName(),
                args.getString(":settings:fragment_args_key"));
        assertTrue(activity.isFinishing());
    }

    /**
     * Finds the dialog by its fragment tag and clicks the button on the shown AlertDialog. A
     * missing tag fails with the tag in the message.
     */
    private static void clickButton(AccessibilitySetupActivity activity, String tag, int which) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull("dialog not shown: " + tag, dialog);
        ((AlertDialog) dialog.getDialog()).getButton(which).performClick();
    }
}
