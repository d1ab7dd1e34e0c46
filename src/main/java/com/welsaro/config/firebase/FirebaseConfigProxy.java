/*
 * Wraps a remote configuration client: init loads key/value defaults from an XML resource and
 * starts a fetch task, update starts a fetch and arms a timeout on the main handler, and the typed
 * getters read the active source before falling back to the defaults source. Listeners sit in a
 * concurrent map, and notifyUpdateComplete ends an update by refreshing a stored installer flag,
 * detaching each listener, running its owner's completion callback and possibly rescheduling a
 * daily check. The mIsUpdateComplete flag turns repeated completion calls into no-ops until the
 * next update, and update only fetches after init has run.
 */
package com.welsaro.config.firebase;

import shared.FetchTask;
import com.welsaro.base.PreferenceStore;

import configcache.ConfigSource;
import configcache.ConfigContainerBuilder;
import configcache.ConfigContainer;
import configcache.ConfigDefaults;
import configcache.ConfigValueResolver;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;


import com.google.firebase.FirebaseApp;

import callbacks.FailureLogger;

import com.google.android.gms.tasks.Tasks;

import config.AppContextHolder;
import app.config.ConfigUpdateListener;

import com.google.android.gms.tasks.TaskExecutors;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import listeners.FetchCompletionListener;

import logging.Logger2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import remoteconfig.RemoteConfig;
import remoteconfig.RemoteConfigSettings;

import app.boommenu.WorkScheduler;
import app.boommenu.DelayedTask;
import app.boommenu.TaskOwner;
import app.boommenu.AppSettings;
import app.boommenu.ScreenLockUtils;
import app.boommenu.Analytics;
import com.welsaro.screenlock.R;

public class FirebaseConfigProxy
{
    public static final String CLASSNAME = "FirebaseConfigProxy";
    /**
     * Keyed by the listener's toString text, so adding the same listener twice keeps one entry and
     * removal works through any object with the same text.
     */
    private final ConcurrentHashMap<String, ConfigUpdateListener> mUpdateListener = new ConcurrentHashMap<>();
    private boolean mIsInit = false;
    /**
     * Starts true so a completion call before any update does nothing; update clears it.
     */
    private boolean mIsUpdateComplete = true;
    /**
     * Created in init on the calling thread's Looper, so the update timeout runs on that thread.
     */
    public Handler mMainHandler;
    /**
     * A single Runnable instance, so every timeout posted by update runs this same completion
     * path.
     */
    public final Runnable mTimeOutRunnable = this::notifyUpdateComplete;

    public final void notifyUpdateComplete() {
        if (mIsUpdateComplete) {
            return;
        }
        for (Map.Entry<String, ConfigUpdateListener> entry : this.mUpdateListener.entrySet()) {
            if (entry == null) {
                return;
            }
            // Each registered value is cast to DelayedTask, so a listener of another type makes
            // this throw ClassCastException out of the loop.
            DelayedTask listener = (DelayedTask) entry.getValue();
            try {
                PreferenceStore prefs = AppSettings.getInstance().prefs;
                // Reset to false before the lookup so a previous true does not survive when the
                // installer is no longer listed or the lookup throws.
                prefs.putBoolean("IsBlackInstaller", false);
                Context appContext = ScreenLockUtils.appContext;
                String installerPackageName = appContext.getPackageManager().getInstallerPackageName(appContext.getPackageName());
                String blackInstallers = AppContextHolder.getInstance().getString("v1_black_installer", "");
                // Flag the app when its installer is on the remote black list
                if (!TextUtils.isEmpty(installerPackageName) && !TextUtils.isEmpty(blackInstallers)) {
                    // The list is split on commas without trimming; for example "a.b,c.d" matches
                    // an installer "C.D" case-insensitively, but " c.d" with a leading space would
                    // not.
                    for (String blackInstaller : blackInstallers.split(",")) {
                        if (installerPackageName.equalsIgnoreCase(blackInstaller)) {
                            AppSettings.getInstance().prefs.putBoolean("IsBlackInstaller", true);
                            break;
                        }
                    }
                }
            }
            catch (Exception exception) {
                // A lookup failure is only logged; the listener is still detached and notified
                // below.
                Analytics.logEvent("RemoteConfigMgr", exception.getMessage());
            }
            AppContextHolder appContextHolder = AppContextHolder.getInstance();
            // Removing the entry while iterating is allowed because the ConcurrentHashMap iterator
            // is weakly consistent and does not throw.
            synchronized (appContextHolder) {
                if (appContextHolder.initialized) {
                    ((FirebaseConfigProxy) appContextHolder.listenerOwner).removeListener(listener);
                }
            }
            TaskOwner owner = listener.owner;
            if (owner != null) {
                owner.onComplete();
            }
            long checkVersionInterval = AppContextHolder.getInstance().getLong(12L, "v2_check_version_interval");
            // The daily check is rescheduled only when the listener's delay differs from the
            // remote check interval.
            if (listener.delayMillis != checkVersionInterval) {
                WorkScheduler.scheduleDailyCheck(ScreenLockUtils.appContext, true);
            }
        }
        // Set after the loop so every listener present at the start is processed once per update.
        this.mIsUpdateComplete = true;
    }

