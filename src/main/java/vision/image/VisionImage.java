/*
 * Wraps an input image for vision processing, either a Bitmap or an android.media.Image, with its
 * size, rotation and a format code (-1 for bitmaps, 35 for media images). createFromUri loads a
 * bitmap from a Uri and bakes the EXIF orientation into its pixels, so the result is upright with
 * rotation 0. It then reports the construction through logInputImage. logInputImage obtains a
 * statistics logger and throttles the event to once per 30 seconds. It then fills an image-info
 * record from the format, source, size and timing and hands the send to a shared executor.
 */
package vision.image;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.Image;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.internal.GmsLogger;
import com.google.android.gms.common.internal.LibraryVersion;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.mlkit_vision_common.zzii;
import com.google.android.gms.internal.mlkit_vision_common.zzin;
import com.google.android.gms.internal.mlkit_vision_common.zzio;
import com.google.android.gms.internal.mlkit_vision_common.zziq;
import com.google.android.gms.internal.mlkit_vision_common.zziv;
import com.google.android.gms.internal.mlkit_vision_common.zziw;
import com.google.android.gms.internal.mlkit_vision_common.zzmi;
import com.google.android.gms.internal.mlkit_vision_common.zzmj;
import com.google.android.gms.internal.mlkit_vision_common.zzmk;
import com.google.android.gms.internal.mlkit_vision_common.zzms;

import exif.SwitchHolder;

import executors.SharedExecutor;

import imaging.MediaImageHolder;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import logging.LoggerOptionsBuilder;

import mlkit.vision.ImageUtils;

import tasks.ActionChooserHolder;

public final class VisionImage {
    /**
     * Each constructor sets only one of mediaImage and bitmap; getPlanes returns null when
     * mediaImage is absent.
     */
    public volatile MediaImageHolder mediaImage;
    public volatile Bitmap bitmap;
    /**
     * -1 marks a bitmap and 35 a YUV_420_888 media image, matching the codes logInputImage maps.
     */
    public final int format;
    public final int width;
    public final int height;
    public final int rotationDegrees;

    public VisionImage(Bitmap source) {
        Preconditions.h(source);
        this.bitmap = source;
        this.width = source.getWidth();
        this.height = source.getHeight();
        checkRotation(0);
        // Bitmaps carry no rotation; createFromUri bakes orientation into the pixels before
        // calling this constructor.
        this.rotationDegrees = 0;
        this.format = -1;
    }

    public final Image.Plane[] getPlanes() {
        if (this.mediaImage == null) {
            return null;
        }

        return ((Image) this.mediaImage.image).getPlanes();
    }

    /**
     * Width and height are taken from the caller, not read from the image, and rotation must be
     * one of the four right angles.
     */
    public VisionImage(Image image, int width, int height, int rotationDegrees) {
        this.mediaImage = new MediaImageHolder(image);
        this.width = width;
        this.height = height;
        checkRotation(rotationDegrees);
        this.rotationDegrees = rotationDegrees;
        this.format = 35;
    }

    public static void checkRotation(int rotation) {
        Preconditions.a("Invalid rotation. Only 0, 90, 180, 270 are supported currently.", rotation == 0 || rotation == 90 || rotation == 180 || rotation == 270);
    }

    public static void logInputImage(int format, int imageSource, long startTimestamp, int height, int width, int byteCount, int rotationDegrees) {
        zzmj statsLogger;
        // Logger options are built and passed to zzms.a inside a lock on zzms.class, so callers
        // pass through that step one at a time.
        synchronized (zzms.class) {
            LoggerOptionsBuilder builder = new LoggerOptionsBuilder();
            builder.name = "vision-common";
            builder.enabled = true;
            byte setMask = (byte) (builder.setMask | 1);
            builder.eventType = 1;
            builder.setMask = (byte) (setMask | 2);
            statsLogger = zzms.a(builder.build());
        }

        // Despite the name this is a duration: milliseconds since startTimestamp, which
        // createFromUri takes from elapsedRealtime before decoding.
        long wallclockTimestamp = SystemClock.elapsedRealtime() - startTimestamp;
        zziv inputImageConstruction = zziv.INPUT_IMAGE_CONSTRUCTION;

        statsLogger.getClass();
        
        // Log this event at most once every 30 seconds
        long elapsedRealtime = SystemClock.elapsedRealtime();
        HashMap lastLogTimes = statsLogger.i;
        Long lastLogged = (Long) lastLogTimes.get(inputImageConstruction);

        // Throttling is per event type through the map of last log times: a first call, or one
        // more than 30000 ms after the last logged one, proceeds; e.g. calls at 0 s, 20 s and 31 s
        // log at 0 s and 31 s only.
        if (lastLogged == null || elapsedRealtime - lastLogged.longValue() > TimeUnit.SECONDS.toMillis(30)) {
            lastLogTimes.put(inputImageConstruction, elapsedRealtime);
            zzin imageInfo = new zzin();
            // Unlisted format codes are logged as UNKNOWN_FORMAT rather than rejected.
            switch (format) {
                case -1:
                    imageInfo.c = zzii.BITMAP;
                    break;
                case 16:
                    imageInfo.c = zzii.NV16;
                    break;
                case 17:
                    imageInfo.c = zzii.NV21;
                    break;
                case 35:
                    imageInfo.c = zzii.YUV_420_888;
                    break;
                case 842094169:
                    imageInfo.c = zzii.YV12;
                    break;
                default:
                    imageInfo.c = zzii.UNKNOWN_FORMAT;
            }

            // Any source other than 1 to 4, including 0, is recorded as a media Image.
            switch (imageSource) {
                case 1:
                    imageInfo.b = zzio.BITMAP;
                    break;
                case 2:
                    imageInfo.b = zzio.BYTEARRAY;
                    break;
                case 3:
                    imageInfo.b = zzio.BYTEBUFFER;
                    break;
                case 4:
                    imageInfo.b = zzio.FILEPATH;
                    break;
                default:
                    imageInfo.b = zzio.ANDROID_MEDIA_IMAGE;
            }

            // Masking clears the sign bit so the fields are never negative: 500 stays 500, but -1
            // becomes 2147483647.
            imageInfo.d = byteCount & Integer.MAX_VALUE;
            imageInfo.f = height & Integer.MAX_VALUE;
            imageInfo.e = width & Integer.MAX_VALUE;
            imageInfo.a = wallclockTimestamp & Long.MAX_VALUE;
            imageInfo.g = rotationDegrees & Integer.MAX_VALUE;

            zziq imageDetails = new zziq(imageInfo);
            zziw eventBuilder = new zziw();
            eventBuilder.c = imageDetails;
            zzmk event = new zzmk(eventBuilder);

            ActionChooserHolder actionChooserHolder;
            String version;

            // The version string comes from the task's result when it succeeded, otherwise from
            // LibraryVersion using statsLogger.g.
            if ((actionChooserHolder = statsLogger.e_3).isSuccessful()) {
                version = (String) actionChooserHolder.getResult();
            } else {
                version = LibraryVersion.c.a(statsLogger.g);
            }

            zzmi logTask = new zzmi(statsLogger, event, version);
            SharedExecutor.INSTANCE.execute(logTask);
        }

    }

