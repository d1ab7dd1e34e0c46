// Remote config accessor under the name the main settings screen uses; the values come from the
// remote config stand-in config.AppContextHolder (firebase-config is not served here).
package config;

public final class RemoteConfigHelper {
    private RemoteConfigHelper() {
    }

    public static AppContextHolder getInstance() {
        return AppContextHolder.getInstance();
    }
}
