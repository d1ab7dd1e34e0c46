package app.scanner;

import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import app.boommenu.Analytics;

public final class ImagePickResultCallback implements androidx.activity.result.a_2 {
    public final BarcodeScannerFragment owner;

    public ImagePickResultCallback(BarcodeScannerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void b(Object object) {
        Uri uri = (Uri) object;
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
}