    public void addListener(ConfigUpdateListener configUpdateListener) {
        String key = configUpdateListener.toString();
        this.mUpdateListener.put(key, configUpdateListener);
    }

    /**
     * Clears listeners and allows init to run again; the handler and any pending timeout are left
     * as they are.
     */
    public void deInit() {
        this.mUpdateListener.clear();
        this.mIsInit = false;
    }

    /**
     * Reads the active source first, and a value matching either the true or false pattern is
     * recorded as coming from that source. Anything else falls to the defaults source, where only
     * a true match gives true; for example an unrecognised active value with a true-matching
     * default returns true without recording a source. A missing or unrecognised default is logged
     * and gives false.
     */
    public Boolean getBoolean(String key) {
        ConfigValueResolver resolver = RemoteConfig.getInstance().resolver;
        ConfigSource activeSource = resolver.activeSource;
        String value = ConfigValueResolver.getValue(activeSource, key);
        boolean result = true;
        if (value != null) {
            if (ConfigValueResolver.truePattern.matcher(value).matches()) {
                resolver.recordSource(key, ConfigValueResolver.getContainer(activeSource));
                return result;
            }
            if (ConfigValueResolver.falsePattern.matcher(value).matches()) {
                result = false;
                resolver.recordSource(key, ConfigValueResolver.getContainer(activeSource));
                return result;
            }
        }
        value = ConfigValueResolver.getValue(resolver.defaultSource, key);
        if (value != null) {
            if (ConfigValueResolver.truePattern.matcher(value).matches()) {
                return result;
            }
            if (!ConfigValueResolver.falsePattern.matcher(value).matches()) {
                ConfigValueResolver.logMissingDefault(key, "Boolean");
            }
            result = false;
            return result;
        }
        ConfigValueResolver.logMissingDefault(key, "Boolean");
        result = false;
        return result;
    }

    /**
     * JSONObject.getLong throws JSONException for a missing key or a value it cannot read as a
     * long, and that is treated as absent here. With neither source holding a usable value the
     * result is 0, so the boxed return is never null.
     */
    public Long getLong(String key) {
        ConfigValueResolver resolver = RemoteConfig.getInstance().resolver;
        ConfigSource activeSource = resolver.activeSource;
        ConfigContainer container = ConfigValueResolver.getContainer(activeSource);
        Long defaultValue = null;
        Long activeValue;
        if (container != null) {
            try {
                activeValue = container.configs.getLong(key);
            }
            catch (JSONException exception) {
                activeValue = null;
            }
        } else {
            activeValue = null;
        }
        long result;
        if (activeValue != null) {
            resolver.recordSource(key, ConfigValueResolver.getContainer(activeSource));
            result = activeValue;
        } else {
            ConfigContainer defaultContainer = ConfigValueResolver.getContainer(resolver.defaultSource);
            if (defaultContainer != null) {
                try {
                    defaultValue = defaultContainer.configs.getLong(key);
                }
                catch (JSONException exception) {
                    defaultValue = null;
                }
            }
            if (defaultValue != null) {
                result = defaultValue;
            } else {
                ConfigValueResolver.logMissingDefault(key, "Long");
                result = 0L;
            }
        }
        return result;
    }

    /**
     * Returns the active value, then the default value, and otherwise logs the missing default and
     * returns an empty string.
     */
    public String getString(String key) {
        ConfigValueResolver resolver = RemoteConfig.getInstance().resolver;
        ConfigSource activeSource = resolver.activeSource;
        String value = ConfigValueResolver.getValue(activeSource, key);
        if (value != null) {
            resolver.recordSource(key, ConfigValueResolver.getContainer(activeSource));
            return value;
        }
        value = ConfigValueResolver.getValue(resolver.defaultSource, key);
        if (value != null) {
            return value;
        }
        ConfigValueResolver.logMissingDefault(key, "String");
        return "";
    }

