/*
 * Shows the shake-phone settings list and stores the action run on a shake together with the shake
 * sensitivity. The action is kept as BoomMenuItem JSON under shakePhone in the
 * FloatingButtonAction preferences: openActionChooser starts the chooser with the current item,
 * and onActivityResult saves the returned item and refreshes the ACTION row label. Sensitivity is
 * picked in an option dialog, and updateSensitivityLabel sets its label and, once per change,
 * sends ShakePhoneService a reset or enable action when the feature is on. Subclasses add
 * behaviour through the onSpecialItemBound hook.
 */
package com.welsaro.screenlock;

import android.annotation.SuppressLint;
import app.dialogs.OptionDialogs;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;

import com.welsaro.screenlock.item.BoomMenuItem;

import java.util.ArrayList;
import java.util.Locale;

import app.listeners.NotificationHelper;
import app.listeners.SettingsItemClickListener;
import app.listeners.SettingsListAdapter;

import app.boommenu.AppSettings;
import app.boommenu.ScreenLockUtils;
import app.boommenu.Analytics;

import app.dialogs.OptionDialogFragment;

import com.welsaro.base.PreferenceStore;

@SuppressLint("Registered")
public class PhoneShakingSettingActivity extends BaseActivity {

    public static final int NO_FLAGS = 0;

    /**
     * Row keys in the order ACTION, AD_SPACE, SENSITIVITY, FAKE_ITEM_END; ACTION and AD_SPACE are
     * also looked up as row view tags with findViewWithTag.
     */
    public final ArrayList<String> itemKeys = new ArrayList<>();

    public ListView listView;
    public SettingsListAdapter adapter;
    /**
     * The sensitivity seen last is taken in onCreate and updated in updateSensitivityLabel, so
     * each change is acted on once.
     */
    public int lastSensitivity;

    public final SettingsItemClickListener itemClickListener = new SettingsItemClickListener(2, this);

    /**
     * Empty hook; the ad-showing subclass overrides it for the AD_SPACE key.
     */
    public void onSpecialItemBound(String key) {

    }

    @Override
    public final String getScreenName() {
        return "PhoneShakingSetting";
    }

