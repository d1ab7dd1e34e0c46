/*
 * Covers both halves of a screenshot. First, ScreenCaptureActivity asks for capture consent and
 * hands the granted result to ScreenCaptureService. Second, the service turns one mirrored frame
 * into an image file and opens the finish screen on it. The MirroredFrame shadow supplies the
 * frame's pixels, so the saved file can be checked for size and colour. Activities run on the main
 * looper, while the service reads on its own handler thread, whose looper is advanced separately.
 */
package com.welsaro.screenlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.media.Image;
import android.os.Looper;
import android.view.Display;
import android.view.Surface;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowImageReader;

import app.boommenu.AppSettings;
import app.boommenu.ScreenLockUtils;

/**
 * A screenshot request asks the user's capture consent, and the granted token starts the
 * capture service with it, which saves the mirrored screen and opens the finish screen on the file.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenCaptureTest {

    @Before
    public void freshProcess() {
        FreshProcess.reset();
        // The static is cleared so that no earlier test's consent result is present when the
        // capture screen starts.
        ScreenCaptureActivity.projectionIntent = null;
    }

    /**
     * The frame the system mirrors into the capture's image reader: the top half red, the bottom
     * half blue, each row padded by 8 green pixels past the width as a real buffer may be.
     */
    @Implements(className = "android.media.ImageReader$SurfaceImage")
    public static class MirroredFrame extends ShadowImageReader.ShadowSurfaceImage {
        /**
         * Returns one plane whose row stride is (width + 8) * 4 bytes while the pixel stride is 4,
         * so a reader copying width * 4 bytes per row must skip the trailing 32; for a
         * 320-pixel-wide frame, each row holds 1312 bytes, of which 1280 are image.
         */
        @Implementation
        protected Image.Plane[] getPlanes() {
            int width = getWidth();
            int height = getHeight();
            ByteBuffer pixels = ByteBuffer.allocate((width + 8) * 4 * height);
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width + 8; x++) {
                    // Rows with y < height / 2 are red and the rest blue, so for an odd height the
                    // middle row is blue; each int is written high byte first, the buffer's
                    // default order.
                    pixels.putInt(x >= width ? Color.GREEN : y < height / 2 ? Color.RED : Color.BLUE);
                }
            }
            // Resets the position to 0 after the fill, so the reader sees the buffer from its
            // start.
            pixels.rewind();
            return new Image.Plane[] {new Image.Plane() {
                @Override public int getRowStride() { return (width + 8) * 4; }
                @Override public int getPixelStride() { return 4; }
                @Override public ByteBuffer getBuffer() { return pixels; }
            }};
        }
    }

    @Test
    public void consentStartsTheCaptureService() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);

        ScreenCaptureActivity.launch(app, false);
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertNotNull("capture screen started", screen);
        assertEquals(ScreenCaptureVariantActivity.class.getName(), screen.getComponent().getClassName());

        ScreenCaptureVariantActivity activity =
                Robolectric.buildActivity(ScreenCaptureVariantActivity.class, screen).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("capture consent asked", consent);
        // Consent must be requested for a result under request code 1000, the code the result
        // below is matched against.
        assertEquals(1000, consent.requestCode);

        // Any intent can act as the granted token; its action string lets it be recognised when it
        // comes out as the service's projectionResult extra.
        Intent token = new Intent("granted-projection");
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, token);
        shadowOf(Looper.getMainLooper()).idle();
        // The screen must finish once it has passed the token on.
        assertTrue(activity.isFinishing());

        Intent service = shadowOf(app).getNextStartedService();
        assertNotNull("capture service started", service);
        assertEquals(ScreenCaptureService.class.getName(), service.getComponent().getClassName());
        assertEquals("com.welsaro.screenlock.action.ScreenCaptureService.START_CAPTURE", service.getAction());
        Intent passed = service.getParcelableExtra("projectionResult");
        assertNotNull(passed);
        assertEquals("granted-projection", passed.getAction());
    }

    @Test
    @Config(shadows = MirroredFrame.class)
    public void screenshotTileSavesTheScreenInTheChosenFormatAndOpensTheFinishScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        AppSettings.getInstance().prefs.putInt(1, "ScreenshotExtension"); // PNG

        ScreenCaptureActivity.launch(app, false); // the boom menu's Screenshot tile, no countdown
        ScreenCaptureVariantActivity activity = Robolectric.buildActivity(ScreenCaptureVariantActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        // The consent here comes from SystemProjection, because this time the service is built and
        // must get as far as a virtual display.
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, new SystemProjection().consent());
        shadowOf(Looper.getMainLooper()).idle();

        ServiceController<ScreenCaptureService> controller =
                Robolectric.buildService(ScreenCaptureService.class, shadowOf(app).getNextStartedService());
        ScreenCaptureService service = controller.create().startCommand(0, 1).get();
        assertNotNull("screen not mirrored", service.virtualDisplay);

        // The system draws a frame into the mirror; the capture waits before reading the latest.
        shadowOf(app).clearNextStartedActivities();
        Surface mirror = service.imageReader.getSurface();
        // Locking and posting a canvas on the reader's surface queues a frame, whose planes the
        // MirroredFrame shadow fills when the service reads it.
        mirror.unlockCanvasAndPost(mirror.lockCanvas(null));
        Looper capture = service.handlerThread.getLooper();
        // The read happens on the service's handler thread, so that looper, not the main one, is
        // advanced by two seconds to cover the wait.
        shadowOf(capture).idleFor(Duration.ofSeconds(2));

        Intent finish = shadowOf(app).getNextStartedActivity();
        assertNotNull("finish screen not opened", finish);
        assertEquals("com.welsaro.screenlock.action.FINISH_SCREEN_CAPTURE", finish.getAction());
        File file = new File(finish.getStringExtra("filePath"));
        assertEquals(ScreenLockUtils.getScreenCaptureFolder(), file.getParent());
        // Only the first four bytes are read, and bytes 1 to 3 are compared as ASCII with the
        // chosen format's name.
        byte[] magic = new byte[4];
        try (FileInputStream in = new FileInputStream(file)) {
            in.read(magic);
        }
        assertEquals("PNG", new String(magic, 1, 3, "US-ASCII"));
        BufferedImage saved = ImageIO.read(file);
        Point screen = new Point();
        app.getSystemService(DisplayManager.class).getDisplay(Display.DEFAULT_DISPLAY).getRealSize(screen);
        // The saved size must equal the display's real size in pixels, so the row padding must
        // have been dropped rather than kept as extra width.
        assertEquals(screen.x, saved.getWidth());
        assertEquals(screen.y, saved.getHeight());
        // (0, 1) lies in the top half and the bottom-right pixel in the bottom half; if padding
        // leaked in, the rightmost column would be green instead.
        assertEquals(Color.RED, saved.getRGB(0, 1));
        assertEquals(Color.BLUE, saved.getRGB(saved.getWidth() - 1, saved.getHeight() - 1));
        // The service must have stopped itself once the file was written.
        assertTrue(shadowOf(service).isStoppedBySelf());

        // The finish screen opens the saved file in the image viewer.
        Robolectric.buildActivity(ScreenCaptureVariantActivity.class, finish).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Building the finish screen from its intent must start the viewer with the same path in
        // its filePath extra.
        Intent viewer = shadowOf(app).getNextStartedActivity();
        assertNotNull("saved file not shown", viewer);
        assertEquals(MediaBrowserVariantActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(file.getPath(), viewer.getStringExtra("filePath"));
    }
}
