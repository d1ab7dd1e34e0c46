// Stand-in for the MiniPay payment SDK's PayLauncher (the SDK is not served here). It takes no
// payment and opens no payment app: launch() logs that payment is unavailable and answers false.
package com.evvolor.minipay;

import android.app.Activity;
import android.util.Log;

public final class PayLauncher {
    private static final String TAG = "MiniPay";

    private PayLauncher() {
    }

    public static boolean launch(Activity activity, String payCode) {
        Log.w(TAG, "payment SDK is not available here; no payment was taken");
        return false;
    }
}
