package app.callbacks;

import app.ads.AdBannerHolder;
import app.boommenu.Analytics;

/**
 * Banner listener of the ad dialogs (AdDialogFragment builds it with kind 19). The dialog keeps
 * its layout whatever the banner does; a failed load is only logged.
 */
public final class AdRequestOptions implements AdBannerHolder {
    public final int kind;

    public AdRequestOptions(int kind) {
        this.kind = kind;
    }

    @Override
    public void onAdFailed() {
        Analytics.logEvent("AdDialogFragment", "mAdControllerBannerListener onFail " + kind);
    }
}
