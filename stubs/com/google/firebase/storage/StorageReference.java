// Stand-in for firebase-storage (not served; the storage is a server): a file of a bucket, read from
// <folder>/<bucket>/<path>, the folder named by the system property screenlock.firebase.dir.
package com.google.firebase.storage;

import java.io.File;

/**
 * Stand-in (see FirebaseStorage): the name of one file in the bucket, "gs://bucket/path".
 */
public class StorageReference {
    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    /** A file below this one; slashes at either end of the child path are dropped. */
    public StorageReference child(String pathString) {
        String child = pathString.replaceAll("^/+", "").replaceAll("/+$", "");
        return new StorageReference(storage, path.isEmpty() ? child : path + "/" + child);
    }

    public String getPath() {
        return "/" + path;
    }

    /** Opens the file; with no folder set or no such file, the task fails as a failed download does. */
    public StreamDownloadTask getStream() {
        String folder = System.getProperty("screenlock.firebase.dir");
        return StreamDownloadTask.open(folder == null ? null : new File(folder, getBucket() + getPath()));
    }

    public String getBucket() {
        return storage.getBucket();
    }

    public FirebaseStorage getStorage() {
        return storage;
    }

    @Override
    public String toString() {
        return "gs://" + storage.getBucket() + "/" + path;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof StorageReference && other.toString().equals(toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }
}