    public void init(Context context, Bundle bundle) {
        // Guards against a second init re-registering the app and re-parsing the defaults.
        if (mIsInit) {
            return;
        }
        this.mMainHandler = new Handler();
        FirebaseApp.initializeApp(context.getApplicationContext());
        RemoteConfig remoteConfig = RemoteConfig.getInstance();
        RemoteConfigSettings builder = new RemoteConfigSettings();
        int[] arr = ConfigDefaults.values;
        // A one-hour fetch interval is copied into a fresh settings object handed to the fetch
        // task.
        builder.fetchInterval = 3600L;
        RemoteConfigSettings remoteConfigSettings = new RemoteConfigSettings();
        remoteConfigSettings.fetchInterval = builder.fetchInterval;
        Tasks.call(remoteConfig.executor, new FetchTask(remoteConfig, 1, remoteConfigSettings));
        Context context1 = remoteConfig.context;
        Map<Object, Object> map = new HashMap<>();
        try {
            String tagname = null;
            Object key = null;
            Object value = null;
            Resources resources = context1.getResources();
            if (resources == null) {
                Log.e("FirebaseRemoteConfig", "Could not find the resources of the current context while trying to set defaults from an XML.");
            } else {
                // Read the key/value entries of the defaults XML resource
                XmlResourceParser xml = resources.getXml(R.xml.remote_config_defaults);
                try {
                int eventType = xml.getEventType();
                // Event codes follow XmlPullParser: 1 is END_DOCUMENT, 2 START_TAG, 3 END_TAG, 4
                // TEXT.
                while (eventType != 1) {
                    if (eventType == 2) {
                        tagname = xml.getName();
                    } else if (eventType == 3) {
                        if (xml.getName().equals("entry")) {
                            // An entry is stored only if both key and value text were seen; a
                            // repeated key overwrites the earlier entry in the map.
                            if (key != null && value != null) {
                                map.put((String)key, (String)value);
                            } else {
                                Log.w("FirebaseRemoteConfig", "An entry in the defaults XML has an invalid key and/or value tag.");
                            }
                            // Cleared after each entry so a later entry missing a tag cannot reuse
                            // the previous entry's text.
                            key = null;
                            value = null;
                        }
                        // Cleared at every end tag so whitespace text between elements is not
                        // taken as a key or value.
                        tagname = null;
                    } else if (eventType == 4 && tagname != null) {
                        int tagIndex = -1;
                        int tagHash = tagname.hashCode();
                        // The hash comparison only narrows the choice; equals decides, and text
                        // under any other tag logs a warning and is ignored.
                        if (tagHash != 106079) {
                            if (tagHash == 111972721 && tagname.equals("value")) {
                                tagIndex = 1;
                            }
                        } else if (tagname.equals("key")) {
                            tagIndex = 0;
                        }
                        if (tagIndex != 0) {
                            if (tagIndex != 1) {
                                Log.w("FirebaseRemoteConfig", "Encountered an unexpected tag while parsing the defaults XML.");
                            } else {
                                value = xml.getText();
                            }
                        } else {
                            key = xml.getText();
                        }
                    }
                    eventType = xml.next();
                }
                } finally {
                    // The parser is closed even when parsing throws.
                    xml.close();
                }
            }
        }
        catch (XmlPullParserException | IOException exception) {
            // Entries collected before the error stay in the map and are still stored as defaults
            // below.
            Log.e("FirebaseRemoteConfig", "Encountered an error while parsing the defaults XML file.", exception);
        }
        try {
            ConfigContainerBuilder containerBuilder = ConfigContainer.builder();
            containerBuilder.configs = new JSONObject(map);
            // Only configs is set on the builder; the other fields are passed as the builder holds
            // them.
            ConfigContainer defaults = new ConfigContainer((JSONObject) containerBuilder.configs, (Date) containerBuilder.fetchTime, (JSONArray) containerBuilder.experiments, (JSONObject) containerBuilder.metadata, containerBuilder.version);
            // A storage failure is reported through the failure logger on the main thread; init
            // still completes.
            remoteConfig.configStorage.putDefaults(defaults).addOnFailureListener(TaskExecutors.MAIN_THREAD, new FailureLogger(17));
        }
        catch (JSONException exception) {
            Log.e("FirebaseRemoteConfig", "The provided defaults map could not be processed.", exception);
            Tasks.forResult(null);
        }
        // Set even if the defaults failed to parse or store.
        this.mIsInit = true;
    }

    public void removeListener(ConfigUpdateListener configUpdateListener) {
        String key = configUpdateListener.toString();
        this.mUpdateListener.remove(key);
    }

    public void update(long timeoutMillis, long minimumFetchInterval) {
        // Cleared first so the uninitialised path's notifyUpdateComplete call actually processes
        // listeners.
        this.mIsUpdateComplete = false;
        if (!mIsInit) {
            Logger2.getInstance();
            String tag = CLASSNAME;
            Logger2.logWarning(tag, "update not init");
            this.notifyUpdateComplete();
            return;
        }
        RemoteConfig remoteConfig = RemoteConfig.getInstance();
        try {
            remoteConfig.fetch(minimumFetchInterval).addOnCompleteListener(new FetchCompletionListener(this, 1, remoteConfig));
        }
        catch (Exception exception) {
            // Marking complete stops the timeout from being armed, so in this case listeners stay
            // registered and are not notified.
            this.mIsUpdateComplete = true;
            Logger2.getInstance();
            String tag = CLASSNAME;
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("fetch exception ");
            stringBuilder.append(exception.getMessage());
            Logger2.logWarning(tag, stringBuilder.toString());
        }
        if (!this.mIsUpdateComplete) {
            // For example update(5000, 3600) runs notifyUpdateComplete after five seconds, which
            // returns at once if the update was already marked complete.
            this.mMainHandler.postDelayed(this.mTimeOutRunnable, timeoutMillis);
        }
    }
}
