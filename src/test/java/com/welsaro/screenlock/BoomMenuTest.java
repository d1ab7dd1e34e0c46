package com.welsaro.screenlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.backup.LocalBroadcastHelper;
import app.boommenu.ui.BoomMenuView;
import app.boommenu.ui.BoomMenuViewHolder;

/**
 * The boom menu opens with its default actions, an action starts its screen, and the
 * edit button opens the editor (action chooser, whose rows show, item editor, long-press drag,
 * save), which changes the menu that is shown; a folder added there opens in its own menu, which
 * its close button closes; the menu's receiver closes it on the close-all broadcast. One method:
 * the app's singletons survive between methods.
 */
@RunWith(RobolectricTestRunner.class)
public class BoomMenuTest {

    @Test
    public void menuRunsActionsAndEditsReachTheMenu() {
        Application app = RuntimeEnvironment.getApplication();
        Intent show = BoomMenuActivity.createIntent(app, 2, null, 0);

        // An action in the menu starts its screen.
        Activity menu = open(BoomMenuVariantActivity.class, show);
        click(menu, "Flashlight");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(FlashLightVariantActivity.class.getName(), started.getComponent().getClassName());

        // The menu's edit button opens the editor for a result.
        menu = open(BoomMenuVariantActivity.class, show);
        assertEquals("Edit", menu.findViewById(R.id.ibtnClose).getContentDescription());
        assertFalse("only a folder shows a close button", menu.findViewById(R.id.ibtnSecondary).isShown());
        menu.findViewById(R.id.ibtnClose).performClick();
        idle();
        ShadowActivity.IntentForResult toEdit = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(BoomMenuEditVariantActivity.class.getName(), toEdit.intent.getComponent().getClassName());
        BoomMenuEditVariantActivity edit = open(BoomMenuEditVariantActivity.class, toEdit.intent);

        // A long-press drag moves the first action two slots on.
        RecyclerView grid = ((BoomMenuView) edit.pages.get(0)).recyclerView;
        List<String> order = labels(grid);
        ListDrag.drag(grid, 0, 2);
        order.add(2, order.remove(0));
        assertEquals(order, labels(grid));

        // An empty slot opens the action chooser; "Home" and a new folder are ticked and saved
        // into the empty slots.
        click(edit, "No name");
        ShadowActivity.IntentForResult toChoose = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(ActionChooserVariantActivity.class.getName(), toChoose.intent.getComponent().getClassName());
        Activity chooser = open(ActionChooserVariantActivity.class, toChoose.intent);
        View homeRow = (View) find(chooser.getWindow().getDecorView(), "Home").getParent().getParent();
        assertTrue("action rows are shown", homeRow.isShown());
        homeRow.findViewById(R.id.toggle).performClick();
        ((View) find(chooser.getWindow().getDecorView(), "Folder").getParent().getParent()).findViewById(R.id.toggle).performClick();
        chooser.findViewById(R.id.btn_save).performClick();
        idle();
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        shadowOf(edit).receiveResult(toChoose.intent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        idle();

        // A set slot opens the item editor; the new name comes back to the editor.
        click(edit, "Flashlight");
        ShadowActivity.IntentForResult toItem = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(BoomMenuItemEditVariantActivity.class.getName(), toItem.intent.getComponent().getClassName());
        Activity item = open(BoomMenuItemEditVariantActivity.class, toItem.intent);
        ((TextView) find(item.getWindow().getDecorView(), "Flashlight")).setText("Torch");
        item.findViewById(R.id.btn_confirm).performClick();
        idle();
        assertEquals(Activity.RESULT_OK, shadowOf(item).getResultCode());
        shadowOf(edit).receiveResult(toItem.intent, Activity.RESULT_OK, shadowOf(item).getResultIntent());
        idle();

        // Saving returns OK to the menu, which then shows both changes; a menu opened anew shows the
        // new order.
        order = labels(grid);
        edit.findViewById(R.id.boom_edit_save_button).performClick();
        idle();
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        shadowOf(menu).receiveResult(toEdit.intent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        idle();
        assertNotNull("new action shown", find(menu.getWindow().getDecorView(), "Home"));
        assertNotNull("renamed action shown", find(menu.getWindow().getDecorView(), "Torch"));
        BoomMenuVariantActivity again = open(BoomMenuVariantActivity.class, show);
        assertEquals(order.subList(0, 3), labels(again.controller.subMenus.get(0).recyclerView).subList(0, 3));

        // The folder opens in its own menu, whose close button shows and closes it.
        click(again, "Folder");
        BoomMenuVariantActivity folder = open(BoomMenuVariantActivity.class, shadowOf(app).getNextStartedActivity());
        play(folder.findViewById(R.id.frmContentLayout));
        assertTrue(folder.findViewById(R.id.ibtnSecondary).isShown());
        folder.findViewById(R.id.ibtnSecondary).performClick();
        play(folder.controller.rootView);
        idle();
        assertTrue(folder.isFinishing());

        // BoomMenuReceiver: the close-all broadcast closes the menu screen.
        LocalBroadcastHelper.getInstance(app).sendBroadcast(
                new Intent("com.welsaro.screenlock.util.BoomMenuWrapper.action.CLOSE_ALL_MENU_NO_ANIMATION"));
        idle();
        assertTrue(menu.isFinishing());
    }

    /** Runs the view's animation from its first frame to past its end, as drawing would. */
    private static void play(View view) {
        Animation animation = view.getAnimation();
        animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation());
        idle();
        animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation());
    }

    /** The labels of the grid's cells, in slot order. */
    private static List<String> labels(RecyclerView grid) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            labels.add(((BoomMenuViewHolder) grid.findViewHolderForAdapterPosition(i)).label.getText().toString());
        }
        return labels;
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** Clicks the boom-menu cell whose label reads text. */
    static void click(Activity activity, String text) {
        View label = find(activity.getWindow().getDecorView(), text);
        assertNotNull(text, label);
        ((View) label.getParent()).performClick();
        idle();
    }

    /** The shown text view that reads text (BoomMenuTest and MediaControlsTest). */
    static View find(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
