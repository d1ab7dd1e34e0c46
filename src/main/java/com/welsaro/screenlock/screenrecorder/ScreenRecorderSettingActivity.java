/*
 * Builds and drives the screen-recorder settings list. onCreate puts row tags into `rows` in
 * display order and hands them to RecordingOptionsAdapter; row clicks go to itemClickListener, and
 * bound switch rows also get a SettingClickListener with a per-row code. Each chooser reads the
 * stored value from AppSettings2.getRecorderSettings(), opens a dialog with that value
 * preselected, and passes the result to a SettingCallbacks or CallbackAdapter. Each toggle flips a
 * stored boolean, updates the row's switch and rebinds the row. The centered-countdown toggle may
 * need overlay permission, so it continues in onResume through pendingCountdownPrompt.
 */
package com.welsaro.screenlock.screenrecorder;

import app.dialogs.OptionDialogs;

import app.main.CallbackAdapter;
import app.boommenu.AppSettings2;
import app.boommenu.ScreenLockUtils;
import app.dialogs.OptionDialogFragment;
import app.listeners.CountdownSettingDialog;
import app.listeners.SettingsItemClickListener;
import app.listeners.SwitchingCallback;
import navigation.SettingsNavigator;
import app.screenrecorder.LabeledIndex;
import app.screenrecorder.RecordingOptionsAdapter;
import app.screenrecorder.SettingCallbacks;
import app.screenrecorder.SettingClickListener;

import display.ScreenUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SwitchCompat;

import com.welsaro.screenlock.BaseActivity;
import com.welsaro.screenlock.MediaBrowserActivity;
import com.welsaro.screenlock.R;
import com.welsaro.screenlock.util.RemoteConfigMgr;
import com.welsaro.screenlock.widget.SLSwitchBox;

import java.util.ArrayList;

@SuppressLint("Registered")
public class ScreenRecorderSettingActivity extends BaseActivity {

    /**
     * Zero; the variant subclass uses it as its DEFAULT_INDEX starting value.
     */
    public static final int INITIAL_VALUE = 0;

    // Row tags of the settings list
    private static final String FOLDER_TYPE_DCIM = "TYPE_DIRECTORY_DCIM";
    private static final String LIST = "LIST";
    private static final String SAVE_FOLDER = "SAVE_FOLDER";
    private static final String AUDIO_SOURCE = "AUDIO_SOURCE";
    private static final String RESOLUTION = "RESOLUTION";
    /**
     * Package-visible so the variant subclass can find the ad row by this tag.
     */
    static final String AD_SPACE = "AD_SPACE";
    private static final String SHOW_RESULT = "SHOW_RESULT";
    private static final String SCREEN_OFF_STOP = "SCREEN_OFF_STOP";
    private static final String SHAKE_STOP = "SHAKE_STOP";
    private static final String COUNTDOWN = "COUNTDOWN";
    private static final String COUNTDOWN_IN_CENTER_SCREEN = "COUNTDOWN_IN_CENTER_SCREEN";
    private static final String FLOATING_BUTTON_VISIBILITY = "FLOATING_BUTTON_VISIBILITY";
    /**
     * Order of insertion here is the order rows appear in the list.
     */
    public final ArrayList<String> rows = new ArrayList<>();
    /**
     * Parallel to folderPaths: the type at index i belongs to the path at index i, and
     * showSaveFolderChooser relies on that pairing.
     */
    public final ArrayList<String> folderTypes = new ArrayList<>();
    public final ArrayList<String> folderPaths = new ArrayList<>();
    /**
     * Set only when external storage is mounted in onCreate, so it stays null otherwise.
     */
    public String folderType;
    public String customPath;
    public ListView listView;
    public RecordingOptionsAdapter adapter;
    /**
     * Snapshot of RemoteConfigMgr.isVipFeature8Allowed() from onCreate; onResume compares against
     * it to decide whether the show-result row must be rebound.
     */
    public boolean remoteConfigEnabled;
    /**
     * Set when the centered-countdown toggle stopped to ask for overlay permission; onResume
     * consumes it and retries the toggle.
     */
    public boolean pendingCountdownPrompt = false;
    public final SettingsItemClickListener itemClickListener = new SettingsItemClickListener(6, this);

