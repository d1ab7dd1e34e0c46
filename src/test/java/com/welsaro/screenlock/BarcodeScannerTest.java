/*
 * Runs the barcode scanner flow under Robolectric, from camera setup to the opened link. A back
 * camera with its stream configuration is registered in the shadow CameraManager, and the scanner
 * activity is started. The test then polls, sleeping and idling the main looper, until the
 * fragment reports a bound camera and a barcode scanner. scan draws a QR code into the Y plane of
 * a frame built by Frame and FrameProxy and hands it to an ImagePickResultCallback until a start
 * is queued. The result page built from that start has its button clicked twice over, once for a
 * link and once for a geo point, to check the ACTION_VIEW data.
 */
package com.welsaro.screenlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.util.Size;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.Image;
import android.os.Looper;
import android.view.View;

import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.impl.TagBundle;
import androidx.camera.core.impl.utils.ExifData;

import com.google.mlkit.common.internal.MlKitInitProvider;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.Arrays;

import app.barcode.BarcodeStore;
import app.barcode.ParsedBarcode;
import app.scanner.BarcodeScannerFragment;
import app.scanner.ImagePickResultCallback;

/**
 * The scanner screen binds the back camera; camera frames showing a QR code (made with
 * zxing) go through the fragment's analyzer, are decoded by the stand-in behind ML Kit, the
 * history's latest code is written and the result page opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class BarcodeScannerTest {

    /**
     * The two payloads encoded as QR codes; each must come back unchanged as the data of the view
     * intent.
     */
    private static final String URL = "https://example.com/scan?id=42";
    private static final String GEO = "geo:40.7128,-74.006";
    /**
     * Side in pixels of both the QR image and the frame, so one QR pixel maps to one luma byte.
     */
    private static final int SIZE = 320;

    @Test
    public void cameraFramesWithQrOpenTheResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Android starts the manifest's providers with the process; Robolectric leaves it to the test.
        Robolectric.setupContentProvider(MlKitInitProvider.class, "com.welsaro.screenlock.mlkitinitprovider");
        // Granted up front so the app's camera permission check passes without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The characteristics are filled through the shadow, then registered as camera "0" at the
        // end of this setup.
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadowBack = Shadow.extract(back);
        shadowBack.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowBack.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowBack.set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        shadowBack.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
        StreamConfigurationMapBuilder streams = StreamConfigurationMapBuilder.newBuilder();
        // YUV, implementation-defined (preview) and blob (JPEG) outputs, as the HAL lists them.
        for (int format : new int[] {ImageFormat.YUV_420_888, 0x22, 0x21}) {
            // Each of the three formats gets the same three sizes, nine outputs in all.
            for (Size size : new Size[] {new Size(640, 480), new Size(320, 240), new Size(176, 144)}) streams.addOutputSize(format, size);
        }
        shadowBack.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, streams.build());
        shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", back);

        ActivityController<BarcodeScannerVariantActivity> controller =
                Robolectric.buildActivity(BarcodeScannerVariantActivity.class).setup();
        BarcodeScannerVariantActivity scanner = controller.get();
        // Runs work posted during creation, such as fragment transactions, before the fragment is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        BarcodeScannerFragment fragment = (BarcodeScannerFragment)
                scanner.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertNotNull("scanner fragment shown", fragment);
        // CameraX starts on its own threads; the provider reaches the fragment on the main looper.
        for (int i = 0; i < 50 && fragment.getCamera() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("camera bound", fragment.getCamera());
        assertNotNull("analysis running", fragment.getBarcodeScanner());
        // The torch button is expected visible for this camera, which reports a flash.
        assertEquals(View.VISIBLE, scanner.findViewById(R.id.camera_button_torch).getVisibility());

        // The camera sees the QR code: frames go to the analyzer the fragment registers.
        ImagePickResultCallback analyzer = new ImagePickResultCallback(fragment, scanner);
        Intent result = scan(app, analyzer, URL);
        assertNotNull("result page started", result);
        assertEquals(BarcodeScanResultVariantActivity.class.getName(), result.getComponent().getClassName());
        // The history's latest entry is the code just scanned, and 8 is the result type expected
        // for it.
        ParsedBarcode latest = BarcodeStore.getHistory(app).getLatestResult();
        assertNotNull("latest code stored in the history", latest);
        assertEquals(8, latest.resultType);

        // The result page shows the link; its button opens it.
        BarcodeScanResultVariantActivity page =
                Robolectric.buildActivity(BarcodeScanResultVariantActivity.class, result).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View open = page.findViewById(R.id.button_shortcut);
        assertEquals(View.VISIBLE, open.getVisibility());
        // performClick returns true only when a click listener was called.
        assertTrue(open.performClick());
        Intent view = shadowOf(app).getNextStartedActivity();
        assertNotNull(view);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(URL, view.getDataString());

        // Back on the scanner, a map point: its button opens the code's own "geo:" text.
        controller.pause().resume();
        // The earlier result and view intents were both taken from the queue, so scan's wait loop
        // starts empty and stops only on the new result page.
        page = Robolectric.buildActivity(BarcodeScanResultVariantActivity.class, scan(app, analyzer, GEO)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.findViewById(R.id.button_shortcut).performClick());
        assertEquals(GEO, shadowOf(app).getNextStartedActivity().getDataString());
    }

    /** Shows the QR code of contents to the camera until the result page is started. */
    private static Intent scan(Application app, ImagePickResultCallback analyzer, String contents) throws Exception {
        // QRCodeWriter scales the code to SIZE by SIZE, and matrix.get(x, y) is true for a dark
        // module.
        BitMatrix matrix = new QRCodeWriter().encode(contents, BarcodeFormat.QR_CODE, SIZE, SIZE);
        byte[] luma = new byte[SIZE * SIZE];
        for (int y = 0; y < SIZE; y++) {
            // Dark modules become luma 0 and light ones 255, stored row by row, so pixel (x, y)
            // lands at y * SIZE + x; for example (3, 2) goes to byte 643.
            for (int x = 0; x < SIZE; x++) luma[y * SIZE + x] = (byte) (matrix.get(x, y) ? 0 : 255);
        }
        // At most 30 frames. After each one comes a real 150 ms sleep for work on other threads,
        // then 100 ms of looper time. peek leaves the queue untouched, so the loop stops as soon
        // as any start is queued.
        for (int i = 0; i < 30 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            analyzer.analyze(new FrameProxy(new Frame(luma)));
            Thread.sleep(150);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Removes and returns the queued start, or returns null after 30 frames without one.
        return shadowOf(app).getNextStartedActivity();
    }

    /** A YUV_420_888 camera frame: the picture in the Y plane, neutral chroma. */
    private static final class Frame extends Image {
        /**
         * Three planes, Y first and then the two chroma planes, each wrapped once.
         */
        private final Image.Plane[] planes;

        Frame(byte[] luma) {
            // Each chroma plane is half width and half height: 160 × 160 = 25,600 bytes, which is
            // SIZE * SIZE / 4 and matches the row stride SIZE / 2.
            byte[] chroma = new byte[SIZE * SIZE / 4];
            Arrays.fill(chroma, (byte) 128);
            // Each plane gets its own copy, so the luma array shared by every frame and the two
            // chroma buffers stay independent.
            planes = new Image.Plane[] {plane(luma.clone(), SIZE), plane(chroma.clone(), SIZE / 2), plane(chroma.clone(), SIZE / 2)};
        }

        /**
         * A pixel stride of 1 means one byte per sample, packed. The same ByteBuffer object is
         * returned on every getBuffer call, so its position carries over between reads.
         */
        private static Image.Plane plane(byte[] data, int rowStride) {
            ByteBuffer buffer = ByteBuffer.wrap(data);
            return new Image.Plane() {
                @Override public int getRowStride() { return rowStride; }
                @Override public int getPixelStride() { return 1; }
                @Override public ByteBuffer getBuffer() { return buffer; }
            };
        }

        /**
         * Reports the same format value, width and height as FrameProxy, so both views of the
         * frame agree.
         */
        @Override public int getFormat() { return 35; }
        @Override public int getWidth() { return SIZE; }
        @Override public int getHeight() { return SIZE; }
        @Override public long getTimestamp() { return 0; }
        @Override public int getTransform() { return 0; }
        @Override public int getScalingMode() { return 0; }
        @Override public Image.Plane[] getPlanes() { return planes; }
        /**
         * close does nothing, so a frame the analyzer closes stays readable.
         */
        @Override public void close() { }
    }

    /** What CameraX hands the analyzer: the frame with its info. */
    private static final class FrameProxy implements ImageProxy {
        private final Frame frame;
        /**
         * Starts as the whole frame; setCropRect replaces it.
         */
        private Rect crop = new Rect(0, 0, SIZE, SIZE);

        FrameProxy(Frame frame) { this.frame = frame; }

        @Override public void close() { }
        @Override public Rect getCropRect() { return crop; }
        @Override public void setCropRect(Rect rect) { crop = rect; }
        @Override public int getFormat() { return 35; }
        @Override public int getHeight() { return SIZE; }
        @Override public int getWidth() { return SIZE; }
        /**
         * getImage and getPlanes reach the same bytes, because the plane proxies below delegate to
         * this Frame's planes.
         */
        @Override public Image getImage() { return frame; }

        @Override
        public ImageProxy.PlaneProxy[] getPlanes() {
            ImageProxy.PlaneProxy[] out = new ImageProxy.PlaneProxy[3];
            // Each proxy captures its own plane p, so the three delegate in order to Y and then
            // the two chroma planes.
            for (int i = 0; i < 3; i++) {
                Image.Plane p = frame.getPlanes()[i];
                out[i] = new ImageProxy.PlaneProxy() {
                    @Override public int getRowStride() { return p.getRowStride(); }
                    @Override public int getPixelStride() { return p.getPixelStride(); }
                    @Override public ByteBuffer getBuffer() { return p.getBuffer(); }
                };
            }
            return out;
        }

        @Override
        public ImageInfo getImageInfo() {
            // A rotation of 0 presents the frame upright; the tag bundle is empty and no EXIF data
            // is filled in.
            return new ImageInfo() {
                @Override public TagBundle getTagBundle() { return TagBundle.emptyBundle(); }
                @Override public long getTimestamp() { return 0; }
                @Override public int getRotationDegrees() { return 0; }
                @Override public void populateExifData(ExifData.Builder builder) { }
            };
        }
    }
}
