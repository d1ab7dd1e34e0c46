/*
 * Drives the shake settings screen under Robolectric the way a user would. With shaking switched
 * on in stored settings, it builds the activity, clicks the row tagged SENSITIVITY and picks the
 * third entry of the dialog that opens. It then checks three effects: the stored sensitivity, the
 * row's summary text and the start request sent to ShakePhoneService. The main looper is drained
 * after each step so that queued work, such as the dialog fragment transaction, completes before
 * the next lookup.
 */
package com.welsaro.screenlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.boommenu.AppSettings;

/**
 * The shake settings screen: tapping the sensitivity row and choosing "high" stores the
 * sensitivity, shows it on the row and (shaking being on) starts the shake service to apply it.
 */
@RunWith(RobolectricTestRunner.class)
public class ShakeSettingTest {

    @Before
    @After
    public void freshProcess() {
        FreshProcess.reset();
    }

    @Test
    public void choosingHighSensitivityStoresItAndRestartsShaking() {
        Application app = RuntimeEnvironment.getApplication();
        // Written before the activity is built so the screen sees shaking as on; the service start
        // asserted at the end depends on it.
        AppSettings.getInstance().prefs.putBoolean("ShakePhoneEnabled", true);
        PhoneShakingSettingVariantActivity activity =
                Robolectric.buildActivity(PhoneShakingSettingVariantActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.listView;
        // The row is found by its tag, so moving rows does not break the lookup;
        // getPositionForView turns the view back into the position and id that performItemClick
        // needs.
        View row = list.findViewWithTag("SENSITIVITY");
        assertNotNull("no sensitivity row", row);
        int pos = list.getPositionForView(row);
        list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
        shadowOf(Looper.getMainLooper()).idle();

        // The tag must equal the one the activity uses when it shows the dialog, or the lookup
        // returns null.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("shake sensitivity dlg");
        assertNotNull("sensitivity dialog not shown", dialog);
        ListView choices = dialog.getDialog().findViewById(R.id.list);
        // Index 2 is the third choice, and the stored sensitivity is asserted as 2 below, so here
        // the stored value equals the list index.
        choices.getAdapter().getView(2, null, choices).performClick(); // high
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, AppSettings.getInstance().getShakePhoneSensitivity());
        // The row is looked up again rather than reusing row, so the check reads whichever view
        // the list shows after the change.
        TextView summary = list.findViewWithTag("SENSITIVITY").findViewById(R.id.summary);
        assertEquals(activity.getString(R.string.title_high_sensitivity), summary.getText().toString());
        // Returns the earliest service start recorded on the application that is not yet consumed;
        // null means nothing was started.
        Intent start = shadowOf(app).getNextStartedService();
        assertNotNull("shake service not told", start);
        assertEquals(ShakePhoneService.class.getName(), start.getComponent().getClassName());
        assertEquals("com.welsaro.screenlockShakePhoneService.action.ENABLE_SERVICE", start.getAction());
    }
}
