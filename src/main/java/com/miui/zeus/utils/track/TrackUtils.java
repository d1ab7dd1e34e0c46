/*
 * Sends analytics events through one StatsClient created when the class loads. track checks that
 * tracking is allowed and posts the tracker call to ThreadExecutors.EXECUTOR. The other entry
 * points build or pass a StatsParams and end in sendTrack on the caller's thread. trackEach fans
 * out per URL to trackMonitoredForApp, which builds an ad PageEvent; trackMap copies a string map
 * into one. Without an appId the host package name is used.
 */
package com.miui.zeus.utils.track;

import analytics.PageEvent;
import analytics.StatsClient;
import analytics.StatsParams;
import analytics.SwitchHolder;
import config.ConfigHolder;
import listener.DebugListener;
import logging.LogConfig;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.miui.zeus.debug.Logger2;
import com.miui.zeus.utils.AppUtils;
import com.miui.zeus.utils.ArrayUtils;
import com.miui.zeus.utils.DeviceUtils;
import com.miui.zeus.utils.ThreadExecutors;
import com.miui.zeus.utils.network.NetworkUtils;
import com.miui.zeus.utils.task.NamedTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TrackUtils {
    private static final String TAG = "TrackUtils";
    /**
     * Built from AppUtils.getContext() at class load, before the static block reads its context
     * field.
     */
    private static StatsClient analytics = StatsClient.getInstance(AppUtils.getContext());

    static {
        // hand the debug flag to the analytics library
        boolean debug = AppUtils.isDebug();
        // The debug flag is read once at class load. It goes to LogConfig and to the debug
        // listener when one is registered.
        LogConfig.enabled = debug;
        DebugListener listener = ConfigHolder.getInstance(analytics.context).debugListener;
        if (listener != null) {
            listener.onDebugChanged(debug);
        }
    }

    private TrackUtils() {
    }

    public static SwitchHolder getType() {
        return resolveType();
    }

    public static StatsClient getAnalytics() {
        return analytics;
    }

    /**
     * Evaluated on every call, so a change in DeviceUtils.useGuid() takes effect at the next
     * event.
     */
    private static SwitchHolder resolveType() {
        return !DeviceUtils.useGuid() ? SwitchHolder.TYPE_DEFAULT
                : SwitchHolder.TYPE_GUID;
    }

    private static boolean isTrackAllowed() {
        // Without GUID mode tracking is always allowed; in GUID mode DeviceUtils.isTrackAllowed
        // decides.
        return !DeviceUtils.useGuid() || DeviceUtils.isTrackAllowed(AppUtils.getContext());
    }

    /**
     * Logs and returns at once when tracking is disallowed, params is null or key is empty.
     * Otherwise the tracker call runs later on the executor, not on the caller's thread.
     */
    public static void track(final String key, final StatsParams params) {
        if (!isTrackAllowed()) {
            Logger2.error(TAG, "Track is not allowed.");
            return;
        }

        if (params == null || TextUtils.isEmpty(key)) {
            Logger2.error(TAG, "Empty config key or null action");
            return;
        }

        ThreadExecutors.EXECUTOR.execute(new NamedTask(TAG, "doTrack") {
            @Override
            public void execute() throws Exception {
                getAnalytics().getTracker(key).track(params, getType());
            }
        });
    }

    public static void trackWithDefaultApp(final StatsParams params, String key) {
        sendTrack(params, key, AppUtils.getContext().getPackageName());
    }

    public static void trackEach(final GlobalSettings settings,
                                 final String[] exArray, final String key,
                                 final Set<String> monitorUrls) {
        trackEachForApp(settings, exArray, key, AppUtils.getContext().getPackageName(),
                monitorUrls);
    }

    public static void trackEachForApp(final GlobalSettings settings,
                                       final String[] urls, final String key,
                                       final String appId,
                                       final Set<String> monitorUrls) {
        // An empty array or key sends nothing. Otherwise each URL becomes its own event, and
        // trackMonitoredForApp drops empty ones.
        if (ArrayUtils.isEmpty(urls) || TextUtils.isEmpty(key)) {
            return;
        }

        for (String url : urls) {
            trackMonitoredForApp(settings, url, key, appId, monitorUrls);
        }
    }

    public static void trackMonitored(final GlobalSettings settings,
                                      final String adUrl, final String key,
                                      final Set<String> monitorUrls) {
        trackMonitoredForApp(settings, adUrl, key, AppUtils.getContext().getPackageName(), monitorUrls);
    }

    public static void trackMonitoredForApp(final GlobalSettings settings,
                                            final String adUrl, final String key,
                                            final String appId,
                                            final Set<String> monitorUrls) {
        if (settings == null || TextUtils.isEmpty(adUrl) || analytics == null || TextUtils.isEmpty(key)) {
            return;
        }

        // One name serves as both the _action_ meta and the e param.
        String settingsName = settings.name();

        Context context = AppUtils.getContext();
        StatsParams statsParams = new PageEvent();
        statsParams.putMeta("_category_", "ad");
        statsParams.putMeta("_action_", settingsName);
        statsParams.putParam("ex", adUrl);
        statsParams.putParam("n", NetworkUtils.getNetworkType(context));
        statsParams.putParam("e", settingsName);

        // Empty entries are skipped and the rest joined with |, so entries a, empty, b give "a|b".
        // If every entry is empty, _ad_monitor_ is not added.
        if (ArrayUtils.isNotEmpty(monitorUrls)) {
            List<String> urlList = new ArrayList<>(monitorUrls);
            StringBuilder monitors = new StringBuilder();
            for (String url : urlList) {
                if (TextUtils.isEmpty(url)) {
                    continue;
                }
                if (monitors.length() > 0) {
                    monitors.append("|");
                }
                monitors.append(url);
            }
            if (monitors.length() > 0) {
                try {
                    statsParams.extras.put("_ad_monitor_", monitors.toString());
                } catch (Exception e) {
                    Log.e("Analytics-Api-Action", "addExtra e", e);
                }
            }

            // This log lists every entry, empty ones included, each followed by a comma.
            StringBuffer monitorLog = new StringBuffer();
            for (String monitorUrl : monitorUrls) {
                monitorLog.append(monitorUrl).append(",");
            }

            Logger2.debug(TAG, "The third monitor urls is " + monitorLog);
        }

        Logger2.info(TAG, "Track " + settingsName + " " + adUrl);
        sendTrack(statsParams, key, appId);
    }

    public static void trackMap(String key, String appId, Map<String, String> data) throws Exception {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(key) || ArrayUtils.isMapEmpty(data)) {
            return;
        }

        // The e entry becomes the _action_ meta, or null when absent. Every entry, e included, is
        // also copied as a param and logged.
        String event = data.get("e");
        StatsParams statsParams = new PageEvent();
        statsParams.putMeta("_category_", "ad");
        statsParams.putMeta("_action_", event);
        for (Map.Entry<String, String> entity : data.entrySet()) {
            statsParams.putParam(entity.getKey(), entity.getValue());
            Log.i(Logger2.buildTag(TAG), String.format("%s:%s", entity.getKey(), entity.getValue()));
        }
        Log.i(Logger2.buildTag(TAG), "appId:" + appId);
        sendTrack(statsParams, key, appId);
    }

    private static String resolveAppId(String key, String appId) {
        // Keys starting with mimosdk_ override the given appId, so every such event is sent under
        // sdk.union.mimo.
        if (!TextUtils.isEmpty(key) && key.startsWith("mimosdk_")) {
            return "sdk.union.mimo";
        }
        return appId;
    }

    /**
     * Applies no isTrackAllowed check; only track does. A null params or empty key sends nothing.
     */
    private static void sendTrack(StatsParams statsParams, String key, String appId) {
        if (statsParams == null || TextUtils.isEmpty(key)) {
            return;
        }

        appId = resolveAppId(key, appId);

        Logger2.debug(TAG, "Track, AppId: " + appId + ", ConfigKey: " + key + ", Action: " + statsParams);

        analytics.getTracker(key).trackForApp(appId, statsParams);

    }
}
