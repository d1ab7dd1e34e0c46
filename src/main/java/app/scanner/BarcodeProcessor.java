/*
 * Turns each CameraX frame into barcode results for the scanner screen. processImage copies the
 * frame's YUV planes into an NV21 array and compresses and decodes that into a rotated Bitmap for
 * display. It then builds an InputImage from the same frame and hands it to the scanner. Results
 * arrive through FrameResultListener or DetectFailureListener on a guarded main-thread executor,
 * and the frame is closed when the task completes. Those listeners update the public statistics
 * and debounce fields held here, and stop shuts everything down so later frames are closed at
 * once.
 */
package app.scanner;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.Image;
import android.os.SystemClock;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import app.main.CallbackAdapter;

import androidx.camera.core.ImageProxy;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import barcode.scan.ZxingBarcodeScanner;
import com.google.mlkit.vision.common.InputImage;
import com.welsaro.screenlock.barcode.barcodescanner.GraphicOverlay;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Timer;

import clock.ClockTickHolder;


/**
 * Runs barcode detection on camera frames and keeps latency statistics.
 */
public final class BarcodeProcessor {
    private static final String TAG_TAG = "VisionProcessorBase";

    public final Timer frameTimer = new Timer();
    public final ActivityManager activityManager;
    /**
     * Wraps the main-thread executor; stop sets its flag so success and failure callbacks still
     * queued for this processor are dropped.
     */
    public final ShutdownGuardExecutor executor;
    public final BarcodeScanner scanner;
    /**
     * Once true, processImage closes every incoming frame without scanning it; stop is the only
     * method here that sets it.
     */
    public boolean stopped;
    /**
     * Counts detections since the last statistics reset; FrameResultListener restarts it and the
     * latency sums after 500 runs, and stop resets them too.
     */
    public int runCount = 0;
    public long frameLatencySum = 0L;
    public long frameLatencyMax = 0L;
    public long frameLatencyMin = Long.MAX_VALUE;
    public long detectLatencySum = 0L;
    public long detectLatencyMax = 0L;
    public long detectLatencyMin = Long.MAX_VALUE;
    public int frameCount = 0;
    /**
     * Last display value seen and when it was first seen, in wall-clock milliseconds, used by
     * FrameResultListener to require a value to persist for over a second.
     */
    public String lastValue;
    public long lastValueTime;

    /**
     * Its target is the scanner fragment and its payload the activity, as FrameResultListener
     * casts them; while null, a steady barcode is drawn but never opened.
     */
    public CallbackAdapter pendingTarget;

    public BarcodeProcessor(FragmentActivity activity) {
        this.activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);

        executor = new ShutdownGuardExecutor(TaskExecutors.MAIN_THREAD);

