/*
 * Tests floating-button gestures that are set to an action rather than to locking. The helper
 * stores the action under the gesture key, switches the floating shortcut on and builds
 * FloatingShortcutService. The tests then feed touch events straight to its icon container. A
 * quick tap must start FloatingActionActivity, which must start the flashlight screen and finish.
 * A press held two seconds must leave a FloatingActionActivity start with request code 2002 as the
 * one read back.
 */
package com.welsaro.screenlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.welsaro.base.icon.IconInfo;
import com.welsaro.screenlock.item.BoomMenuItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

import app.boommenu.AppSettings2;
import app.boommenu.ScreenLockUtils;
import app.listeners.VariantCallbackHandler;

/**
 * A floating button whose tap is set to an action (the flashlight, stored as the icon
 * chooser stores it) runs that action through FloatingActionActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatingActionActivityTest {

    @Before
    @After
    public void freshProcess() {
        FreshProcess.reset();
    }

    @Test
    public void tapActionRunsThroughFloatingActionActivity() {
        Application app = RuntimeEnvironment.getApplication();
        FloatingShortcutService service = startButton(app, "singleTap");

        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point make a tap; the one-second idle then lets
        // posted or delayed work from the touch handling run.
        service.iconContainer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        service.iconContainer.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent hub = shadowOf(app).getNextStartedActivity();
        assertNotNull("tap started nothing", hub);
        assertEquals(FloatingActionActivity.class.getName(), hub.getComponent().getClassName());

        FloatingActionActivity activity = Robolectric.buildActivity(FloatingActionActivity.class, hub).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent torch = shadowOf(app).getNextStartedActivity();
        assertNotNull("the action opened nothing", torch);
        assertEquals(FlashLightVariantActivity.class.getName(), torch.getComponent().getClassName());
        assertTrue("hub activity stays open", activity.isFinishing());
    }

    /** A long press runs its own action; lifting the finger afterwards is no tap (no lock request). */
    @Test
    public void longPressRunsItsActionAndNotTheTap() {
        Application app = RuntimeEnvironment.getApplication();
        FloatingShortcutService service = startButton(app, "longPress");
        // Drops any activity starts queued so far, so the start read below can only come from this
        // press.
        shadowOf(app).clearNextStartedActivities();

        long t = SystemClock.uptimeMillis();
        service.iconContainer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Idling two seconds with the finger down lets the long-press time pass before the release
        // is sent; the up event's time, t + 2000, matches that wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        service.iconContainer.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent last = shadowOf(app).getNextStartedActivity();
        assertNotNull("long press started nothing", last);
        assertEquals("the release ran the tap too", FloatingActionActivity.class.getName(), last.getComponent().getClassName());
        assertEquals(2002, last.getIntExtra("requestCode", -1));
    }

    /** The floating button shown as the settings start it, with the flashlight as the gesture's action. */
    private static FloatingShortcutService startButton(Application app, String gesture) {
        ShadowSettings.setCanDrawOverlays(true);
        // Stores the action as the JSON of a custom boom-menu item under the gesture key,
        // singleTap or longPress, in AppSettings2's settings.
        new AppSettings2(app).settings.putString(gesture, BoomMenuItem.createCustomItem(0, 9).toJson().toString());
        IconInfo icon = VariantCallbackHandler.getInstance().getIconInfo(app, 1);
        icon.mShortcutType = 2;
        ScreenLockUtils.toggleFloatingShortcut(app, true, icon);
        FloatingShortcutService service = Robolectric.buildService(FloatingShortcutService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
        // Two seconds pass before the helper returns, since taps right after setup are ignored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return service;
    }
}
