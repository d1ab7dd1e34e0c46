// Stand-in for firebase-config's settings task (firebase-config is not served here): run by
// Tasks.call, it applies the settings to the RemoteConfig stand-in.
package shared;

import java.util.concurrent.Callable;

import remoteconfig.RemoteConfig;
import remoteconfig.RemoteConfigSettings;

public class FetchTask implements Callable<Void> {
    public final RemoteConfig remoteConfig;
    public final int kind;
    public final RemoteConfigSettings settings;

    public FetchTask(RemoteConfig remoteConfig, int kind, RemoteConfigSettings settings) {
        this.remoteConfig = remoteConfig;
        this.kind = kind;
        this.settings = settings;
    }

    @Override
    public Void call() {
        remoteConfig.setConfigSettings(settings);
        return null;
    }
}
