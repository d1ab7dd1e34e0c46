/*
 * Gives callers typed access to SharedPreferences through ContentProvider.call, where the method
 * string picks a getter or setter, the arg names the preference file, and extras carry "key" plus
 * "defValue" or "value". Preference files are opened on first use and cached by name. Getters
 * return a Bundle holding the result under the key, and setters apply the change and return null.
 * The other provider entry points throw UnsupportedOperationException, so call is the only working
 * route.
 */
package com.welsaro.screenlock.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class SettingsProvider extends ContentProvider {

    /**
     * Keyed by preference file name and guarded by synchronizing on the map itself, because call
     * can run on several binder threads at once.
     */
    private HashMap<String, SharedPreferences> preferenceCache = new HashMap<>();

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // insert, query, update, delete and getType all throw, so call is the provider's only
        // usable operation.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public Bundle call(String method, String prefName, Bundle extras) {

        // Missing arguments return null, which callers cannot tell apart from the null that every
        // successful setter returns.
        if(TextUtils.isEmpty(prefName) || TextUtils.isEmpty(method) || extras == null){
            return null;
        }

        SharedPreferences preferences;
        // The lookup and insert share one lock so two threads asking for the same new file do not
        // both open and cache it.
        synchronized (preferenceCache) {
            preferences = preferenceCache.get(prefName);
            if(preferences == null){
                preferences = getContext().getSharedPreferences(prefName, Context.MODE_PRIVATE);
                preferenceCache.put(prefName, preferences);
            }
        }
        String key = extras.getString("key");
        // An empty key returns null before the method is examined, so even an unsupported method
        // name with an empty key returns null instead of throwing.
        if(TextUtils.isEmpty(key)) return null;
        Bundle bundle = new Bundle();
        // Method names match case-insensitively, so "GETINT" reads an int just as "getInt" does.
        if (method.equalsIgnoreCase("getBoolean")){
            // A missing "defValue" falls back to the Bundle default, such as false, 0 or 0L, and
            // for strings null.
            boolean defValue = extras.getBoolean("defValue");
            boolean value = preferences.getBoolean(key, defValue);
            bundle.putBoolean(key, value);
            return bundle;
        } else if (method.equalsIgnoreCase("getFloat")){
            float defValue = extras.getFloat("defValue");
            float value = preferences.getFloat(key, defValue);
            bundle.putFloat(key, value);
            return bundle;
        } else if (method.equalsIgnoreCase("getInt")){
            int defValue = extras.getInt("defValue");
            int value = preferences.getInt(key, defValue);
            bundle.putInt(key, value);
            return bundle;
        } else if (method.equalsIgnoreCase("getLong")){
            long defValue = extras.getLong("defValue");
            long value = preferences.getLong(key, defValue);
            bundle.putLong(key, value);
            return bundle;
        } else if (method.equalsIgnoreCase("getString")) {
            String defValue = extras.getString("defValue");
            String value = preferences.getString(key, defValue);
            bundle.putString(key, value);
            return bundle;
        } else if (method.equalsIgnoreCase("getStringSet")){
            ArrayList<String> defValueList = extras.getStringArrayList("defValue");
            Set<String> defValue = null;
            // An empty default list becomes a null default, and an empty stored set is returned as
            // a null list, so an empty set and a missing key look the same to the caller.
            if (defValueList != null && defValueList.size() > 0){
                defValue = new HashSet<>(defValueList);
            }
            Set<String> valueSet = preferences.getStringSet(key, defValue);
            ArrayList<String> valueList = null;
            if (valueSet != null && valueSet.size() > 0){
                valueList = new ArrayList<>(valueSet);
            }
            bundle.putStringArrayList(key, valueList);
            return bundle;
        }
        // Only non-getter methods reach this point, because every getter branch above has already
        // returned.
        SharedPreferences.Editor editor = preferences.edit();
        if (method.equalsIgnoreCase("setBoolean")){
            boolean value = extras.getBoolean("value");
            editor.putBoolean(key, value);
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so the caller gets no write result.
            editor.apply();
        } else if (method.equalsIgnoreCase("setFloat")){
            float value = extras.getFloat("value");
            editor.putFloat(key, value);
            editor.apply();
        } else if (method.equalsIgnoreCase("setInt")){
            int value = extras.getInt("value");
            editor.putInt(key, value);
            editor.apply();
        } else if (method.equalsIgnoreCase("setLong")){
            long value = extras.getLong("value");
            editor.putLong(key, value);
            editor.apply();
        } else if (method.equalsIgnoreCase("setString")) {
            String value = extras.getString("value");
            editor.putString(key, value);
            editor.apply();
        } else if (method.equalsIgnoreCase("setStringSet")){
            ArrayList<String> valueList = extras.getStringArrayList("value");
            Set<String> valueSet = null;
            // A missing or empty list is stored as a null set, which SharedPreferences treats as
            // removing the key.
            if (valueList != null && valueList.size() > 0){
                valueSet = new HashSet<>(valueList);
            }
            editor.putStringSet(key, valueSet);
            editor.apply();
        } else {
            // Unknown methods throw only after the key check has passed.
            throw new UnsupportedOperationException("Not support method");
        }
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public String getType(Uri uri) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
