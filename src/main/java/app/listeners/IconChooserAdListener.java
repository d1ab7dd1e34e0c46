/*
 * Banner callbacks for the icon chooser screen, one instance per banner slot: kind 0 drives the
 * first banner and any other kind drives the second. Each callback only sets flags on the activity
 * or hides a banner. A load enables the slot, sets its config index to 4 and logs an impression. A
 * click either hides both banners and marks an ad-free notice as pending, or marks free access as
 * pending when a leave intercept is waiting.
 */
package app.listeners;

import app.ads.AdBannerHolder;
import app.boommenu.Analytics;
import app.boommenu.AppSettings;
import com.welsaro.screenlock.IconChooserAdActivity;
import com.welsaro.screenlock.util.RemoteConfigMgr;

public final class IconChooserAdListener implements AdBannerHolder {
  public final int kind;
  public final IconChooserAdActivity activity;

  public IconChooserAdListener(final IconChooserAdActivity iconChooserAdActivity, final int i) {
    this.kind = i;
    this.activity = iconChooserAdActivity;
  }

  @Override // app.ads.AdBannerHolder
  public void onAdClick() {
    // Slot 0 records the click and restores the layout before checking the threshold. When the
    // threshold is positive, both banners are hidden whichever slot was clicked.
    switch (this.kind) {
      case 0 -> {
        AppSettings.getInstance().recordAdClick();
        IconChooserAdActivity iconChooserAdActivity = this.activity;
        iconChooserAdActivity.restoreAdLayout();
        if (RemoteConfigMgr.getAdClickNotifyValue() > 0) {
            iconChooserAdActivity.showAdFreeRemainingPending = true;
            iconChooserAdActivity.hideAdBanner();
            iconChooserAdActivity.hideAdBanner2();
        } else if (iconChooserAdActivity.leaveInterceptPending) {
            iconChooserAdActivity.showFreeAccessPending = true;
        }
      }
      default -> {
        // Same rule with the threshold from RemoteConfigMgr.getAdClickNotifyValue(); this slot skips recordAdClick and
        // handleAdClick.
        long d = com.welsaro.screenlock.util.RemoteConfigMgr.getAdClickNotifyValue();
        IconChooserAdActivity iconChooserAdActivity2 = this.activity;
        if (d > 0) {
            iconChooserAdActivity2.showAdFreeRemainingPending = true;
            iconChooserAdActivity2.hideAdBanner();
            iconChooserAdActivity2.hideAdBanner2();
        } else if (iconChooserAdActivity2.leaveInterceptPending) {
            iconChooserAdActivity2.showFreeAccessPending = true;
        }
      }
    }
  }

  @Override // app.ads.AdBannerHolder
  public void onAdClosed() {
    IconChooserAdActivity iconChooserAdActivity = this.activity;
    // On close, slot 0 restores the layout and then hides the first banner; every other slot hides
    // only the second banner.
    switch (this.kind) {
      case 0 -> {
        iconChooserAdActivity.restoreAdLayout();
        iconChooserAdActivity.hideAdBanner();
      }
      default -> {
        iconChooserAdActivity.hideAdBanner2();
      }
    }
  }

  @Override // app.ads.AdBannerHolder
  public void onAdFailed() {
    IconChooserAdActivity iconChooserAdActivity = this.activity;
    // A failure hides only that slot's own banner and leaves the enabled flags unchanged.
    switch (this.kind) {
      case 0 -> {
        iconChooserAdActivity.hideAdBanner();
      }
      default -> {
        iconChooserAdActivity.hideAdBanner2();
      }
    }
  }

  @Override // app.ads.AdBannerHolder
  public void onAdLoaded(final long j, final int i, final int i2) {
    // Both slots log the impression with the two int arguments; the long argument is not read.
    // Only slot 0 restores the layout.
    switch (this.kind) {
      case 0 -> {
        IconChooserAdActivity iconChooserAdActivity = this.activity;
        iconChooserAdActivity.adConfigIndex = 4;
        Analytics.logAdImpression(i, i2);
        iconChooserAdActivity.restoreAdLayout();
        iconChooserAdActivity.adBannerEnabled = true;
      }
      default -> {
        IconChooserAdActivity iconChooserAdActivity2 = this.activity;
        iconChooserAdActivity2.adConfigIndex2 = 4;
        Analytics.logAdImpression(i, i2);
        iconChooserAdActivity2.adBanner2Enabled = true;
      }
    }
  }

  private void onAdReady() {
  }

  @Override // app.ads.AdBannerHolder
  public void onAdShown() {
    switch (this.kind) {
      // Only slot 0 reacts when the ad is shown; other kinds do nothing.
      case 0 -> this.activity.restoreAdLayout();
      default -> {
      }
    }
  }
}
