package config;

import android.content.Context;

import com.welsaro.config.firebase.FirebaseConfigProxy;

import configcache.ConfigValueResolver;
import remoteconfig.RemoteConfig;

/**
 * The app's remote-config holder: init() makes the config proxy, and a lookup answers the proxy's
 * value for the key, or the caller's default where the key has none.
 */
public final class AppContextHolder {
    private static final AppContextHolder INSTANCE = new AppContextHolder();

    /** True once init() made the config proxy, until release(). */
    public boolean initialized;
    /** The object that registered for config updates (the config proxy), if any. */
    public Object listenerOwner;
    /** The config proxy, made by init(). */
    public FirebaseConfigProxy proxy;
    public Context context;
    public String channel;

    private AppContextHolder() {
    }

    public static AppContextHolder getInstance() {
        return INSTANCE;
    }

    public static AppContextHolder getConfig() {
        return INSTANCE;
    }

    public static AppContextHolder getContext() {
        return INSTANCE;
    }

    public static AppContextHolder getAppContext() {
        return INSTANCE;
    }

    public synchronized void init(final Context context, final String channel) {
        this.context = (context == null) ? null : context.getApplicationContext();
        this.channel = channel;
        if (proxy == null && this.context != null) {
            proxy = new FirebaseConfigProxy();
            proxy.init(this.context, null);
            listenerOwner = proxy;
        }
        // Callers reach the proxy only while initialized is set, so it is set only with a proxy.
        initialized = proxy != null;
    }

    public synchronized void release() {
        initialized = false;
        if (proxy != null) {
            proxy.deInit();
        }
        proxy = null;
        listenerOwner = null;
    }

    /** Remote long value for key, else the default. */
    public long getLong(final long defaultValue, final String key) {
        return hasValue(key) ? proxy.getLong(key) : defaultValue;
    }

    /** Remote string value for key, else the default. */
    public String getString(final String key, final String defaultValue) {
        return hasValue(key) ? proxy.getString(key) : defaultValue;
    }

    /** Remote string value for key, or "" when it has none. */
    public String getString(final String key) {
        return getString(key, "");
    }

    /** Remote boolean value for key, else the default. */
    public boolean getBoolean(final String key, final boolean defaultValue) {
        return hasValue(key) ? proxy.getBoolean(key) : defaultValue;
    }

    /**
     * Whether the remote config holds a value for key: fetched and activated, or in the app's
     * defaults XML that the config proxy loaded.
     */
    private boolean hasValue(final String key) {
        if (!initialized) {
            return false;
        }
        final ConfigValueResolver resolver = RemoteConfig.getInstance().resolver;
        return ConfigValueResolver.getValue(resolver.activeSource, key) != null
                || ConfigValueResolver.getValue(resolver.defaultSource, key) != null;
    }
}
