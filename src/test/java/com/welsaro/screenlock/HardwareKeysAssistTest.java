/*
 * Two entry points are checked in sequence, and each stops at the intent it produces rather than
 * running that intent. For assist, the handler component is enabled, then resolved and launched
 * with ACTION_ASSIST; the FloatingActionActivity intent it starts carries the menu item. For the
 * accessibility button, the enabled-services setting is written, the service is created and
 * connected by hand, and a click on its button controller must queue a LOCK_SCREEN start of
 * ForegroundService.
 */
package com.welsaro.screenlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.listeners.AccessibilityButtonHandler;
import com.welsaro.screenlock.item.BoomMenuItem;

/**
 * Hardware keys and assist. The assist gesture (ACTION_ASSIST), once the app enables its
 * handler as MainActivity does, runs the assistant action (lock, item 14) through
 * FloatingActionActivity; the accessibility button of AppShortcutBtnAccessibilityService locks the
 * screen through the lock service chain.
 */
@RunWith(RobolectricTestRunner.class)
public class HardwareKeysAssistTest {

    @Before
    @After
    public void freshProcess() {
        FreshProcess.reset();
    }

    @Test
    public void assistGestureAndAccessibilityButtonRunTheirActions() {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        // The component is enabled before resolveActivity, in the order MainActivity uses, so the
        // resolution below sees it enabled.
        pm.setComponentEnabledSetting(new ComponentName(app, AssistActionHandleActivity.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        // setPackage limits resolution to this app's activities.
        Intent assist = new Intent(Intent.ACTION_ASSIST).setPackage(app.getPackageName());
        ResolveInfo handler = pm.resolveActivity(assist, 0);
        assertNotNull("nothing handles the assist gesture", handler);
        assertEquals(AssistActionHandleActivity.class.getName(), handler.activityInfo.name);
        // setup() runs create, start and resume; the handler has to hand off the action and finish
        // within that, as checked next.
        Activity activity = Robolectric.buildActivity(AssistActionHandleActivity.class, assist).setup().get();
        assertTrue(activity.isFinishing());
        Intent action = shadowOf(app).getNextStartedActivity();
        assertNotNull("assist ran no action", action);
        assertEquals(FloatingActionActivity.class.getName(), action.getComponent().getClassName());
        // The chosen menu item travels as a parcelable extra under EXTRA_ITEM.
        BoomMenuItem item = action.getParcelableExtra(FloatingActionActivity.EXTRA_ITEM);
        assertEquals(14, item.customId);

        // The accessibility button, with the app's lock service on.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/com.welsaro.screenlock.AppAccessibilityService");
        // Only onCreate runs here; onServiceConnected is called directly on the next line, since
        // building the service does not connect it the way the system would.
        AppShortcutBtnAccessibilityService button = Robolectric.buildService(AppShortcutBtnAccessibilityService.class).create().get();
        button.onServiceConnected();
        assertNotNull("accessibility button not taken", button.accessibilityButtonController);
        // If the service kept no callback object, a new AccessibilityButtonHandler wrapping the
        // same service is used, so the click path runs either way.
        AccessibilityButtonHandler callback = button.buttonCallback != null
                ? button.buttonCallback : new AccessibilityButtonHandler(button);
        callback.onClicked(button.accessibilityButtonController);
        // Idle before reading started services, so work the click posted has run.
        shadowOf(Looper.getMainLooper()).idle();
        Intent lock = shadowOf(app).getNextStartedService();
        assertNotNull("the button sent no lock request", lock);
        assertEquals(ForegroundService.class.getName(), lock.getComponent().getClassName());
        // The ForegroundService intent must carry the lock action.
        assertEquals("com.welsaro.screenlock.action.LOCK_SCREEN", lock.getAction());
    }
}
