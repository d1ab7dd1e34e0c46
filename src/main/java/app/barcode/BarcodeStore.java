/*
 * Provides two lazily created shared stores over PreferenceStore. getSettings opens
 * "BarcodeSettings" with ScreenLockUtils.appContext, and getHistory opens "BarcodeHistory" with
 * the caller's context. Each uses double-checked locking on its own volatile field and lock, so
 * the two never wait on each other. getLatestResult turns the stored "LatestCode" JSON back into a
 * ParsedBarcode.
 */
package app.barcode;

import com.welsaro.base.PreferenceStore;

import android.content.Context;

import json.JsonParser;

import app.boommenu.ScreenLockUtils;

public final class BarcodeStore {
    public static volatile BarcodeStore historyInstance;
    public static final Object historyLock = new Object();
    public static volatile BarcodeStore settingsInstance;
    public static final Object settingsLock = new Object();
    public final PreferenceStore preferences;

    public BarcodeStore() {
        this.preferences = new PreferenceStore(ScreenLockUtils.appContext, "BarcodeSettings");
    }

    public BarcodeStore(Context context) {
        this.preferences = new PreferenceStore(context, "BarcodeHistory");
    }

    public static BarcodeStore getSettings() {
        if (settingsInstance == null) {
            synchronized (settingsLock) {
                if (settingsInstance == null) {
                    settingsInstance = new BarcodeStore();
                }
            }
        }
        return settingsInstance;
    }

    /**
     * The context matters only on the first call; once the store exists, later calls return it and
     * ignore their argument.
     */
    public static BarcodeStore getHistory(Context context) {
        if (historyInstance == null) {
            synchronized (historyLock) {
                if (historyInstance == null) {
                    historyInstance = new BarcodeStore(context);
                }
            }
        }
        return historyInstance;
    }

    /**
     * Any exception while parsing becomes null, so callers must check for null.
     */
    public ParsedBarcode getLatestResult() {
        String string = this.preferences.sharedPreferences.getString("LatestCode", null);
        try {
            JsonParser jsonParser = new JsonParser();
            return jsonParser.fromJson(ParsedBarcode.class, string);
        } catch (Exception e) {
            return null;
        }
    }
}
