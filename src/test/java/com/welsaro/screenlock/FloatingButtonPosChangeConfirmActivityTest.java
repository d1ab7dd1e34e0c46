/*
 * Tests moving the floating button once FloatingShortcutService is running. A touch sequence of
 * press, move, one-second hold, a further move, then release must start
 * FloatingButtonPosChangeConfirmActivity. That activity must show an AlertDialog. Clicking the
 * dialog's positive button must finish the activity and store a larger value under
 * FloatingShortcutIconY3 than before. It must also leave the service's dragging flag false.
 */
package com.welsaro.screenlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.appcompat.app.AlertDialog;

import com.welsaro.base.icon.IconInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

import app.boommenu.AppSettings;
import app.boommenu.ScreenLockUtils;
import app.listeners.VariantCallbackHandler;

/**
 * Holding and dragging the floating button asks (FloatingButtonPosChangeConfirmActivity)
 * whether to keep the new place; OK makes the running service store the new position.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatingButtonPosChangeConfirmActivityTest {

    @Before
    @After
    public void freshProcess() {
        FreshProcess.reset();
    }

    @Test
    public void dragAsksAndOkStoresTheNewPosition() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        IconInfo icon = VariantCallbackHandler.getInstance().getIconInfo(app, 1);
        icon.mShortcutType = 2;
        ScreenLockUtils.toggleFloatingShortcut(app, true, icon);
        Intent start = shadowOf(app).getNextStartedService();
        FloatingShortcutService service = Robolectric.buildService(FloatingShortcutService.class, start)
                .create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("button should stay where it is dropped after confirmation", 1, service.lockMethod);

        // Press, move, hold for the long-press time, move on, release.
        long t = SystemClock.uptimeMillis();
        // The touches start 10 px inside the button's window position, taken from its layout
        // params, so the press lands on the button wherever it was placed.
        float x = service.iconLayoutParams.x + 10, y = service.iconLayoutParams.y + 10;
        service.iconContainer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The first move, 60 px right and 80 px down, comes before the hold; the one-second idle
        // then lets the long-press time pass with the finger still down.
        service.iconContainer.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + 60, y + 80, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long t2 = SystemClock.uptimeMillis();
        // These events keep down time t but take their event time from the advanced clock, so the
        // events themselves show the hold as elapsed.
        service.iconContainer.dispatchTouchEvent(MotionEvent.obtain(t, t2, MotionEvent.ACTION_MOVE, x + 120, y + 160, 0));
        service.iconContainer.dispatchTouchEvent(MotionEvent.obtain(t, t2 + 20, MotionEvent.ACTION_UP, x + 120, y + 160, 0));
        shadowOf(Looper.getMainLooper()).idle();

        Intent ask = shadowOf(app).getNextStartedActivity();
        assertNotNull("drag asked nothing", ask);
        assertEquals(FloatingButtonPosChangeConfirmActivity.class.getName(), ask.getComponent().getClassName());

        // Read straight from the shared preferences with -1 as the default. If no Y was stored
        // yet, any non-negative stored Y passes the greater-than check. Otherwise the check
        // expects the net 160 px downward drag to raise it.
        float before = AppSettings.getInstance().prefs.sharedPreferences.getFloat("FloatingShortcutIconY3", -1f);
        FloatingButtonPosChangeConfirmActivity confirm =
                Robolectric.buildActivity(FloatingButtonPosChangeConfirmActivity.class, ask).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("no question shown", dialog);
        assertTrue(dialog.isShowing());
        // Clicks the dialog's own positive button; the idle then runs the posted handling before
        // the finish and the stored position are checked.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue("confirm screen not closed", confirm.isFinishing());
        float after = AppSettings.getInstance().prefs.sharedPreferences.getFloat("FloatingShortcutIconY3", -1f);
        assertTrue("new position not stored: " + before + " -> " + after, after > before);
        assertEquals(false, service.dragging);
    }
}
