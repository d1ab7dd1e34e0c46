// Stand-in for firebase-config's value resolver (firebase-config is not served here): looks a key
// up in the active values (the activated fetch) and then in the defaults the app gives.
package configcache;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class ConfigValueResolver {
    public static final Pattern truePattern = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
    public static final Pattern falsePattern = Pattern.compile("^(0|false|f|no|n|off|)$", Pattern.CASE_INSENSITIVE);

    /** The fetched values that activate() put in force. */
    public final ConfigSource activeSource = new ConfigSource();
    /** The defaults the app gives. */
    public final ConfigSource defaultSource = new ConfigSource();
    /** Which container answered each key that came from the active values. */
    private final Map<String, ConfigContainer> sources = new HashMap<>();

    public static ConfigContainer getContainer(ConfigSource source) {
        return (source == null) ? null : source.get();
    }

    /** The key's value as a string, or null when the source has no such key. */
    public static String getValue(ConfigSource source, String key) {
        ConfigContainer container = getContainer(source);
        if (container == null || !container.configs.has(key)) {
            return null;
        }
        return container.configs.optString(key, null);
    }

    public synchronized void recordSource(String key, ConfigContainer container) {
        if (key != null && container != null) {
            sources.put(key, container);
        }
    }

    public static void logMissingDefault(String key, String type) {
        Log.w("FirebaseRemoteConfig", "No value of type '" + type + "' exists for parameter key '" + key + "'.");
    }
}
