package app.scanner;

import android.app.Application;
import android.util.Log;

import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ExecutionException;

/**
 * Takes the Application in its constructor and holds one cached value: the camera provider, which
 * is asked for once and handed to the scanner's observer when it is ready.
 */
public final class ScanViewModel extends AndroidViewModel {

    public static final int DEFAULT_MODE = 0;

    public MutableLiveData cachedValue;

    public ScanViewModel(Application application) {
        super(application);
    }

    public LiveData getCameraProviderLiveData() {
        if (cachedValue == null) {
            cachedValue = new MutableLiveData();
            final ListenableFuture<ProcessCameraProvider> future = ProcessCameraProvider.getInstance(getApplication());
            future.addListener(() -> {
                try {
                    cachedValue.setValue(future.get());
                } catch (ExecutionException | InterruptedException e) {
                    // No provider: the observer is never called and the preview stays empty.
                    Log.e("ScanViewModel", "Unhandled exception", e);
                }
            }, ContextCompat.getMainExecutor(getApplication()));
        }
        return cachedValue;
    }
}