    /**
     * CLEAR_TOP plus NEW_TASK reuses an existing instance above which activities are cleared; the
     * boolean travels as "listVisibility", which onCreate reads to decide whether the LIST row is
     * added.
     */
    public static void startVariant(BaseActivity activity, boolean showList) {
        Intent intent = new Intent(activity, ScreenRecorderSettingVariantActivity.class);
        intent.putExtra("listVisibility", showList);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Stored index 1 shows the microphone label and any other value shows the silent label, which
     * matches the order of the array in showAudioSourceChooser (0 silent, 1 microphone).
     */
    public static void updateAudioSourceLabel(View holder) {
        AppSettings2 appSettings2 = AppSettings2.getRecorderSettings();
        final int audioSourceIndex = appSettings2.settings.sharedPreferences.getInt("AudioSource", 1);
        String label = audioSourceIndex != 1 ? ScreenLockUtils.appContext.getResources().getString(R.string.audio_source_silent) : ScreenLockUtils.appContext.getResources().getString(R.string.audio_source_microphone);

        TextView valueText = holder.findViewById(R.id.value);
        valueText.setText(label);
    }

    /**
     * Maps stored visibility to the chooser's array order: 1 gives always hide, 2 gives hide after
     * stop, anything else (including 0) gives always show.
     */
    public static void updateFloatingButtonLabel(View holder) {
        final TextView valueText = holder.findViewById(R.id.value);
        final int visibility = AppSettings2.getRecorderSettings().getFloatingBtnVisibility();
        final int labelId;
        if (visibility == 1) {
            labelId = R.string.always_hide;
        } else if (visibility == 2) {
            labelId = R.string.hide_after_stop_screen_recorder;
        } else {
            labelId = R.string.always_show;
        }
        valueText.setText(labelId);
    }

    @Override
    public final String getScreenName() {
        return "Screen_Record_Setting";
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000) {
            if (data == null) {
                return;
            }
            data.getData();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing intent or a missing extra both default to showing the LIST row.
        boolean enableList;
        Intent intent = getIntent();
        if (intent != null) {
            enableList = intent.getBooleanExtra("listVisibility", true);
        } else {
            enableList = true;
        }

        setContentView(R.layout.screen_recorder_settings_activity);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        listView = findViewById(R.id.list);

        if (enableList) {
            rows.add(LIST);
        }

        // The save-folder row and the folder lists exist only when external storage is mounted;
        // otherwise that row is absent from the list.
        final String status = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(status)) {
            AppSettings2 appSettings2 = AppSettings2.getRecorderSettings();
            folderType = appSettings2.settings.sharedPreferences.getString("FolderType", FOLDER_TYPE_DCIM);
            customPath = appSettings2.settings.sharedPreferences.getString("CustomPath", ScreenRecorderConfig.DEFAULT_SAVE_DIR);

            // Cleared before filling so index 0 of both lists is the DCIM default pair; there is
            // just one folder option here.
            folderTypes.clear();
            folderPaths.clear();
            folderTypes.add(FOLDER_TYPE_DCIM);
            folderPaths.add(ScreenRecorderConfig.DEFAULT_SAVE_DIR);

            rows.add(SAVE_FOLDER);
        }

        rows.add(COUNTDOWN);
        rows.add(COUNTDOWN_IN_CENTER_SCREEN);

        rows.add(AUDIO_SOURCE);
        rows.add(RESOLUTION);

        Context context = ScreenLockUtils.appContext;
        rows.add(AD_SPACE);

        rows.add(SHOW_RESULT);
        rows.add(SCREEN_OFF_STOP);
        rows.add(SHAKE_STOP);

        rows.add(FLOATING_BUTTON_VISIBILITY);

        // The adapter renders from the same `rows` list, so rows must be fully built before this
        // point.
        adapter = new RecordingOptionsAdapter(this, rows);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        // Recorded after the list is set up so the first onResume sees no change and skips
        // rebinding.
        remoteConfigEnabled = RemoteConfigMgr.isVipFeature8Allowed();
    }


