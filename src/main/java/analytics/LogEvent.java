/*
 * Holds one analytics record and serializes it into the JSON string the messaging client sends.
 * Both factory methods give fresh empty content and extra objects, the default idType and the
 * current wall-clock time. They differ only in logType: 1 for plain events and 2 for page events.
 */
package analytics;

import android.util.Log;

import app.camera.StringConcat;

import org.json.JSONObject;

public final class LogEvent {
    public long eventTime;
    public int logType;
    public JSONObject content;
    public JSONObject extra;
    public SwitchHolder idType;

    public static LogEvent createEvent() {
        LogEvent event = new LogEvent();
        event.logType = 1;
        event.content = new JSONObject();
        event.extra = new JSONObject();
        event.idType = SwitchHolder.TYPE_DEFAULT;
        event.eventTime = System.currentTimeMillis();
        return event;
    }

    public static LogEvent createPageEvent() {
        LogEvent event = new LogEvent();
        event.logType = 1;
        event.content = new JSONObject();
        event.extra = new JSONObject();
        event.idType = SwitchHolder.TYPE_DEFAULT;
        event.eventTime = System.currentTimeMillis();
        // This overrides the 1 set above, so page events always end with logType 2.
        event.logType = 2;
        return event;
    }

    /**
     * content and extra are nested as JSON strings, not objects. A null configKey, which both
     * senders in AnalyticsApi pass, leaves that key out of the output, because JSONObject.put
     * removes a key given a null value.
     */
    public final String pack(String mAppId, String mConfigKey) {
        JSONObject json = new JSONObject();
        try {
            json.put("v", 2);
            json.put("appId", mAppId);
            json.put("sessionId", "");
            json.put("configKey", mConfigKey);
            json.put("content", this.content.toString());
            json.put("eventTime", this.eventTime);
            json.put("logType", StringConcat.logTypeName(this.logType));
            json.put("extra", this.extra.toString());
            json.put("idType", this.idType.value);
        } catch (Exception e) {
            Log.e("Analytics-Api-".concat("LogEvent"), "pack e", e);
        }
        return json.toString();
    }
}
