// Stand-in for Huawei HMS Ads' AdListener (the HMS ads SDK is not served here): the callbacks an
// ad view reports through. The stand-in BannerView only ever calls onAdFailed (no fill).
package com.huawei.hms.ads;

public class AdListener {
    public void onAdFailed(int errorCode) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdLeave() {
    }

    public void onAdImpression() {
    }
}
