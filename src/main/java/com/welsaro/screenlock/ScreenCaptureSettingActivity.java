/*
 * Screen capture settings screen. onCreate builds a list of row tags: an optional file list, a
 * save folder row when external storage is mounted, format, countdown, center countdown, ad space,
 * bypass warning on Android 10 and later, and a result row when remote config allows it. It then
 * attaches a SettingsListAdapter and a click listener. Row actions read and write AppSettings
 * preferences and redraw their row through the bind and update helpers, which find rows by those
 * same tag strings. Actions that need a system permission send the user to the permission screen
 * and set a pending flag; onResume clears the flag and retries.
 */
package com.welsaro.screenlock;

import app.dialogs.OptionDialogs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import app.boommenu.AppSettings;
import app.boommenu.ScreenLockUtils;
import app.dialogs.OptionDialogFragment;
import app.listeners.CountdownSettingDialog;
import app.listeners.ScreenCaptureSettingClickListener;
import app.listeners.ScreenCaptureSettingListener;
import app.listeners.SettingsItemClickListener;
import app.listeners.SettingsListAdapter;
import app.listeners.SwitchingCallback;
import app.listeners.TaskDispatcher;
import navigation.SettingsNavigator;
import config.AppContextHolder;

import com.welsaro.screenlock.util.RemoteConfigMgr;
import com.welsaro.screenlock.widget.SLSwitchBox;

import java.util.ArrayList;

@SuppressLint("Registered")
public class ScreenCaptureSettingActivity extends BaseActivity {
    /**
     * Row tags in display order; the same strings are later passed to findViewWithTag to locate
     * the rows again.
     */
    public final ArrayList<String> items = new ArrayList<>();
    public ListView listView;
    public SettingsListAdapter adapter;
    public String folderType;
    public String customPath;
    /**
     * Parallel lists: folderTypes.get(i) is the stored key for the path folderPaths.get(i). Both
     * are filled only when external storage is mounted.
     */
    public final ArrayList<String> folderTypes = new ArrayList<>();
    public final ArrayList<String> folderPaths = new ArrayList<>();
    public final SettingsItemClickListener itemClickListener = new SettingsItemClickListener(3, this);
    /**
     * Each flag is set when an action had to send the user to a system screen first; onResume
     * clears it and retries.
     */
    public boolean pendingWarningRetry = false;
    public boolean pendingCountdownRetry = false;
    /**
     * VIP flag as last seen, so onResume rebinds the result row only when it changes.
     */
    public boolean remoteEnabled;
    public static final int DEFAULT_INDEX = 0;

    /**
     * Extension index 1 shows PNG and any other value shows JPEG, matching the {JPEG, PNG} order
     * in showFormatChooser. When isScreenCaptureWarningEnabled is false, the row shows the bypass
     * warning text instead.
     */
    public static void updateFormatText(View fileFormatView) {
        if (AppSettings.getInstance().isScreenCaptureWarningEnabled()) {
            if (AppSettings.getInstance().getScreenshotExtension() == 1) {
                ((TextView) (fileFormatView.findViewById(R.id.item_value))).setText("PNG");
            } else {
                ((TextView) (fileFormatView.findViewById(R.id.item_value))).setText("JPEG");
            }
        } else {
            ((TextView) (fileFormatView.findViewById(R.id.item_value))).setText(R.string.bypass_warning_msg);
        }
    }

