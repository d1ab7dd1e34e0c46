/*
 * Shows an exit-app confirmation as an ad dialog fragment over a transparent activity. Intent type
 * 1 builds the dialog from a remote ad config, falling back to RemoteConfigMgr's default when the
 * JSON is empty or malformed. Its yes and no buttons are wired to ExitAppDialogCallback. Any other
 * type finishes at once with RESULT_OK.
 */
package com.welsaro.screenlock;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.welsaro.base.ad.AdListConfigDO;
import com.welsaro.screenlock.util.RemoteConfigMgr;

import json.JsonParser;

import app.listeners.AdDialogFragment;
import app.listeners.ExitAppDialogCallback;

import app.boommenu.Analytics;

public class ExitAppConfirmDialogActivity extends BaseActivity {
    public static final int NONE = 0;

    /**
     * Read from the "screeName" extra; if that extra is missing this stays null, and the screen
     * name becomes "Ads_Dialog_null".
     */
    public String screenName;
    /**
     * -1 when the extra is missing, which takes the finish-at-once path.
     */
    public int dialogType;

    @Override
    public final boolean isForceUpdateRequired() {
        return false;
    }

    @Override
    public final String getScreenName() {
        return "Ads_Dialog_" + screenName;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_transparent);
        Intent receivedIntent = getIntent();
        if (receivedIntent == null) {
            setResult(RESULT_OK, getIntent());
            finish();

            return;
        }

        dialogType = receivedIntent.getIntExtra("type", -1);
        screenName = receivedIntent.getStringExtra("screeName");
        if (dialogType == 1) {
            AdDialogFragment dialog = new AdDialogFragment();

            String json = config.AppContextHolder.getInstance().getString("v1_ad_exit_app_dlg");
            AdListConfigDO adListConfig;
            if (!TextUtils.isEmpty(json)) {
                try {
                    adListConfig = new JsonParser().fromJson(AdListConfigDO.class, json);
                } catch (JsonSyntaxException ex) {
                    Analytics.logEvent("RemoteConfigMgr", "getExitAppDlgAdBannerConfig JsonSyntaxException " + ex.getMessage());
                    adListConfig = RemoteConfigMgr.getDefaultAdConfig();
                }
            } else {
                adListConfig = RemoteConfigMgr.getDefaultAdConfig();
            }

            dialog.adConfig = adListConfig;
            dialog.titleResId = R.string.exit_app_title;
            dialog.messageResId = R.string.exit_app_message;
            // Cancelable, so the dialog can be dismissed without either button.
            dialog.setCancelable(true);
            dialog.negativeListener = new ExitAppDialogCallback(this);
            dialog.negativeTextResId = android.R.string.no;
            // Each button gets its own ExitAppDialogCallback instance bound to this activity.
            dialog.setPositiveButton(android.R.string.yes, new ExitAppDialogCallback(this), true);
            dialog.show(getSupportFragmentManager(), "exit app dlg");
        } else {
            setResult(RESULT_OK, getIntent());
            finish();
        }
    }

    @Override
    public final void onBackPressed() {
        // Back goes through handleBack(false), and the close animation is suppressed.
        handleBack(false);
        overridePendingTransition(0, 0);
    }
}
