/*
 * Schedules message 0 on the service's handler once per capture when an ImageReader frame arrives.
 * The static capturePending flag guards this, so a burst of frames produces only one scheduled
 * message.
 */
package app.listeners;

import android.media.ImageReader;

import com.welsaro.screenlock.ScreenCaptureService;

public final class ScreenCaptureImageListener implements ImageReader.OnImageAvailableListener {
    public final ScreenCaptureService service;
    public final boolean useLongDelay;

    public ScreenCaptureImageListener(ScreenCaptureService screenCaptureService, boolean z) {
        this.service = screenCaptureService;
        this.useLongDelay = z;
    }

    @Override // android.media.ImageReader.OnImageAvailableListener
    public final void onImageAvailable(ImageReader imageReader) {
        boolean z = ScreenCaptureService.capturePending;
        ScreenCaptureService screenCaptureService = this.service;
        screenCaptureService.getClass();
        // Frames are ignored while capturePending is true, and when the reader is null.
        if (ScreenCaptureService.capturePending || imageReader == null) {
            return;
        }
        // The flag is set before scheduling, so frames that arrive before the delayed message runs
        // return early above.
        ScreenCaptureService.capturePending = true;
        // The delay is 1000 ms when built with true and 500 ms otherwise.
        if (this.useLongDelay) {
            screenCaptureService.handler.sendEmptyMessageDelayed(0, 1000L);
        } else {
            screenCaptureService.handler.sendEmptyMessageDelayed(0, 500L);
        }
    }
}
