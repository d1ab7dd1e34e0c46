/*
 * Shows the most recent parsed barcode from the stored history. The result type selects the screen
 * title, the fragment placed in the result container, and the label and icon of the primary action
 * button. An unreadable format, type -1, hides the action buttons and shows a toast instead. A
 * share/copy button and a remove-ad tip for URL and contact results are set up after that. start()
 * launches the ad-bearing BarcodeScanResultVariantActivity subclass rather than this class.
 */
package com.welsaro.screenlock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.button.MaterialButton;

import app.barcode.BarcodeStore;
import app.barcode.ParsedBarcode;
import app.listeners.BarcodeResultActionListener;

import barcoderesult.CalendarResultFragment;
import barcoderesult.ContactResultFragment;
import barcoderesult.EmailResultFragment;
import barcoderesult.GeoResultFragment;
import barcoderesult.PhoneResultFragment;
import barcoderesult.ProductResultFragment;
import barcoderesult.RawResultFragment;
import barcoderesult.SmsResultFragment;
import barcoderesult.TextResultFragment;
import barcoderesult.UrlResultFragment;
import barcoderesult.WifiResultFragment;

public class BarcodeScanResultActivity extends BaseActivity {

    public ParsedBarcode scanResult;

    public static void start(Context context) {
        // NEW_TASK lets callers without an activity context start the screen; the slide transition
        // is applied only when the caller is an Activity.
        Intent intent = new Intent(context, BarcodeScanResultVariantActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(
                    android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
    }

    @Override
    public final String getScreenName() {
        return "Barcode_Scanner_Result";
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_barcode_scan_result);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The newest history entry is shown. With an empty history the activity finishes before
        // any view is touched.
        scanResult = BarcodeStore.getHistory(this).getLatestResult();
        if (scanResult == null) {
            finish();
            return;
        }

        MaterialButton btn = findViewById(R.id.button_shortcut);
        int strRes = R.string.barcode_title_unknown;
        // Format type -1 means no usable result: the action button is hidden, and the toast reuses
        // the unknown-title string.
        if (scanResult.formatType == -1) {
            btn.setVisibility(View.GONE);

            String msg = getString(R.string.barcode_title_unknown);
            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }
        else
        {
            int iconRes = R.drawable.ic_barcode_result_default;
            boolean isGetIconResource;
            // Example: result type 9 gives the Wi-Fi fragment with the connect label, and further
            // down its copy button reads copy password. Types 3, 5 and 7 keep the default result
            // icon, and 3 and 5 share the product fragment. Any unlisted type shows the raw
            // fragment and hides the action button.
            switch (scanResult.resultType) {
                case 1:
                    setTitle(R.string.barcode_title_contact);
                    showFragment(new ContactResultFragment());
                    iconRes = R.drawable.ic_barcode_contact;
                    strRes = R.string.barcode_action_add_contact;
                    isGetIconResource = true;
                    break;

                case 2:
                    setTitle(R.string.barcode_title_email);
                    showFragment(new EmailResultFragment());
                    iconRes = R.drawable.ic_barcode_email;
                    strRes = R.string.barcode_action_send_email;
                    isGetIconResource = true;
                    break;

                case 3:
                    setTitle(R.string.barcode_title_isbn);
                    showFragment(new ProductResultFragment());
                    isGetIconResource = true;
                    strRes = R.string.barcode_action_search;
                    break;

                case 4:
                    setTitle(R.string.barcode_title_phone);
                    showFragment(new PhoneResultFragment());
                    iconRes = R.drawable.ic_barcode_phone;
                    strRes = R.string.barcode_action_call;
                    isGetIconResource = true;
                    break;

                case 5:
                    setTitle(R.string.barcode_title_product);
                    showFragment(new ProductResultFragment());
                    isGetIconResource = true;
                    strRes = R.string.barcode_action_search;
                    break;

                case 6:
                    setTitle(R.string.barcode_title_sms);
                    showFragment(new SmsResultFragment());
                    iconRes = R.drawable.ic_barcode_sms;
                    strRes = R.string.barcode_action_send_sms;
                    isGetIconResource = true;
                    break;

                case 7:
                    setTitle(R.string.barcode_title_text);
                    showFragment(new TextResultFragment());
                    isGetIconResource = true;
                    strRes = R.string.barcode_action_search;
                    break;

                case 8:
                    setTitle(R.string.barcode_title_url);
                    showFragment(new UrlResultFragment());
                    iconRes = R.drawable.ic_barcode_url;
                    strRes = R.string.barcode_action_open_url;
                    isGetIconResource = true;
                    break;

                case 9:
                    setTitle(R.string.barcode_title_wifi);
                    showFragment(new WifiResultFragment());
                    iconRes = R.drawable.ic_barcode_wifi;
                    strRes = R.string.barcode_action_connect_wifi;
                    isGetIconResource = true;
                    break;

                case 10:
                    setTitle(R.string.barcode_title_geo);
                    showFragment(new GeoResultFragment());
                    iconRes = R.drawable.ic_barcode_geo;
                    strRes = R.string.barcode_action_show_map;
                    isGetIconResource = true;
                    break;

                case 11:
                    setTitle(R.string.barcode_title_calendar);
                    showFragment(new CalendarResultFragment());
                    iconRes = R.drawable.ic_barcode_calendar;
                    strRes = R.string.barcode_action_add_calendar;
                    isGetIconResource = true;
                    break;

                default:
                    setTitle(R.string.barcode_title_unknown);
                    showFragment(new RawResultFragment());
                    iconRes = R.drawable.ic_barcode_raw;
                    isGetIconResource = false;
                    break;
            }
            if (isGetIconResource) {
                btn.setVisibility(View.VISIBLE);
                btn.setIconResource(iconRes);
                btn.setText(strRes);
                // The second argument tells BarcodeResultActionListener which button was pressed:
                // 0 for the primary action and 1 for share/copy.
                btn.setOnClickListener(
                        new BarcodeResultActionListener(this, 0));
            }
            else
            {
                btn.setVisibility(View.GONE);
            }
        }
        
        btn = findViewById(R.id.button_share);
        if (scanResult.formatType == -1) {
            btn.setVisibility(View.GONE);
        }
        else
        {
            btn.setIconResource(R.drawable.ic_barcode_share);
            btn.setVisibility(View.VISIBLE);

            // Wi-Fi results copy the password instead of the plain text.
            if (scanResult.resultType == 9) {
                btn.setText(R.string.barcode_action_copy_password);
            }
            else
            {
                btn.setText(R.string.barcode_action_copy);
            }
            btn.setOnClickListener(
                    new BarcodeResultActionListener(this, 1));
        }

        btn = findViewById(R.id.button_edit_contact);
        // The edit-contact button ends up hidden in both branches.
        if (scanResult.formatType == -1) {
            btn.setVisibility(View.GONE);
        }
        else
        {
            btn.setVisibility(View.GONE);
        }

        // Only URL (8) and contact (1) results show the tip, with its title wrapped in asterisks
        // above the tip text.
        if (scanResult.resultType == 8
                || scanResult.resultType == 1)
        {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append("*");
            builder.append(getString(R.string.alert_title_info_remove_ad));
            builder.append("*");
            builder.append("\n");
            builder.append(getString(R.string.remove_ad_tip));

            findViewById(R.id.tvAdTip).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.tvAdTip)).setText(builder);
        }
    }

    public final void showFragment(Fragment fragment) {
        // replace() removes any fragment already in the container. commit() is asynchronous, so
        // the fragment is attached after onCreate returns.
        FragmentManager fragmentManager = getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.barcode_result_fragment_container, fragment);
        transaction.commit();
    }
}
