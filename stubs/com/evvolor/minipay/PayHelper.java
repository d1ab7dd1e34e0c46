// Stand-in for the MiniPay payment SDK's PayHelper (the SDK is not served here). It takes no
// payment and opens no payment page: start() logs that payment is unavailable and answers false.
package com.evvolor.minipay;

import android.content.Context;
import android.util.Log;

public final class PayHelper {
    private static final String TAG = "MiniPay";

    private PayHelper() {
    }

    /** Would open the payment page; the payment SDK is not served, so nothing is paid: false. */
    public static boolean start(Context context, PayConfig config) {
        Log.w(TAG, "payment SDK is not available here; no payment was taken");
        return false;
    }
}
