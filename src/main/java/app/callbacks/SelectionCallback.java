package app.callbacks;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import app.dialogs.SaveCallback;

/**
 * Callbacks that only close a step, picked by kind:
 * 1: the "cancel" button of an advanced-settings dialog (the dialog closes itself, nothing is
 *    kept);
 * 4: the end of the in-app update check (its success and failure listeners do the work; the end
 *    is logged).
 */
@SuppressWarnings("rawtypes")
public final class SelectionCallback implements SaveCallback, OnCompleteListener {
    public final int kind;

    public SelectionCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public void onSave() {
        // Cancel: nothing to keep.
    }

    @Override
    public void onComplete(@NonNull Task task) {
        if (kind == 4) {
            Log.d("InAppUpdate", "update check finished, success=" + task.isSuccessful());
        }
    }
}
