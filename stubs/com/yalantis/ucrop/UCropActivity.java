// Stand-in for uCrop's UCropActivity (com.yalantis.ucrop is not served here). A small working
// replacement without a crop UI: it crops the source picture about its centre to the chosen
// aspect ratio, scales it to the maximum result size, writes it to the destination URI in the
// chosen format and quality, and returns RESULT_OK with the output URI (or RESULT_ERROR).
// Needs a manifest entry: <activity android:name="com.yalantis.ucrop.UCropActivity"/>.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        // The crop runs at once on a background thread and no crop screen is ever shown; uCrop's
        // activity instead lets the user adjust the crop and waits for confirmation.
        new Thread(() -> {
            Intent result = new Intent();
            int resultCode;
            try {
                Uri output = crop(intent.getExtras() != null ? intent.getExtras() : new Bundle());
                // Only the output URI is returned in this stub; uCrop also adds the crop's aspect
                // ratio, size and offset to the result.
                result.putExtra(UCrop.EXTRA_OUTPUT_URI, output);
                resultCode = RESULT_OK;
            } catch (IOException | RuntimeException e) {
                result.putExtra(UCrop.EXTRA_ERROR, e);
                resultCode = UCrop.RESULT_ERROR;
            }
            final int code = resultCode;
            runOnUiThread(() -> {
                setResult(code, result);
                finish();
            });
        }, "ucrop").start();
    }

    private Uri crop(Bundle extras) throws IOException {
        Uri input = extras.getParcelable(UCrop.EXTRA_INPUT_URI);
        Uri output = extras.getParcelable(UCrop.EXTRA_OUTPUT_URI);
        if (input == null || output == null) {
            throw new IOException("source or destination URI missing");
        }
        Bitmap source = decode(input, extras.getInt(UCrop.Options.EXTRA_MAX_BITMAP_SIZE, 0));

        // The ratio: withAspectRatio, else the option selected by default; 0:0 keeps the picture's.
        float ratioX = extras.getFloat(UCrop.EXTRA_ASPECT_RATIO_X, 0f);
        float ratioY = extras.getFloat(UCrop.EXTRA_ASPECT_RATIO_Y, 0f);
        float[] optionsX = extras.getFloatArray(UCrop.Options.EXTRA_ASPECT_RATIO_OPTIONS_X);
        float[] optionsY = extras.getFloatArray(UCrop.Options.EXTRA_ASPECT_RATIO_OPTIONS_Y);
        int selected = extras.getInt(UCrop.Options.EXTRA_ASPECT_RATIO_SELECTED_BY_DEFAULT, 0);
        if ((ratioX <= 0f || ratioY <= 0f) && optionsX != null && optionsY != null
                && selected >= 0 && selected < optionsX.length && selected < optionsY.length) {
            ratioX = optionsX[selected];
            ratioY = optionsY[selected];
        }
        int width = source.getWidth();
        int height = source.getHeight();
        int cropWidth = width;
        int cropHeight = height;
        if (ratioX > 0f && ratioY > 0f) {
            if (width * ratioY > height * ratioX) {
                cropWidth = Math.max(1, Math.round(height * ratioX / ratioY));
            } else {
                cropHeight = Math.max(1, Math.round(width * ratioY / ratioX));
            }
        }
        // The crop is always centred here, unlike uCrop, where the user moves and zooms the
        // picture inside the frame.
        Bitmap cropped = Bitmap.createBitmap(source, (width - cropWidth) / 2, (height - cropHeight) / 2,
                cropWidth, cropHeight);

        int maxX = extras.getInt(UCrop.EXTRA_MAX_SIZE_X, 0);
        int maxY = extras.getInt(UCrop.EXTRA_MAX_SIZE_Y, 0);
        if (maxX > 0 && maxY > 0 && (cropWidth > maxX || cropHeight > maxY)) {
            float scale = Math.min(maxX / (float) cropWidth, maxY / (float) cropHeight);
            cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(cropWidth * scale)),
                    Math.max(1, Math.round(cropHeight * scale)), true);
        }

        Bitmap.CompressFormat format = Bitmap.CompressFormat.valueOf(
                extras.getString(UCrop.Options.EXTRA_COMPRESSION_FORMAT_NAME, Bitmap.CompressFormat.JPEG.name()));
        int quality = extras.getInt(UCrop.Options.EXTRA_COMPRESSION_QUALITY, 90);
        try (OutputStream out = getContentResolver().openOutputStream(output)) {
            if (out == null || !cropped.compress(format, quality, out)) {
                throw new IOException("could not write " + output);
            }
        }
        return output;
    }

    /** Decodes the picture, halving its size until it fits maxSize (when given). */
    private Bitmap decode(Uri input, int maxSize) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = getContentResolver().openInputStream(input)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        int sample = 1;
        if (maxSize > 0) {
            while (bounds.outWidth / sample > maxSize || bounds.outHeight / sample > maxSize) {
                sample *= 2;
            }
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap;
        try (InputStream in = getContentResolver().openInputStream(input)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) {
            throw new IOException("could not decode " + input);
        }
        return bitmap;
    }
}
