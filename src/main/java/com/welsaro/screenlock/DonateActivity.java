/*
 * Shows a donation dialog whose price button lists the Play products found by in-app billing, and
 * buys and consumes the chosen one. onCreate sizes the window, builds the dialog around the
 * inflated donate view and calls initBilling. Billing setup then queries inventory, and the
 * inventory callback consumes any donation already owned, fills skuDetailsList and priceLabels,
 * and enables the donate button. The donate button starts the purchase flow, and onActivityResult
 * passes the result back to billingHelper. The purchase callback consumes the new purchase and
 * closes the screen once consumption reports back. Every billing callback treats a null
 * billingHelper as a sign that onDestroy already disposed it.
 */
package com.welsaro.screenlock;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import com.welsaro.base.PreferenceStore;
import com.welsaro.screenlock.util.AppUtils;
import com.welsaro.screenlock.util.LogUtil;
import com.welsaro.screenlock.util.billing.IabHelper;
import com.welsaro.screenlock.util.billing.IabResult;
import com.welsaro.screenlock.util.billing.Inventory;
import com.welsaro.screenlock.util.billing.Purchase;
import com.welsaro.screenlock.util.billing.SkuDetails;
import com.welsaro.screenlock.weather.NetworkChecker;
import com.welsaro.screenlock.widget.OptionDialogFragment;

public class DonateActivity extends BaseActivity {

    private static final String TAG = "DonateActivity";

    private View donateView;
    private Button priceButton;
    private ListView donateList;
    private OptionDialogFragment dialog;
    private String[] priceLabels;
    private IabHelper billingHelper;
    private PreferenceStore prefs;
    /**
     * Gate for the donate button; it is set at the end of the inventory callback, even when no
     * product details came back.
     */
    private boolean inventoryLoaded = false;
    /**
     * Filled in the fixed order 30, 60, 300, 600, skipping products with no details, so its
     * indices line up with priceLabels and selectedSkuIndex.
     */
    private final ArrayList<SkuDetails> skuDetailsList = new ArrayList<>();
    /**
     * Stays -1 until at least one product is known; while it is negative the price chooser does
     * nothing and the donate button only closes the screen.
     */
    private int selectedSkuIndex = -1;
    /**
     * Set only after a new purchase succeeds, so consuming donations already owned at startup does
     * not close the screen.
     */
    private boolean pendingFinish = false;


    /**
     * NEW_TASK lets callers start this from a context that is not an activity; CLEAR_TOP reuses an
     * instance already in the task.
     */
    public static void launch(Context context) {

        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, DonateActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        LogUtil.debug(TAG, "onCreate +");

        super.onCreate(savedInstanceState);

        Intent i = getIntent();

        setContentView(R.layout.activity_donate);

        prefs = new PreferenceStore(this, "BoomMenu");

        //adjust position and size of this dialog.
        Window window = this.getWindow();
        // The window is placed at the top of the visible display frame and given its height at
        // full width, so a frame with top 63 and height 1857 yields y 63 and height 1857.
        Rect displayFrame = new Rect();
        View container = window.getDecorView();
        container.getWindowVisibleDisplayFrame(displayFrame);
        int topPadding = (int) displayFrame.top;

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.y = topPadding;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = displayFrame.height();
        window.setAttributes(layoutParams);


        // Inflated without a parent because the dialog fragment hosts it as its custom view.
        donateView = getLayoutInflater().inflate(R.layout.donate, null);
        donateList = (ListView) donateView.findViewById(R.id.donate_list);
        priceButton = (Button) donateView.findViewById(R.id.donate_price_button);

        prefs = new PreferenceStore(this, "Settings");

        dialog = new OptionDialogFragment();
        // Not cancelable, so the dialog closes only through its buttons.
        dialog.setCancelable(false);
        dialog.setCustomView(donateView);
        dialog.setNegativeButton(android.R.string.cancel, new OptionDialogFragment.OnNegativeButtonListener() {
            @Override
            public void onNegativeBtnClicked() {
                finish();
            }
        });
        dialog.setPositiveButton(R.string.donate, new OptionDialogFragment.OnPositiveButtonListener() {
            @Override
            public void onPositiveBtnClicked() {

                // Clicks that arrive before the inventory callback has run are ignored.
                if (!inventoryLoaded) {
                    return;
                }
                //close donate dialog
                if (selectedSkuIndex < 0) {
                    finish();
                    return;
                }

                // The stored Uuid travels as the purchase's extra data; request code 0 is what
                // handleActivityResult later matches.
                String uuid = prefs.getString("Uuid", "");

                billingHelper.launchPurchaseFlow(DonateActivity.this,
                        skuDetailsList.get(selectedSkuIndex).getSku(), 0, purchaseFinishedListener, uuid);
            }

        });

        initBilling();

        dialog.show(getFragmentManager(), "donate dlg");

        LogUtil.debug(TAG, "onCreate -");
    }


