package com.welsaro.screenlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import app.boommenu.AppSettings;
import app.boommenu.AppSettings2;

/**
 * Job 14: the home-shortcut row of the main screen opens the icon chooser, its icon row opens the
 * icon picker, whose pages list icons; saving the chooser returns the icon to the main screen,
 * which pins the shortcut. The multiple-icons screen stores the order a long-press drag gives.
 */
@RunWith(RobolectricTestRunner.class)
public class IconsLooksTest {
    @Before
    @After
    public void freshProcess() {
        FreshProcess.reset();
    }

    @Test
    public void homeShortcutIconIsChosenAndPinned() throws Exception {
        // The picker's loading pulse repeats forever: frames run only as the clock advances, as on
        // a device, so idle() does not spin on them.
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        SettingVariantActivity main = open(SettingVariantActivity.class, new Intent(app, SettingVariantActivity.class));
        ListView list = main.listView;
        View row = list.findViewWithTag("HOME_SHORTCUT");
        int pos = list.getPositionForView(row);
        list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
        idle();
        ShadowActivity.IntentForResult toChooser = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(IconChooserAdActivity.class.getName(), toChooser.intent.getComponent().getClassName());
        Activity chooser = open(IconChooserAdActivity.class, toChooser.intent);

        chooser.findViewById(R.id.chooser_row).performClick();
        idle();
        ShadowActivity.IntentForResult toPicker = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals(IconPickerVariantActivity.class.getName(), toPicker.intent.getComponent().getClassName());
        Activity picker = open(IconPickerVariantActivity.class, toPicker.intent);
        RecyclerView grid = null;
        for (int i = 0; i < 50 && (grid == null || grid.getChildCount() == 0); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            grid = picker.findViewById(R.id.listView);
        }
        assertTrue("the picker lists icons", grid != null && grid.getChildCount() > 0);
        // Every listed icon here is a remote one (Firebase Storage, not configured in this build),
        // so the picker is left and the chooser saves its default icon.
        picker.finish();
        idle();

        chooser.findViewById(R.id.save_button).performClick();
        idle();
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        shadowOf(main).receiveResult(toChooser.intent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        idle();
        ShortcutManager shortcuts = app.getSystemService(ShortcutManager.class);
        assertEquals(1, shortcuts.getPinnedShortcuts().size());
    }

    @Test
    public void multipleIconsReorderByDragIsStored() {
        AppSettings2.getMultiIconsSettings().settings.putString("IconKeyList", "1,106,59");
        Application app = RuntimeEnvironment.getApplication();
        MultipleIconsSettingActivity screen = open(MultipleIconsSettingActivity.class, new Intent(app, MultipleIconsSettingActivity.class));
        ListDrag.drag(screen.iconList, 0, 2);
        screen.findViewById(R.id.done_btn).performClick();
        assertEquals("106,59,1", AppSettings2.getMultiIconsSettings().settings.sharedPreferences.getString("IconKeyList", ""));
    }

    @Test
    public void lockAnimationPlaysTheChosenStyleAndSpeed() {
        AppSettings.getInstance().prefs.sharedPreferences.edit()
                .putString("AnimationTag", "tv").putString("AnimationSpeed", "speed_fast").commit();
        AnimationActivity screen = Robolectric.buildActivity(AnimationActivity.class).setup().get();
        // The exit animation is the stored style at the stored speed, and it loads as an animation.
        int exit = shadowOf(screen).getPendingTransitionExitAnimationResourceId();
        assertEquals(R.anim.tv_off_2_fast, exit);
        assertNotNull(AnimationUtils.loadAnimation(screen, exit));
        assertNotNull(AnimationUtils.loadAnimation(screen, shadowOf(screen).getPendingTransitionEnterAnimationResourceId()));
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
