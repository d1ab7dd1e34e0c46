/*
 * Wraps a Context and returns device, app and extra client info as JSON from ClientInfoHelper,
 * adding "os": "android" to the device info.
 */
package com.xiaomi.ad.tracker.clientinfo;

import android.content.Context;

import com.miui.zeus.debug.Logger2;
import com.miui.zeus.utils.clientInfo.ClientInfoHelper;

import org.json.JSONObject;

public class ClientInfoProvider {
    private static final String TAG = "MimoClientInfo";

    private Context context;

    public ClientInfoProvider(Context context) {
        this.context = context;
    }

    /**
     * On any exception, including a null helper result that makes put throw, the error is logged
     * and null is returned. The other two getters do not catch.
     */
    public JSONObject getDeviceInfo() {
        JSONObject deviceInfo = null;
        try {
            deviceInfo = ClientInfoHelper.getDeviceInfo(this.context);
            deviceInfo.put("os", "android");
        } catch (Exception e) {
            Logger2.error(TAG, "buildDeviceInfo exception:", e);
        }
        return deviceInfo;
    }

    public JSONObject getAppInfo() {
        return ClientInfoHelper.getAppInfo(this.context);
    }

    public JSONObject getExtraInfo() {
        return ClientInfoHelper.getExtraInfo(this.context);
    }
}
