/*
 * Opens three small screens the way the app does and checks that each one closes as expected. The
 * toast is started through its static helper, and the test steps the main looper clock to bracket
 * its delayed show and its self-close. The web page screen is started through openPage, and the
 * test reads the URL its WebView loaded. The exit confirmation is built directly with type 1, one
 * of its dialog buttons is clicked, and the test checks the result code and that the activity
 * finishes.
 */
package com.welsaro.screenlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The toast screen, the web page screen and the exit-app confirmation, opened as the app opens them. */
@RunWith(RobolectricTestRunner.class)
public class SmallScreensTest {

    @Test
    public void toastWebPageAndExitDialogOpenAndClose() {
        Application app = RuntimeEnvironment.getApplication();

        // Toast: shown 100 ms after the call, with the message; a short toast closes itself after 4 s.
        SimiToastActivity.showToast(app, Toast.LENGTH_SHORT, "hello toast");
        // 200 ms moves the clock past the 100 ms delay, so the start request exists when it is
        // read on the next line.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent toastIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(SimiToastActivity.class.getName(), toastIntent.getComponent().getClassName());
        ActivityController<SimiToastActivity> toast = Robolectric.buildActivity(SimiToastActivity.class, toastIntent).setup();
        assertEquals("hello toast", ((TextView) toast.get().findViewById(R.id.mst_content)).getText().toString());
        // After 3000 ms more the toast is still open; another 1500 ms (4500 ms in all) closes it,
        // which brackets the 4 s short-toast lifetime.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertTrue(!toast.get().isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(toast.get().isFinishing());

        // Web page: the url given is loaded in a WebView.
        SimiWebPageActivity.openPage("Help", "Help title", "https://example.com/help");
        // openPage takes no context, yet its start is recorded on the application, so it is read
        // from there.
        Intent webIntent = shadowOf(app).getNextStartedActivity();
        SimiWebPageActivity web = Robolectric.buildActivity(SimiWebPageActivity.class, webIntent).setup().get();
        assertEquals("Help title", web.getTitle().toString());
        // getLastLoadedUrl comes from Robolectric's WebView shadow and reports the URL passed to
        // the last load call.
        assertEquals("https://example.com/help", shadowOf(web.webView).getLastLoadedUrl());

        // Exit confirmation: type 1 shows the dialog; its Yes button returns RESULT_OK and closes.
        Intent exitIntent = new Intent(app, ExitAppConfirmDialogActivity.class).putExtra("type", 1).putExtra("screeName", "Main");
        ExitAppConfirmDialogActivity exit = Robolectric.buildActivity(ExitAppConfirmDialogActivity.class, exitIntent).setup().get();
        // Drained so the dialog fragment transaction commits before the lookup by tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) exit.getSupportFragmentManager().findFragmentByTag("exit app dlg");
        assertNotNull(dialog);
        assertTrue(dialog.getDialog().isShowing());
        ((androidx.appcompat.app.AlertDialog) dialog.getDialog()).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(exit.isFinishing());
        // The result code is read from the shadow because the activity is already finishing.
        assertEquals(Activity.RESULT_OK, shadowOf(exit).getResultCode());
    }
}
