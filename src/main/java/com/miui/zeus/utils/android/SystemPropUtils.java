/*
 * Reads Android system properties by reflecting on android.os.SystemProperties.get(String,
 * String). getProperty logs any failure and falls back to def. getPropertyOrEmpty uses an empty
 * default.
 */
package com.miui.zeus.utils.android;

import com.miui.zeus.debug.Logger2;

import java.lang.reflect.Method;

public final class SystemPropUtils {
    private static final String TAG = "SProp";

    private SystemPropUtils() {
    }

    /**
     * The class and method are looked up again on every call. def is also passed to get, so it
     * applies both when the property is unset and when reflection fails.
     */
    public static String getProperty(String name, String def) {
        String result = def;
        try {
            @SuppressWarnings("rawtypes")
            Class SystemProperties = Class.forName("android.os.SystemProperties");

            // Parameter types
            Class[] paramTypes = new Class[2];
            paramTypes[0] = String.class;
            paramTypes[1] = String.class;

            Method get = SystemProperties.getMethod("get", paramTypes);

            // Parameters
            Object[] params = new Object[2];
            params[0] = name;
            params[1] = def;

            result = (String) get.invoke(null, params[0], params[1]);
        } catch (Exception e) {
            Logger2.error(TAG, "Get exception", e);
        }

        return result;
    }

    public static String getPropertyOrEmpty(String name) {
        return getProperty(name, "");
    }
}