    /**
     * No-op hook; ScreenRecorderSettingVariantActivity overrides it to build a banner in the
     * AD_SPACE row.
     */
    public void loadAdSpace(String type) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching the adapter and nulling the field lets later code that checks listView for
        // null skip its work.
        if (this.listView != null) {
            this.listView.setAdapter(null);
            this.listView = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        boolean hidden = RemoteConfigMgr.isVipFeature8Allowed();
        // Only a change in the remote flag since the last check triggers a rebind, so the paid
        // marker follows the current flag.
        if (hidden != remoteConfigEnabled) {
            remoteConfigEnabled = hidden;

            final ListView listView = this.listView;
            if (listView != null) {
                final View holder = listView.findViewWithTag(SHOW_RESULT);
                if (holder != null) {
                    bindShowResultRow(holder);
                }
            }
        }

        // The flag is cleared first, so the toggle is retried at most once per request; if
        // permission is still missing it is not retried.
        if (pendingCountdownPrompt) {
            pendingCountdownPrompt = false;

            if (SettingsNavigator.canDrawOverlays(this)) {
                toggleCountdownInCenterScreen();
            }
        }
    }

    public void showAudioSourceChooser() {
        AppSettings2 appSettings2 = AppSettings2.getRecorderSettings();
        // Default 1 selects microphone; the stored value is used directly as the preselected array
        // index.
        final int audioSourceIndex = appSettings2.settings.sharedPreferences.getInt("AudioSource", 1);

        final String[] audioSources = new String[]{
                getString(R.string.audio_source_silent),
                getString(R.string.audio_source_microphone),
        };

        final OptionDialogFragment choiceDialog = OptionDialogs.create(true);
        choiceDialog.setItems(audioSources, audioSourceIndex,
                new SettingCallbacks(this, 0), true);
        choiceDialog.titleResId = R.string.audio_source_desc;
        choiceDialog.positiveListener = new SwitchingCallback(28);
        choiceDialog.positiveTextResId = R.string.ok;
        choiceDialog.showSafely(getSupportFragmentManager(), "audio source chooser dlg");
    }

    public void showResolutionChooser() {
        final AppSettings2 appSettings2 = AppSettings2.getRecorderSettings();
        // -1000 is the default key, so with nothing stored the -1000 entry added last is the one
        // preselected.
        final int selectedResolution = appSettings2.settings.sharedPreferences.getInt("Resolution", -1000);

        final ArrayList<LabeledIndex> resolutions = new ArrayList<>();

        Point screenSize;
        final Context context = ScreenLockUtils.appContext;
        screenSize = ScreenUtils.getScreenSize(context, false, true, -1);
        final int screenWidth = screenSize.x;
        final int screenHeight = screenSize.y;

        // Each call may append one LabeledIndex for the given key using the screen size; the call
        // order below is the order shown in the dialog.
        ScreenRecorderConfig.addResolutionIfSupported(resolutions, 2, screenWidth, screenHeight);
        ScreenRecorderConfig.addResolutionIfSupported(resolutions, 3, screenWidth, screenHeight);
        ScreenRecorderConfig.addResolutionIfSupported(resolutions, 7, screenWidth, screenHeight);

        // Keys 9, 10, 11 and 12 are offered only on Android 11 (API 30) and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ScreenRecorderConfig.addResolutionIfSupported(resolutions, 9, screenWidth, screenHeight);
        }