    /**
     * Starts ScreenCaptureSettingVariantActivity rather than this class, with NEW_TASK and
     * CLEAR_TOP flags and a fade transition. The listVisibility extra decides whether onCreate
     * adds the LIST row.
     */
    public static void launch(BaseActivity activity, boolean isShowFileList) {
        Intent intent = new Intent(activity, ScreenCaptureSettingVariantActivity.class);
        intent.putExtra("listVisibility", isShowFileList);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * The checked index is the saved extension, so 0 preselects JPEG and 1 preselects PNG. With
     * isScreenCaptureWarningEnabled false, the only choice is the bypass warning text and the
     * index is forced to 0. The choice goes to ScreenCaptureSettingListener code 1.
     */
    public void showFormatChooser() {
        {
            int checkedItem = AppSettings.getInstance().getScreenshotExtension();
            String[] items;
            if (AppSettings.getInstance().isScreenCaptureWarningEnabled()) {
                items = new String[]{"JPEG", "PNG"};
            } else {
                items = new String[]{getString(R.string.bypass_warning_msg)};
                checkedItem = 0;
            }

            OptionDialogFragment dialog = OptionDialogs.create(true);
            dialog.setItems(items, checkedItem, new ScreenCaptureSettingListener(this, 1), true);
            dialog.titleResId = R.string.file_format_msg;
            dialog.positiveListener = new SwitchingCallback(13);
            dialog.positiveTextResId = R.string.ok;
            dialog.showSafely(getSupportFragmentManager(), "file extension chooser dlg");
        }
    }

    /**
     * Finds the saved folder type in folderTypes, ignoring case, and preselects its path; an
     * unknown type falls back to index 0. If storage was unmounted in onCreate, both lists are
     * empty, so the loop never touches the null folderType.
     */
    public void showFolderChooser() {
        int index = 0;
        for (int i = 0; i < folderTypes.size(); i++) {
            if (folderType.equalsIgnoreCase(folderTypes.get(i))) {
                index = i;
                break;
            }
        }

        {
            int checkedItem = index;
            String[] items;
            if (AppSettings.getInstance().isScreenCaptureWarningEnabled()) {
                items = folderPaths.toArray(new String[0]);
            } else {
                // Only one entry is offered here, so the preselected index must be 0 to stay in
                // range.
                checkedItem = 0;
                items = new String[]{getString(R.string.bypass_warning_msg)};
            }

            OptionDialogFragment dialog = OptionDialogs.create(true);
            // Folder selections use ScreenCaptureSettingListener code 0, the format dialog uses
            // code 1 and the countdown editor code 2.
            dialog.setItems(items, checkedItem, new ScreenCaptureSettingListener(this, 0), true);
            dialog.titleResId = R.string.folder_msg;
            dialog.positiveListener = new SwitchingCallback(13);
            dialog.positiveTextResId = R.string.ok;
            dialog.showSafely(getSupportFragmentManager(), "folder path chooser dlg");
        }
    }

    @Override
    public final String getScreenName() {
        return "Screen_Capture_Setting";
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 1000 || data == null) {
            return;
        }

        data.getData();
    }

    /**
     * Opens MediaBrowserActivity on the current screen capture folder.
     */
    public void openMediaBrowser() {
        MediaBrowserActivity.launchViewer(this, ScreenLockUtils.getScreenCaptureFolder(), "", true, false);
    }

    /**
     * The switch and the ScreenCaptureResult preference both get the inverse of
     * isScreenCaptureAllowed. bindResultRow then redraws the row from AppSettings. Nothing happens
     * if the SHOW_RESULT row is not on screen or has no switch.
     */
    public void toggleResultSetting() {

        View resultView = listView.findViewWithTag("SHOW_RESULT");
        if (resultView == null) {
            return;
        }

        SLSwitchBox settingSwitch = resultView.findViewById(R.id.setting_switch);
        if (settingSwitch == null) {
            return;
        }

        final boolean enabled = AppSettings.getInstance().isScreenCaptureAllowed();
        settingSwitch.setChecked(!enabled);
        AppSettings.getInstance().prefs.putBoolean("ScreenCaptureResult", !enabled);

        bindResultRow(resultView);
    }

    /**
     * Does nothing here; ScreenCaptureSettingVariantActivity overrides it to build the banner for
     * the AD_SPACE row.
     */
    public void loadAdForTag(final String tag) {

    }

    /**
     * The switch shows the inverse of isScreenCaptureWarningEnabled, the right icon is hidden and
     * clicks go to ScreenCaptureSettingClickListener code 0. A null row is ignored.
     */
    public final void bindFormatRow(final View formatRow) {
        if (formatRow == null) return;
        final boolean checked = !AppSettings.getInstance().isScreenCaptureWarningEnabled();
        View rightIcon = formatRow.findViewById(R.id.icon_right);
        if (rightIcon != null) rightIcon.setVisibility(View.GONE);
        formatRow.setOnClickListener(new ScreenCaptureSettingClickListener(this, 0));
        final SLSwitchBox toggle = formatRow.findViewById(R.id.setting_switch);
        toggle.setChecked(checked);
    }

