/*
 * Tests the touch blocker across its settings screen, its overlay service and its result page. The
 * first test turns off keep-screen-on in settings and starts BlockScreenService the way the app
 * does. It then checks that the overlay window has no keep-screen-on flag, sends three touches,
 * and unblocks through the notification's own intent. Once the countdown ends, it checks that the
 * touch count reaches the result page and that the service stops itself. The second test checks
 * that a drag moves the floating button while a plain tap opens the panel.
 */
package com.welsaro.screenlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

import app.boommenu.AppSettings2;

/** The touch blocker from its settings screen through the overlay to the result page. */
@RunWith(RobolectricTestRunner.class)
public class TouchBlockerTest {

    /**
     * Reset before the test so earlier state, such as the keep-screen-on switch flipped below,
     * does not carry over.
     */
    @Before
    public void setUp() {
        FreshProcess.reset();
    }

    /**
     * Reset after as well, so what this class writes does not reach tests that run later.
     */
    @After
    public void tearDown() {
        FreshProcess.reset();
    }

    @Test
    public void settingBlockUnblockAndResult() {
        Application app = RuntimeEnvironment.getApplication();
        // The overlay window asserted below needs the draw-over-apps permission, so Robolectric's
        // settings shadow is told it is granted.
        ShadowSettings.setCanDrawOverlays(true);

        // Settings screen: a tap on the keep-screen-on row turns the stored switch off.
        ActivityController<BlockScreenSettingVariantActivity> settings =
                Robolectric.buildActivity(BlockScreenSettingVariantActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = settings.get().listView;
        // A ListView creates row views only during layout, so without this measure and layout
        // findViewWithTag finds nothing; 4000 px tall lets every row fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        View keepOn = list.findViewWithTag("KEEP_SCREEN_ON");
        assertNotNull("keep-screen-on row shown", keepOn);
        // The switch starts on, so a single click must turn it off; a second click in this test
        // would undo the change.
        assertTrue(AppSettings2.getBsSettings().isKeepScreenOn());
        assertTrue(keepOn.performClick());
        assertFalse(AppSettings2.getBsSettings().isKeepScreenOn());

        // Start as the boom menu and the widget do it.
        BlockScreenService.startBlockScreen(app);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(BlockScreenService.class.getName(), start.getComponent().getClassName());
        // startCommand(0, 1) passes no flags and start id 1; the unblock below reuses this
        // controller with start id 2, so it reaches the same service instance.
        ServiceController<BlockScreenService> controller =
                Robolectric.buildService(BlockScreenService.class, start).create().startCommand(0, 1);
        BlockScreenService service = controller.get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull("foreground notification", notification);

        // The overlay covers the screen, and follows the setting just written.
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) service.rootLayout.getLayoutParams();
        assertNotNull("overlay window added", lp);
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, lp.type);
        // The masked bit is zero because keep-screen-on was switched off just above, before the
        // service started.
        assertEquals(0, lp.flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Blocking begins only after a delay, so the clock is moved 2 s before the state and the
        // button are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(BlockScreenService.STATE_BLOCKING, service.mode);
        assertEquals(View.VISIBLE, service.unblockButton.getVisibility());

        // Touches are swallowed and counted.
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < 3; i++) {
            MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 200, 0);
            // true means the block view consumed the touch; three separate ACTION_DOWN events are
            // what make the count of 3 expected below.
            assertTrue(service.blockView.dispatchTouchEvent(down));
            down.recycle();
        }

        // Unblock from the notification: the countdown shows, then the result page opens.
        Intent unblock = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(BlockScreenService.ACTION_UNBLOCK, unblock.getAction());
        controller.withIntent(unblock).startCommand(0, 2);
        assertEquals(BlockScreenService.STATE_UNBLOCKING, service.mode);
        // The countdown starts at "5", and the 6 s idle that follows is long enough for it to
        // finish and open the result page.
        assertEquals("5", service.unblockButton.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        Intent result = shadowOf(app).getNextStartedActivity();
        assertNotNull("result page started", result);
        assertEquals(BlockScreenResultVariantActivity.class.getName(), result.getComponent().getClassName());
        // The default of -1 makes a missing extra fail instead of reading as zero.
        assertEquals(3L, result.getLongExtra("blockTouchCount", -1));
        assertTrue(result.getLongExtra("duration", -1) >= 0L);
        assertTrue(shadowOf(service).isStoppedBySelf());

        BlockScreenResultVariantActivity page =
                Robolectric.buildActivity(BlockScreenResultVariantActivity.class, result).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3", ((TextView) page.findViewById(R.id.tv_count)).getText().toString());
    }

    /**
     * Starts the service the same way as the first test, then checks that dragging and tapping the
     * floating button are told apart.
     */
    @Test
    public void draggingTheFloatingButtonMovesItWithoutOpeningThePanel() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        BlockScreenService.startBlockScreen(app);
        BlockScreenService service = Robolectric.buildService(BlockScreenService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View button = service.unblockButton;
        assertEquals(View.VISIBLE, button.getVisibility());
        float startX = button.getX();

        // Drag the button well past the touch slop and let go: it moves, the panel stays hidden.
        touch(button, MotionEvent.ACTION_DOWN, 10, 10);
        touch(button, MotionEvent.ACTION_MOVE, 110, 110);
        touch(button, MotionEvent.ACTION_MOVE, 210, 210);
        touch(button, MotionEvent.ACTION_UP, 210, 210);
        assertTrue("button moved", button.getX() > startX);
        assertEquals("panel stays hidden after a drag", View.GONE, service.panelView.getVisibility());

        // A plain tap opens the unlock panel.
        touch(button, MotionEvent.ACTION_DOWN, 10, 10);
        touch(button, MotionEvent.ACTION_UP, 10, 10);
        assertEquals(View.VISIBLE, service.panelView.getVisibility());
    }

    /**
     * Sends one touch event to the view, with the down time and event time both set to now, and
     * recycles the event afterwards.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
