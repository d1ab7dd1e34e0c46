package config;

import android.content.Context;

/**
 * Stand-in for the app's remote-config holder (firebase-config is a server and its library is not
 * served here). It fetches nothing: every lookup answers the default the caller gives.
 */
public final class AppContextHolder {
    private static final AppContextHolder INSTANCE = new AppContextHolder();

    /** True once init() ran and until release(). */
    public boolean initialized;
    /** The object that registered for config updates (the config proxy), if any. */
    public Object listenerOwner;
    /** The app's config proxy (com.welsaro.config.firebase.FirebaseConfigProxy) made by init(). */
    public Object proxy;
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
            com.welsaro.config.firebase.FirebaseConfigProxy configProxy =
                    new com.welsaro.config.firebase.FirebaseConfigProxy();
            configProxy.init(this.context, null);
            proxy = configProxy;
            listenerOwner = configProxy;
        }
        initialized = true;
    }

    public synchronized void release() {
        initialized = false;
        if (proxy != null) {
            ((com.welsaro.config.firebase.FirebaseConfigProxy) proxy).deInit();
        }
        proxy = null;
        listenerOwner = null;
    }

    /** Remote long value for key; no remote values exist, so the default. */
    public long getLong(final long defaultValue, final String key) {
        if (hasValue(key)) {
            return ((com.welsaro.config.firebase.FirebaseConfigProxy) proxy).getLong(key);
        }
        return defaultValue;
    }

    public long getLongValue(final long defaultValue, final String key) {
        return getLong(defaultValue, key);
    }

    /** Remote string value for key; no remote values exist, so the default. */
    public String getString(final String key, final String defaultValue) {
        if (hasValue(key)) {
            return ((com.welsaro.config.firebase.FirebaseConfigProxy) proxy).getString(key);
        }
        return defaultValue;
    }

    public String getStringValue(final String key, final String defaultValue) {
        return getString(key, defaultValue);
    }

    /** Remote string value for key, or "" when it has none. */
    public String getString(final String key) {
        return getString(key, "");
    }

    /** Remote boolean value for key; no remote values exist, so the default. */
    public boolean getBoolean(final String key, final boolean defaultValue) {
        if (hasValue(key)) {
            return ((com.welsaro.config.firebase.FirebaseConfigProxy) proxy).getBoolean(key);
        }
        return defaultValue;
    }

    /** True when the config proxy holds a value (a default from the app's defaults XML) for key. */
    private boolean hasValue(final String key) {
        return initialized && proxy != null && remoteconfig.RemoteConfig.getInstance().resolver.has(key);
    }
}
