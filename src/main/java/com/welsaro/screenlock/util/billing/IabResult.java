/*
 * Pairs a Play Billing response code with a readable message. from() builds one from a library
 * BillingResult and an action label. Success means the code equals BillingClient's OK code, and
 * every other code is a failure.
 */
package com.welsaro.screenlock.util.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;

/** Outcome of an in-app billing operation: the Play Billing response code and a message. */
public class IabResult {
    private final int response;
    private final String message;

    public IabResult(final int response, final String message) {
        this.response = response;
        // The code is always appended. For example, 7 with "Already owned" gives "Already owned
        // (response: 7)", while a null or blank message gives "response 7".
        this.message = ((message == null) || message.trim().isEmpty())
                ? "response " + response : message + " (response: " + response + ")";
    }

    /**
     * A null or empty debug message leaves just the label. Otherwise the result reads "label:
     * debug", and the constructor then appends the code.
     */
    static IabResult from(final BillingResult result, final String what) {
        return new IabResult(result.getResponseCode(),
                (result.getDebugMessage() == null || result.getDebugMessage().isEmpty())
                        ? what : what + ": " + result.getDebugMessage());
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return response == BillingClient.BillingResponseCode.OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + message;
    }
}
