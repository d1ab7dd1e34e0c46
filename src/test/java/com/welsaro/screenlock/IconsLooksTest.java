package com.welsaro.screenlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import app.listeners.IconItemViewHolder;

import app.boommenu.AppSettings;
import app.boommenu.AppSettings2;
import com.welsaro.base.icon.IconInfo;

/**
 * The home-shortcut row of the main screen opens the icon chooser, its icon row opens the
 * icon picker, whose pages list the remote icons (served from the storage folder) and whose icon
 * generator adds one; the picked icon shows on the chooser, and saving it returns it to the main
 * screen, which pins the shortcut. The multiple-icons screen stores the order a long-press drag
 * gives.
 */
@RunWith(RobolectricTestRunner.class)
public class IconsLooksTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    @After
    public void freshProcess() {
        FreshProcess.reset();
        System.clearProperty("screenlock.firebase.dir");
    }

    @Test
    public void homeShortcutIconIsChosenAndPinned() throws Exception {
        // The storage bucket's icons, icon/screen_lock_icon_N.png, in the folder the setting names.
        File icons = folder.newFolder("screenlock-local", "icon");
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int id = 1; id < 1300; id = (id == 137) ? 1100 : id + 1) {
            ImageIO.write(image, "png", new File(icons, "screen_lock_icon_" + id + ".png"));
        }
        System.setProperty("screenlock.firebase.dir", folder.getRoot().getPath());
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
        IconPickerActivity picker = open(IconPickerVariantActivity.class, toPicker.intent);
        waitFor(() -> picker.findViewById(R.id.listView) != null
                && ((RecyclerView) picker.findViewById(R.id.listView)).getChildCount() > 0);
        // The loading dialog shown while the pages were built is gone.
        assertNull(picker.getSupportFragmentManager().findFragmentByTag("no network for rewarded ads dialog"));

        // The own-icons page's create cell opens the icon generator: Cancel leaves without an
        // icon, Save stores one, which joins the page.
        ((ViewPager2) picker.findViewById(R.id.icon_picker_pager)).setCurrentItem(2, false);
        waitFor(() -> picker.getSupportFragmentManager().findFragmentByTag("f2") != null
                && ((IconPickerActivity.IconListFragment) picker.getSupportFragmentManager().findFragmentByTag("f2"))
                        .recyclerView.getChildCount() > 1);
        IconPickerActivity.IconListFragment own =
                (IconPickerActivity.IconListFragment) picker.getSupportFragmentManager().findFragmentByTag("f2");
        int ownIcons = own.adapter.getItemCount();
        own.recyclerView.getChildAt(1).performClick();
        idle();
        Activity generator = open(IconGeneratorVariantActivity.class, shadowOf(picker).getNextStartedActivityForResult().intent);
        generator.findViewById(R.id.action_cancel).performClick();
        idle();
        assertTrue(generator.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(generator).getResultCode());
        own.recyclerView.getChildAt(1).performClick();
        idle();
        ShadowActivity.IntentForResult toGenerator = shadowOf(picker).getNextStartedActivityForResult();
        generator = open(IconGeneratorVariantActivity.class, toGenerator.intent);
        generator.findViewById(R.id.action_save).performClick();
        idle();
        assertEquals(Activity.RESULT_OK, shadowOf(generator).getResultCode());
        shadowOf(picker).receiveResult(toGenerator.intent, Activity.RESULT_OK, shadowOf(generator).getResultIntent());
        waitFor(() -> own.adapter.getItemCount() > ownIcons);
        assertEquals(ownIcons + 1, own.adapter.getItemCount());
        ((ViewPager2) picker.findViewById(R.id.icon_picker_pager)).setCurrentItem(0, false);
        waitFor(() -> ((IconPickerActivity.IconListFragment) picker.getSupportFragmentManager().findFragmentByTag("f0"))
                .recyclerView.getChildCount() > 0);
        RecyclerView grid = ((IconPickerActivity.IconListFragment) picker.getSupportFragmentManager().findFragmentByTag("f0")).recyclerView;
        // The first listed icon is a remote one: it shows once its file is loaded, and picking it
        // hands it back to the chooser, which shows it too.
        IconItemViewHolder cell = (IconItemViewHolder) grid.getChildViewHolder(grid.getChildAt(0));
        waitFor(() -> cell.iconView.getDrawable() instanceof BitmapDrawable);
        cell.itemView.performClick();
        waitFor(picker::isFinishing);
        Intent picked = shadowOf(picker).getResultIntent();
        assertEquals(5, picked.<IconInfo>getParcelableExtra("com.welsaro.screenlockSelectedIcon").mSourceType);
        shadowOf(chooser).receiveResult(toPicker.intent, Activity.RESULT_OK, picked);
        ImageView shown = chooser.findViewById(R.id.shortcut_icon_image);
        waitFor(() -> shown.getDrawable() instanceof BitmapDrawable);

        chooser.findViewById(R.id.save_button).performClick();
        idle();
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        shadowOf(main).receiveResult(toChooser.intent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        // The shortcut is pinned with the remote icon once it is loaded.
        ShortcutManager shortcuts = app.getSystemService(ShortcutManager.class);
        waitFor(() -> shortcuts.getPinnedShortcuts().size() == 1);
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

    /** Glide loads on its own threads: the main looper runs while they work, up to 5 s. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
