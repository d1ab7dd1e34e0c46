/*
 * Builds a dialog from the dialog_ad layout, which holds a message text and a banner-ad slot, and
 * passes that view to the parent option dialog as its items view. A banner is built only when the
 * all-functions flag is on, the fragment has an activity and adConfig holds a non-empty ad list.
 * The banner that results is then paused, resumed and destroyed along with the fragment. adConfig
 * is read inside onCreateDialog, so it must be set before the dialog is created.
 */
package app.listeners;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import ads.AdBanner;
import ads.AdBannerBuilder;
import app.callbacks.AdRequestOptions;
import app.dialogs.OptionDialogFragment;
import com.welsaro.base.ad.AdListConfigDO;
import com.welsaro.screenlock.util.UtilsKeep;
import com.welsaro.screenlock.R;

public class AdDialogFragment extends OptionDialogFragment {
  /**
   * Slot inside the inflated layout that receives the banner; it is made visible only when a
   * banner is actually built.
   */
  public ViewGroup adContainer;
  public AdListConfigDO adConfig;
  public AdBanner adLoader;
  /**
   * The same listener instance is handed to the banner builder each time a dialog is created.
   */
  public final AdRequestOptions adListener = new AdRequestOptions(19);

  public static final int STYLE = 0;

  @Override
  public final Dialog onCreateDialog(final Bundle bundle) {
    ViewGroup viewGroup = (ViewGroup) getLayoutInflater().inflate(R.layout.dialog_ad, null);
    this.adContainer = (ViewGroup) viewGroup.findViewById(R.id.ad_dialog_container);
    // Message priority: a positive resource id wins, then non-empty plain text, then the
    // spannable; if none is set, the text view keeps whatever the layout gives it.
    int i = this.messageResId;
    if (i > 0) {
      ((TextView) viewGroup.findViewById(R.id.tip_info_text)).setText(i);
    } else if (!TextUtils.isEmpty(this.messageText)) {
      ((TextView) viewGroup.findViewById(R.id.tip_info_text)).setText(this.messageText);
    } else if (this.messageSpannable != null) {
      ((TextView) viewGroup.findViewById(R.id.tip_info_text)).setText(this.messageSpannable);
    }
    this.itemsView = viewGroup;
    Dialog onCreateDialog = super.onCreateDialog(bundle);
    if (UtilsKeep.isAllFunctionEnabled()) {
      FragmentActivity activity = getActivity();
      if (activity != null) {
        AdListConfigDO adListConfigDO = this.adConfig;
        // A null config, a null list or an empty list leaves adLoader null, so the lifecycle
        // overrides below skip the banner entirely.
        if (adListConfigDO != null && adListConfigDO.getAdList() != null && this.adConfig.getAdList().size() > 0) {
          this.adContainer.setVisibility(View.VISIBLE);
          AdBannerBuilder adBannerBuilder = new AdBannerBuilder(activity, this.adConfig);
          // Container and listener are set on the builder before the AdBanner is constructed from
          // it.
          adBannerBuilder.container = this.adContainer;
          adBannerBuilder.listener = this.adListener;
          this.adLoader = new AdBanner(adBannerBuilder);
        }
      }
    }
    return onCreateDialog;
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
    AdBanner adBanner = this.adLoader;
    if (adBanner != null) {
      adBanner.destroy();
      // Cleared so that a later pause or resume on this instance does not reach a destroyed
      // banner.
      this.adLoader = null;
    }
  }

  @Override
  public final void onPause() {
    super.onPause();
    AdBanner adBanner = this.adLoader;
    if (adBanner != null) {
      adBanner.pause();
    }
  }

  @Override
  public final void onResume() {
    super.onResume();
    AdBanner adBanner = this.adLoader;
    if (adBanner != null) {
      adBanner.resume();
    }
  }
}
