// Stand-in for firebase-config's FirebaseRemoteConfig (firebase-config is not served here: it is a
// server), a small working replacement: a fetch reads <folder>/remote_config.json, a JSON object of
// key -> value, the folder named by the system property screenlock.firebase.dir; activate makes
// the fetched values the active ones. With no such file the fetch fails as an offline one does.
package remoteconfig;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import configcache.ConfigContainer;
import configcache.ConfigValueResolver;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteConfig {
    private static RemoteConfig instance;

    public final Context context;
    /** Runs the config work off the main thread. */
    public final Executor executor = Executors.newSingleThreadExecutor();
    public final ConfigValueResolver resolver = new ConfigValueResolver();
    public final Storage configStorage = new Storage();
    public RemoteConfigSettings settings = new RemoteConfigSettings();
    /** The values of the last fetch, until activate() puts them in force. */
    private ConfigContainer fetched;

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

    public synchronized Task<Void> fetch(long minimumFetchIntervalSeconds) {
        try {
            String folder = System.getProperty("screenlock.firebase.dir");
            if (folder == null) {
                throw new IOException("no config folder: screenlock.firebase.dir is not set");
            }
            byte[] json = Files.readAllBytes(new File(folder, "remote_config.json").toPath());
            fetched = new ConfigContainer(new JSONObject(new String(json, StandardCharsets.UTF_8)), new Date(), null, null, 0L);
            return Tasks.forResult(null);
        } catch (IOException | JSONException e) {
            return Tasks.forException(e);
        }
    }

    /** True when fetched values became the active ones. */
    public synchronized Task<Boolean> activate() {
        if (fetched == null || fetched == resolver.activeSource.get()) {
            return Tasks.forResult(Boolean.FALSE);
        }
        resolver.activeSource.put(fetched);
        return Tasks.forResult(Boolean.TRUE);
    }

    /** Keeps the defaults the app gives in memory. */
    public final class Storage {
        public Task<ConfigContainer> putDefaults(ConfigContainer defaults) {
            resolver.defaultSource.put(defaults);
            return Tasks.forResult(defaults);
        }
    }
}
