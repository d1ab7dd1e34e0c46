/*
 * Opens AdvancedSettingActivity and SimiLabActivity under Robolectric and taps rows found by their
 * view tags. After each tap it checks an AppSettings preference, the next started activity or the
 * transparent-icon state. Rows are found by scrolling the ListView, because a list only builds
 * views for the rows currently laid out.
 */
package com.welsaro.screenlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.boommenu.AppSettings;

/**
 * Rows of the advanced settings screen write their preference or open their screen, and
 * a lab row resets the tour-guide flags.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvancedLabTest {
    @Test
    public void advancedAndLabRowsAct() {
        Activity advanced = Robolectric.buildActivity(AdvancedSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AdvancedSettingActivity.class)).setup().get();
        idle();
        ListView list = ((AdvancedSettingActivity) advanced).listView;
        // Asserted false first, so the later true can only come from the click.
        assertFalse(AppSettings.getInstance().prefs.sharedPreferences.getBoolean("BoomMenuSettingsForAll", false));
        clickRow(list, "LIST_ITEM_BOOM_MENU_SETTINGS_FOR_ALL");
        assertTrue(AppSettings.getInstance().prefs.sharedPreferences.getBoolean("BoomMenuSettingsForAll", false));
        // Drains every start queued during setup, so the next read returns the one this click
        // starts.
        while (shadowOf(advanced).getNextStartedActivity() != null) { /* earlier starts */ }
        clickRow(list, "BLOCK_SCREEN_SETTINGS");
        Intent started = shadowOf(advanced).getNextStartedActivity();
        assertEquals(BlockScreenSettingVariantActivity.class.getName(), started.getComponent().getClassName());

        // Set to true beforehand so that the reset row has a value to clear.
        AppSettings.getInstance().prefs.putBoolean("IsSettingTipsShown", true);
        SimiLabActivity lab = Robolectric.buildActivity(SimiLabActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SimiLabActivity.class)).setup().get();
        idle();
        clickRow(lab.listView, "REST_TOUR_GUIDE");
        assertFalse(AppSettings.getInstance().prefs.sharedPreferences.getBoolean("IsSettingTipsShown", true));

        // A tap on the transparent-icon row (its own click listener) turns the transparent launcher icon on.
        assertFalse(app.boommenu.ScreenLockUtils.isTransparentActivityEnabled());
        lab.listView.findViewWithTag("TRANSPARENT_APP_ICON").performClick();
        idle();
        assertTrue(app.boommenu.ScreenLockUtils.isTransparentActivityEnabled());
    }

    /**
     * Scrolls one position at a time and idles after each step so the list can lay out new rows,
     * stopping at the first row that carries the tag. A tag that never shows up fails with the tag
     * as the message. The click goes through the list with the row's real position and id, just as
     * a user tap would.
     */
    private static void clickRow(ListView list, String tag) {
        list.setSelection(0);
        View row = null;
        for (int i = 0; i < list.getCount() && row == null; i++) {
            list.setSelection(i);
            idle();
            row = list.findViewWithTag(tag);
        }
        assertTrue(tag, row != null);
        int pos = list.getPositionForView(row);
        list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
        idle();
    }

    /**
     * Advances the looper clock by a full second, so messages posted with a short delay also run,
     * not just those that are due now.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
