/*
 * Singleton ITracker that reports exceptions and messages to a tracker class found by name at run
 * time. It calls that class's static getInstance and then its trackException or trackMessage. When
 * MimoSdkConfig.IS_SDK is set, the class comes from a plugin loaded through PluginFactory's plugin
 * manager; otherwise it comes from the current class path. Both report methods catch every
 * Throwable and log it, so reporting never throws to the caller.
 */
package com.xiaomi.ad.tracker;

import android.content.Context;
import android.util.Log;

import com.miui.zeus.debug.Logger2;
import com.miui.zeus.pm.manager.IPlugin;
import com.miui.zeus.pm.manager.PluginFactory;
import com.xiaomi.ad.common.ITracker;
import com.xiaomi.ad.common.MimoSdkConfig;

import java.lang.reflect.Method;

public class ReflectiveTracker implements ITracker {
    private static final String TAG = "Tracker";
    private static final String TRACKER_CLASS_NAME = "com.miui.mimo.plugin.utils.TrackerImpl";

    /**
     * Created eagerly; the private constructor keeps this the only instance.
     */
    private static final ReflectiveTracker INSTANCE = new ReflectiveTracker();

    private ReflectiveTracker() {
    }

    public static ReflectiveTracker getInstance() {
        return INSTANCE;
    }

    @Override
    public void trackException(Context context, String tag, String message, Throwable throwable) {
        try {
            Class<?> trackerClass = loadTrackerClass(context);

            Method getInstanceMethod = trackerClass.getMethod("getInstance");
            // getInstance is static, so invoke takes a null receiver.
            Object tracker = getInstanceMethod.invoke(null);

            Method trackExceptionMethod = trackerClass.getMethod("trackException", Context.class, String.class, String.class, Throwable.class);
            trackExceptionMethod.invoke(tracker, context, tag, message, throwable);

        } catch (Throwable e) {
            // Logs the reported throwable's stack trace along with the reflection failure, so the
            // original exception still reaches the log.
            Logger2.error(TAG, "trackException exception, tag: " + tag + ", message: " + message + ", exception: " + Log.getStackTraceString(throwable), e);
        }
    }

    @Override
    public void trackMessage(Context context, String tag, String message) {
        try {
            Class<?> trackerClass = loadTrackerClass(context);

            Method getInstanceMethod = trackerClass.getMethod("getInstance");
            Object tracker = getInstanceMethod.invoke(null);

            Method trackExceptionMethod = trackerClass.getMethod("trackMessage", Context.class, String.class, String.class);
            trackExceptionMethod.invoke(tracker, context, tag, message);
        } catch (Throwable e) {
            Logger2.error(TAG, "trackMessage exception, tag:" + tag + ", message:" + message, e);
        }
    }

    /**
     * Returns null when the plugin does not load. The callers' getMethod then throws
     * NullPointerException, which their catch blocks log.
     */
    private Class<?> loadTrackerClass(Context context) throws Exception {
        if (MimoSdkConfig.IS_SDK) {
            IPlugin trackerPlugin = PluginFactory.getPluginManager().loadPluginBlocked(MimoSdkConfig.getPlugUpdateInfo());
            if (trackerPlugin != null) {
                return trackerPlugin.getClassLoader().loadClass(TRACKER_CLASS_NAME);
            }
            return null;
        } else {
            return Class.forName(TRACKER_CLASS_NAME);
        }
    }
}
