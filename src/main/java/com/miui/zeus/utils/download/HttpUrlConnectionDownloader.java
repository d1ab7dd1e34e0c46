/*
 * Downloads a URL to a local file on a fixed pool of four worker threads and ignores a URL that is
 * already in progress. download() checks the in-progress set, the optional connectivity check and
 * the target path, then records the URL and queues a DownloadTask. The task fetches the URL
 * through HttpClient with the class timeout and writes the body to the path. It then takes the URL
 * out of the shared set and reports the result through onDownloadSuccess or onDownloadFailure,
 * which it inherits from Downloader.
 */
package com.miui.zeus.utils.download;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.miui.zeus.debug.Logger2;
import com.miui.zeus.utils.TimeUtils;
import com.miui.zeus.utils.http.HttpClient;
import com.miui.zeus.utils.http.HttpRequest;
import com.miui.zeus.utils.http.HttpResponse;
import com.miui.zeus.utils.io.CloseUtils;
import com.miui.zeus.utils.net.NetworkUtils;

import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUrlConnectionDownloader extends Downloader {
    private static final String TAG = "HttpURLConnectionDownloader";
    /**
     * Timeout passed to HttpClient.execute for each request: five times TimeUtils.SECOND.
     */
    protected static final int timeout = TimeUtils.SECOND * 5;
    /**
     * Up to four downloads run at once, and further tasks wait in the pool's queue.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(4);
    /**
     * Holds the URLs that are queued or running; it is synchronized because download() adds on the
     * caller's thread while tasks remove on pool threads. A URL leaves the set when its task
     * reports an outcome, after which it can be requested again.
     */
    private Set<String> downloading = Collections.synchronizedSet(new HashSet<String>());
    private Context appContext;

    public HttpUrlConnectionDownloader(Context context) {
        // The application context is kept so the downloader does not hold on to a shorter-lived
        // context.
        this.appContext = context.getApplicationContext();
    }

    @Override
    public void download(String url, String filePath, boolean netCheck) {
        // The request is dropped without any callback when the URL is already in progress, when
        // netCheck is true and there is no connection, or when filePath is empty.
        if (!downloading.contains(url) && (!netCheck || NetworkUtils.isNetworkConnected(appContext)) && !TextUtils.isEmpty(filePath)) {
            // The URL is added before the task is queued, so a repeat call made while the task
            // waits in the queue is ignored.
            downloading.add(url);
            executor.execute(new DownloadTask(url, filePath));
        }
    }

    /**
     * Runs one download of url to path on the pool; it closes the stream it opened before it
     * reports.
     */
    public class DownloadTask implements Runnable {
        private String url;
        private String path;

        public DownloadTask(String url, String path) {
            this.url = url;
            this.path = path;
        }

        @Override
        public void run() {
            HttpClient httpClient = new HttpClient();
            // A null response and a non-successful one both report failure with code -1.
            HttpResponse httpResponse = httpClient.execute(HttpRequest.create(this.url), timeout);
            if (httpResponse != null) {
                if (httpResponse.isSuccessful()) {
                    InputStream is = httpResponse.getInputStream();
                    if (is != null) {
                        FileOutputStream fileOutputStream = null;
                        try {
                            // java.nio.file is only available from API 26 (O), so older devices
                            // copy by hand; REPLACE_EXISTING overwrites any file already at path.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                Files.copy(is, Paths.get(path), StandardCopyOption.REPLACE_EXISTING);
                            } else {
                                byte[] buffer = new byte[8192];
                                fileOutputStream = new FileOutputStream(path);
                                int len = 0;
                                while ((len = is.read(buffer, 0, 1024)) != -1) {
                                    fileOutputStream.write(buffer, 0, len);
                                }
                            }
                        } catch (IOException e) {
                            // On a write error the URL is released and failure is reported. The
                            // return skips the success callback, while finally still closes both
                            // streams.
                            Logger2.error(TAG, "Failed to download and save file", e);
                            downloading.remove(url);
                            onDownloadFailure(url, -1);
                            return;
                        } finally {
                            // fileOutputStream is only assigned on the pre-O branch and is still
                            // null after Files.copy.
                            CloseUtils.closeQuietly(fileOutputStream);
                            CloseUtils.closeQuietly((Closeable) is);
                        }
                        // Reached only when the copy finished without an IOException.
                        downloading.remove(url);
                        onDownloadSuccess(url);
                    } else {
                        downloading.remove(url);
                        onDownloadSuccess(url);
                    }
                } else {
                    downloading.remove(url);
                    onDownloadFailure(url, -1);
                }
            } else {
                downloading.remove(url);
                onDownloadFailure(url, -1);
            }
        }
    }
}
