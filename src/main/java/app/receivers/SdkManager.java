/*
 * Lazily builds one shared SdkManager: the synchronized getInstance creates it on the first call
 * with initialized false, a new SdkStore and an app context obtained from the given context, and
 * later calls return the stored instance and ignore their argument.
 */
package app.receivers;

import android.content.Context;

import display.ScreenUtils;

public final class SdkManager {


    public volatile boolean initialized;

    public Context appContext;

    public SdkStore store;

    public static volatile SdkManager instance = null;

    public static synchronized SdkManager getInstance(Context context) {
        if (instance == null) {
            SdkManager inst = new SdkManager();
            inst.initialized = false;
            inst.store = new SdkStore();
            inst.appContext = ScreenUtils.getAppContext(context);

            instance = inst;
        }
        return instance;
    }

}
