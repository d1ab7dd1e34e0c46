// Stand-in for firebase-storage (not served): fetches nothing, so remote loads fall back to their placeholder.
package com.google.firebase.storage;

import com.google.firebase.FirebaseApp;

/**
 * Stand-in for Firebase Cloud Storage (firebase-storage is not served here; the storage is a
 * server). It names files in a bucket like the real client but fetches nothing: no image loader
 * is registered for its references, so a load of one fails and the caller's failure path runs.
 */
public class FirebaseStorage {
    private final FirebaseApp app;
    private final String bucket;

    private FirebaseStorage(FirebaseApp app, String bucket) {
        this.app = app;
        this.bucket = bucket;
    }

    public static FirebaseStorage getInstance(FirebaseApp app) {
        String bucket = app.getOptions().getStorageBucket();
        return new FirebaseStorage(app, bucket == null ? "" : bucket);
    }

    /** url is "gs://bucket". */
    public static FirebaseStorage getInstance(FirebaseApp app, String url) {
        String bucket = url == null ? "" : url.replaceFirst("^gs://", "").replaceAll("/+$", "");
        return new FirebaseStorage(app, bucket);
    }

    public FirebaseApp getApp() {
        return app;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    String getBucket() {
        return bucket;
    }
}
