/*
 * Loads bitmaps from file paths, optionally fitted to an exact size. Without a positive width and
 * height the file is decoded as it is. With them, a bounds-only decode feeds
 * calculateInSampleSize, an RGB_565 subsampled decode follows, and scaleBitmap stretches that
 * result to the requested size.
 */
package com.miui.zeus.utils.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.miui.zeus.debug.Logger2;
import com.miui.zeus.utils.io.FileUtils;

public final class BitmapUtils {
    private static final String TAG = "BU";

    private BitmapUtils() {
    }

    public static Bitmap loadBitmap(String path) {
        return loadScaledBitmap(path, -1, -1);
    }

    /**
     * Returns null for an empty or missing path or when decoding throws. A width or height of zero
     * or less turns scaling off.
     */
    public static Bitmap loadScaledBitmap(String path, int reqWidth,
                                          int reqHeight) {
        if (TextUtils.isEmpty(path) || !FileUtils.exists(path)) {
            return null;
        }

        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();

            // With a target size only the bounds are decoded first
            boolean scale = reqWidth > 0 && reqHeight > 0;
            options.inJustDecodeBounds = scale;
            // In bounds-only mode this decode only fills outWidth and outHeight, so bitmap is used
            // only on the unscaled path.
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);

            if (scale) {
                options.inSampleSize = calculateInSampleSize(options, reqWidth,
                        reqHeight);
                options.inJustDecodeBounds = false;
                options.inPreferredConfig = Bitmap.Config.RGB_565;

                Bitmap sampledBitmap = BitmapFactory.decodeFile(path, options);
                Bitmap resultBitmap;

                resultBitmap = scaleBitmap(sampledBitmap, reqWidth, reqHeight);

                return resultBitmap;
            } else {
                return bitmap;
            }
        } catch (Exception e) {
            Logger2.warn(TAG, "decode file exception, " + path, e);
            return null;
        }
    }

    private static int calculateInSampleSize(BitmapFactory.Options options,
                                             int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Example: a 4000x3000 image with a 1000x750 request gives halves 2000 and 1500. The loop
        // doubles 1 to 2, then stops because 1500/2 is not above 750. That returns 2, a 2000x1500
        // decode.
        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and
            // keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Stretches to exactly w by h without keeping the aspect ratio. The source is recycled when a
     * new bitmap was made, so callers must not reuse it.
     */
    private static Bitmap scaleBitmap(Bitmap source, int w, int h) {
        Bitmap result = Bitmap.createScaledBitmap(source, w, h, false);
        if (source != result) {
            source.recycle();
        }
        return result;
    }
}