    @Override // android.app.Activity
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 4000 is the code openActionChooser starts with; a null Intent or a result other
        // than OK leaves the saved action unchanged.
        if (requestCode == 4000
                && data != null
                && resultCode == Activity.RESULT_OK) {
            // Got the action UI data, so make the action item.
            BoomMenuItem boomMenuItem = (BoomMenuItem) data.getParcelableExtra("boomMenuItem");
            // -1 marks a missing action type; the else branch logs when either the item or the
            // type is missing.
            int actionType = data.getIntExtra("action_type", -1);
            if ((boomMenuItem != null) && (actionType != -1)) {
                // Only type 2011, the one openActionChooser sends, is saved; other types are
                // ignored without logging.
                if (actionType == 2011) {
                    SharedPreferences prefActions = getSharedPreferences("FloatingButtonAction", Context.MODE_PRIVATE);
                    String actionItem = boomMenuItem.toJson().toString();

                    SharedPreferences.Editor editor = prefActions.edit();
                    editor.putString("shakePhone", actionItem);
                    // apply updates the in-memory preferences at once, so updateActionLabel reads
                    // the new value even before the disk write ends.
                    editor.apply();

                    if (listView != null) {
                        // findViewWithTag returns null when the ACTION row is not currently in the
                        // list's view hierarchy, and then no label is refreshed.
                        View actionView = listView.findViewWithTag("ACTION");
                        if (actionView != null) {
                            updateActionLabel(actionView);
                        }
                    }
                }
            } else {
                Analytics.logEvent("PhoneShakingSettingActivity",
                        "onActivityResult REQUEST_ACTION_CHOOSER boomMenuItem == null");
            }
        }
    }

    @Override // from BaseActivity
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.shake_phone_setting);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
            actionBar.setDisplayHomeAsUpEnabled(true);

            int toolbarColor = com.google.android.material.color.MaterialColors.getColor(this, R.attr.colorToolbar, Color.RED);
            Drawable colorDrawable = new ColorDrawable(toolbarColor);
            actionBar.setBackgroundDrawable(colorDrawable);
        }

        listView = (ListView) findViewById(R.id.list);

        itemKeys.add("ACTION");
        Context context = ScreenLockUtils.appContext;
        itemKeys.add("AD_SPACE");
        itemKeys.add("SENSITIVITY");
        itemKeys.add("FAKE_ITEM_END");

        adapter = new SettingsListAdapter(this);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(itemClickListener);

        AppSettings appSettings = AppSettings.getInstance();
        // Snapshot for updateSensitivityLabel, which reacts only when the stored value later
        // differs.
        lastSensitivity = appSettings.getShakePhoneSensitivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Detaching the adapter and nulling the field lets later callbacks see listView as null
        // and skip their view work.
        if (listView != null) {
            listView.setAdapter(null);
            listView = null;
        }
    }

    public final void updateActionLabel(View actionView) {
        SharedPreferences prefActions = getSharedPreferences("FloatingButtonAction", Context.MODE_PRIVATE);
        String actionItem = prefActions.getString("shakePhone", "");

        BoomMenuItem item;
        if (TextUtils.isEmpty(actionItem)) {
            // With no saved action, a default item from createCustomItem(-1, 14) is shown, the
            // same default that openActionChooser uses.
            item = BoomMenuItem.createCustomItem(-1, 14);
        } else {
            item = BoomMenuItem.fromJson(actionItem);
        }

        TextView optionLabel = (TextView) actionView.findViewById(R.id.summary);
        // customId 34 shows the action_url text followed by the item's launch target in
        // parentheses; every other item shows its display name.
        if (item.customId == 34) {
            String summary = String.format(Locale.getDefault(), "%1$s (%2$s)", getString(R.string.action_url), item.getLaunchTarget());
            optionLabel.setText(summary);
        } else {
            optionLabel.setText(item.getDisplayName());
        }
    }

    public void openActionChooser() {
        // Reads the same FloatingButtonAction file and shakePhone key as updateActionLabel, so the
        // chooser opens with the current item.
        PreferenceStore prefActions = new PreferenceStore(this, "FloatingButtonAction");
        String actionItem = prefActions.sharedPreferences.getString("shakePhone", "");

        BoomMenuItem boomMenuItem;
        if (TextUtils.isEmpty(actionItem)) {
            boomMenuItem = BoomMenuItem.createCustomItem(-1, 14);
        } else {
            boomMenuItem = BoomMenuItem.fromJson(actionItem);
        }

        // Request 4000 and action type 2011 must match the checks in onActivityResult for the pick
        // to be saved.
        ActionChooserActivity.startVariantWithItem(this, 13, 2011, 4000, boomMenuItem);
    }

    public final void updateSensitivityLabel(View sensitivityView) {
        TextView optionLabel = (TextView) sensitivityView.findViewById(R.id.summary);

        AppSettings appSettings = AppSettings.getInstance();
        int configuredValue = appSettings.getShakePhoneSensitivity();

        // The service is touched only when the stored value differs from lastSensitivity, and only
        // if shake phone is enabled.
        if (lastSensitivity != configuredValue) {
            int notificationId = ShakePhoneService.notificationId;
            if (AppSettings.getInstance().isShakePhoneEnabled()) {
                // A running service is sent the reset action and a stopped one the enable action;
                // both use the same Intent set-up.
                if (ScreenLockUtils.isServiceRunning(this, ShakePhoneService.class)) {
                    // reset the running service
                    Intent disableIntent = new Intent(this, ShakePhoneService.class);
                    disableIntent.setAction("com.welsaro.screenlockShakePhoneService.action.RESET_SERVICE");
                    // API 26 and above start the service through NotificationHelper, older
                    // versions through startService.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                        NotificationHelper.startShakingSettingService(this, disableIntent);
                    }else{
                        startService(disableIntent);
                    }
                } else {
                    // enable shake phone service
                    Intent disableIntent = new Intent(this, ShakePhoneService.class);
                    disableIntent.setAction("com.welsaro.screenlockShakePhoneService.action.ENABLE_SERVICE");
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                        NotificationHelper.startShakingSettingService(this, disableIntent);
                    }else{
                        startService(disableIntent);
                    }
                }
            }

            // Updated even when the feature is off, so the same change is not acted on again
            // later.
            lastSensitivity = configuredValue;
        }
        // 1 is low, 2 is high, and any other value, including 0 or -1, shows normal.
        if (configuredValue == 1) {
            optionLabel.setText(R.string.title_low_sensitivity);
        } else if (configuredValue == 2) {
            optionLabel.setText(R.string.title_high_sensitivity);
        } else {
            optionLabel.setText(R.string.title_normal_sensitivity);
        }
    }

    public void showSensitivityDialog() {
        ArrayList<String> dpiOptions = new ArrayList<>();
        // The options are ordered so the index matches the stored value: 0 normal, 1 low, 2 high;
        // a stored 2, for example, preselects high.
        dpiOptions.add(getString(R.string.title_normal_sensitivity));
        dpiOptions.add(getString(R.string.title_low_sensitivity));
        dpiOptions.add(getString(R.string.title_high_sensitivity));

        AppSettings appSettings = AppSettings.getInstance();
        int selection = appSettings.getShakePhoneSensitivity();

        OptionDialogFragment builder = OptionDialogs.create(true);
        CharSequence[] options = dpiOptions.toArray(new String[0]);
        boolean enableDefaultButton = true;
        // -1 has no option index, so it preselects normal at index 0.
        if (selection == -1) {
            selection = 0;
        }

        ShakeSensitivityListener presenterRef = new ShakeSensitivityListener(this);
        builder.setItems(options, selection, presenterRef, enableDefaultButton);

        builder.titleResId = R.string.title_sensitivity;
        builder.positiveListener = new DialogCloseAction(12);
        builder.positiveTextResId = R.string.ok_btn;

        FragmentManager fragManager = getSupportFragmentManager();
        String tag = "shake sensitivity dlg";
        // The tag names this dialog within the fragment manager.
        builder.showSafely(fragManager, tag);
    }
}
