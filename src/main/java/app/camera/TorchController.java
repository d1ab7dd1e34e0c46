/*
 * Holds a camera's torch state and registers a type-0 CaptureResultHandler on it, which completes
 * pendingCompleter once a capture's flash mode equals torchTarget. torchState starts at 0, and
 * updateLiveData writes LiveData values from any thread.
 */
package app.camera;

import androidx.lifecycle.MutableLiveData;

import functions.SelectorFunction;

public final class TorchController {

    public final LabelComparator camera;
    public final base.Config settings;
    public final boolean hasFlash;
    public final MutableLiveData torchState;
    public boolean torchEnabled;
    public boolean torchTarget;
    public futures.ResultCallback pendingCompleter;

    public TorchController(LabelComparator camera, characteristics.CharacteristicsCompat characteristicsCompat, base.Config settings) {
        this.camera = camera;
        this.settings = settings;

        SelectorFunction provider = new SelectorFunction(5, characteristicsCompat);
        // Computed once from the camera characteristics and fixed for the controller's lifetime.
        this.hasFlash = com.bumptech.glide.d_2.f(provider);

        this.torchState = new MutableLiveData(Integer.valueOf(0));
        camera.addCaptureCallback(new CaptureResultHandler(0, this));
    }

    public static void updateLiveData(MutableLiveData liveData, Integer newValue) {
        boolean isMainThread = threads.DebugLog.isMainThread();
        if (isMainThread) {
            liveData.setValue(newValue);
        } else {
            // setValue may only be called on the main thread, so other threads use postValue,
            // which queues the value for it.
            liveData.postValue(newValue);
        }
    }
}
