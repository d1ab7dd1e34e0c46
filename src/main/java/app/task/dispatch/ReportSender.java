/*
 * Sends session reports through a report transport and tracks a send rate from how full a bounded
 * work queue is. The constructor sizes the queue and a single-threaded executor from the upload
 * settings. computeRate moves the rate up or down by whole elapsed intervals, and sendReport hands
 * each report to the transport with a result handler.
 */
package app.task.dispatch;

import app.delivery.DeliveryEvent;
import app.delivery.DeliveryPriority;
import app.report.SessionReport;
import app.settings.UploadSettings;
import app.storage.ReportStorage;
import app.transport.ReportTransport;

import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ReportSender {
    public int currentRate;
    public final ReportStorage storage;
    public final double maxRate;
    public final double backoffFactor;
    public final int queueCapacity;
    public final long intervalMillis;
    public final long creationTimeMillis;
    public final ArrayBlockingQueue queue;
    public final ThreadPoolExecutor executor;
    public final ReportTransport transport;
    public long lastRateUpdate;

    public ReportSender(ReportTransport transport, UploadSettings settings, ReportStorage storage) {
        double d = settings.uploadRate;
        // A backoffStepSeconds of 0 gives intervalMillis 0, and computeRate then throws
        // ArithmeticException.
        long j = settings.backoffStepSeconds * 1000L;
        this.maxRate = d;
        this.backoffFactor = settings.backoffBase;
        this.intervalMillis = j;
        this.transport = transport;
        this.storage = storage;
        this.creationTimeMillis = SystemClock.elapsedRealtime();
        // The rate is truncated toward zero, so 4.9 becomes a capacity of 4. A capacity below 1
        // makes the ArrayBlockingQueue constructor throw.
        int i = (int) d;
        this.queueCapacity = i;
        this.queue = new ArrayBlockingQueue(i);
        // The executor uses this queue as its work queue, so queue.size() counts tasks waiting
        // behind the one running thread.
        this.executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, this.queue);
        this.currentRate = 0;
        this.lastRateUpdate = 0L;
    }

    /** Raises the rate by elapsed intervals while the queue is full, lowers it otherwise; kept within 0..100. */
    public final int computeRate() {
        // The first call starts the clock, so it always sees zero elapsed intervals.
        if (this.lastRateUpdate == 0) this.lastRateUpdate = System.currentTimeMillis();
        // Example: intervalMillis 60000 and 150000 ms elapsed give 2. If the rate is 5, a full
        // queue yields 7 and any other size yields 3.
        int durationSinceLastRateUpdate = (int) ((System.currentTimeMillis() - this.lastRateUpdate) / this.intervalMillis);
        int max;
        if (this.queue.size() == this.queueCapacity) {
            max = Math.min(100, this.currentRate + durationSinceLastRateUpdate);
        } else {
            max = Math.max(0, this.currentRate - durationSinceLastRateUpdate);
        }
        // The timestamp moves only when the rate changes. Shorter waits therefore accumulate until
        // a whole interval has passed, and the remainder past the last whole interval is dropped
        // at reset.
        if (this.currentRate != max) {
            this.currentRate = max;
            this.lastRateUpdate = System.currentTimeMillis();
        }
        return max;
    }

    public final void sendReport(SessionReport crashlyticsReportWithSessionId, TaskCompletionSource taskCompletionSource) {
        String message = "Sending report through Google DataTransport: " + crashlyticsReportWithSessionId.sessionId;
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", message, null);
        }
        // True when this call comes less than 2000 ms after the sender was constructed.
        boolean startedRecently = SystemClock.elapsedRealtime() - this.creationTimeMillis < 2000;
        DeliveryPriority priority = DeliveryPriority.HIGHEST;
        // Every report goes out at HIGHEST priority. The handler receives the completion source
        // and the recency flag to settle the task once the transport reports back.
        this.transport.send(new DeliveryEvent(crashlyticsReportWithSessionId.report, priority), new SendResultHandler(this, taskCompletionSource, startedRecently, crashlyticsReportWithSessionId));
    }
}
