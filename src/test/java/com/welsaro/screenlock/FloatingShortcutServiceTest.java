/*
 * Tests the floating shortcut service in two cases. In the first, the admin lock is chosen and the
 * receiver is an active admin. Switching the shortcut on must start FloatingShortcutService, mark
 * the feature enabled and add the service's icon container to the window manager. A tap after a
 * two-second wait must start ForegroundService with the lock-screen action. In the second, two
 * icon keys are stored for the multiple-icons type, and the button's image must come from icon 1,
 * the first key.
 */
package com.welsaro.screenlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.welsaro.base.icon.IconInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

import app.boommenu.AppSettings;
import app.boommenu.AppSettings2;
import app.boommenu.ScreenLockUtils;
import app.listeners.VariantCallbackHandler;

/**
 * Switching the floating shortcut on (as the settings screen does with the chosen icon)
 * starts FloatingShortcutService, which adds its button as an overlay window; a tap on the button
 * locks the screen through ForegroundService.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatingShortcutServiceTest {

    @Before
    @After
    public void freshProcess() {
        FreshProcess.reset();
    }

    @Test
    public void enabledButtonIsShownAsOverlayAndItsTapLocks() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        // The admin-lock preference and an active DeviceAdministratorReceiver are both set before
        // the service starts, the state DeviceAdminLockTest reaches after the user's grant.
        AppSettings.getInstance().prefs.putBoolean("AdminLockEnabled", true);
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(dpm).setActiveAdmin(new ComponentName(app, DeviceAdministratorReceiver.class));

        IconInfo icon = VariantCallbackHandler.getInstance().getIconInfo(app, 1);
        icon.mShortcutType = 2;
        // The toggle receives the icon with its shortcut type set to 2, as the settings screen
        // passes it; the start intent it queues is read back below.
        ScreenLockUtils.toggleFloatingShortcut(app, true, icon);
        Intent start = shadowOf(app).getNextStartedService();
        assertNotNull("FloatingShortcutService not started", start);
        assertEquals(FloatingShortcutService.class.getName(), start.getComponent().getClassName());

        FloatingShortcutService service = Robolectric.buildService(FloatingShortcutService.class, start)
                .create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("feature not marked enabled", AppSettings.getInstance().isFloatingShortcutEnabled());
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        ShadowWindowManagerImpl windows = Shadow.extract(wm);
        // ShadowWindowManagerImpl records the views added to the window manager, so finding the
        // container there shows it was added as a window.
        assertTrue("button window not added", windows.getViews().contains(service.iconContainer));

        // A tap on the button (taps right after setup are ignored, so time passes first).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        long t = SystemClock.uptimeMillis();
        service.iconContainer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // A down and an up 50 ms apart at (10, 10), in the container's own coordinates, form a
        // tap; the one-second idle runs any work posted from the touch handling.
        service.iconContainer.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent lock = shadowOf(app).getNextStartedService();
        assertNotNull("tap started nothing", lock);
        assertEquals(ForegroundService.class.getName(), lock.getComponent().getClassName());
        assertEquals("com.welsaro.screenlock.action.LOCK_SCREEN", lock.getAction());
    }

    /** The multiple-icons type with two icons chosen shows the first one once the button is up. */
    @Test
    public void multipleIconsButtonWithTwoIconsShowsTheFirst() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        // As the multiple-icons screen's Done button stores two chosen icons.
        AppSettings2.getMultiIconsSettings().settings.putString("IconKeyList", "1,2");
        IconInfo icon = VariantCallbackHandler.getInstance().getIconInfo(app, 2001);
        icon.mShortcutType = 2;
        ScreenLockUtils.toggleFloatingShortcut(app, true, icon);

        FloatingShortcutService service = Robolectric.buildService(FloatingShortcutService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("button stays blank", service.iconView.getDrawable());
        // ShadowDrawable records the resource id a drawable was made from, so the image can be
        // compared with icon 1's mIconResId.
        assertEquals(VariantCallbackHandler.getInstance().getIconInfo(app, 1).mIconResId,
                shadowOf(service.iconView.getDrawable()).getCreatedFromResId());
    }
}
