/*
 * Turns StatsParams into LogEvents and hands them to the inherited send methods. A PageEvent
 * parameter yields a page event (logType 2), and any other subtype yields a plain event (logType
 * 1). Non-null content and extra objects replace the new event's empty ones rather than merging
 * into them. reportSystemEvent and reportEvent send with an explicit appId, while reportPage uses
 * the static AnalyticsApi.appId.
 */
package analytics;

import android.text.TextUtils;

import org.json.JSONObject;

public final class AnalyticsReporter extends AnalyticsApi {
    /**
     * Sends under a fixed appId. A non-null idType overrides the default
     * SwitchHolder.TYPE_DEFAULT, and a null params sends nothing.
     */
    public final void reportSystemEvent(StatsParams params, SwitchHolder idType) {
        if (params != null) {
            String configKey = "com.miui.systemAdSolution";
            if (!TextUtils.isEmpty(configKey)) {
                if (params instanceof PageEvent) {
                    LogEvent pageEvent = LogEvent.createPageEvent();
                    if (idType != null) {
                        pageEvent.idType = idType;
                    }
                    // This assigns a reference, so the event shares the caller's JSONObject;
                    // changes made to it before packing, including while the event waits in the
                    // queue, show up in the sent JSON.
                    if (params.content != null) {
                        pageEvent.content = params.content;
                    }
                    if (params.extra != null) {
                        pageEvent.extra = params.extra;
                    }
                    this.sendEventWithAppId(configKey, pageEvent);
                } else {
                    LogEvent pageEvent2 = LogEvent.createEvent();
                    if (idType != null) {
                        pageEvent2.idType = idType;
                    }
                    if (params.content != null) {
                        pageEvent2.content = params.content;
                    }
                    if (params.extra != null) {
                        pageEvent2.extra = params.extra;
                    }
                    this.sendEventWithAppId(configKey, pageEvent2);
                }
            }
        }
    }

    /**
     * Unlike the other two methods, this sends with the static appId, so that field must be set
     * first.
     */
    public final void reportPage(StatsParams params) {
        if (params instanceof PageEvent) {
            LogEvent pageEvent = LogEvent.createPageEvent();
            if (params.content != null) {
                pageEvent.content = params.content;
            }
            if (params.extra != null) {
                pageEvent.extra = params.extra;
            }
            this.sendEvent(pageEvent);
        } else {
            LogEvent pageEvent2 = LogEvent.createEvent();
            if (params.content != null) {
                pageEvent2.content = params.content;
            }
            if (params.extra != null) {
                pageEvent2.extra = params.extra;
            }
            this.sendEvent(pageEvent2);
        }
    }

    /**
     * configKey is passed as the appId argument of sendEventWithAppId, and the packed JSON gets no
     * configKey value from it. A null params or an empty key sends nothing.
     */
    public final void reportEvent(String configKey, StatsParams params) {
        if (params != null && !TextUtils.isEmpty(configKey)) {
            if (params instanceof PageEvent) {
                LogEvent pageEvent = LogEvent.createPageEvent();
                if (params.content != null) {
                    pageEvent.content = params.content;
                }
                if (params.extra != null) {
                    pageEvent.extra = params.extra;
                }
                this.sendEventWithAppId(configKey, pageEvent);
            } else {
                LogEvent pageEvent2 = LogEvent.createEvent();
                if (params.content != null) {
                    pageEvent2.content = params.content;
                }
                if (params.extra != null) {
                    pageEvent2.extra = params.extra;
                }
                this.sendEventWithAppId(configKey, pageEvent2);
            }
        }
    }
}
