package app.scanner;

import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.fragment.app.FragmentActivity;

import app.boommenu.Analytics;

/**
 * The scanner fragment's two inputs: a picked image (the result of the picker) is scanned once, and
 * each camera frame (as the analysis use case's analyzer) goes to the fragment's BarcodeProcessor.
 */
public final class ImagePickResultCallback implements ActivityResultCallback<Uri>, ImageAnalysis.Analyzer {
    public final BarcodeScannerFragment owner;

    public ImagePickResultCallback(BarcodeScannerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onActivityResult(Uri object) {
        Uri uri = object;
        BarcodeScannerFragment this_ = this.owner;
        // A null Uri is logged as an event and ignored. Scanning starts only for a non-null image.
        if (uri == null) {
            Analytics.logEvent("e", "imageUri == null");
            return;
        }
        this_.scanImage(uri);
    }

    /**
     * The activity argument is not kept; only the owner fragment is stored.
     */
    public ImagePickResultCallback(BarcodeScannerFragment owner, FragmentActivity activity) {
        this.owner = owner;
    }

    /** A frame with no processor to take it (the scanner was stopped) is closed at once. */
    @Override
    public void analyze(ImageProxy image) {
        BarcodeProcessor processor = owner.getBarcodeScanner();
        if (processor == null || owner.getGraphicOverlay() == null) {
            image.close();
            return;
        }
        try {
            processor.processImage(image, owner.getGraphicOverlay());
        } catch (RuntimeException e) {
            Analytics.logEvent("e", "Failed to process image. Error: " + e.getLocalizedMessage());
            image.close();
        }
    }
}
