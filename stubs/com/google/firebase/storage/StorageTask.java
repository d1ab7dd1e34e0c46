// Stand-in for firebase-storage's StorageTask (not served): a task of the local storage, done when
// made; a listener added is told its result or its failure at once.
package com.google.firebase.storage;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

public class StorageTask<ResultT> {
    private final ResultT result;
    private final Exception error;

    StorageTask(ResultT result, Exception error) {
        this.result = result;
        this.error = error;
    }

    public StorageTask<ResultT> addOnSuccessListener(OnSuccessListener<? super ResultT> listener) {
        if (error == null) {
            listener.onSuccess(result);
        }
        return this;
    }

    public StorageTask<ResultT> addOnFailureListener(OnFailureListener listener) {
        if (error != null) {
            listener.onFailure(error);
        }
        return this;
    }

    /** The local file is opened when the task is made, so it is never still running. */
    public boolean isInProgress() {
        return false;
    }

    public boolean cancel() {
        return false;
    }
}
