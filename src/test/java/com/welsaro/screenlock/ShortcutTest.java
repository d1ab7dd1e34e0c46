/*
 * Exercises the home-screen shortcut flow end to end. It first checks that a CREATE_SHORTCUT
 * intent limited to this package resolves to AddScreenLockShortcutActivity. It then builds that
 * activity, catches the icon chooser it starts for a result, and feeds back a chosen icon. Finally
 * it reads the result the activity hands back, including the shortcut name, the icon resource and
 * the intent the shortcut will fire.
 */
package com.welsaro.screenlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import app.listeners.VariantCallbackHandler;
import com.welsaro.base.icon.IconInfo;

/**
 * The home-screen lock shortcut: a launcher's CREATE_SHORTCUT request opens
 * AddScreenLockShortcutActivity, which lets the user choose an icon and hands back a shortcut whose
 * intent is the LOCK_SCREEN intent of ScreenLockActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortcutTest {

    @Before
    @After
    public void freshProcess() {
        FreshProcess.reset();
    }

    @Test
    public void createShortcutReturnsTheLockIntent() {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits resolution to this app's activities, so a CREATE_SHORTCUT handler in
        // another package cannot match.
        Intent request = new Intent(Intent.ACTION_CREATE_SHORTCUT).setPackage(app.getPackageName());
        ResolveInfo target = app.getPackageManager().resolveActivity(request, 0);
        assertNotNull("no activity takes CREATE_SHORTCUT", target);
        assertEquals(AddScreenLockShortcutActivity.class.getName(), target.activityInfo.name);

        // setup runs create, start and resume; the chooser request asserted next has to be issued
        // during these steps.
        AddScreenLockShortcutActivity activity = Robolectric.buildActivity(AddScreenLockShortcutActivity.class, request).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult chooser = shadow.getNextStartedActivityForResult();
        assertNotNull("icon chooser not opened", chooser);
        assertEquals(IconChooserAdActivity.class.getName(), chooser.intent.getComponent().getClassName());
        // Any icon entry works here; its shortcut name is overwritten so the name asserted below
        // comes from this test.
        IconInfo chosen = VariantCallbackHandler.getInstance().getIconInfo(app, 1);
        chosen.mShortcutName = "Lock";
        // Delivers the result to the activity as if the chooser had returned; the extra key
        // "selectedIcon" must match the key the activity reads.
        shadow.receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().putExtra("selectedIcon", chosen));

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertEquals("Lock", result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        // The icon travels as a resource reference under EXTRA_SHORTCUT_ICON_RESOURCE, not as a
        // bitmap extra.
        assertNotNull("no shortcut icon", result.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE));
        Intent shortcut = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertNotNull(shortcut);
        assertEquals("com.welsaro.action.LOCK_SCREEN", shortcut.getAction());
        assertEquals(ScreenLockActivity.class.getName(), shortcut.getComponent().getClassName());
    }
}