    /**
     * The activity never stays in the background; leaving it ends it, and launch starts a fresh
     * one.
     */
    @Override
    public void onStop() {

        super.onStop();

        finish();
    }

    @Override
    public void onDestroy() {

        LogUtil.debug(TAG, "onDestroy");

        super.onDestroy();

        //free billing helper
        if (billingHelper != null) {
            try {
                billingHelper.dispose();

            } catch (IllegalArgumentException i) {
                LogUtil.error(TAG, i.getMessage());
            }
            billingHelper = null;
        }
    }

    /**
     * Shows the price button instead of the list and picks one of two license keys according to
     * AppUtils.useAltBillingKey. It reuses an existing helper and starts asynchronous setup, whose
     * callback queries the four donation products.
     */
    private void initBilling() {

        TextView labelView = (TextView) donateView.findViewById(R.id.donate_label);
        labelView.setText(getString(R.string.donations_donate_description));

        priceButton.setVisibility(View.VISIBLE);
        donateList.setVisibility(View.GONE);

        priceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPriceChoice();
            }
        });

        boolean useDefaultBilingKey = AppUtils.useAltBillingKey();

        String base64Key;
        if (useDefaultBilingKey) {
            base64Key = "BASE64_LICENSE_KEY_PLACEHOLDER_A";
        } else {
            base64Key = "BASE64_LICENSE_KEY_PLACEHOLDER_B";
        }

        if (billingHelper == null) {
            billingHelper = new IabHelper(this, base64Key);
        }

        billingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {

                LogUtil.debug(TAG, "onIabSetupFinished +");

                // A null helper means onDestroy ran before setup finished. Failures split by
                // connectivity: without network the donate dialog gives way to the settings
                // prompt; otherwise a short notice is shown and the screen closes.
                if (billingHelper == null || !result.isSuccess()) {
                    LogUtil.error(TAG, "Problem setting up in-app billing: " + result);
                    if (!NetworkChecker.isNetworkAvailable(DonateActivity.this)) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        showNoNetworkDialog();

                    } else {
                        Toast.makeText(DonateActivity.this, getString(R.string.donations_not_supported), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                    return;
                }

                LogUtil.debug(TAG, "onIabSetupFinished");

                LogUtil.debug(TAG, "Setup successful. Querying inventory.");
                List<String> mSkus = new ArrayList<String>();
                mSkus.add("com.welsaro.screenlock.30");
                mSkus.add("com.welsaro.screenlock.60");
                mSkus.add("com.welsaro.screenlock.300");
                mSkus.add("com.welsaro.screenlock.600");
                // The true argument asks for product details as well as owned purchases; the
                // details fill skuDetailsList below.
                billingHelper.queryInventoryAsync(true, mSkus, queryInventoryListener);

                LogUtil.debug(TAG, "onIabSetupFinished -");
            }
        });
    }

    /**
     * Opens a single-choice list preset to the current selection; picking an entry updates the
     * button text and selectedSkuIndex, and cancelling keeps both.
     */
    private void showPriceChoice() {
        if (selectedSkuIndex < 0) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setSingleChoiceItems(priceLabels, selectedSkuIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                priceButton.setText(priceLabels[which]);
                selectedSkuIndex = which;
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setCancelable(true);
        builder.show();
    }

    /**
     * Shared by the consumes started at inventory time and after a purchase. The thanks notice
     * shows for any successful consume, but the screen closes only when pendingFinish is set.
     */
    private final IabHelper.OnConsumeFinishedListener consumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {

            LogUtil.debug(TAG, "onConsumeFinished " + purchase + " " + result);

            // if we were disposed of in the meantime, quit.
            if (billingHelper == null) {

                if (pendingFinish) {
                    finish();
                }
                return;
            }

            if (result.isSuccess()) {
                Toast.makeText(getApplicationContext(), getString(R.string.donate_thanks_dialog), Toast.LENGTH_SHORT).show();
                LogUtil.debug(TAG, "onConsumeFinished success");

            } else {
                LogUtil.debug(TAG, "onConsumeFinished fail");
            }

            if (pendingFinish) {
                finish();
            }
        }
    };

    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // A failed purchase, including one the user cancels, closes the screen at once; a
        // successful one is consumed first, and the consume callback closes the screen.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

            LogUtil.debug(TAG, "onIabPurchaseFinished " + result + " " + purchase);
            // if we were disposed of in the meantime, quit.
            if (billingHelper == null) {
                finish();
                return;
            }

            if (result.isFailure()) {
                finish();

            } else {
                // consume the donation, then close once consumption finishes
                pendingFinish = true;
                billingHelper.consumeAsync(purchase, consumeFinishedListener);
            }
        }
    };

    // Listener that's called when we finish querying the items and subscriptions we own
    private final IabHelper.OnQueryInventoryFinishedListener queryInventoryListener = new IabHelper.OnQueryInventoryFinishedListener() {
        // Failed queries reuse the setup failure handling. Otherwise owned donations are consumed
        // and the price choices are built.
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

            LogUtil.debug(TAG, "onQueryInventoryFinished +");

            // if we were disposed of in the meantime, quit.
            if (billingHelper == null || result.isFailure()) {

                LogUtil.debug(TAG, "onQueryInventoryFinished failed to query inventory " + result);

                if (!NetworkChecker.isNetworkAvailable(DonateActivity.this)) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    showNoNetworkDialog();

                } else {
                    Toast.makeText(DonateActivity.this, getString(R.string.donations_not_supported), Toast.LENGTH_SHORT).show();
                    finish();
                }
                return;
            }

            // consume any donation that is already owned
            Purchase purchase;
            // Donations are consumable products, and consuming any that are already owned lets the
            // same product be bought again.
            purchase = inventory.getPurchase("com.welsaro.screenlock.30");
            if (purchase != null) {
                billingHelper.consumeAsync(purchase, consumeFinishedListener);
            }
            purchase = inventory.getPurchase("com.welsaro.screenlock.60");
            if (purchase != null) {
                billingHelper.consumeAsync(purchase, consumeFinishedListener);
            }
            purchase = inventory.getPurchase("com.welsaro.screenlock.300");
            if (purchase != null) {
                billingHelper.consumeAsync(purchase, consumeFinishedListener);
            }
            purchase = inventory.getPurchase("com.welsaro.screenlock.600");
            if (purchase != null) {
                billingHelper.consumeAsync(purchase, consumeFinishedListener);
            }

            SkuDetails skuDetails;
            skuDetails = inventory.getSkuDetails("com.welsaro.screenlock.30");
            if (skuDetails != null) {
                skuDetailsList.add(skuDetails);
            }
            skuDetails = inventory.getSkuDetails("com.welsaro.screenlock.60");
            if (skuDetails != null) {
                skuDetailsList.add(skuDetails);
            }

            skuDetails = inventory.getSkuDetails("com.welsaro.screenlock.300");
            if (skuDetails != null) {
                skuDetailsList.add(skuDetails);
            }

            skuDetails = inventory.getSkuDetails("com.welsaro.screenlock.600");
            if (skuDetails != null) {
                skuDetailsList.add(skuDetails);
            }

            if (skuDetailsList.size() > 0) {
                priceLabels = new String[skuDetailsList.size()];
                // The default selection is the second entry when there are several. With all four
                // products found, index 1 shows the 60 product's price; with only one, index 0 is
                // used.
                selectedSkuIndex = skuDetailsList.size() > 1 ? 1 : 0;
                for (int i = 0; i < skuDetailsList.size(); i++) {
                    priceLabels[i] = skuDetailsList.get(i).getPrice();
                }
                priceButton.setText(priceLabels[selectedSkuIndex]);

            } else {
                // No product details came back, which is handled like a failed query.
                if (!NetworkChecker.isNetworkAvailable(DonateActivity.this)) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    showNoNetworkDialog();

                } else {
                    Toast.makeText(DonateActivity.this, getString(R.string.donations_not_supported), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            // Also set on the empty path, where the screen is already closing or the no-network
            // prompt has replaced the dialog.
            inventoryLoaded = true;

            LogUtil.debug(TAG, "onQueryInventoryFinished -");
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // After disposal the result is dropped; otherwise any codes the helper does not claim go
        // to the default handling.
        if (billingHelper == null) {
            return;
        }

        // Pass on the activity result to the helper for handling
        if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled by the billing helper
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Replaces the donate dialog with a non-cancelable prompt. Cancel closes the screen; the
     * settings button calls ScreenLockApplication.markDialogShown, then opens system settings and
     * closes the screen.
     */
    private void showNoNetworkDialog() {

        OptionDialogFragment dialog = new OptionDialogFragment();
        dialog.setCancelable(false);
        dialog.setMessage(getString(R.string.no_network_weather_msg));
        dialog.setNegativeButton(android.R.string.cancel, new OptionDialogFragment.OnNegativeButtonListener() {
            @Override
            public void onNegativeBtnClicked() {
                finish();
            }
        });
        dialog.setPositiveButton(R.string.dlg_nv_btn_settings, new OptionDialogFragment.OnPositiveButtonListener() {
            @Override
            public void onPositiveBtnClicked() {
                ScreenLockApplication.markDialogShown(DonateActivity.this, true);
                startActivity(new Intent("android.settings.SETTINGS"));
                finish();
            }
        });
        dialog.show(getFragmentManager(), "no network for weather dialog");
    }
}