    /**
     * Throws IOException when the Uri yields no bitmap; a missing file is logged and rethrown,
     * while failures reading orientation are only logged and leave the image unrotated.
     */
    public static VisionImage createFromUri(FragmentActivity activity, Uri uri) throws IOException {

        Bitmap bitmap;

        Preconditions.i(uri, "Please provide a valid imageUri");
        long wallclockTimestamp = SystemClock.elapsedRealtime();
        ImageUtils instance = ImageUtils.INSTANCE;
        ContentResolver contentResolver = activity.getContentResolver();

        instance.getClass();

        GmsLogger logger = ImageUtils.TAG;
        int rotation = 0;
        SwitchHolder metadata = null;

        try {
            bitmap = MediaStore.Images.Media.getBitmap(contentResolver, uri);

            if (bitmap == null) {
                throw new IOException("The image Uri could not be resolved.");
            } else {
                // Orientation is read only for content and file Uris; other schemes keep the
                // bitmap as decoded.
                if ("content".equals(uri.getScheme()) || "file".equals(uri.getScheme())) {
                    // Read the orientation tag so the bitmap can be turned upright
                    try {
                        InputStream inputStream = contentResolver.openInputStream(uri);
                        if (inputStream != null) {
                            try {
                                metadata = new SwitchHolder(inputStream);
                            } catch (Throwable e) {
                                try {
                                    inputStream.close();
                                } catch (Throwable closeError) {
                                    try {
                                        Throwable.class.getDeclaredMethod("addSuppressed", Throwable.class).invoke(e, closeError);
                                    } catch (Exception ignored) {
                                    }
                                }
                                throw e;
                            }
                            inputStream.close();
                        }

                    } catch (IOException e) {
                        // An IOException here, from opening or parsing, is logged and swallowed;
                        // rotation stays 0 and the default case leaves the bitmap untouched.
                        logger.a(e, "MLKitImageUtils", "failed to open file to read rotation meta data: ".concat(String.valueOf(uri)));
                    }

                    if (metadata != null) {
                        // Default 1 is the EXIF value for an upright image, which falls to the
                        // default case below.
                        rotation = metadata.getIntAttribute(1, "Orientation");
                    }

                    Matrix matrix = new Matrix();
                    // Source size is captured before the transform; for a 90-degree turn
                    // createBitmap swaps it, e.g. 4000×3000 becomes 3000×4000.
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    // EXIF values 2 to 8 map to mirror, rotate 180, vertical flip, rotate 90 then
                    // mirror, rotate 90, rotate -90 then mirror, and rotate -90; any other value
                    // yields a null matrix, meaning no change.
                    switch (rotation) {
                        case 2:
                            matrix = new Matrix();
                            matrix.postScale(-1.0f, 1.0f);
                            break;
                        case 3:
                            matrix.postRotate(180.0f);
                            break;
                        case 4:
                            matrix.postScale(1.0f, -1.0f);
                            break;
                        case 5:
                            matrix.postRotate(90.0f);
                            matrix.postScale(-1.0f, 1.0f);
                            break;
                        case 6:
                            matrix.postRotate(90.0f);
                            break;
                        case 7:
                            matrix.postRotate(-90.0f);
                            matrix.postScale(-1.0f, 1.0f);
                            break;
                        case 8:
                            matrix.postRotate(-90.0f);
                            break;
                        default:
                            matrix = null;
                            break;
                    }

                    if (matrix != null) {
                        Bitmap bitmap2 = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                        // createBitmap can return the same object when nothing changes; only a
                        // distinct copy allows recycling the original.
                        if (bitmap != bitmap2) {
                            bitmap.recycle();
                            bitmap = bitmap2;
                        }
                    }
                }
                VisionImage image = new VisionImage(bitmap);

                // Logged as format -1 from source 4 with rotation 0, using the final bitmap's size
                // and allocation byte count.
                logInputImage(-1, 4, wallclockTimestamp, bitmap.getHeight(), bitmap.getWidth(), bitmap.getAllocationByteCount(), 0);

                return image;
            }
        } catch (FileNotFoundException e) {
            logger.a(e, "MLKitImageUtils", "Could not open file: ".concat(String.valueOf(uri)));
            throw e;
        }

    }
}
