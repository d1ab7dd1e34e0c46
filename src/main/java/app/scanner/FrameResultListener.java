/*
 * Handles each successful scan of a camera frame. It updates the processor's latency statistics
 * and redraws the overlay with the frame bitmap and at most one barcode box, choosing the barcode
 * nearest the image centre when several are found. A value read steadily for over a second is
 * parsed, saved as the latest code and opened in the result activity. The fragment's processor is
 * then stopped and the camera marked for restart. All state it shares between frames lives on the
 * BarcodeProcessor.
 */
package app.scanner;

import android.app.ActivityManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.google.mlkit.vision.barcode.common.Barcode;

import app.main.CallbackAdapter;

import com.google.android.gms.tasks.OnSuccessListener;
import com.welsaro.screenlock.BarcodeScanResultActivity;
import com.welsaro.screenlock.barcode.barcodescanner.GraphicOverlay;

import app.barcode.BarcodeStore;
import app.barcode.ParsedBarcode;

import json.JsonParser;

import java.util.List;

public final class FrameResultListener implements OnSuccessListener {

    public final BarcodeProcessor processor;

    /**
     * Elapsed-realtime milliseconds taken when processImage began; detectStartTime is taken right
     * after scanner.process was called.
     */
    public final long startTime;

    public final long detectStartTime;

    public final GraphicOverlay overlay;

    /**
     * Rotated display copy of the frame, or null if conversion failed.
     */
    public final Bitmap frameBitmap;

    public FrameResultListener(BarcodeProcessor processor, long startTime, long detectStartTime, GraphicOverlay overlay, Bitmap frameBitmap) {
        this.processor = processor;
        this.startTime = startTime;
        this.detectStartTime = detectStartTime;
        this.overlay = overlay;
        this.frameBitmap = frameBitmap;
    }

    @Override
    public final void onSuccess(Object result) {
        BarcodeProcessor this_ = processor;
        long endTime = SystemClock.elapsedRealtime();
        long frameLatency = endTime - startTime;
        long detectLatency = endTime - detectStartTime;
        // Every 500 runs the counters restart, so averages cover at most the last 500 detections.
        if (this_.runCount >= 500) {
            this_.runCount = 0;
            this_.frameLatencySum = 0L;
            this_.frameLatencyMax = 0L;
            this_.frameLatencyMin = Long.MAX_VALUE;
            this_.detectLatencySum = 0L;
            this_.detectLatencyMax = 0L;
            this_.detectLatencyMin = Long.MAX_VALUE;
        }
        this_.runCount += 1;
        this_.frameCount += 1;
        this_.frameLatencySum += frameLatency;
        this_.frameLatencyMax = Math.max(frameLatency, this_.frameLatencyMax);
        this_.frameLatencyMin = Math.min(frameLatency, this_.frameLatencyMin);
        this_.detectLatencySum += detectLatency;
        this_.detectLatencyMax = Math.max(detectLatency, this_.detectLatencyMax);
        this_.detectLatencyMin = Math.min(detectLatency, this_.detectLatencyMin);
        // Logs only on the call that brings frameCount to 1; averages use integer division, e.g. a
        // sum of 1250 over 4 runs logs 312.
        if (this_.frameCount == 1) {
            Log.d("f", "Num of Runs: " + this_.runCount);
            Log.d("f", "Frame latency: max=" + this_.frameLatencyMax + ", min=" + this_.frameLatencyMin + ", avg=" + this_.frameLatencySum / this_.runCount);
            Log.d("f", "Detector latency: max=" + this_.detectLatencyMax + ", min=" + this_.detectLatencyMin + ", avg=" + this_.detectLatencySum / this_.runCount);

            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            this_.activityManager.getMemoryInfo(mi);
            // Divides by 1024 * 1024 and truncates to whole megabytes.
            long availableMegs = mi.availMem / 1048576L;
            Log.d("f", "Memory available in system: " + availableMegs + " MB");
        }
        // Clears earlier graphics first so only this frame and its box are shown.
        synchronized (overlay.lock) {
            overlay.graphics.clear();
        }
        overlay.postInvalidate();
        if (frameBitmap != null) {
            overlay.addGraphic(new BitmapGraphic(overlay, frameBitmap));
        }
        List barcodes = (List) result;
        if (!barcodes.isEmpty()) {
            Barcode selectedBarcode = null;
            if (barcodes.size() == 1) {
                selectedBarcode = (Barcode) barcodes.get(0);
            } else {
                // Picks the barcode closest to the image center.
                int minDistance = Integer.MAX_VALUE;
                // Distance is taken from the image centre in image pixels. For 640x480 the centre
                // is (320, 240), and a box centred at (330, 250) scores sqrt(200), truncated to
                // 14. Boxes without bounds are skipped, and ties keep the earlier barcode.
                int halfWidth = overlay.getImageWidth() / 2;
                int halfHeight = overlay.getImageHeight() / 2;
                for (int index = 0; index < barcodes.size(); ++index) {
                    Barcode barcode = (Barcode) barcodes.get(index);
                    Rect boundingBox = barcode.getBoundingBox();
                    if (boundingBox != null) {
                        int distance = (int) Math.sqrt((double) (
                                (boundingBox.centerX() - halfWidth)
                                        * (boundingBox.centerX() - halfWidth)
                                        + (boundingBox.centerY() - halfHeight)
                                        * (boundingBox.centerY() - halfHeight)
                        ));
                        if (distance < minDistance) {
                            selectedBarcode = barcode;
                            minDistance = distance;
                        }
                    }
                }
            }
            // Stays null when every candidate lacked a bounding box, and then nothing more is
            // drawn.
            if (selectedBarcode != null) {
                // The result is opened only once the same value has been seen for over a second.
                if (TextUtils.isEmpty(this_.lastValue)
                        || !this_.lastValue.equalsIgnoreCase(selectedBarcode.getDisplayValue())) {
                    this_.lastValue = selectedBarcode.getDisplayValue();
                    this_.lastValueTime = System.currentTimeMillis();
                } else if (System.currentTimeMillis() - this_.lastValueTime > 1000L) {
                    // Without a pending target the value is only reset, and nothing opens.
                    CallbackAdapter pendingTarget = this_.pendingTarget;
                    if (pendingTarget != null) {
                        BarcodeScannerFragment fragment = (BarcodeScannerFragment) pendingTarget.target;
                        FragmentActivity activity = (FragmentActivity) pendingTarget.payload;
                        ParsedBarcode parsedBarcode = new ParsedBarcode(activity, selectedBarcode);
                        System.currentTimeMillis();
                        BarcodeStore store = BarcodeStore.getHistory(activity);
                        String json = new JsonParser().toJson(parsedBarcode);
                        store.preferences.putString("LatestCode", json);
                        BarcodeScanResultActivity.start(activity);
                        BarcodeProcessor fragmentProcessor = fragment.getBarcodeScanner();
                        if (fragmentProcessor != null) {
                            // shouldRestartCamera is set only when the fragment still holds a processor
                            // to stop.
                            fragmentProcessor.stop();
                            fragment.setShouldRestartCamera(true);
                        }
                    }
                    // Clears the remembered value so the same code must be held for another full
                    // second before it opens again.
                    this_.lastValue = null;
                    this_.lastValueTime = -1L;
                }

                // The box is drawn whether or not the result was opened on this frame.
                overlay.addGraphic(new BarcodeGraphic(overlay, selectedBarcode));
            }
        }
        overlay.postInvalidate();
    }
}