    /**
     * The switch shows on only when the ScreenCaptureCountdownInCenter preference (default true)
     * is set and overlay drawing is allowed. A revoked overlay permission therefore shows it off
     * even while the preference is still true.
     */
    public final void bindCountdownCenterRow(final View row) {
        final SharedPreferences sp = AppSettings.getInstance().prefs.sharedPreferences;
        final boolean checked = sp.getBoolean("ScreenCaptureCountdownInCenter", true) && SettingsNavigator.canDrawOverlays(this);
        View rightIcon = row.findViewById(R.id.icon_right);
        if (rightIcon != null) rightIcon.setVisibility(View.GONE);
        row.setOnClickListener(new ScreenCaptureSettingClickListener(this, 1));
        final SLSwitchBox toggle = row.findViewById(R.id.setting_switch);
        toggle.setChecked(checked);
    }

    /**
     * The countdown is stored in milliseconds and shown in whole seconds by integer division. For
     * example, 3000 shows the plural for 3 seconds, while 0 or anything under 1000 shows the none
     * string.
     */
    public final void bindCountdownRow(final View row) {
        final TextView valueText = row.findViewById(R.id.item_value);
        final int seconds = AppSettings.getInstance().getScreenCaptureCountdown() / 1000;
        if (seconds <= 0) {
            valueText.setText(R.string.none);
        } else {
            valueText.setText(getResources().getQuantityString(R.plurals.seconds, seconds, seconds));
        }
    }

    /**
     * Shows customPath only when isScreenCaptureWarningEnabled and
     * ScreenLockUtils.isAppAccessibilityEnabled are both true; otherwise it shows the bypass
     * warning text.
     */
    public final void updateFolderText(View folderPathView) {
        if (AppSettings.getInstance().isScreenCaptureWarningEnabled() && ScreenLockUtils.isAppAccessibilityEnabled()) {
            ((TextView) (folderPathView.findViewById(R.id.item_value))).setText(customPath);
        } else {
            ((TextView) (folderPathView.findViewById(R.id.item_value))).setText(R.string.bypass_warning_msg);
        }
    }

    /**
     * When isScreenCaptureWarningEnabled is false, the switch is turned on and
     * ScreenCaptureWarning is stored true. Otherwise, turning it off needs accessibility enabled.
     * Without it the user is sent to accessibility setup, pendingWarningRetry is set and nothing
     * is saved. After a change, the row is rebound and the whole list refreshed.
     */
    public void toggleBypassWarning() {
        final View row = listView.findViewWithTag("BYPASS_WARNING_MSG");
        if (row == null) return;
        final SLSwitchBox toggle = row.findViewById(R.id.setting_switch);
        if (toggle == null) return;
        if (!AppSettings.getInstance().isScreenCaptureWarningEnabled()) {
            toggle.setChecked(true);
            AppSettings.getInstance().prefs.putBoolean("ScreenCaptureWarning", true);
        } else {
            boolean hasMust = ScreenLockUtils.isAppAccessibilityEnabled();
            if (!hasMust) {
                pendingWarningRetry = true;
                ScreenLockUtils.openAccessibilitySetup(ScreenLockUtils.appContext, getString(R.string.content_when_bypass_warning_msg), false);
                return;
            }

            toggle.setChecked(false);
            AppSettings.getInstance().prefs.putBoolean("ScreenCaptureWarning", false);
        }
        bindFormatRow(row);
        adapter.notifyDataSetChanged();
    }

    /**
     * Turning off always succeeds. Turning on needs overlay permission; without it the overlay
     * dialog is shown, and pendingCountdownRetry makes onResume call this method again once
     * permission is granted.
     */
    public void toggleCountdownInCenter() {
        final View row = listView.findViewWithTag("COUNTDOWN_IN_CENTER");
        if (row == null) return;
        final SLSwitchBox toggle = row.findViewById(R.id.setting_switch);
        if (toggle == null) return;
        if (AppSettings.getInstance().prefs.sharedPreferences.getBoolean("ScreenCaptureCountdownInCenter", true)) {
            toggle.setChecked(false);
            AppSettings.getInstance().prefs.putBoolean("ScreenCaptureCountdownInCenter", false);
        } else if (SettingsNavigator.canDrawOverlays(this)) {
            toggle.setChecked(true);
            AppSettings.getInstance().prefs.putBoolean("ScreenCaptureCountdownInCenter", true);
        } else {
            ScreenLockUtils.showDrawOverlayDialog(this, getString(R.string.capture_save_path_paid_feature_content), true);
            pendingCountdownRetry = true;
            return;
        }
        bindCountdownCenterRow(row);
    }

    /**
     * The editor is seeded with the countdown in whole seconds; its result returns through
     * ScreenCaptureSettingListener code 2.
     */
    public void showCountdownDialog() {
        CountdownSettingDialog.showCountdownEditor(getSupportFragmentManager(),
                AppSettings.getInstance().getScreenCaptureCountdown() / 1000,
                new ScreenCaptureSettingListener(this, 2));
    }

