package app.camera;

import app.ads.AdBannerHolder;
import app.boommenu.Analytics;

import com.welsaro.screenlock.screenrecorder.ScreenRecorderSettingVariantActivity;
import com.welsaro.screenlock.util.RemoteConfigMgr;

/**
 * Banner listener of a settings screen. Kind 7, the screen recorder settings: a loaded banner
 * marks the ad ready (placement 4); a failure removes the ad row; a click on a banner that pays
 * out ad-free time drops the banner and tells the user on return, otherwise a click after an
 * interstitial prompt brings the free-access note.
 */
public final class AdEventListener implements AdBannerHolder {
    public final int kind;
    public final Object target;

    public AdEventListener(final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onAdLoaded(final long loadTimeMs, final int widthPx, final int heightPx) {
        if (kind == 7) {
            final ScreenRecorderSettingVariantActivity activity = (ScreenRecorderSettingVariantActivity) target;
            activity.adPlacement = 4;
            if (activity.adLoader != null) {
                activity.adLoaded = true;
            }
        }
    }

    @Override
    public void onAdFailed() {
        if (kind == 7) {
            Analytics.logEvent("ScreenRecorderSettingVariantActivity", "mAdControllerBannerListener onFail");
            ((ScreenRecorderSettingVariantActivity) target).removeAdSpace();
        }
    }

    @Override
    public void onAdClick() {
        if (kind == 7) {
            final ScreenRecorderSettingVariantActivity activity = (ScreenRecorderSettingVariantActivity) target;
            if (RemoteConfigMgr.getAdClickNotifyValue() > 0L) {
                activity.pendingFirstRunPrompt = true;
                if (activity.adLoader != null) {
                    activity.adLoader.destroy();
                    activity.adLoader = null;
                    activity.removeAdSpace();
                }
            } else if (activity.interstitialShown) {
                activity.pendingUpgradePrompt = true;
            }
        }
    }
}
