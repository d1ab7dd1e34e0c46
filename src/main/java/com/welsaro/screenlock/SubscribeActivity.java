/*
 * Shows the subscription screen and sets up its buttons from product details and purchases. Two
 * billing connectors are used. onResume tears down and reconnects the subscription connector each
 * time, and the premium connector only when remote config enables premium purchase; both are given
 * a SubscribeCallbacks for this activity. The static refreshUi reads products, purchases and
 * trialProduct. From them it sets a weekly and a yearly subscription button, a feature list, a
 * free plan or trial button, an ads option and a manage button. The two boolean flags hold a
 * toast, and for one of them a finish, until the next onResume.
 */
package com.welsaro.screenlock;

import com.google.android.material.color.MaterialColors;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.android.billingclient.api.Purchase;
import com.welsaro.screenlock.util.RemoteConfigMgr;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.camera.SubscriptionManager;
import app.boommenu.AppSettings;
import app.boommenu.ScreenLockUtils;
import compat.ColorCompat;
import compat.DrawableLoader;
import app.listeners.ViewClickDispatcher;
import app.listeners.SubscribeCallbacks;
import app.listeners.SubscribeClickListener;
import app.listeners.SubscribeClickListener2;
import app.actions.ClickActionListener;
import com.android.billingclient.api.ProductDetails;
import app.billing.BillingHandler;
import config.AppContextHolder;

public class SubscribeActivity extends BaseActivity {

    /**
     * Recreated on every onResume and set to null in onDestroy.
     */
    public SubscriptionManager billingConnector;
    /**
     * Only created when premium purchase is enabled; disconnected and dropped at the start of each
     * onResume.
     */
    public BillingHandler promoConnector;
    /**
     * Read by refreshUi to decide which subscription buttons to show; this class itself only reads
     * these lists.
     */
    public final ArrayList<ProductDetails> products = new ArrayList<>();
    public final ArrayList<Purchase> purchases = new ArrayList<>();
    /**
     * When set and premium purchase is enabled, it turns the free plan button into a one-time
     * trial purchase priced from this product.
     */
    public ProductDetails trialProduct;
    /**
     * Checked and cleared in onResume, so the message shows on the next resume rather than when
     * the flag is set.
     */
    public boolean showSuccessMessage = false;
    public boolean finishAfterMessage = false;

    public static final int DEFAULT_FLAG = 0;

