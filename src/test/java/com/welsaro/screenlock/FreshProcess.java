package com.welsaro.screenlock;

import app.boommenu.Analytics;
import app.boommenu.AppSettings;
import app.boommenu.AppSettings2;
import app.listeners.VariantCallbackHandler;

/**
 * Robolectric keeps the app's static singletons from one test class to the next, while each test
 * gets a new application with empty preferences. This drops the settings singletons (so they are
 * built again over this test's application) and the lock debounce time, as a new process would.
 * Called before and after each test, so what a test stores does not reach the next class.
 */
final class FreshProcess {
    private FreshProcess() {
    }

    static void reset() {
        AppSettings.instance = null;
        AppSettings2.basicInstance = null;
        AppSettings2.bsInstance = null;
        AppSettings2.multiIconsInstance = null;
        AppSettings2.proximityInstance = null;
        AppSettings2.quickInstance = null;
        AppSettings2.recorderInstance = null;
        VariantCallbackHandler.instance = null;
        Analytics.lastEventTime = 0L;
    }
}
