/*
 * Builds event parameters with the event name under _event_id_ and, when non-empty, a default
 * value as an optional parameter. An empty name is logged as a warning but still stored.
 */
package analytics;

import android.text.TextUtils;
import android.util.Log;

public final class EventAction extends StatsParams {
    public EventAction(String eventName, String defaultParam) {
        if (TextUtils.isEmpty(eventName)) {
            Log.w("Analytics-Api-".concat("EventAction"), "eventName is null when constructing EventAction!");
        }
        putParam("_event_id_", eventName);
        if (defaultParam != null && !TextUtils.isEmpty(defaultParam)) {
            putOptionalParam("_event_default_param_", defaultParam);
        }
    }
}
