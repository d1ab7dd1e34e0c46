// Stand-in behind ML Kit's BarcodeScanner (ML Kit is served, but its barcode model is native code
// that does not run on the JVM). It implements ML Kit's BarcodeScanner interface and hands the
// decoding on to zxing 3.5.3, which decodes for real; the results come back as ML Kit Barcode
// objects, so the code that reads them is unchanged.
package barcode.scan;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.Image;

import com.google.android.gms.common.Feature;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.odml.image.MlImage;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.barcode.common.internal.BarcodeSource;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.result.EmailAddressParsedResult;
import com.google.zxing.client.result.GeoParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.client.result.SMSParsedResult;
import com.google.zxing.client.result.TelParsedResult;
import com.google.zxing.client.result.URIParsedResult;
import com.google.zxing.client.result.WifiParsedResult;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ZxingBarcodeScanner implements BarcodeScanner {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
    private volatile boolean closed;

    public ZxingBarcodeScanner() {
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
    }

    /** The stand-in for BarcodeScanning.getClient(). */
    public static ZxingBarcodeScanner getClient() {
        return new ZxingBarcodeScanner();
    }

    @Override
    public Task<List<Barcode>> process(InputImage image) {
        if (closed) {
            return Tasks.forException(new IllegalStateException("the scanner is closed"));
        }
        return Tasks.call((Executor) executor, () -> decode(image));
    }

    @Override
    public Task<List<Barcode>> process(MlImage image) {
        // Here MlImage input always fails with UnsupportedOperationException, while ML Kit's
        // scanner accepts MlImage.
        return Tasks.forException(new UnsupportedOperationException("MlImage input is not supported"));
    }

    @Override
    public Task<List<Barcode>> process(Bitmap bitmap, int rotationDegrees) {
        return process(InputImage.fromBitmap(bitmap, rotationDegrees));
    }

    @Override
    public Task<List<Barcode>> process(Image image, int rotationDegrees) {
        return process(InputImage.fromMediaImage(image, rotationDegrees));
    }

    @Override
    public Task<List<Barcode>> process(Image image, int rotationDegrees, Matrix matrix) {
        return process(InputImage.fromMediaImage(image, rotationDegrees, matrix));
    }

    @Override
    public Task<List<Barcode>> process(ByteBuffer buffer, int width, int height, int rotationDegrees, int format) {
        return process(InputImage.fromByteBuffer(buffer, width, height, rotationDegrees, format));
    }

    @Override
    public int getDetectorType() {
        return TYPE_BARCODE_SCANNING;
    }

    @Override
    public Feature[] getOptionalFeatures() {
        return new Feature[0];
    }

    @Override
    public void close() {
        closed = true;
        executor.shutdown();
    }

    /** Decodes every barcode zxing finds in the image; an empty list when there is none. */
    public List<Barcode> decode(InputImage image) {
        LuminanceSource source = luminance(image);
        if (source == null) {
            return Collections.emptyList();
        }
        int width = source.getWidth();
        Result[] results = decode(source);
        boolean rotated = false;
        if (results.length == 0 && source.isRotateSupported()) {
            // 1D codes read across the image only: try again turned a quarter.
            results = decode(source.rotateCounterClockwise());
            rotated = true;
        }
        List<Barcode> barcodes = new ArrayList<>(results.length);
        for (Result result : results) {
            barcodes.add(new Barcode(new ZxingBarcodeSource(result, rotated, width)));
        }
        return barcodes;
    }

    private Result[] decode(LuminanceSource source) {
        try {
            return new GenericMultipleBarcodeReader(new MultiFormatReader())
                    .decodeMultiple(new BinaryBitmap(new HybridBinarizer(source)), hints);
        } catch (NotFoundException e) {
            return new Result[0];
        }
    }

    /**
     * The image's rotation is never read in this stub. Decoding and corner points use the pixel
     * grid as stored, while ML Kit takes the rotation into account.
     */
    private static LuminanceSource luminance(InputImage image) {
        int width = image.getWidth();
        int height = image.getHeight();
        switch (image.getFormat()) {
            case InputImage.IMAGE_FORMAT_BITMAP:
                return fromBitmap(image.getBitmapInternal());
            case InputImage.IMAGE_FORMAT_NV21:
            case InputImage.IMAGE_FORMAT_YV12: {
                // The Y plane comes first in both layouts.
                ByteBuffer buffer = image.getByteBuffer().duplicate();
                buffer.rewind();
                byte[] data = new byte[buffer.remaining()];
                buffer.get(data);
                return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            }
            case InputImage.IMAGE_FORMAT_YUV_420_888: {
                Image.Plane[] planes = image.getPlanes();
                if (planes == null && image.getMediaImage() != null) {
                    planes = image.getMediaImage().getPlanes();
                }
                if (planes == null || planes.length == 0) {
                    return null;
                }
                return fromYPlane(planes[0], width, height);
            }
            default: {
                Image media = image.getMediaImage();
                if (media != null && media.getFormat() == 256) {
                    // JPEG frame: one plane holding the encoded picture.
                    ByteBuffer buffer = media.getPlanes()[0].getBuffer().duplicate();
                    buffer.rewind();
                    byte[] jpeg = new byte[buffer.remaining()];
                    buffer.get(jpeg);
                    return fromBitmap(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length));
                }
                return null;
            }
        }
    }

    private static LuminanceSource fromBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return new RGBLuminanceSource(width, height, pixels);
    }

    private static LuminanceSource fromYPlane(Image.Plane plane, int width, int height) {
        ByteBuffer buffer = plane.getBuffer().duplicate();
        buffer.rewind();
        int rowStride = plane.getRowStride();
        int pixelStride = plane.getPixelStride();
        byte[] data = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int index = y * rowStride + x * pixelStride;
                data[y * width + x] = (index < buffer.limit()) ? buffer.get(index) : 0;
            }
        }
        return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
    }

    /** One zxing result seen through ML Kit's BarcodeSource. */
    static final class ZxingBarcodeSource implements BarcodeSource {
        private final Result result;
        private final ParsedResult parsed;
        private final Point[] corners;

        ZxingBarcodeSource(Result result, boolean rotated, int originalWidth) {
            this.result = result;
            this.parsed = ResultParser.parseResult(result);
            ResultPoint[] points = result.getResultPoints();
            List<Point> list = new ArrayList<>();
            if (points != null) {
                for (ResultPoint point : points) {
                    if (point == null) {
                        continue;
                    }
                    int x = Math.round(point.getX());
                    int y = Math.round(point.getY());
                    // A point of the picture turned counter-clockwise maps back as below.
                    list.add(rotated ? new Point(originalWidth - 1 - y, x) : new Point(x, y));
                }
            }
            this.corners = list.toArray(new Point[0]);
        }

        @Override
        public int getFormat() {
            switch (result.getBarcodeFormat()) {
                case AZTEC: return Barcode.FORMAT_AZTEC;
                case CODABAR: return Barcode.FORMAT_CODABAR;
                case CODE_39: return Barcode.FORMAT_CODE_39;
                case CODE_93: return Barcode.FORMAT_CODE_93;
                case CODE_128: return Barcode.FORMAT_CODE_128;
                case DATA_MATRIX: return Barcode.FORMAT_DATA_MATRIX;
                case EAN_8: return Barcode.FORMAT_EAN_8;
                case EAN_13: return Barcode.FORMAT_EAN_13;
                case ITF: return Barcode.FORMAT_ITF;
                case PDF_417: return Barcode.FORMAT_PDF417;
                case QR_CODE: return Barcode.FORMAT_QR_CODE;
                case UPC_A: return Barcode.FORMAT_UPC_A;
                case UPC_E: return Barcode.FORMAT_UPC_E;
                default: return Barcode.FORMAT_UNKNOWN;
            }
        }

        @Override
        public int getValueType() {
            switch (parsed.getType()) {
                case URI: return Barcode.TYPE_URL;
                case EMAIL_ADDRESS: return Barcode.TYPE_EMAIL;
                case TEL: return Barcode.TYPE_PHONE;
                case SMS: return Barcode.TYPE_SMS;
                case WIFI: return Barcode.TYPE_WIFI;
                case GEO: return Barcode.TYPE_GEO;
                case ISBN: return Barcode.TYPE_ISBN;
                case PRODUCT: return Barcode.TYPE_PRODUCT;
                case ADDRESSBOOK: return Barcode.TYPE_CONTACT_INFO;
                case CALENDAR: return Barcode.TYPE_CALENDAR_EVENT;
                case TEXT: return Barcode.TYPE_TEXT;
                default: return Barcode.TYPE_UNKNOWN;
            }
        }

        @Override
        public Rect getBoundingBox() {
            if (corners.length == 0) {
                return null;
            }
            Rect box = new Rect(corners[0].x, corners[0].y, corners[0].x, corners[0].y);
            for (Point point : corners) {
                box.union(point.x, point.y);
            }
            return box;
        }

        /**
         * This and the next two getters always return null here. getValueType can still report
         * TYPE_CALENDAR_EVENT or TYPE_CONTACT_INFO, whereas ML Kit fills these objects for such
         * codes.
         */
        @Override
        public Barcode.CalendarEvent getCalendarEvent() {
            return null;
        }

        @Override
        public Barcode.ContactInfo getContactInfo() {
            return null;
        }

        @Override
        public Barcode.DriverLicense getDriverLicense() {
            return null;
        }

        @Override
        public Barcode.Email getEmail() {
            if (!(parsed instanceof EmailAddressParsedResult)) {
                return null;
            }
            EmailAddressParsedResult email = (EmailAddressParsedResult) parsed;
            String[] to = email.getTos();
            return new Barcode.Email(Barcode.Email.TYPE_UNKNOWN, (to != null && to.length > 0) ? to[0] : null,
                    email.getSubject(), email.getBody());
        }

        @Override
        public Barcode.GeoPoint getGeoPoint() {
            if (!(parsed instanceof GeoParsedResult)) {
                return null;
            }
            GeoParsedResult geo = (GeoParsedResult) parsed;
            return new Barcode.GeoPoint(geo.getLatitude(), geo.getLongitude());
        }

        @Override
        public Barcode.Phone getPhone() {
            if (!(parsed instanceof TelParsedResult)) {
                return null;
            }
            return new Barcode.Phone(((TelParsedResult) parsed).getNumber(), Barcode.Phone.TYPE_UNKNOWN);
        }

        @Override
        public Barcode.Sms getSms() {
            if (!(parsed instanceof SMSParsedResult)) {
                return null;
            }
            SMSParsedResult sms = (SMSParsedResult) parsed;
            String[] numbers = sms.getNumbers();
            return new Barcode.Sms(sms.getBody(), (numbers != null && numbers.length > 0) ? numbers[0] : null);
        }

        @Override
        public Barcode.UrlBookmark getUrl() {
            if (!(parsed instanceof URIParsedResult)) {
                return null;
            }
            URIParsedResult uri = (URIParsedResult) parsed;
            return new Barcode.UrlBookmark(uri.getTitle(), uri.getURI());
        }

        @Override
        public Barcode.WiFi getWifi() {
            if (!(parsed instanceof WifiParsedResult)) {
                return null;
            }
            WifiParsedResult wifi = (WifiParsedResult) parsed;
            String type = wifi.getNetworkEncryption();
            int encryption = (type == null || type.isEmpty() || "nopass".equalsIgnoreCase(type))
                    ? Barcode.WiFi.TYPE_OPEN
                    : type.toUpperCase().startsWith("WEP") ? Barcode.WiFi.TYPE_WEP : Barcode.WiFi.TYPE_WPA;
            return new Barcode.WiFi(wifi.getSsid(), wifi.getPassword(), encryption);
        }

        @Override
        public String getDisplayValue() {
            return parsed.getDisplayResult();
        }

        @Override
        public String getRawValue() {
            return result.getText();
        }

        @Override
        public byte[] getRawBytes() {
            byte[] raw = result.getRawBytes();
            return (raw != null) ? raw : (result.getText() != null ? result.getText().getBytes(StandardCharsets.UTF_8) : null);
        }

        @Override
        public Point[] getCornerPoints() {
            return corners;
        }
    }
}
