/*
 * Runs barcode recognition on an image buffer through a BarhopperV3 instance, using recognition
 * options filled from the barcode options at construction. The public barhopper field must be
 * assigned before detect is called, or the null check throws. buildResult separately turns
 * DetectionData date and time fields, plus one regex capture from a string, into a zzap.
 */
package barcode.scan;

import barcode.model.DetectionData;
import barcode.model.DetectionResult;

import android.content.Context;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzap;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzbc;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzbk;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzbu;
import com.google.android.libraries.barhopper.BarhopperV3;
import com.google.android.libraries.barhopper.RecognitionOptions;

import java.nio.ByteBuffer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BarcodeDetector extends zzbk {
    public static final int[] SIZES = new int[]{5, 7, 7, 7, 5, 5};
    public static final double[][] RATIO_TABLE = new double[][] {{0.075, 1.0}, {0.1, 1.0}, {0.125, 1.0}, {0.2, 2.0}, {0.2, 0.5}, {0.15, 1.0}, {0.2, 1.0}, {0.25, 1.0}, {0.35, 2.0}, {0.35, 0.5}, {0.35, 3.0}, {0.35, 0.3333}, {0.3, 1.0}, {0.4, 1.0}, {0.5, 1.0}, {0.5, 2.0}, {0.5, 0.5}, {0.5, 3.0}, {0.5, 0.3333}, {0.6, 1.0}, {0.8, 1.0}, {1.0, 1.0}, {0.65, 2.0}, {0.65, 0.5}, {0.65, 3.0}, {0.65, 0.3333}, {1.0, 1.0}, {0.8, 2.0}, {0.8, 0.5}, {0.8, 3.0}, {0.8, 0.3333}, {1.0, 1.0}, {0.95, 2.0}, {0.95, 0.5}, {0.95, 3.0}, {0.95, 0.3333}};
    public BarhopperV3 barhopper;
    public final Context context;
    public final RecognitionOptions options = new RecognitionOptions();

    /**
     * The filled options object is reused by every detect call.
     */
    public BarcodeDetector(Context context, zzbc barcodeOptions) {
        this.context = context;
        this.options.a(barcodeOptions.a);
        this.options.b(barcodeOptions.b);
    }

    /**
     * Returns null when either input is null. If the pattern doesn't match, the object is still
     * built with a null string. format needs at least one capture group: for example, format
     * "tz=(\\w+)" on "x tz=UTC" yields "UTC".
     */
    public static zzap buildResult(DetectionData detectionData, String group, String format) {
        if (detectionData == null || group == null) {
            return null;
        }
        Matcher matcher = Pattern.compile(format).matcher(group);
        group = matcher.find() ? matcher.group(1) : null;
        return new zzap(detectionData.getYear(), detectionData.getMonth(), detectionData.getDay(), detectionData.getHours(), detectionData.getMinutes(), detectionData.getSeconds(), detectionData.isUtc(), group);
    }

    public final DetectionResult detect(ByteBuffer buffer, zzbu imageInfo) {
        final BarhopperV3 barhopper = this.barhopper;
        Preconditions.checkNotNull(barhopper);
        Preconditions.checkNotNull(buffer);
        if (buffer.isDirect()) {
            return barhopper.b(imageInfo.b, imageInfo.c, buffer, this.options);
        }
        // An offset of 0 means the backing array starts at the buffer's first element, so it is
        // passed without copying.
        if (buffer.hasArray() && buffer.arrayOffset() == 0) {
            return barhopper.c(imageInfo.b, imageInfo.c, buffer.array(), this.options);
        }
        // Copy the remaining bytes when the buffer has no usable backing array
        byte[] tmp = new byte[buffer.remaining()];
        // Reading moves the buffer's position to its limit, so the caller's buffer comes back
        // consumed.
        buffer.get(tmp);
        return barhopper.c(imageInfo.b, imageInfo.c, tmp, this.options);
    }
}
