// Stand-in for Huawei HMS Ads' HwAds (the HMS ads SDK is not served here): initialising does
// nothing, since no ad is ever loaded.
package com.huawei.hms.ads;

import android.content.Context;

public final class HwAds {
    private static boolean appInstalledNotify;

    private HwAds() {
    }

    public static void init(Context context) {
    }

    public static void setAppInstalledNotify(boolean notify) {
        appInstalledNotify = notify;
    }

    public static boolean isAppInstalledNotify() {
        return appInstalledNotify;
    }
}
