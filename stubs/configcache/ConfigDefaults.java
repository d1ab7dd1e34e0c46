// Stand-in for firebase-config's defaults constants (firebase-config is not served here).
package configcache;

public final class ConfigDefaults {
    /** Value sources, as firebase-config numbers them: static, default, remote. */
    public static final int[] values = {0, 1, 2};

    private ConfigDefaults() {
    }
}
