// Stand-in for firebase-config's config container (firebase-config is not served here): one set
// of config values as JSON, with its fetch time, experiments, metadata and version.
package configcache;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigContainer {
    public final JSONObject configs;
    public final Date fetchTime;
    public final JSONArray experiments;
    public final JSONObject metadata;
    public final long version;

    public ConfigContainer(JSONObject configs, Date fetchTime, JSONArray experiments, JSONObject metadata,
            long version) throws JSONException {
        // The values are copied, as firebase-config does; a value JSON cannot hold throws.
        this.configs = new JSONObject((configs != null) ? configs.toString() : "{}");
        this.fetchTime = (fetchTime != null) ? fetchTime : new Date(0L);
        this.experiments = (experiments != null) ? experiments : new JSONArray();
        this.metadata = (metadata != null) ? metadata : new JSONObject();
        this.version = version;
    }

    public static ConfigContainerBuilder builder() {
        return new ConfigContainerBuilder();
    }
}