        // Runs a ClockTickHolder every 1000 ms, starting immediately on the Timer's own thread,
        // until stop cancels the timer.
        frameTimer.scheduleAtFixedRate(new ClockTickHolder(1, this), 0, 1000);
        scanner = ZxingBarcodeScanner.getClient();
    }

    public final void processImage(ImageProxy image, GraphicOverlay graphicOverlay) {
        // Taken before any conversion, so frame latency covers the NV21, JPEG and rotation work as
        // well as detection.
        long frameStartMs = SystemClock.elapsedRealtime();
        // After stop every frame is closed unprocessed.
        if (stopped) {
            image.close();
            return;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        int rotationDegrees = image.getImageInfo().getRotationDegrees();
        Image image2 = image.getImage();
        Image.Plane[] planes = image2.getPlanes();

        // Converts the YUV_420_888 planes to an NV21 byte array.
        int width1 = image.getWidth();
        int height1 = image.getHeight();
        // NV21 holds all luma bytes followed by interleaved V and U at quarter resolution each;
        // for 640x480, i2 is 307200 and the array holds 307200 + 76800 * 2 = 460800 bytes.
        int i2 = width1 * height1;
        byte[] nv21Bytes = new byte[i2 + i2 / 4 * 2];
        ByteBuffer uBuffer = planes[1].getBuffer();
        ByteBuffer vBuffer = planes[2].getBuffer();
        // Shifts V forward one byte and trims U by one byte. If what remains of V then equals U
        // byte for byte, the two planes share one interleaved buffer already in VU order. For
        // 640x480, i is 153600 and V must have 153598 bytes left.
        int vBufferPosition = vBuffer.position();
        int uBufferLimit = uBuffer.limit();
        vBuffer.position(vBufferPosition + 1);
        uBuffer.limit(uBufferLimit - 1);
        int remaining = vBuffer.remaining();
        int i = i2 * 2 / 4;
        boolean isCb = remaining == i - 2 && vBuffer.compareTo(uBuffer) == 0;
        // Restores the original position and limit so the copies below read the full buffers.
        vBuffer.position(vBufferPosition);
        uBuffer.limit(uBufferLimit);
        if (isCb) {
            // Fast path: copy Y whole, then the first V byte, then i - 1 bytes of the U buffer,
            // which continues U0 V1 U1 and so on, giving V0 U0 V1 U1.
            ByteBuffer yBuffer = planes[0].getBuffer();
            yBuffer.get(nv21Bytes, 0, i2);
            ByteBuffer uVBuffer = planes[1].getBuffer();
            planes[2].getBuffer().get(nv21Bytes, i2, 1);
            uVBuffer.get(nv21Bytes, i2 + 1, i - 1);
        } else {
            // Slow path copies each plane honoring its row and pixel strides; V lands on even
            // offsets from i2 and U on odd ones, producing VU order.
            unpackPlane(planes[0], width1, height1, nv21Bytes, 0, 1);
            unpackPlane(planes[1], width1, height1, nv21Bytes, i2 + 1, 2);
            unpackPlane(planes[2], width1, height1, nv21Bytes, i2, 2);
        }

        ByteBuffer data = ByteBuffer.wrap(nv21Bytes);
        data.rewind();
        int limit = data.limit();
        byte[] imageInByte = new byte[limit];
        data.get(imageInByte, 0, limit);
        Bitmap bitmap = null;
        try {
            YuvImage yuvImage = new YuvImage(imageInByte, ImageFormat.NV21, width, height, null);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Compresses at JPEG quality 80 and decodes the result back into a Bitmap, because
            // YuvImage offers only JPEG output.
            yuvImage.compressToJpeg(new Rect(0, 0, width, height), 80, out);
            byte[] imageBytes = out.toByteArray();
            bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            out.close();
            Matrix matrix = new Matrix();
            matrix.postRotate(rotationDegrees);
            matrix.postScale(1f, 1f);
            // Applies the frame's rotation to the display bitmap; the unrotated copy is recycled
            // only when createBitmap returned a distinct object.
            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (rotatedBitmap != bitmap) {
                bitmap.recycle();
                bitmap = rotatedBitmap;
            }
        } catch (Exception e) {
            Log.e(TAG_TAG, "Error: " + e.getMessage());
            // A conversion failure leaves no display bitmap; detection still runs, and
            // FrameResultListener then adds no BitmapGraphic.
            bitmap = null;
        }
        graphicOverlay.getContext();
        Image mediaImage = image.getImage();
        int rotationDegrees1 = image.getImageInfo().getRotationDegrees();
        long inferenceStartMillis = SystemClock.elapsedRealtime();

        Preconditions.checkNotNull(mediaImage, "Please provide a valid image");
        Preconditions.checkArgument(rotationDegrees1 == 0 || rotationDegrees1 == 90 || rotationDegrees1 == 180 || rotationDegrees1 == 270, "Invalid rotation. Only 0, 90, 180, 270 are supported currently.");
        Preconditions.checkArgument(mediaImage.getFormat() == 256 || mediaImage.getFormat() == 35, "Only JPEG and YUV_420_888 are supported now");
        Image.Plane[] planes1 = mediaImage.getPlanes();
        InputImage visionImage;
        int bitmapShortDim;
        if (mediaImage.getFormat() == 256) {
            bitmapShortDim = mediaImage.getPlanes()[0].getBuffer().limit();
            Preconditions.checkArgument(mediaImage.getFormat() == 256, "Only JPEG is supported now");
            Image.Plane[] imagePlanes = mediaImage.getPlanes();
            if (imagePlanes == null || imagePlanes.length != 1) {
                throw new IllegalArgumentException("Unexpected image format, JPEG should have exactly 1 image plane");
            }
            Image.Plane imagePlane = imagePlanes[0];
            ByteBuffer jpegBuffer = imagePlane.getBuffer();
            jpegBuffer.rewind();
            int jpegBufferSize = jpegBuffer.remaining();
            byte[] jpegArray = new byte[jpegBufferSize];
            jpegBuffer.get(jpegArray);
            Bitmap originalBitmap = BitmapFactory.decodeByteArray(jpegArray, 0, jpegBufferSize);
            int bitmapWidth = originalBitmap.getWidth();
            int bitmapHeight = originalBitmap.getHeight();
            Bitmap rotatedBitmap;
            if (rotationDegrees1 == 0) {
                rotatedBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, bitmapWidth, bitmapHeight);
            } else {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotationDegrees1);

                rotatedBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
            }
            // The bitmap is already rotated, so the InputImage is given rotation 0.
            visionImage = InputImage.fromBitmap(rotatedBitmap, 0);
        } else {
            for (Image.Plane imagePlane : planes1) {
                if (imagePlane.getBuffer() != null) {
                    // Rewinds every plane because the relative get calls in the NV21 fast path
                    // advanced the Y and U buffer positions.
                    imagePlane.getBuffer().rewind();
                }
            }
            int imageWidth = mediaImage.getWidth();
            int imageHeight = mediaImage.getHeight();
            visionImage = InputImage.fromMediaImage(mediaImage, rotationDegrees1);
            // The logged size for YUV is the luma byte count times 3/2, e.g. 307200 * 3 / 2 =
            // 460800.
            bitmapShortDim = mediaImage.getPlanes()[0].getBuffer().limit() * 3 / 2;
        }
        Log.v(TAG_TAG, "input image format " + mediaImage.getFormat() + ", " + mediaImage.getWidth() + "x" + mediaImage.getHeight() + ", " + bitmapShortDim + " bytes, rotation " + rotationDegrees1);

        final Bitmap rotatedBitmap = bitmap;
        Task task = scanner.process(visionImage);

        long detectStartTime = SystemClock.elapsedRealtime();
        FrameResultListener listener = new FrameResultListener(this, frameStartMs, detectStartTime, graphicOverlay, rotatedBitmap);

        // Both callbacks go through the guarded executor, so they are skipped once stop has set
        // its flag.
        task.addOnSuccessListener(executor, listener);
        task.addOnFailureListener(executor, new DetectFailureListener(this, graphicOverlay));
        // Runs on success or failure and releases the ImageProxy; this is the only close for a
        // frame that reached the scanner without an exception.
        task.addOnCompleteListener(done -> image.close());
    }

    /**
     * Copies one YUV plane into out, starting at offset and stepping pixelStride bytes per pixel;
     * chroma planes are half the width and height of the image.
     */
    private static void unpackPlane(Image.Plane plane, int width, int height, byte[] out, int offset, int pixelStride) {
        ByteBuffer buffer = plane.getBuffer();
        buffer.rewind();
        // Rounds up, because the last row may lack its padding; an empty buffer returns before the
        // division below could divide by zero.
        int numRow = (buffer.limit() + plane.getRowStride() - 1) / plane.getRowStride();
        if (numRow == 0) {
            return;
        }
        // Chroma planes have half the rows, e.g. 480 rows of Y give scaleFactor 1, and 240 rows of
        // U give 2 and 320 columns for width 640.
        int scaleFactor = height / numRow;
        int numCol = width / scaleFactor;
        int outputPos = offset;
        int rowStart = 0;
        for (int row = 0; row < numRow; row++) {
            int inputPos = rowStart;
            for (int col = 0; col < numCol; col++) {
                // Absolute reads leave the buffer position untouched; input advances by the
                // plane's pixel stride and output by the given stride.
                out[outputPos] = buffer.get(inputPos);
                outputPos += pixelStride;
                inputPos += plane.getPixelStride();
            }
            rowStart += plane.getRowStride();
        }
    }

    public final void stop() {
        // Sets the executor flag first so callbacks already queued are dropped. It then clears the
        // statistics, cancels the timer, closes the scanner and drops pendingTarget so no result
        // screen opens.
        executor.shutdown.set(true);
        stopped = true;
        runCount = 0;
        frameLatencySum = 0L;
        frameLatencyMax = 0L;
        frameLatencyMin = Long.MAX_VALUE;
        detectLatencySum = 0L;
        detectLatencyMax = 0L;
        detectLatencyMin = Long.MAX_VALUE;
        frameTimer.cancel();
        scanner.close();
        pendingTarget = null;
    }
}
