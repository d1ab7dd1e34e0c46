/*
 * Collects the outcome of one resource download for an ad and reports it as a single DOWNLOAD
 * analytics event. startSession() records the start time. The first of cacheHint, downloadSuccess
 * or downloadFailed sets the reason, and downloadFailed also sets the message; later outcome calls
 * are only logged. endSession() runs once per instance and only when tracking is enabled. It
 * measures the elapsed time on a background thread, builds the event from the stored fields plus
 * network type, package name, free space and trace id, and sends it through StatsClient, choosing
 * the reporting call by region.
 */
package com.miui.zeus.utils.download;

import analytics.AnalyticsReporter;
import analytics.GenericEvent;
import analytics.IdType;
import analytics.StatsClient;
import analytics.StatsParams;

import android.content.Context;
import android.text.TextUtils;

import com.miui.zeus.debug.Logger2;
import com.miui.zeus.utils.AppUtils;
import com.miui.zeus.utils.ArrayUtils;
import com.miui.zeus.utils.RegionUtils;
import com.miui.zeus.utils.ThreadExecutors;
import com.miui.zeus.utils.android.AndroidUtils;
import com.miui.zeus.utils.net.NetworkUtils;
import com.miui.zeus.utils.task.NamedTask;

import java.util.HashMap;
import java.util.Map;

public class ResourceDownloadTracker implements DownloadTracker {
    private static final String TAG = "ResourceDownloadTracker";
    /**
     * Set by startSession; if endSession runs without it, the duration is measured from zero and
     * equals the current epoch millis.
     */
    private long startTime;
    private boolean enabled = true;
    private Map<String, String> extras = new HashMap<>();
    private long duration;
    private Context context;
    private String reason;
    private String msg;
    /**
     * Set by the first outcome call so the earliest reason is kept; for example, cacheHint
     * followed by downloadFailed still reports download_hit.
     */
    private boolean finished;
    private String url;
    private String adId;
    /**
     * Makes endSession one-shot for each tracker.
     */
    private boolean sessionEnded;

    public ResourceDownloadTracker(Context context, String url, String adId, boolean enabled) {
        this.context = context;
        this.url = url;
        this.adId = adId;
        this.enabled = enabled;
    }

    /**
     * These static accessors let the endSession background task read and set the private state of
     * the tracker that created it.
     */
    public static long getDuration(ResourceDownloadTracker tracker) {
        return tracker.elapsedSinceStart();
    }

    public static StatsParams getRequest(ResourceDownloadTracker tracker) {
        return tracker.buildRequest();
    }

    public static String getReason(ResourceDownloadTracker tracker) {
        return tracker.reason;
    }

    public static String getMsg(ResourceDownloadTracker tracker) {
        return tracker.msg;
    }

    private StatsParams buildRequest() {
        StatsParams request = new GenericEvent();
        request.putString("e", "DOWNLOAD");
        // reason is null when endSession runs before any outcome call.
        request.putString("r", reason);
        // putInt and putLong take the value first and the key second, unlike putString.
        request.putInt(NetworkUtils.getNetworkType(context), "n");
        request.putString("pn", AppUtils.getContext().getPackageName());
        request.putString("url", url);
        // Free space is read when the report is built in the background task, not when the
        // download happened.
        request.putLong(AndroidUtils.getDataFreeSpaceKb(), "as");
        request.putLong(duration, "dlat");
        request.putString("adId", adId);
        request.putString("traceId", AppUtils.getTraceId());
        if (!TextUtils.isEmpty(msg)) {
            request.putString("msg", msg);
        }
        // Extras are put after all the fixed fields, in the map's iteration order.
        if (!ArrayUtils.isEmpty(extras)) {
            for (String key : extras.keySet()) {
                request.putString(key, extras.get(key));
            }
        }

        return request;
    }

    private long elapsedSinceStart() {
        return System.currentTimeMillis() - startTime;
    }

    /**
     * Returns its argument so it can be used inline; the endSession task stores the elapsed time
     * here just before it builds the request, which becomes dlat.
     */
    public static long setDuration(ResourceDownloadTracker tracker, long j) {
        tracker.duration = j;
        return j;
    }

    @Override
    public void cacheHint() {
        if (finished) {
            Logger2.warn(TAG, "skip cacheHint url : " + url + ", adId : " + adId);
            return;
        }

        Logger2.info(TAG, "cacheHint url : " + url + ", adId : " + adId);
        this.reason = "download_hit";
        this.finished = true;
    }

    @Override
    public void downloadSuccess() {
        if (finished) {
            Logger2.warn(TAG, "skip downloadSuccess url : " + url + ", adId : " + adId);
            return;
        }

        Logger2.info(TAG, "downloadSuccess url : " + url + ", adId : " + adId);
        this.reason = "download_success";
        this.finished = true;
    }

    @Override
    public void endSession() {
        // A disabled tracker never reports, and a second call is skipped.
        if (!enabled || sessionEnded) {
            Logger2.warn(TAG, "skip endSession, reason is " + reason + ", msg is " + msg);
            return;
        }
        sessionEnded = true;
        ThreadExecutors.BACKGROUND.execute(new NamedTask(TAG, "endSession") {
            @Override
            public void execute() throws Exception {
                // The duration is measured when the task runs, so it also includes the time spent
                // waiting for the background executor.
                setDuration(ResourceDownloadTracker.this, getDuration(ResourceDownloadTracker.this));
                StatsParams request = getRequest(ResourceDownloadTracker.this);
                Logger2.info(TAG, "endSession, reason is " + getReason(ResourceDownloadTracker.this) +
                        ", msg is " + getMsg(ResourceDownloadTracker.this));
                AnalyticsReporter analyticsReporter =
                        StatsClient.getInstance(AppUtils.getContext()).getReporter("systemadsolution_sdkdiagnosislog");
                // When not international, the event is reported under the package name. When
                // international, it is sent as a system event with the GUID id type only if GAID
                // is enabled; otherwise it is dropped with an error log.
                if (!RegionUtils.isInternational()) {
                    analyticsReporter.reportEvent("com.miui.systemAdSolution", request);
                    return;
                }
                if (RegionUtils.isGaidEnabled(AppUtils.getContext())) {
                    analyticsReporter.reportSystemEvent(request, IdType.TYPE_GUID);
                    return;
                }
                Logger2.error(TAG, "current region is not enable gaid");
            }
        });
    }

    @Override
    public void startSession() {
        startTime = System.currentTimeMillis();
    }

    @Override
    public void putExtras(Map<String, String> extras) {
        // Merged into the existing extras, so a repeated key takes the newer value; a null map
        // throws.
        this.extras.putAll(extras);
    }

    @Override
    public void downloadFailed(String msg) {
        if (finished) {
            Logger2.warn(TAG, "skip downloadFailed url : " + url + ", adId : " + adId +
                    ", error : " + msg);
            return;
        }

        Logger2.info(TAG, "downloadFailed url : " + url + ", adId : " + adId +
                ", error : " + msg);
        // The choice rests only on the message text and is case-sensitive; for example, "Read
        // Timeout" gives download_timeout while "read timeout" gives download_fail.
        if (isTimeout(msg)) {
            reason = "download_timeout";
        } else {
            reason = "download_fail";
        }

        // msg is stored only on failure, and buildRequest adds it when it is not empty.
        this.msg = msg;
        this.finished = true;
    }

    private boolean isTimeout(String msg) {
        return !TextUtils.isEmpty(msg) && msg.contains("Timeout");
    }
}
