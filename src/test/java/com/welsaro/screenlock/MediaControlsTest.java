package com.welsaro.screenlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Job 15: the image viewer opened on a folder of screenshots lists them; its share button goes
 * through the media action screen, which hands the file on with ACTION_SEND.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaControlsTest {

    @Test
    public void viewerListsFolderAndShareButtonSendsTheFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        File dir = new File(app.getFilesDir(), "Screenshots");
        assertTrue(dir.mkdirs());
        File shot = new File(dir, "shot1.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        new File(dir, "notes.txt").createNewFile();

        MediaBrowserActivity.launchImageViewer(app, dir.getAbsolutePath(), shot.getAbsolutePath());
        Intent viewIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(MediaBrowserVariantActivity.class.getName(), viewIntent.getComponent().getClassName());
        MediaBrowserActivity viewer = Robolectric.buildActivity(MediaBrowserVariantActivity.class, viewIntent).setup().get();
        for (int i = 0; i < 100 && !viewer.hasLoaded; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(viewer.hasLoaded);
        assertEquals(1, viewer.mediaList.size());

        viewer.findViewById(R.id.viewer_close).performClick();
        Intent shareRedirect = shadowOf(app).getNextStartedActivity();
        assertEquals("com.welsaro.screenlock.action.SCREEN_CAPTURE_SHARE_REDIRECT", shareRedirect.getAction());
        ResolveInfo target = app.getPackageManager().resolveActivity(shareRedirect, 0);
        assertNotNull(target);
        Class<? extends MediaActionActivity> type = Class.forName(target.activityInfo.name).asSubclass(MediaActionActivity.class);
        Robolectric.buildActivity(type, shareRedirect).setup();
        Intent send = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertTrue(stream.toString().endsWith("shot1.png"));
    }
}