        ScreenRecorderConfig.addResolutionIfSupported(resolutions, 4, screenWidth, screenHeight);
        ScreenRecorderConfig.addResolutionIfSupported(resolutions, 5, screenWidth, screenHeight);
        ScreenRecorderConfig.addResolutionIfSupported(resolutions, 6, screenWidth, screenHeight);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ScreenRecorderConfig.addResolutionIfSupported(resolutions, 12, screenWidth, screenHeight);
            ScreenRecorderConfig.addResolutionIfSupported(resolutions, 11, screenWidth, screenHeight);
        }

        ScreenRecorderConfig.addResolutionIfSupported(resolutions, 8, screenWidth, screenHeight);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ScreenRecorderConfig.addResolutionIfSupported(resolutions, 10, screenWidth, screenHeight);
        }

        ScreenRecorderConfig.addResolutionIfSupported(resolutions, -1000, screenWidth, screenHeight);

        int selectedIndex = 0;
        final String[] resolutionText = new String[resolutions.size()];

        LabeledIndex item;
        // Finds the dialog position of the stored key; with no match the first entry stays
        // selected, and if several entries share the key the last one wins. Example: five entries
        // with -1000 last and nothing stored gives selectedIndex 4.
        for (int i = 0; i < resolutions.size(); ++i) {
            item = resolutions.get(i);

            if (item.index == selectedResolution) {
                selectedIndex = i;
            }

            resolutionText[i] = item.label;
        }

        final OptionDialogFragment choiceDialog = OptionDialogs.create(true);
        // The list itself goes to CallbackAdapter so a picked position can be mapped back to its
        // LabeledIndex key.
        choiceDialog.setItems(resolutionText, selectedIndex, new CallbackAdapter(this, 22, resolutions), true);
        choiceDialog.titleResId = R.string.resolution_title;
        choiceDialog.positiveListener = new SwitchingCallback(28);
        choiceDialog.positiveTextResId = R.string.ok;
        choiceDialog.showSafely(getSupportFragmentManager(), "resolution chooser dlg");
    }

    public void showSaveFolderChooser() {
        int selectedIndex = 0;

        // Case-insensitive match on the stored folder type; the first match wins and no match
        // leaves position 0 selected.
        for (int i = 0; i < folderTypes.size(); ++i) {
            String type = folderTypes.get(i);
            if (folderType.equalsIgnoreCase(type)) {
                selectedIndex = i;
                break;
            }
        }

        // The dialog shows paths, while the selection index is shared with folderTypes.
        final String[] path = folderPaths.toArray(new String[0]);
        final OptionDialogFragment choiceDialog = OptionDialogs.create(true);
        choiceDialog.setItems(path, selectedIndex, new SettingCallbacks(this, 1), true);
        choiceDialog.titleResId = R.string.select_folder;
        choiceDialog.positiveListener = new SwitchingCallback(28);
        choiceDialog.positiveTextResId = R.string.ok;
        choiceDialog.showSafely(getSupportFragmentManager(), "folder path chooser dlg");
    }

    public void listRecordedVideos() {
        // Always opens the default save directory, not customPath.
        MediaBrowserActivity.launchVideoViewer(this, ScreenRecorderConfig.DEFAULT_SAVE_DIR, "", true, false);
    }

    public void showFloatingButtonChooser() {
        final AppSettings2 appSettings2 = AppSettings2.getRecorderSettings();
        final int floatingButtonVisibility = appSettings2.getFloatingBtnVisibility();

        final String[] strings = new String[]{
                getString(R.string.always_show),
                getString(R.string.always_hide),
                getString(R.string.hide_after_stop_screen_recorder),
        };

        final OptionDialogFragment choiceDialog = OptionDialogs.create(true);
        // The stored visibility is used directly as the dialog position, so values 0 to 2 line up
        // with the three labels.
        choiceDialog.setItems(strings, floatingButtonVisibility, new SettingCallbacks(this, 3), true);
        choiceDialog.titleResId = R.string.resolution_title;
        choiceDialog.positiveListener = new SwitchingCallback(28);
        choiceDialog.positiveTextResId = R.string.ok;
        choiceDialog.showSafely(getSupportFragmentManager(), "resolution chooser dlg");
    }

    public void toggleCountdownInCenterScreen() {
        // A row that currently has no view carrying this tag makes the toggle return without
        // changing anything.
        final View holder = listView.findViewWithTag(COUNTDOWN_IN_CENTER_SCREEN);
        if (holder == null) {
            return;
        }

        final SLSwitchBox switchButton = holder.findViewById(R.id.switch_button);
        if (switchButton != null) {
            // Reads the stored flag (default true), not the displayed state, which
            // bindCountdownCenterRow also ANDs with overlay permission.
            boolean hasPermission = AppSettings2.getRecorderSettings().settings.sharedPreferences.getBoolean("CountdownInCenterScreen", true);

            if (hasPermission) {
                switchButton.setChecked(false);
            } else {
                // Turning the option on needs overlay permission; without it a permission dialog
                // is shown, the stored value is left unchanged, and onResume retries once
                // permission is granted.
                if (!SettingsNavigator.canDrawOverlays(this)) {
                    final String msg = getString(R.string.overlay_permission_required_msg);
                    ScreenLockUtils.showDrawOverlayDialog(this, msg, true);
                    pendingCountdownPrompt = true;

                    return;
                }

                switchButton.setChecked(true);
            }

            // Stores the inverse of what was read, so true becomes false and false becomes true,
            // then rebinds so the switch reflects both preference and permission.
            hasPermission = !hasPermission;
            AppSettings2.getRecorderSettings().settings.putBoolean("CountdownInCenterScreen", hasPermission);
            bindCountdownCenterRow(holder);
        }
    }

    public void toggleShowResult() {
        final View holder = listView.findViewWithTag(SHOW_RESULT);
        if (holder == null) {
            return;
        }

        final SwitchCompat switchButton = holder.findViewById(R.id.switch_button);
        if (switchButton != null) {
            // Reads through isShowResultWithRemote but writes the raw "ShowResult" key, so the
            // next read reflects the new value only as far as that method combines it with remote
            // config.
            boolean hasPermission = AppSettings2.getRecorderSettings().isShowResultWithRemote();

            if (hasPermission) {
                hasPermission = false;
            } else {
                hasPermission = true;
            }

            switchButton.setChecked(hasPermission);
            AppSettings2.getRecorderSettings().settings.putBoolean("ShowResult", hasPermission);
            bindShowResultRow(holder);
        }
    }

    public void toggleScreenOffStop() {
        final View holder = listView.findViewWithTag(SCREEN_OFF_STOP);
        if (holder == null) {
            return;
        }

        final SwitchCompat switchButton = holder.findViewById(R.id.switch_button);
        if (switchButton != null) {
            // Default false; the value is inverted, written to the switch and preference, and the
            // row is rebound.
            boolean hasPermission = AppSettings2.getRecorderSettings().settings.sharedPreferences.getBoolean("ScreenOffStop", false);

            if (hasPermission) {
                hasPermission = false;
            } else {
                hasPermission = true;
            }

            switchButton.setChecked(hasPermission);
            AppSettings2.getRecorderSettings().settings.putBoolean("ScreenOffStop", hasPermission);
            bindScreenOffStopRow(holder);
        }
    }

    public void toggleShakeStop() {
        final View holder = listView.findViewWithTag(SHAKE_STOP);
        if (holder == null) {
            return;
        }

        final SLSwitchBox switchButton = holder.findViewById(R.id.switch_button);
        if (switchButton != null) {
            // Both branches do the same three steps with opposite values: false to true, or true
            // to false.
            boolean hasPermission = AppSettings2.getRecorderSettings().settings.sharedPreferences.getBoolean("ShakeStop", false);

            if (hasPermission) {
                hasPermission = false;

                switchButton.setChecked(hasPermission);
                AppSettings2.getRecorderSettings().settings.putBoolean("ShakeStop", hasPermission);
                bindShakeStopRow(holder);
            } else {
                hasPermission = true;

                switchButton.setChecked(hasPermission);
                AppSettings2.getRecorderSettings().settings.putBoolean("ShakeStop", hasPermission);
                bindShakeStopRow(holder);
            }
        }
    }

    public void showCountdownChooser() {
        final SharedPreferences pref = AppSettings2.getRecorderSettings().settings.sharedPreferences;
        // Countdown is stored in milliseconds (default 3000), so the editor receives whole
        // seconds, for example 3.
        CountdownSettingDialog.showCountdownEditor(getSupportFragmentManager(),
                pref.getInt("Countdown", 3000) / 1000, new SettingCallbacks(this, 2));
    }

    public final void bindCountdownCenterRow(View holder) {
        SharedPreferences pref = AppSettings2.getRecorderSettings().settings.sharedPreferences;
        boolean hasPermission = pref.getBoolean("CountdownInCenterScreen", true);

        // The switch shows on only when both the preference is set and overlay permission is held,
        // so revoking permission shows it off without changing the preference.
        hasPermission = hasPermission && SettingsNavigator.canDrawOverlays(this);

        final View ad = holder.findViewById(R.id.ad);
        if (ad != null) {
            ad.setVisibility(View.GONE);
        }

        // Rebinding reattaches the click listener each time, with code 2 for this row.
        holder.setOnClickListener(new SettingClickListener(this, 2));

        final SLSwitchBox switchButton = holder.findViewById(R.id.switch_button);
        switchButton.setChecked(hasPermission);
    }

    public final void updateCountdownLabel(View holder) {
        final TextView valueText = holder.findViewById(R.id.value);
        // Integer division: 3000 ms gives 3 seconds with the plural label, while anything under
        // 1000 ms gives 0 and shows the none label.
        final int seconds = AppSettings2.getRecorderSettings().settings.sharedPreferences.getInt("Countdown", 3000) / 1000;
        if (seconds <= 0) {
            valueText.setText(R.string.setting_none);
        } else {
            valueText.setText(getResources().getQuantityString(R.plurals.countdown_seconds, seconds, seconds));
        }
    }

    public final void bindScreenOffStopRow(View holder) {
        SharedPreferences pref = AppSettings2.getRecorderSettings().settings.sharedPreferences;
        boolean hasPermission = pref.getBoolean("ScreenOffStop", false);

        final View ad = holder.findViewById(R.id.ad);
        if (ad != null) {
            ad.setVisibility(View.GONE);
        }

        // Code 3 for the screen-off row; the shake row uses 0 and the show-result row 1.
        holder.setOnClickListener(new SettingClickListener(this, 3));
        final SLSwitchBox switchButton = holder.findViewById(R.id.switch_button);
        switchButton.setChecked(hasPermission);
    }

    public final void bindShakeStopRow(View holder) {
        SharedPreferences pref = AppSettings2.getRecorderSettings().settings.sharedPreferences;
        boolean hasPermission = pref.getBoolean("ShakeStop", false);

        final View ad = holder.findViewById(R.id.ad);
        if (ad != null) {
            ad.setVisibility(View.GONE);
        }

        holder.setOnClickListener(new SettingClickListener(this, 0));
        final SLSwitchBox switchButton = holder.findViewById(R.id.switch_button);
        switchButton.setChecked(hasPermission);
    }

    public final void bindShowResultRow(View holder) {
        final boolean hasPermission = AppSettings2.getRecorderSettings().isShowResultWithRemote();

        View ad = holder.findViewById(R.id.ad);
        if (ad != null) {
            ad.setVisibility(View.GONE);
        }

        holder.setOnClickListener(new SettingClickListener(this, 1));
        SLSwitchBox switchButton = holder.findViewById(R.id.switch_button);
        switchButton.setChecked(hasPermission);

        // The paid marker is shown while the remote feature flag is on and hidden otherwise.
        View paid = holder.findViewById(R.id.paid);
        if (paid != null) {
            paid.setVisibility(RemoteConfigMgr.isVipFeature8Allowed() ? View.VISIBLE : View.GONE);
        }
    }
}
