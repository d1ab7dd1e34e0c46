/*
 * Shows a barcode scanner screen. At creation it hands off to a separate scanner app when that app
 * can be launched, and then finishes. Otherwise it asks for the camera permissions, and once they
 * are granted it puts the scanner fragment into the layout container. Permission results reach
 * onRequestPermissionsResult, which forwards them to the requester and shows the scanner only for
 * the request this activity started itself. When a stored preference and a remote flag both allow
 * it, showing the scanner also opens a dialog suggesting the separate app. ensurePermissions
 * separately checks image-reading permissions, chosen by SDK level.
 */
package com.welsaro.screenlock;

import app.dialogs.OptionDialogs;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.welsaro.screenlock.widget.SLSwitchBox;

import java.util.ArrayList;
import java.util.List;

import app.barcode.BarcodeStore;
import app.main.CallbackAdapter;
import config.AppContextHolder;
import app.dialogs.OptionDialogFragment;
import app.boommenu.PermissionGroups;
import app.boommenu.PermissionRequester;
import app.listeners.SwitchBoxClickListener;
import app.listeners.SwitchTipCallback;
import app.scanner.BarcodeScannerFragment;

public class BarcodeScannerActivity extends BaseActivity {

    public static final int REQUEST_FIRST = 0;

    /**
     * Set only while this activity's own camera request is outstanding. Results of other requests,
     * such as the one ensurePermissions starts, therefore do not open the scanner again.
     */
    public boolean permissionRequested;
    /**
     * Created in onCreate after the hand-off check. It stays null when the activity finishes
     * early, which is why the result handler checks it.
     */
    public PermissionRequester permissionHelper;
    private final List<String> permissionRationalHints = new ArrayList<>();
    /**
     * Camera permissions that must all be granted before the scanner fragment is shown.
     */
    public final String[] requiredPermissions = PermissionGroups.cameraPermissions;
    /**
     * Overwritten by each ensurePermissions call according to the SDK level.
     */
    public String[] permissionsToRequest = PermissionGroups.storagePermissions;

    @Override
    public final String getScreenName() {
        return "Barcode_Scanner";
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_barcode_scanner);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setHomeButtonEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
        }
        setTitle(R.string.barcode_scanner_title);

        // If this package has a launch intent, the activity opens it and finishes without building
        // any scanner UI. A failed lookup is ignored and treated like a missing app.
        final String appPkg = "com.welsaro.qrscanner";
        Intent launchIntent = null;
        try {
            launchIntent = getPackageManager().getLaunchIntentForPackage(appPkg);
        } catch (Exception ignored) {
        }
        if (launchIntent != null) {
            startActivity(launchIntent);
            finish();
            return;
        }
        permissionHelper = new PermissionRequester(this);

        // check permissions, request them if not granted
        if (PermissionRequester.hasMissingPermission(requiredPermissions)) {
            // Marks the request so that onRequestPermissionsResult shows the scanner only after
            // this particular request.
            permissionRequested = true;
            permissionHelper.requestPermissions(requiredPermissions, true);
        } else {
            showScannerFragment();
        }
    }

    @Override
    public final void onRequestPermissionsResult(final int requestCode,
                                                 final String[] permissions,
                                                 final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Null when onCreate handed off to the other app, in which case no requester exists to
        // forward to.
        if (permissionHelper != null) {
            permissionHelper.onPermissionResult(requestCode, permissions, grantResults);
        }

        if (permissionRequested) {
            // The flag is cleared before the check, so a later unrelated result cannot add the
            // scanner again. If the camera was denied, nothing further happens here.
            permissionRequested = false;
            if (!PermissionRequester.hasMissingPermission(requiredPermissions)) {
                showScannerFragment();
            }
        }
    }

    public final void showScannerFragment() {
        View scannerContainer = findViewById(R.id.fragment_container);
        // The container is made visible before the fragment replaces whatever it holds, so a
        // repeated call still leaves one scanner fragment.
        scannerContainer.setVisibility(View.VISIBLE);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment scanner_fragment = new BarcodeScannerFragment();
        ft.replace(R.id.fragment_container, scanner_fragment);
        ft.commit();
        // The install tip appears only if the stored preference has not turned it off (it defaults
        // to true) and the remote flag, which defaults to false, is on.
        boolean isTipAllowed = BarcodeStore.getSettings().preferences.sharedPreferences.getBoolean("QRCodeAppInstallTip", true);
        if (isTipAllowed && AppContextHolder.getInstance().getBoolean("v1_qr_scanner_app_promote", false)) {
            OptionDialogFragment df_tip = OptionDialogs.create(true);

            LayoutInflater adbInflater = getLayoutInflater();
            // Inflated without a parent because the dialog takes the view as its items view.
            @SuppressLint("InflateParams") View checkBoxLayout = adbInflater.inflate(R.layout.data_option_dialog_switch_item, null, false);
            TextView m_desc = checkBoxLayout.findViewById(R.id.dialog_message);
            m_desc.setText(R.string.barcode_scanner_enable_app_tip);
            TextView m_tip = checkBoxLayout.findViewById(R.id.App_Data_option_desc);
            SLSwitchBox m_switch = checkBoxLayout.findViewById(R.id.App_Data_option_keep_switch);
            View m_switch_item = checkBoxLayout.findViewById(R.id.App_Data_option_keep_switch_item);

            m_tip.setText(R.string.barcode_scanner_enable_app_tip_desc);
            m_switch_item.setVisibility(View.VISIBLE);
            // The whole row gets the click listener, which is given the switch.
            m_switch_item.setOnClickListener(new SwitchBoxClickListener(m_switch, 0));

            df_tip.titleResId = R.string.barcode_scanner_title;
            df_tip.itemsView = checkBoxLayout;
            // The positive button is labelled cancel and the negative button is labelled install.
            // Both callbacks are given the switch.
            df_tip.positiveListener = new SwitchTipCallback(m_switch, 2);
            df_tip.positiveTextResId = android.R.string.cancel;
            df_tip.setNegativeButton(R.string.barcode_scanner_app_install_tip_install, new CallbackAdapter(this, 13, m_switch), true);
            df_tip.showSafely(getSupportFragmentManager(), "install qr scanner app dialog");
        }
    }

    /**
     * Returns true when the image-reading permissions are already granted. Otherwise it starts a
     * request and returns false, so the caller has to act again after the result arrives. Below
     * API 33 the storage group is used; from 33 on only READ_MEDIA_IMAGES is requested.
     */
    public final boolean ensurePermissions() {
        if (Build.VERSION.SDK_INT < 33) {
            permissionsToRequest = PermissionGroups.storagePermissions;
        } else {
            permissionsToRequest = new String[]{Manifest.permission.READ_MEDIA_IMAGES};
        }
        if (PermissionRequester.hasMissingPermission(permissionsToRequest)) {
            permissionHelper.requestPermissions(permissionsToRequest, false);
        } else {
            return true;
        }
        return false;
    }
}
