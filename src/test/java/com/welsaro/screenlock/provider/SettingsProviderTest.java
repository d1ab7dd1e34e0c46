/*
 * Calls SettingsProvider through a real ContentResolver instead of invoking it directly. setUp
 * registers the provider and finds its authority in the package's declared providers by matching
 * the class name. A helper packs the key and a typed value into call extras. The tests then check
 * a write followed by a read, a case-insensitive method name, a default returned for a missing
 * key, and null returned for an empty key or file argument.
 */
package com.welsaro.screenlock.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Bundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsProviderTest {

    private ContentResolver resolver;
    private Uri uri;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Registers the provider with Robolectric so that resolver calls to its authority reach
        // it.
        Robolectric.setupContentProvider(SettingsProvider.class);
        String authority = null;
        for (ProviderInfo info : context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            if (info.name.equals(SettingsProvider.class.getName())) authority = info.authority;
        }
        resolver = context.getContentResolver();
        uri = Uri.parse("content://" + authority);
    }

    /**
     * The key always goes under "key"; the value goes under name only when it is an Integer or a
     * String, and any other type is dropped.
     */
    private static Bundle extras(String key, String name, Object value) {
        Bundle extras = new Bundle();
        extras.putString("key", key);
        if (value instanceof Integer) extras.putInt(name, (Integer) value);
        if (value instanceof String) extras.putString(name, (String) value);
        return extras;
    }

    @Test
    public void storedValueIsReadBackThroughTheResolver() {
        assertNull(resolver.call(uri, "setInt", "prefs", extras("count", "value", 7)));
        assertEquals(7, resolver.call(uri, "getInt", "prefs", extras("count", "defValue", 1)).getInt("count"));
        // "GETSTRING" still works, so method names match regardless of case; the missing key comes
        // back as the default "x".
        assertEquals("x", resolver.call(uri, "GETSTRING", "prefs", extras("missing", "defValue", "x"))
                .getString("missing"));
    }

    @Test
    public void emptyKeyOrFileReturnsNull() {
        // An empty key, or an empty file name passed as the arg, returns null rather than a
        // Bundle.
        assertNull(resolver.call(uri, "getInt", "prefs", extras("", "defValue", 1)));
        assertNull(resolver.call(uri, "getInt", "", extras("count", "defValue", 1)));
    }
}
