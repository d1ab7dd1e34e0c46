// Stand-in for firebase-storage's StreamDownloadTask (not served): the stream of one local file.
package com.google.firebase.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamDownloadTask extends StorageTask<StreamDownloadTask.TaskSnapshot> {
    private StreamDownloadTask(TaskSnapshot snapshot, Exception error) {
        super(snapshot, error);
    }

    /**
     * The file is opened at once on the calling thread, and the task is already finished when
     * returned, unlike the library's task, which downloads from Cloud Storage in the background.
     */
    static StreamDownloadTask open(File file) {
        if (file == null) {
            return new StreamDownloadTask(null, new IOException("no storage folder: screenlock.firebase.dir is not set"));
        }
        try {
            return new StreamDownloadTask(new TaskSnapshot(new FileInputStream(file)), null);
        } catch (IOException e) {
            return new StreamDownloadTask(null, e);
        }
    }

    public static class TaskSnapshot {
        private final InputStream stream;

        TaskSnapshot(InputStream stream) {
            this.stream = stream;
        }

        public InputStream getStream() {
            return stream;
        }
    }
}
