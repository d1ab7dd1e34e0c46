/*
 * Handles a failed detection task. It empties the overlay's graphics under the overlay lock and
 * requests a redraw. It then shows a short toast with the error message and cause, logs the
 * message and stack trace, and sends an analytics event.
 */
package app.scanner;

import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;
import com.welsaro.screenlock.barcode.barcodescanner.GraphicOverlay;

import app.util.StringUtils;

import app.boommenu.Analytics;

public final class DetectFailureListener implements OnFailureListener {
    public final BarcodeProcessor processor;
    public final GraphicOverlay overlay;

    public DetectFailureListener(BarcodeProcessor processor, GraphicOverlay overlay) {
        this.processor = processor;
        this.overlay = overlay;
    }

    @Override
    public final void onFailure(Exception exception) {
        GraphicOverlay graphicOverlay1 = overlay;
        // Taken around the clear, as FrameResultListener also does, because both callbacks modify
        // the same graphics list.
        synchronized (graphicOverlay1.lock) {
            graphicOverlay1.graphics.clear();
        }
        graphicOverlay1.postInvalidate();
        graphicOverlay1.postInvalidate();

        GraphicOverlay graphicOverlay = overlay;

        String errorMsg = "Failed to process. Error: " + exception.getLocalizedMessage();
        Toast.makeText(
                graphicOverlay.getContext(),
                StringUtils.builder(errorMsg, "\nCause: ")
                        .append(exception.getCause())
                        .toString(),
                Toast.LENGTH_SHORT)
                .show();

        Log.d("f", errorMsg);
        exception.printStackTrace();
        Analytics.logEvent("f", "Barcode detection failed " + exception);
    }
}
