package app.scanner;

import android.app.Application;

import androidx.lifecycle.C_2;

/**
 * Takes the Application in its constructor and holds one cached C_2 value.
 */
public final class ScanViewModel extends androidx.lifecycle.a_2 {

    public static final int DEFAULT_MODE = 0;

    public C_2 cachedValue;

    public ScanViewModel(Application application) {
        super(application);
    }
}