    @Override
    public final String getScreenName() {
        return "Subscription";
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_subscribe_screen);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);

            // Falls back to opaque red (0xFFFF0000) when the theme does not resolve colorPrimary.
            final int resColor = MaterialColors.getColor(this, R.attr.colorPrimary, 0xFFFF0000);
            actionBar.setBackgroundDrawable(new ColorDrawable(resColor));
        }

        this.setTitle(R.string.title_activity_subscription);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (null != billingConnector) {
            billingConnector.disconnect();
            billingConnector = null;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Connectors left from a previous resume are disconnected first, so each resume starts
        // fresh connections and no more than one of each is live.
        if (null != billingConnector) {
            billingConnector.disconnect();
            billingConnector = null;
        }

        if (null != promoConnector) {
            promoConnector.disconnect();
            promoConnector = null;
        }

        showNoNetworkDialog(null, true);

        if (null == billingConnector) {
            billingConnector = new SubscriptionManager();
            billingConnector.connect(new SubscribeCallbacks(this));
        }

        if (RemoteConfigMgr.isPremiumPurchaseEnabled()) {
            if (null == promoConnector) {
                promoConnector = new BillingHandler();
                promoConnector.connect(new SubscribeCallbacks(this));
            }
        }

        if (showSuccessMessage) {
            showSuccessMessage = false;
            ScreenLockUtils.showCustomToast(this, getString(R.string.msg_subscribed));
        }

        // The toast is shown before finish(), so the already-subscribed message appears as the
        // screen closes.
        if (finishAfterMessage) {
            finishAfterMessage = false;

            ScreenLockUtils.showCustomToast(this, getString(R.string.msg_already_subscribed));
            this.finish();
        }
    }

    /**
     * Changes views found in the layout set in onCreate, so it must run on the main thread after
     * onCreate. Products are matched by id ignoring case, the two known ids are handled
     * independently, and any other product is skipped.
     */
    public static void refreshUi(final SubscribeActivity activity) {
        boolean hasSubscription = false;

        for (final ProductDetails product : activity.products) {
            if ("com.welsaro.screenlock.subscribe.12".equalsIgnoreCase(product.getProductId())) {
                hasSubscription = true;

                final TextView subscribeV1 = (TextView) activity.findViewById(R.id.sub_ync);
                subscribeV1.setVisibility(View.VISIBLE);

                // Takes the first purchase whose product list contains this id, ignoring case;
                // later matches are not looked at.
                Purchase purchaseV1 = null;
                for (Purchase p : activity.purchases) {
                    boolean contains = false;
                    for (String s : p.getProducts()) {
                        if ("com.welsaro.screenlock.subscribe.12".equalsIgnoreCase(s)) {
                            contains = true;
                            break;
                        }
                    }
                    if (contains) {
                        purchaseV1 = p;
                        break;
                    }
                }

                String formattedPriceV1 = "";
                String priceCurrencyV1 = "";

                // Each offer and pricing phase overwrites the previous values. formattedPriceV1
                // ends with the last offer's token, and priceCurrencyV1 with the last phase seen
                // across all offers. Example: a free phase followed by a paid phase leaves the
                // paid phase's formatted price.
                final List<ProductDetails.SubscriptionOfferDetails> offers = product.getSubscriptionOfferDetails();
                if (offers != null) {
                    for (ProductDetails.SubscriptionOfferDetails offer : offers) {
                        formattedPriceV1 = offer.getOfferToken();

                        final List<ProductDetails.PricingPhase> priceList = offer.getPricingPhases().getPricingPhaseList();
                        for (ProductDetails.PricingPhase p : priceList) {
                            priceCurrencyV1 = p.getFormattedPrice();
                        }
                    }
                }

                // Without a price the button stays hidden. An auto-renewing purchase turns it into
                // a cancel button, and a non-renewing one offers the product again. With no
                // purchase for this id, the button is hidden when any purchase exists and settings
                // say the subscription auto-renews.
                if (TextUtils.isEmpty(priceCurrencyV1)) {
                    subscribeV1.setVisibility(View.GONE);
                } else if (null != purchaseV1) {
                    if (purchaseV1.isAutoRenewing()) {
                        subscribeV1.setVisibility(View.VISIBLE);
                        subscribeV1.setText(R.string.subscription_cancel);
                        subscribeV1.setOnClickListener(new SubscribeClickListener(activity, purchaseV1, 0));
                    } else {
                        subscribeV1.setVisibility(View.VISIBLE);
                        // Example: a price of 1.99 gives "1.99 / " followed by the short week
                        // label.
                        subscribeV1.setText(String.format(Locale.getDefault(), "%1$s / %2$s", priceCurrencyV1, activity.getString(R.string.time_unit_short_week)));
                        subscribeV1.setOnClickListener(new SubscribeClickListener2(activity, product, formattedPriceV1, 1));
                    }
                } else {
                    if (activity.purchases.size() > 0 && AppSettings.getInstance().isSubAutoRenewing()) {
                        subscribeV1.setVisibility(View.GONE);
                    } else {
                        subscribeV1.setVisibility(View.VISIBLE);
                        subscribeV1.setText(String.format(Locale.getDefault(), "%1$s / %2$s", priceCurrencyV1, activity.getString(R.string.time_unit_short_week)));
                        subscribeV1.setOnClickListener(new SubscribeClickListener2(activity, product, formattedPriceV1, 2));
                    }
                }
            } else if ("com.welsaro.screenlock.subscribe.1".equalsIgnoreCase(product.getProductId())) {
                hasSubscription = true;

                final TextView subscribeV2 = (TextView) activity.findViewById(R.id.y1_sub_ync);
                subscribeV2.setVisibility(View.VISIBLE);

                Purchase purchaseV2 = null;
                for (Purchase p : activity.purchases) {
                    boolean contains = false;
                    for (String s : p.getProducts()) {
                        if ("com.welsaro.screenlock.subscribe.1".equalsIgnoreCase(s)) {
                            contains = true;
                            break;
                        }
                    }
                    if (contains) {
                        purchaseV2 = p;
                        break;
                    }
                }

                String formattedPriceV2 = "";
                String priceCurrencyV2 = "";

                final List<ProductDetails.SubscriptionOfferDetails> offers2 = product.getSubscriptionOfferDetails();
                if (offers2 != null) {
                    for (ProductDetails.SubscriptionOfferDetails offer : offers2) {
                        formattedPriceV2 = offer.getOfferToken();

                        final List<ProductDetails.PricingPhase> priceList2 = offer.getPricingPhases().getPricingPhaseList();
                        for (ProductDetails.PricingPhase p : priceList2) {
                            priceCurrencyV2 = p.getFormattedPrice();
                        }
                    }
                }

                if (TextUtils.isEmpty(priceCurrencyV2)) {
                    subscribeV2.setVisibility(View.GONE);
                } else if (null != purchaseV2) {
                    if (purchaseV2.isAutoRenewing()) {
                        subscribeV2.setVisibility(View.VISIBLE);
                        subscribeV2.setText(R.string.subscription_cancel);
                        subscribeV2.setOnClickListener(new SubscribeClickListener(activity, purchaseV2, 1));
                    } else {
                        subscribeV2.setVisibility(View.VISIBLE);
                        subscribeV2.setText(String.format(Locale.getDefault(), "%1$s / %2$s", priceCurrencyV2, activity.getString(R.string.time_unit_short_year)));
                        subscribeV2.setOnClickListener(new SubscribeClickListener2(activity, product, formattedPriceV2, 3));
                    }
                } else {
                    if (activity.purchases.size() > 0 && AppSettings.getInstance().isSubAutoRenewing()) {
                        subscribeV2.setVisibility(View.GONE);
                    } else {
                        subscribeV2.setVisibility(View.VISIBLE);
                        subscribeV2.setText(String.format(Locale.getDefault(), "%1$s / %2$s", priceCurrencyV2, activity.getString(R.string.time_unit_short_year)));
                        subscribeV2.setOnClickListener(new SubscribeClickListener2(activity, product, formattedPriceV2, 0));
                    }
                }
            }
        }

        // The feature notes appear only when at least one known product id was found; otherwise
        // message_notes keeps its layout visibility.
        if (hasSubscription) {
            final SpannableStringBuilder featureBuilder = new SpannableStringBuilder();
            featureBuilder.append(activity.getString(R.string.pro_feature_title));
            featureBuilder.append("\n");

            // Three string resources are joined with slashes and passed as the format argument of
            // the cancel message.
            String piiConsent = activity.getString(R.string.tos) + "/" + activity.getString(R.string.pps) + "/" + activity.getString(R.string.subscribe_terms);

            String cancelSubscription = activity.getString(R.string.pro_feature_cancel_subscription_message, piiConsent);
            featureBuilder.append(String.format("◉ %1$s", cancelSubscription));
            featureBuilder.append("\n");

            // The trial line is added only for a positive value. Example: 7 adds one line from
            // free_trial_days with "7", while 0 drops it.
            final long freTrialDay = AppContextHolder.getInstance().getLong(3L, "v1_subscription_free_trial_days");
            if (freTrialDay > 0) {
                final String oneDayTrial = activity.getString(R.string.free_trial_days, String.valueOf(freTrialDay));
                featureBuilder.append(String.format("◉ %1$s", oneDayTrial));
                featureBuilder.append("\n");
            }

            featureBuilder.append(String.format("◉ %1$s", activity.getString(R.string.download_unlimited_icon)));
            featureBuilder.append("\n");
            featureBuilder.append(String.format("◉ %1$s", activity.getString(R.string.install_unlimited_skin)));

            final TextView feature = (TextView) activity.findViewById(R.id.message_notes);
            feature.setVisibility(View.VISIBLE);
            feature.setText(featureBuilder);
        }

        // Uses the same test as the per-product buttons: any purchase plus the stored auto-renew
        // setting.
        final boolean hasPurchasedPlan = activity.purchases.size() > 0 && AppSettings.getInstance().isSubAutoRenewing();
        boolean showFreePlanButton = !hasPurchasedPlan && RemoteConfigMgr.isPaidVersionAvailable();
        if (showFreePlanButton) {
            // The button needs the Play Store app to be installed
            Intent intent = null;
            // A lookup failure leaves intent null, which hides the button just as a missing launch
            // intent does.
            try {
                intent = activity.getPackageManager().getLaunchIntentForPackage("com.android.vending");
            } catch (Exception e) {
            }
            if (null == intent) {
                showFreePlanButton = false;
            }
        }
        // A premium trial product turns the button back on, even when the purchased-plan or store
        // checks above turned it off.
        if (!showFreePlanButton && RemoteConfigMgr.isPremiumPurchaseEnabled() && null != activity.trialProduct) {
            showFreePlanButton = true;
        }

        // Subscribed users with auto-renewal never see the free plan button
        final AppSettings appSettings = AppSettings.getInstance();
        if (AppSettings.isSubscribed() && appSettings.isSubAutoRenewing()) {
            showFreePlanButton = false;
        }

        final ViewGroup freePlanButton = (ViewGroup) activity.findViewById(R.id.free_plan_button);
        if (showFreePlanButton) {
            freePlanButton.setVisibility(View.VISIBLE);

            // Repeats the condition above to choose the action: a trial purchase through
            // ViewClickDispatcher code 14, or ClickActionListener code 8 when the button was shown
            // through the paid-version path.
            if (RemoteConfigMgr.isPremiumPurchaseEnabled() && null != activity.trialProduct) {
                String priceCurrency = "";
                // The price stays empty when the product has no one-time offer, leaving only the
                // bracketed trial label.
                final ProductDetails.OneTimePurchaseOfferDetails trialOffer = activity.trialProduct.getOneTimePurchaseOfferDetails();
                if (null != trialOffer) {
                    priceCurrency = trialOffer.getFormattedPrice();
                }

                freePlanButton.findViewById(R.id.price_details_name).setVisibility(View.GONE);
                freePlanButton.setOnClickListener(new ViewClickDispatcher(14, activity));

                final TextView englishName = (TextView) freePlanButton.findViewById(R.id.item_details_name);
                final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) englishName.getLayoutParams();
                // Centers the name in its RelativeLayout, since it is the only text left once
                // price_details_name is gone.
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                englishName.setLayoutParams(layoutParams);
                englishName.setText(String.format(Locale.getDefault(), "%1$s  (%2$s)", priceCurrency, activity.getString(R.string.skin_free_trial)));
            } else {
                freePlanButton.findViewById(R.id.price_details_name).setVisibility(View.GONE);
                freePlanButton.setOnClickListener(new ClickActionListener(8));
            }
        } else {
            freePlanButton.setVisibility(View.GONE);
        }

        final TextView viewAds = (TextView) activity.findViewById(R.id.option_in_app_ads);
        // The ads option needs rewarded ads enabled in remote config and no purchases at all.
        if (RemoteConfigMgr.isRewardedAdsActivityEnabled()
                && activity.purchases.size() <= 0) {
            viewAds.setVisibility(View.VISIBLE);
            viewAds.setOnClickListener(new ClickActionListener(9));
        } else {
            viewAds.setVisibility(View.GONE);
        }

        final TextView manageButton = (TextView) activity.findViewById(R.id.manage_subscription_button);
        // The suffix follows the stored auto-renew setting, not the individual purchases. With no
        // purchases the button shows the screen title instead.
        if (activity.purchases.size() > 0) {
            if (AppSettings.getInstance().isSubAutoRenewing()) {
                manageButton.setText(String.format(Locale.getDefault(), "%1$s (%2$s)", activity.getString(R.string.manage_subscription), activity.getString(R.string.manage_subscription_play_store)));
            } else {
                manageButton.setText(String.format(Locale.getDefault(), "%1$s (%2$s)", activity.getString(R.string.manage_subscription), activity.getString(R.string.subscription_on_hold)));
            }
        } else {
            manageButton.setText(R.string.title_activity_subscription);
        }

        // mutate() gives this drawable its own state, so the green filter does not tint other uses
        // of the resource. The one instance is then shared by all three feature rows.
        final Drawable drawable = DrawableLoader.getDrawable(activity, R.drawable.ic_check_circle_24dp).mutate();
        drawable.setColorFilter(ColorCompat.getColor(activity, R.color.icon_green), PorterDuff.Mode.SRC_IN);

        final TextView feature1 = (TextView) activity.findViewById(R.id.subscribe_feature_1);
        feature1.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

        final TextView feature2 = (TextView) activity.findViewById(R.id.subscribe_feature_2);
        feature2.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

        final TextView feature3 = (TextView) activity.findViewById(R.id.subscribe_feature_3);
        feature3.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }
}
