// Stand-in for firebase-config's FirebaseRemoteConfig (firebase-config is not served here: it is a
// server). It fetches nothing: the only values it knows are the defaults the app gives it, and a
// fetch completes at once with an exception saying so.
package remoteconfig;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import configcache.ConfigContainer;
import configcache.ConfigValueResolver;

public class RemoteConfig {
    private static RemoteConfig instance;

    public final Context context;
    /** Runs the config work off the main thread. */
    public final Executor executor = Executors.newSingleThreadExecutor();
    public final ConfigValueResolver resolver = new ConfigValueResolver();
    public final Storage configStorage = new Storage();
    public RemoteConfigSettings settings = new RemoteConfigSettings();

    private RemoteConfig(Context context) {
        this.context = context;
    }

    /** The one instance, bound to the application context the config holder was given. */
    public static synchronized RemoteConfig getInstance() {
        if (instance == null) {
            Context context = config.AppContextHolder.getInstance().context;
            instance = new RemoteConfig(context);
        }
        return instance;
    }

    public synchronized void setConfigSettings(RemoteConfigSettings settings) {
        this.settings = settings;
    }

    /** No server is reached: the task fails at once, and the defaults stay in force. */
    public Task<Void> fetch(long minimumFetchIntervalSeconds) {
        return Tasks.forException(new IllegalStateException(
                "remote config is not served here; the app's defaults apply"));
    }

    /** Nothing was fetched, so nothing becomes active. */
    public Task<Boolean> activate() {
        return Tasks.forResult(Boolean.FALSE);
    }

    /** Keeps the defaults the app gives in memory. */
    public final class Storage {
        public Task<ConfigContainer> putDefaults(ConfigContainer defaults) {
            resolver.defaultSource.put(defaults);
            return Tasks.forResult(defaults);
        }
    }
}
