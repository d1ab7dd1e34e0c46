/*
 * Drives the screenshot viewer, MediaBrowserActivity, through two routes. The first launches it
 * directly on a private folder holding one image and one text file, and waits for the load by
 * polling hasLoaded. It then follows the share button through the action screen to an ACTION_SEND
 * carrying a content Uri, and checks that a path that does not exist opens at index 0. The second
 * route adds a Screenshots item to the boom menu through the edit and chooser screens, then opens
 * it on an empty capture folder and again with two files of different age.
 */
package com.welsaro.screenlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.welsaro.screenlock.BoomMenuTest.click;
import static com.welsaro.screenlock.BoomMenuTest.find;
import static com.welsaro.screenlock.BoomMenuTest.idle;
import static com.welsaro.screenlock.BoomMenuTest.open;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import app.boommenu.ScreenLockUtils;

/**
 * The image viewer opened on a folder of screenshots lists them; its share button goes
 * through the media action screen, which hands the file on with ACTION_SEND. The boom menu's
 * "Screenshots" action opens the capture folder: empty, it shows the empty view; with two shots, the
 * newest, which Share sends and Delete deletes, leaving the other.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaControlsTest {

    @Test
    public void viewerListsFolderAndShareButtonSendsTheFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Image read access is granted before the viewer starts, as the listing runs under it.
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        File dir = new File(app.getFilesDir(), "Screenshots");
        assertTrue(dir.mkdirs());
        File shot = new File(dir, "shot1.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            // A few bytes that begin like a PNG are enough here; the text file beside it is left
            // out of the list, which is why the list below holds exactly one entry.
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        new File(dir, "notes.txt").createNewFile();

        MediaBrowserActivity.launchImageViewer(app, dir.getAbsolutePath(), shot.getAbsolutePath());
        Intent viewIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(MediaBrowserVariantActivity.class.getName(), viewIntent.getComponent().getClassName());
        MediaBrowserActivity viewer = Robolectric.buildActivity(MediaBrowserVariantActivity.class, viewIntent).setup().get();
        // The load completes asynchronously, so each round alternates a real 20 ms sleep with 50
        // ms of looper time, for at most 100 rounds (about 2 s of real waiting), until hasLoaded
        // is set.
        for (int i = 0; i < 100 && !viewer.hasLoaded; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(viewer.hasLoaded);
        assertEquals(1, viewer.mediaList.size());

        // Clicking viewer_close is what starts the share redirect here.
        viewer.findViewById(R.id.viewer_close).performClick();
        Intent shareRedirect = shadowOf(app).getNextStartedActivity();
        assertEquals("com.welsaro.screenlock.action.SCREEN_CAPTURE_SHARE_REDIRECT", shareRedirect.getAction());
        // The redirect is resolved through the manifest and built as whichever MediaActionActivity
        // subclass takes it, so the handling class is not hard-coded.
        ResolveInfo target = app.getPackageManager().resolveActivity(shareRedirect, 0);
        assertNotNull(target);
        Class<? extends MediaActionActivity> type = Class.forName(target.activityInfo.name).asSubclass(MediaActionActivity.class);
        Robolectric.buildActivity(type, shareRedirect).setup();
        Intent send = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // A content Uri, not a file path, is expected in EXTRA_STREAM; only its ending is matched,
        // so the authority is not pinned.
        assertEquals("content", stream.getScheme());
        assertTrue(stream.toString().endsWith("shot1.png"));

        // A shot that is gone opens the folder's first one.
        MediaBrowserActivity.launchImageViewer(app, dir.getAbsolutePath(), new File(dir, "gone.png").getAbsolutePath());
        MediaBrowserActivity other = Robolectric.buildActivity(MediaBrowserVariantActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // This wait is on viewPager instead, which is set once the pages are built.
        for (int i = 0; i < 100 && other.viewPager == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // gone.png is not in the folder, so the viewer falls back to index 0, the only listed
        // shot.
        assertEquals(0, other.currentIndex);
        assertEquals(shot.getAbsolutePath(), other.currentPath);
    }

    @Test
    public void boomMenuScreenshotsShowNewestShareAndDelete() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        // "Screenshots" goes into the menu: edit button, an empty slot, the chooser's search.
        Intent show = BoomMenuActivity.createIntent(app, 2, null, 0);
        Activity menu = open(BoomMenuVariantActivity.class, show);
        menu.findViewById(R.id.ibtnClose).performClick();
        idle();
        // Tapping ibtnClose here starts the edit screen for a result.
        ShadowActivity.IntentForResult toEdit = shadowOf(menu).getNextStartedActivityForResult();
        Activity edit = open(BoomMenuEditVariantActivity.class, toEdit.intent);
        // Tapping the "No name" slot asks the chooser for an action, again for a result.
        click(edit, "No name");
        ShadowActivity.IntentForResult toChoose = shadowOf(edit).getNextStartedActivityForResult();
        ActionChooserActivity chooser = open(ActionChooserVariantActivity.class, toChoose.intent);
        // Submitting the query filters the chooser; the toggle for the match sits two parents up
        // from the text view that find returns.
        chooser.searchView.setQuery("Screenshots", true);
        idle();
        ((View) find(chooser.getWindow().getDecorView(), "Screenshots").getParent().getParent())
                .findViewById(R.id.toggle).performClick();
        chooser.findViewById(R.id.btn_save).performClick();
        idle();
        // Robolectric does not carry results between these activities on its own, so the chooser's
        // result intent is handed to edit by hand, keyed by the intent it was started with.
        shadowOf(edit).receiveResult(toChoose.intent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        idle();
        // Saving the edit stores the menu with the new item, so later openings from show offer
        // "Screenshots".
        edit.findViewById(R.id.boom_edit_save_button).performClick();
        idle();

        MediaBrowserActivity viewer = openScreenshots(app, show);
        // isShown is true only if the view and all of its ancestors are visible.
        assertTrue("empty folder", viewer.findViewById(R.id.empty_view_container).isShown());

        // Both files go into the capture folder the viewer reads, and each also gets a media store
        // row.
        File dir = new File(ScreenLockUtils.getScreenCaptureFolder());
        File older = new File(dir, "older.png");
        File newer = new File(dir, "newer.png");
        for (File f : new File[] {older, newer}) {
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G'});
            }
            // Saved shots are in the media store too, where Delete looks them up.
            ContentValues row = new ContentValues();
            row.put(MediaStore.Images.Media.DISPLAY_NAME, f.getName());
            app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        }
        // older is set 60,000 ms (one minute) before newer, so newest-first ordering puts newer at
        // index 0.
        assertTrue(older.setLastModified(newer.lastModified() - 60_000));
        viewer = openScreenshots(app, show);
        assertNotNull("pages built", viewer.viewPager);
        assertEquals(0, viewer.currentIndex);
        assertEquals(newer.getAbsolutePath(), viewer.currentPath);

        // find matches views by their text; Share must pass the current file's path in the "path"
        // extra.
        find(viewer.getWindow().getDecorView(), "Share").performClick();
        assertEquals(newer.getAbsolutePath(), shadowOf(app).getNextStartedActivity().getStringExtra("path"));

        // After Delete and an idle pass, newer is gone from disk while older stays, the pager
        // holds one page, and the current path has moved to older.
        find(viewer.getWindow().getDecorView(), "Delete").performClick();
        idle();
        assertTrue(!newer.exists() && older.exists());
        assertEquals(older.getAbsolutePath(), viewer.currentPath);
        assertEquals(1, viewer.viewPager.getAdapter().getCount());
    }

    /** Opens the boom menu and taps "Screenshots"; the viewer it starts settles. */
    private static MediaBrowserActivity openScreenshots(Application app, Intent show) {
        // Each call opens a new menu activity from the same intent and taps the saved
        // "Screenshots" item.
        click(open(BoomMenuVariantActivity.class, show), "Screenshots");
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(MediaBrowserVariantActivity.class.getName(), view.getComponent().getClassName());
        MediaBrowserActivity viewer = Robolectric.buildActivity(MediaBrowserVariantActivity.class, view).setup().get();
        // Twenty idle passes give the viewer time to load and build its pages, without waiting on
        // any flag.
        for (int i = 0; i < 20; i++) idle();
        return viewer;
    }
}
