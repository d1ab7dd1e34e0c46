// Stand-in for firebase-config's config cache (firebase-config is not served here): holds one
// ConfigContainer in memory. Nothing is stored on disk.
package configcache;

public class ConfigSource {
    private ConfigContainer container;

    public synchronized ConfigContainer get() {
        return container;
    }

    public synchronized void put(ConfigContainer container) {
        this.container = container;
    }
}
