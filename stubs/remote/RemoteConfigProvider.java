// Remote config accessor under the name the icon picker uses; the values come from the remote
// config stand-in config.AppContextHolder (firebase-config is not served here).
package remote;

import config.AppContextHolder;

public final class RemoteConfigProvider {
    private RemoteConfigProvider() {
    }

    public static AppContextHolder getRemoteConfig() {
        return AppContextHolder.getInstance();
    }
}
