// Remote config accessor under the name some screens use; the values come from the remote config
// stand-in config.AppContextHolder (firebase-config is not served here), which answers defaults.
package config;

public final class RemoteConfigManager {
    private RemoteConfigManager() {
    }

    public static AppContextHolder getInstance() {
        return AppContextHolder.getInstance();
    }
}
