// Stand-in for firebase-storage (not served; the storage is a server): a small working replacement
// that serves each bucket from a folder on this machine (see StorageReference.getStream).
package com.google.firebase.storage;

import com.google.firebase.FirebaseApp;

/**
 * Stand-in for Firebase Cloud Storage: names files in a bucket like the real client; the bucket's
 * files are read from the folder that the system property screenlock.firebase.dir names.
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
