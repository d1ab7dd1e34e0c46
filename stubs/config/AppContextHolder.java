// Stand-in for the app's remote config (firebase-config is not served here): answers the defaults
// the app gives (the caller's, or the app's defaults XML through the config proxy); fetches nothing.
package config;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import configcache.ConfigValueResolver;
import remoteconfig.RemoteConfig;

/**
 * Stand-in for the app's remote-config holder (firebase-config is a server and its library is not
 * served here). It fetches nothing: a lookup answers the app's defaults XML value, else the
 * default the caller gives.
 */
public final class AppContextHolder {
    private static final AppContextHolder INSTANCE = new AppContextHolder();

    /** True once init() made the config proxy, until release(). */
    public boolean initialized;
    /** The object that registered for config updates (the config proxy), if any. */
    public Object listenerOwner;
    /** The build's config proxy (PROXY_CLASS), made by init(); null when it could not be made. */
    public Object proxy;
    /** The config proxy is found by class name, so a build can plug in the one for its channel. */
    private static final String PROXY_CLASS = "com.welsaro.config.firebase.FirebaseConfigProxy";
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
            proxy = createProxy(this.context);
            listenerOwner = proxy;
        }
        // Callers reach the proxy only while initialized is set, so it is set only with a proxy.
        initialized = proxy != null;
    }

    private static Object createProxy(final Context context) {
        try {
            final Class<?> type = Class.forName(PROXY_CLASS);
            final Object configProxy = type.getDeclaredConstructor().newInstance();
            type.getMethod("init", Context.class, Bundle.class).invoke(configProxy, context, null);
            return configProxy;
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.w("AppContextHolder", "config proxy unavailable: " + e);
            return null;
        }
    }

    public synchronized void release() {
        initialized = false;
        if (proxy != null) {
            try {
                proxy.getClass().getMethod("deInit").invoke(proxy);
            } catch (ReflectiveOperationException | RuntimeException e) {
                Log.w("AppContextHolder", "config proxy deInit failed: " + e);
            }
        }
        proxy = null;
        listenerOwner = null;
    }

    /** Remote long value for key, else the default. */
    public long getLong(final long defaultValue, final String key) {
        final String value = value(key);
        if (value != null) {
            try {
                return Long.parseLong(value.trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /** Remote string value for key, else the default. */
    public String getString(final String key, final String defaultValue) {
        final String value = value(key);
        return (value != null) ? value : defaultValue;
    }

    /** Remote string value for key, or "" when it has none. */
    public String getString(final String key) {
        return getString(key, "");
    }

    /** Remote boolean value for key, else the default. */
    public boolean getBoolean(final String key, final boolean defaultValue) {
        final String value = value(key);
        if (value != null) {
            if (ConfigValueResolver.truePattern.matcher(value).matches()) {
                return true;
            }
            if (ConfigValueResolver.falsePattern.matcher(value).matches()) {
                return false;
            }
        }
        return defaultValue;
    }

    /**
     * The value the remote config holds for key: fetched (never, here) or from the app's defaults
     * XML that the config proxy loaded; null when it holds none.
     */
    private String value(final String key) {
        if (!initialized) {
            return null;
        }
        final ConfigValueResolver resolver = RemoteConfig.getInstance().resolver;
        final String active = ConfigValueResolver.getValue(resolver.activeSource, key);
        return (active != null) ? active : ConfigValueResolver.getValue(resolver.defaultSource, key);
    }
}