    /**
     * The switch mirrors isScreenCaptureAllowed, and clicks go to
     * ScreenCaptureSettingClickListener code 2. The VIP tag is visible only while
     * RemoteConfigMgr.isVipFeature4Allowed is true.
     */
    public final void bindResultRow(final View row) {
        final boolean enabled = AppSettings.getInstance().isScreenCaptureAllowed();
        View rightIcon = row.findViewById(R.id.icon_right);
        if (rightIcon != null) rightIcon.setVisibility(View.GONE);
        row.setOnClickListener(new ScreenCaptureSettingClickListener(this, 2));
        final SLSwitchBox toggle = row.findViewById(R.id.setting_switch);
        toggle.setChecked(enabled);
        View vipTag = row.findViewById(R.id.feature_vip_tag);
        if (vipTag != null)
            vipTag.setVisibility(RemoteConfigMgr.isVipFeature4Allowed() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = getIntent();
        // The file list row is shown unless the intent passes listVisibility false; a missing
        // intent or extra counts as true.
        boolean showViewer = data == null || data.getBooleanExtra("listVisibility", true);
        setContentView(R.layout.activity_screen_capture_setting);

        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setHomeButtonEnabled(true);
            bar.setDisplayHomeAsUpEnabled(true);
        }

        {
            listView = findViewById(R.id.setting_list);
            if (showViewer) items.add("LIST");
            // Without mounted external storage, folderType and customPath stay null and no
            // SAVE_FOLDER row is added.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                folderType = AppSettings.getInstance().prefs.sharedPreferences.getString("ScreenCaptureFolderType", "TYPE_DIRECTORY_PICTURES");
                SharedPreferences sp = AppSettings.getInstance().prefs.sharedPreferences;
                customPath = sp.getString("ScreenCaptureCustomPath", AppSettings.picturesScreenshotsDir);

                // Cleared first so that the three type and path pairs appear once each, at
                // matching indexes.
                folderTypes.clear();
                folderPaths.clear();
                folderTypes.add("TYPE_DIRECTORY_PICTURES");
                folderPaths.add(AppSettings.picturesScreenshotsDir);
                folderTypes.add("TYPE_DIRECTORY_DCIM");
                folderPaths.add(AppSettings.dcimScreenshotsDir);
                folderTypes.add("TYPE_DIRECTORY_ROOT");
                folderPaths.add(AppSettings.screenshotsDir);
                items.add("SAVE_FOLDER");
            }

            items.add("FILE_FORMAT");
            items.add("COUNTDOWN");
            items.add("COUNTDOWN_IN_CENTER");
            Context appContext = ScreenLockUtils.appContext;
            items.add("AD_SPACE");
            // The bypass warning row exists only on Android 10 (API 29) and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                items.add("BYPASS_WARNING_MSG");
            }
            // The result row is added only when this remote value equals 1.
            long resultVal = AppContextHolder.getInstance().getLong(1L, "v1_screen_capture_result");
            if (resultVal == 1L) {
                items.add("SHOW_RESULT");
            }

            adapter = new SettingsListAdapter(this);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(itemClickListener);
        }

        remoteEnabled = RemoteConfigMgr.isVipFeature4Allowed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Subclass lookups check listView for null, so they skip their row work after this point.
        if (listView != null) {
            listView.setAdapter(null);
            listView = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        {
            // The result row may not be on screen, in which case no rebind happens and only the
            // snapshot is updated.
            boolean current = RemoteConfigMgr.isVipFeature4Allowed();
            if (current != remoteEnabled) {
                remoteEnabled = current;
                if (listView != null) {
                    View resultRow = listView.findViewWithTag("SHOW_RESULT");
                    if (resultRow != null) {
                        bindResultRow(resultRow);
                    }
                }
            }
        }

        if (pendingWarningRetry) {
            pendingWarningRetry = false;
            // The retry runs 500 ms later through a TaskDispatcher with code 4, not at once.
            new Handler().postDelayed(new TaskDispatcher(4, this), 500);
        }

        if (pendingCountdownRetry) {
            pendingCountdownRetry = false;
            // Retried only if overlay permission is now granted; otherwise the flag is simply
            // dropped.
            if (SettingsNavigator.canDrawOverlays(this)) {
                toggleCountdownInCenter();
            }
        }
    }
}
