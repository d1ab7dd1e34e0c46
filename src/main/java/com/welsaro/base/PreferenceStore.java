/*
 * Wraps one private SharedPreferences file, opened through the application context when there is
 * one. Reads pass the key and default straight through. Each put opens its own editor and calls
 * apply, so each value is a separate edit, visible in memory at once, with the disk write queued.
 */
package com.welsaro.base;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * One named SharedPreferences file of the app. Writes are applied at once (asynchronously to
 * disk).
 */
public class PreferenceStore {
    public final String name;
    /**
     * The underlying preferences; floats have no getter here, so they are read through this field.
     */
    public final SharedPreferences sharedPreferences;

    public PreferenceStore(Context context, String name) {
        this.name = name;
        // The given context is used when getApplicationContext returns null.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.sharedPreferences = app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return sharedPreferences.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return sharedPreferences.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return sharedPreferences.getLong(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sharedPreferences.getBoolean(key, defValue);
    }

    public void putString(String key, String value) {
        // Several puts in a row make several edits, not one batch.
        sharedPreferences.edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        sharedPreferences.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        sharedPreferences.edit().putLong(key, value).apply();
    }

    public void putFloat(String key, float value) {
        sharedPreferences.edit().putFloat(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    public void putStringSet(String key, Set<String> values) {
        sharedPreferences.edit().putStringSet(key, values).apply();
    }

    /** Value first, then key: the order many callers use. */
    public void putInt(int value, String key) {
        putInt(key, value);
    }

    /** Value first, then key: the order many callers use. */
    public void putLong(long value, String key) {
        putLong(key, value);
    }
}
