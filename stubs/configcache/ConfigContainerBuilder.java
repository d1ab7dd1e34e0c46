// Stand-in for firebase-config's config container builder (firebase-config is not served here):
// the parts of a ConfigContainer before it is built.
package configcache;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigContainerBuilder {
    public Object configs = new JSONObject();
    public Object fetchTime = new Date(0L);
    public Object experiments = new JSONArray();
    public Object metadata = new JSONObject();
    public long version;

    public ConfigContainer build() throws JSONException {
        return new ConfigContainer((JSONObject) configs, (Date) fetchTime, (JSONArray) experiments,
                (JSONObject) metadata, version);
    }
}
