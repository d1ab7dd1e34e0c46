/*
 * Logs a failed scan of a picked image through SettingsHelper.logError, with a fixed message
 * prefix and the tag e.
 */
package app.scanner;

import com.google.android.gms.tasks.OnFailureListener;

import app.listeners.SettingsHelper;

public final class PickImageFailureListener implements OnFailureListener {
    @Override
    public final void onFailure(Exception exception) {
        SettingsHelper.logError(exception, new StringBuilder("handlePickImageResult process image onFailure "), "e");
    }

    public PickImageFailureListener() {
    }
}
