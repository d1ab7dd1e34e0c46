package shake;

import app.boommenu.SensorCallback;

import com.welsaro.screenlock.screenrecorder.ScreenRecorderService;

/** Shake-to-stop of the screen recorder: a detected shake stops the running recording. */
public final class ShakeStopListener implements SensorCallback {
    public final ScreenRecorderService service;

    public ShakeStopListener(final ScreenRecorderService service) {
        this.service = service;
    }

    @Override
    public void onChanged() {
        if (ScreenRecorderService.recording) {
            service.stopRecord();
        }
    }
}
