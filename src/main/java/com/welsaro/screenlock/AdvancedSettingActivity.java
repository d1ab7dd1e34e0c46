/*
 * Advanced settings screen built as a ListView of rows named by string keys. Most bind methods
 * read a stored value from AppSettings and set the row's switch, its detail area and its click
 * listeners. Each update, toggle or show method answers a tap by writing prefs or by opening a
 * dialog or another screen. Flows that leave for permissions, accessibility setup or battery
 * optimization first set a pending flag, and onResume or onRequestPermissionsResult clears that
 * flag and resumes the flow. Backup and restore go through a lazily created AdvancedSettingHolder:
 * onActivityResult forwards the chosen URI to the holder's worker handler, and onDestroy tears the
 * holder down.
 */
package com.welsaro.screenlock;

import app.main.CallbackAdapter;
import app.dialogs.OptionDialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.welsaro.screenlock.screenrecorder.ScreenRecorderSettingActivity;
import com.welsaro.screenlock.widget.SLSwitchBox;

import java.util.ArrayList;
import java.util.Locale;

import app.listeners.VibrateSettingFragment;
import app.listeners.ProximitySettingDialogFragment;
import app.listeners.AdvancedLabLongClickListener;
import app.listeners.AdvancedSettingClickListener;
import app.listeners.VariantCallbackHandler;
import app.listeners.SwitchTipCallback;
import app.listeners.SettingsItemClickListener;
import app.listeners.AdvancedSettingListener;
import app.listeners.SettingsListAdapter;
import app.listeners.SoundEffectFragment;
import app.listeners.AnimationEffectFragment;

import app.callbacks.SelectionCallback;

import app.boommenu.LocaleEntry;
import app.boommenu.LocaleHelper;
import app.boommenu.PermissionGroups;
import app.boommenu.PermissionRequester;
import app.boommenu.AppSettings;
import app.boommenu.ScreenLockUtils;
import app.boommenu.Analytics;
import app.boommenu.AdvancedSettingHolder;
import app.boommenu.PathChoiceCallback;

import app.dialogs.OptionDialogFragment;

import app.backup.LocalBroadcastHelper;
import app.backup.BackupMessageHandler;

import app.receivers.AppBroadcastReceiver;

import app.task.dispatch.DispatchTask;

import navigation.SettingsNavigator;

@SuppressLint("Registered")
public class AdvancedSettingActivity extends BaseActivity {

    public static final int DEFAULT_VALUE;

    /**
     * Handed to the AdvancedSettingHolder that showBackupDialog or showRestoreDialog creates. It
     * is created once per activity, so backup and restore share the same instance.
     */
    public final VariantCallbackHandler homeLockRequest = new VariantCallbackHandler(2, this);

    /**
     * Only showSoundSettings sets this, when it asks for permissions. onRequestPermissionsResult
     * clears it and uses it to decide whether to retry the sound flow, so results from other
     * permission requests do not reopen the sound dialog.
     */
    public boolean permissionRequested; // 권한 요청 여부
    /**
     * Created lazily by the backup and restore dialogs. onActivityResult ignores results while it
     * is null, and onDestroy shuts down its threads and sets it back to null.
     */
    public AdvancedSettingHolder backupRestoreHelper;

    public ListView listView; // 설정 항목 목록
    /**
     * Ordered row keys filled in onCreate. The update and toggle methods look up these same
     * strings as view tags in listView, so renaming a key means changing both places.
     */
    public final ArrayList itemKeys = new ArrayList();
    public SettingsListAdapter adapter; // 목록 어댑터
    /**
     * Created in onCreate, so showSoundSettings and onRequestPermissionsResult depend on onCreate
     * having run first.
     */
    public PermissionRequester permissionHelper; // 권한 요청 도우미
    /**
     * The permission set most recently chosen by showSoundSettings. It stays null until that
     * method first runs, which is why both of its readers check for null.
     */
    public String[] permissions = null;
    /**
     * Registered in onCreate for the ADD_NEW_ACTION broadcast and unregistered in onDestroy.
     */
    public final AppBroadcastReceiver settingsReceiver = new AppBroadcastReceiver(8, this); // 브로드캐스트 수신기
    public final AdvancedLabLongClickListener itemLongClickListener = new AdvancedLabLongClickListener(this); // 목록 항목 롱 클릭 리스너
    public final SettingsItemClickListener itemClickListener = new SettingsItemClickListener(0, this); // 목록 항목 클릭 리스너

    /**
     * This flag and the next two are filled from launch extras in onCreate and consumed once in
     * onResume.
     */
    public boolean pendingGestureLock; // 잠금 제스처 설정 대기 상태
    public boolean pendingGestureWakeUp; // 깨우기 제스처 설정 대기 상태
    public boolean pendingFlipCover; // Flip Cover 설정 대기 상태
    /**
     * Set when toggleReturnHomeLock sends the user to accessibility setup. onResume clears it and
     * goes on only if accessibility is now enabled.
     */
    public boolean pendingReturnHomeLock; // 홈 화면 복귀 잠금 설정 대기 상태
    /**
     * Set when showSoundSettings sends the user to the battery optimization screen. onResume
     * retries the sound flow only if the permissions are granted and the app is now exempt.
     */
    public boolean pendingSoundPermission; // 소리 권한 요청 여부

    static {
        DEFAULT_VALUE = 0;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an activity, and CLEAR_TOP
     * closes activities stacked above an existing instance. The fade transition is applied only
     * when the context is an Activity, because overridePendingTransition exists only there.
     */
    public static void launchFlipCoverSettings(Context context) {
        Intent intent = new Intent(context, AdvancedSettingVariantActivity.class);
        // The extra name matches the key onCreate reads into pendingFlipCover. In this class that
        // flag makes onResume open the flip cover settings.
        intent.putExtra("com.welsaro.screenlock.AdvancedSettingActivity.FlipCover", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        boolean isActivity = context instanceof Activity;
        if(isActivity) {
            ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    /**
     * Same launch pattern as launchFlipCoverSettings; onCreate reads the GestureLock extra into
     * pendingGestureLock.
     */
    public static void launchGestureLockSettings(Context context) {
        Intent intent = new Intent(context, AdvancedSettingVariantActivity.class);
        intent.putExtra("com.welsaro.screenlock.AdvancedSettingActivity.GestureLock", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        boolean isActivity = context instanceof Activity;
        if(isActivity) {
            ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    /**
     * Same launch pattern; onCreate reads the GestureWakeUp extra into pendingGestureWakeUp.
     */
    public static void launchGestureWakeUpSettings(Context context) {
        Intent intent = new Intent(context, AdvancedSettingVariantActivity.class);
        intent.putExtra("com.welsaro.screenlock.AdvancedSettingActivity.GestureWakeUp", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        boolean isActivity = context instanceof Activity;
        if(isActivity) {
            ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    public void openScreenCaptureSettings() {
        ScreenCaptureSettingActivity.launch(this, true);
    }

    /**
     * A true fromSwitch means a tap that may switch the feature off. The feature is disabled only
     * when fromSwitch is true and the switch is already on. Every other case opens the settings
     * dialog, which is where enabling happens, so passing false always opens the dialog.
     */
    public final void updateAirGestureLockSwitch(boolean fromSwitch) {
        // The row is found by its key tag among the list's current child views. A row that is not
        // currently attached is not found, and then the call does nothing.
        View findViewWithTag = this.listView.findViewWithTag("AIR_GESTURE_TO_LOCK");
        if (findViewWithTag != null) {
            SLSwitchBox sLSwitchBox = (SLSwitchBox) findViewWithTag.findViewById(R.id.view_switch_box);
            if (sLSwitchBox != null) {
                if (!fromSwitch || !sLSwitchBox.isChecked()) {
                    showAirGestureLockSettings();
                } else {
                    // Disabling runs in this order: the pref write, a local REFRESH_UI broadcast,
                    // stopping the proximity service when ProximityService.shouldServiceRun
                    // reports it is not needed, and finally rebinding the row.
                    sLSwitchBox.setChecked(false);
                    AppSettings.getInstance().prefs.putBoolean("AirGestureLockEnabled", false);
                    Intent intent = new Intent("com.welsaro.screenlock.util.BoomMenuWrapper.action.REFRESH_UI");
                    LocalBroadcastHelper.getInstance(ScreenLockUtils.appContext).sendBroadcast(intent);
                    if (!ProximityService.shouldServiceRun()) {
                        ProximityService.stopProximityService(this);
                    }
                    // Rebinding re-reads the stored flag, so the switch and detail area match the
                    // saved state.
                    bindAirGestureLockItem(findViewWithTag);
                }
            }
        }
    }

    /**
     * Follows the rule described on updateAirGestureLockSwitch, here for the
     * AIR_GESTURE_TO_WAKE_UP row and the AirGestureEnabled pref.
     */
    public final void updateAirGestureWakeUpSwitch(boolean fromSwitch) {
        View findViewWithTag = this.listView.findViewWithTag("AIR_GESTURE_TO_WAKE_UP");
        if (findViewWithTag != null) {
            SLSwitchBox sLSwitchBox = (SLSwitchBox) findViewWithTag.findViewById(R.id.view_switch_box);
            if (sLSwitchBox != null) {
                if (!fromSwitch || !sLSwitchBox.isChecked()) {
                    showAirGestureWakeUpSettings();
                } else {
                    sLSwitchBox.setChecked(false);
                    AppSettings.getInstance().prefs.putBoolean("AirGestureEnabled", false);
                    Intent intent = new Intent("com.welsaro.screenlock.util.BoomMenuWrapper.action.REFRESH_UI");
                    LocalBroadcastHelper.getInstance(ScreenLockUtils.appContext).sendBroadcast(intent);
                    if (!ProximityService.shouldServiceRun()) {
                        ProximityService.stopProximityService(this);
                    }
                    bindAirGestureWakeUpItem(findViewWithTag);
                }
            }
        }
    }

    /**
     * Same on/off rule for the ANIMATION row. Unlike the gesture switches, disabling only writes
     * AnimationEnabled and rebinds, with no broadcast and no proximity service check.
     */
    public void updateAnimationSwitch(boolean fromSwitch) {
        View findViewWithTag = this.listView.findViewWithTag("ANIMATION");
        if (findViewWithTag != null) {
            SLSwitchBox sLSwitchBox = (SLSwitchBox) findViewWithTag.findViewById(R.id.view_switch_box);
            if (sLSwitchBox != null) {
                if (!fromSwitch || !sLSwitchBox.isChecked()) {
                    showAnimationSettings();
                } else {
                    sLSwitchBox.setChecked(false);
                    AppSettings.getInstance().prefs.putBoolean("AnimationEnabled", false);
                    bindAnimationItem(findViewWithTag);
                }
            }
        }
    }

    /**
     * Creates the holder on first use and reuses it for later backups and restores. The OK button
     * hands the holder a PathChoiceCallback with mode 1, while showRestoreDialog uses 0.
     */
    public void showBackupDialog() {
        if (this.backupRestoreHelper == null) {
            this.backupRestoreHelper = new AdvancedSettingHolder(this, this.homeLockRequest);
        }
        AdvancedSettingHolder holder = this.backupRestoreHelper;
        // If the holder's activity has been cleared, it reports -100 through onBackupFinished
        // instead of showing the dialog. This is the same code onActivityResult uses for a
        // cancelled or empty pick.
        if (((AdvancedSettingActivity) holder.activity) == null) {
            holder.onBackupFinished(-100);
            return;
        }
        String string = ((AdvancedSettingActivity) holder.activity).getString(R.string.action_backup);
        OptionDialogFragment dialog = OptionDialogs.create(false);
        dialog.titleText = string;
        dialog.messageText = ((AdvancedSettingActivity) holder.activity).getString(R.string.alert_about_backup_to_special_app_folder);
        dialog.setPositiveButton(android.R.string.ok, new PathChoiceCallback(holder, 1), true);
        dialog.negativeListener = new SelectionCallback(1);
        dialog.negativeTextResId = android.R.string.cancel;
        dialog.show(((AdvancedSettingActivity) holder.activity).getSupportFragmentManager(), "backup choose path dlg");
    }

    public void openBlockScreenSettings() {
        BlockScreenSettingActivity.startVariantActivity(this);
    }

    /**
     * Flips the stored BoomMenuSettingsForAll flag, which defaults to false, and rebinds the row
     * so its switch shows the new value. Nothing happens when the row is not attached.
     */
    public void toggleBoomMenuForAll() {
        if (this.listView.findViewWithTag("LIST_ITEM_BOOM_MENU_SETTINGS_FOR_ALL") != null) {
            View findViewWithTag = this.listView.findViewWithTag("LIST_ITEM_BOOM_MENU_SETTINGS_FOR_ALL");
            if (findViewWithTag != null) {
                boolean forAll = AppSettings.getInstance().prefs.sharedPreferences.getBoolean("BoomMenuSettingsForAll", false);
                AppSettings.getInstance().prefs.putBoolean("BoomMenuSettingsForAll", !forAll);
                bindBoomMenuItem(findViewWithTag);
            }
        }
    }

    /**
     * Same rule for the HEADER_FLIP_COVER row. Here off is stored as flip cover type -1 rather
     * than as a boolean, and bindFlipCoverItem treats only type 1 as on.
     */
    public final void updateFlipCoverSwitch(boolean fromSwitch) {
        View findViewWithTag = this.listView.findViewWithTag("HEADER_FLIP_COVER");
        if (findViewWithTag != null) {
            SLSwitchBox sLSwitchBox = (SLSwitchBox) findViewWithTag.findViewById(R.id.view_switch_box);
            if (sLSwitchBox != null) {
                if (!fromSwitch || !sLSwitchBox.isChecked()) {
                    showFlipCoverSettings();
                } else {
                    sLSwitchBox.setChecked(false);
                    AppSettings.getInstance().setFlipCoverType(-1);
                    Intent intent = new Intent("com.welsaro.screenlock.util.BoomMenuWrapper.action.REFRESH_UI");
                    LocalBroadcastHelper.getInstance(ScreenLockUtils.appContext).sendBroadcast(intent);
                    if (!ProximityService.shouldServiceRun()) {
                        ProximityService.stopProximityService(this);
                    }
                    bindFlipCoverItem(findViewWithTag);
                }
            }
        }
    }

    /**
     * Same flip-and-rebind pattern as toggleBoomMenuForAll, for the NewVersionNotification pref.
     */
    public void toggleNewVersionNotification() {
        if (this.listView.findViewWithTag("NEW_VERSION_UPDATE_NOTIFICATION") != null) {
            View findViewWithTag = this.listView.findViewWithTag("NEW_VERSION_UPDATE_NOTIFICATION");
            if (findViewWithTag != null) {
                boolean isNewVersionNotificationEnabled = AppSettings.getInstance().isNewVersionNotificationEnabled();
                AppSettings.getInstance().prefs.putBoolean("NewVersionNotification", !isNewVersionNotificationEnabled);
                bindNewVersionItem(findViewWithTag);
            }
        }
    }

    /**
     * Mirror of showBackupDialog for restore. It shares the same lazily created holder, reports
     * -100 through onRestoreFinished when the holder has no activity, and passes mode 0 to
     * PathChoiceCallback.
     */
    public void showRestoreDialog() {
        if (this.backupRestoreHelper == null) {
            this.backupRestoreHelper = new AdvancedSettingHolder(this, this.homeLockRequest);
        }
        AdvancedSettingHolder holder = this.backupRestoreHelper;
        if (((AdvancedSettingActivity) holder.activity) == null) {
            holder.onRestoreFinished(-100);
            return;
        }
        String string = ((AdvancedSettingActivity) holder.activity).getString(R.string.action_restore);
        OptionDialogFragment dialog = OptionDialogs.create(false);
        dialog.titleText = string;
        dialog.messageText = ((AdvancedSettingActivity) holder.activity).getString(R.string.alert_about_restore_from_special_app_folder);
        dialog.setPositiveButton(android.R.string.ok, new PathChoiceCallback(holder, 0), true);
        dialog.negativeListener = new SelectionCallback(1);
        dialog.negativeTextResId = android.R.string.cancel;
        dialog.show(((AdvancedSettingActivity) holder.activity).getSupportFragmentManager(), "restore choose path dlg");
    }

    /**
     * Turning the feature off happens at once. Turning it on never sets the switch here. With
     * accessibility enabled, a warning dialog is shown and its OK callback receives the switch.
     * Otherwise the user is sent to accessibility setup, and onResume picks up the rest through
     * pendingReturnHomeLock.
     */
    public void toggleReturnHomeLock() {
        View findViewWithTag = this.listView.findViewWithTag("RETURN_HOME_LOCK");
        if (findViewWithTag != null) {
            SLSwitchBox sLSwitchBox = (SLSwitchBox) findViewWithTag.findViewById(R.id.view_switch_box);
            if (sLSwitchBox != null) {
                if (sLSwitchBox.isChecked()) {
                    sLSwitchBox.setChecked(false);
                    AppSettings.getInstance().prefs.putBoolean("ReturnHomeLockEnabled", false);
                    bindReturnHomeItem(findViewWithTag);
                } else if (ScreenLockUtils.isAppAccessibilityEnabled()) {
                    OptionDialogFragment dialog = OptionDialogs.create(false);
                    dialog.titleResId = R.string.title_lock_launch_home;
                    dialog.messageText = getString(R.string.message_lock_launch_home);
                    dialog.setPositiveButton(android.R.string.ok, new SwitchTipCallback(sLSwitchBox, 0), true);
                    dialog.show(getSupportFragmentManager(), "warning return home lock dialog");
                } else {
                    ScreenLockUtils.openAccessibilitySetup(this, getString(R.string.title_lock_launch_home), false);
                    this.pendingReturnHomeLock = true;
                }
            }
        }
    }

    /**
     * Same rule for SOUND_EFFECT. Enabling goes through showSoundSettings, which may first detour
     * through the permission screen and the battery optimization screen.
     */
    public void updateSoundEffectSwitch(boolean fromSwitch) {
        View findViewWithTag = this.listView.findViewWithTag("SOUND_EFFECT");
        if (findViewWithTag != null) {
            SLSwitchBox sLSwitchBox = (SLSwitchBox) findViewWithTag.findViewById(R.id.view_switch_box);
            if (sLSwitchBox != null) {
                if (!fromSwitch || !sLSwitchBox.isChecked()) {
                    showSoundSettings();
                } else {
                    sLSwitchBox.setChecked(false);
                    AppSettings.getInstance().prefs.putBoolean("SoundEffectEnabled", false);
                    bindSoundEffectItem(findViewWithTag);
                }
            }
        }
    }

    /**
     * The item order (system, light, dark) lets the stored values 1 and 2 map straight to dialog
     * indexes.
     */
    public void showThemeChooser() {
        OptionDialogFragment dialog = OptionDialogs.create(true);
        int i = AppSettings.getInstance().prefs.sharedPreferences.getInt("AppTheme", -1);
        String[] strArr = {getString(R.string.title_app_theme_system), getString(R.string.title_app_theme_light), getString(R.string.title_app_theme_dark)};
        // Example: a stored 2 keeps index 2 and a stored 1 gives 1. Any other value, including the
        // default -1, gives 0, so system is preselected.
        int checkedIndex = 2;
        if (i != 2) {
            checkedIndex = i == 1 ? 1 : 0;
        }
        dialog.setItems(strArr, checkedIndex, new AdvancedSettingListener(this), true);
        dialog.titleResId = R.string.title_app_theme;
        dialog.negativeListener = new DialogCloseAction(28);
        dialog.negativeTextResId = R.string.dialog_cancel;
        dialog.show(getSupportFragmentManager(), "theme chooser");
    }

    /**
     * Same rule for VIBRATE; disabling writes only the VibrateEnabled pref.
     */
    public void updateVibrateSwitch(boolean fromSwitch) {
        View findViewWithTag = this.listView.findViewWithTag("VIBRATE");
        if (findViewWithTag != null) {
            SLSwitchBox sLSwitchBox = (SLSwitchBox) findViewWithTag.findViewById(R.id.view_switch_box);
            if (sLSwitchBox != null) {
                if (!fromSwitch || !sLSwitchBox.isChecked()) {
                    showVibrateSettings();
                } else {
                    sLSwitchBox.setChecked(false);
                    AppSettings.getInstance().prefs.putBoolean("VibrateEnabled", false);
                    bindVibrateItem(findViewWithTag);
                }
            }
        }
    }

    /**
     * Labels follow the SparseArray's value order, so dialog item i is languages.valueAt(i). The
     * same array and the dialog are passed to CallbackAdapter.
     */
    public void showLanguageChooser() {
        OptionDialogFragment dialog = OptionDialogs.create(true);
        SparseArray languages = LocaleHelper.buildLanguageList(this);
        String[] labels = new String[languages.size()];
        boolean appLocaleSupported = LocaleHelper.appLocaleSupported;
        int i = 0;
        // with a saved app language no entry is matched against the current locale
        boolean languageSaved = appLocaleSupported && !TextUtils.isEmpty(AppSettings.getInstance().getLanguage());
        Locale locale;
        if (appLocaleSupported) {
            locale = LocaleHelper.getAppLocale(this);
        } else {
            locale = LocaleHelper.getSavedLocale(this);
        }
        int checkedIndex = 0;
        // An entry with no country matches on language alone, while an entry with a country must
        // match both language and country, ignoring case. Each match overwrites checkedIndex, so
        // the last matching entry wins, and index 0 stays when nothing matches. Example: with
        // current locale en_US and entries en then en_US, the en_US index is selected.
        for (; i < languages.size(); i++) {
            LocaleEntry localeEntry = (LocaleEntry) languages.valueAt(i);
            labels[i] = localeEntry.label;
            if (!languageSaved) {
                Locale entryLocale = localeEntry.locale;
                if (TextUtils.isEmpty(entryLocale.getCountry()) ? entryLocale.getLanguage().equalsIgnoreCase(locale.getLanguage())
                        : entryLocale.getLanguage().equalsIgnoreCase(locale.getLanguage())
                        && entryLocale.getCountry().equalsIgnoreCase(locale.getCountry())) {
                    checkedIndex = i;
                }
            }
        }
        dialog.setItems(labels, checkedIndex, new CallbackAdapter(this, languages, dialog), true);
        dialog.titleResId = R.string.language_list_title; // language list title
        dialog.negativeListener = new DialogCloseAction(28);
        dialog.negativeTextResId = R.string.dialog_cancel;
        dialog.show(getSupportFragmentManager(), "language list");
    }

    /**
     * Records the screen with Analytics, then opens the proximity dialog in mode 3. The wake-up
     * flow uses mode 1 and flip cover uses mode 2.
     */
    public void showAirGestureLockSettings() {
        Analytics.trackScreen("Air_Gesture_Lock_Settings");
        ProximitySettingDialogFragment.showDialog(getSupportFragmentManager(), 3);
    }

    public void showAirGestureWakeUpSettings() {
        Analytics.trackScreen("Air_Gesture_Wake_Up_Settings");
        ProximitySettingDialogFragment.showDialog(getSupportFragmentManager(), 1);
    }

    /**
     * From API 31 a warning dialog is shown in place of the animation picker; API 33 formats its
     * message with 13, and API 31 and 32 with 12. Below API 31 the AnimationEffectFragment opens
     * directly.
     */
    public void showAnimationSettings() {
        String str;
        if (Build.VERSION.SDK_INT >= 31) {
            int i = Build.VERSION.SDK_INT;
            if (i == 33) {
                str = getString(R.string.message_animation_for_android, 13);
            } else if (i == 31 || i == 32) {
                str = getString(R.string.message_animation_for_android, 12);
            } else {
                str = "";
            }
            OptionDialogFragment dialog = OptionDialogs.create(false);
            dialog.titleResId = R.string.animation_title;
            dialog.messageText = str;
            dialog.setPositiveButton(android.R.string.ok, new AdvancedSettingListener(this), true);
            dialog.show(getSupportFragmentManager(), "warning animation dialog");
            return;
        }
        new AnimationEffectFragment().show(getSupportFragmentManager(), "AnimationSettingDialogFragment");
    }

    public void showFlipCoverSettings() {
        Analytics.trackScreen("Flip_Cover_Settings");
        ProximitySettingDialogFragment.showDialog(getSupportFragmentManager(), 2);
    }

    /**
     * Shows only a toast with the reset-success message, using the context helper from
     * ScreenLockUtils.
     */
    public void showResetWarning() {
        ScreenLockUtils.showContextToast(this, getString(R.string.message_reset_settings_success));
    }

    /**
     * Checks three gates in order. Missing permissions are requested first and permissionRequested
     * is set. Next, battery optimization exemption is requested and pendingSoundPermission is set.
     * Only when both gates pass is the SoundEffectFragment shown. Each detour returns through
     * onRequestPermissionsResult or onResume, which call back into this method.
     */
    public final void showSoundSettings() {
        // Below API 33 audio access needs the storage permission group; from API 33 the narrower
        // READ_MEDIA_AUDIO permission is checked.
        if (Build.VERSION.SDK_INT < 33) {
            this.permissions = PermissionGroups.storagePermissions;
        } else {
            this.permissions = new String[]{"android.permission.READ_MEDIA_AUDIO"};
        }
        if (PermissionRequester.hasMissingPermission(this.permissions)) {
            this.permissionHelper.requestPermissions(this.permissions, false);
            this.permissionRequested = true;
        } else if (!SettingsNavigator.isIgnoringBatteryOptimizations(this)) {
            ScreenLockUtils.requestIgnoreBatteryOptimization(this);
            this.pendingSoundPermission = true;
        } else {
            new SoundEffectFragment().show(getSupportFragmentManager(), "SoundSettingDialogFragment");
        }
    }

    public void openScreenRecorderSettings() {
        ScreenRecorderSettingActivity.startVariant(this, true);
    }

    public void showVibrateSettings() {
        new VibrateSettingFragment().show(getSupportFragmentManager(), "VibrateSettingDialogFragment");
    }

    /**
     * Shows the switch off when the feature is stored as on but accessibility is disabled and
     * AppSettings says locking without it is not possible. The stored pref is left unchanged,
     * unlike in bindFlipCoverItem.
     */
    public final void bindAirGestureLockItem(View view) {
        boolean enabled = AppSettings.getInstance().isAirGestureLockEnabled();
        if (enabled && !ScreenLockUtils.isAppAccessibilityEnabled() && !AppSettings.getInstance().canLockWithoutAccessibility()) {
            enabled = false;
        }
        View findViewById = view.findViewById(R.id.list_item_lab_content);
        if (findViewById != null) {
            // The detail area (list_item_lab_content) is GONE (8) when the feature is off and
            // VISIBLE (0) when it is on.
            findViewById.setVisibility(!enabled ? 8 : 0);
        }
        // The row and the switch each get their own AdvancedSettingClickListener code, so a tap on
        // the row and a tap on the switch can be routed differently.
        view.setOnClickListener(new AdvancedSettingClickListener(this, 6));
        SLSwitchBox sLSwitchBox = (SLSwitchBox) view.findViewById(R.id.view_switch_box);
        sLSwitchBox.setChecked(enabled);
        sLSwitchBox.setFocusable(true);
        sLSwitchBox.setToggleBlocked(true);
        sLSwitchBox.setOnClickListener(new AdvancedSettingClickListener(this, 7));
    }

    /**
     * Same binding pattern without an accessibility check; the display follows the stored wake-up
     * flag directly.
     */
    public final void bindAirGestureWakeUpItem(View view) {
        boolean enabled = AppSettings.getInstance().isAirGestureWakeUpEnabled();
        View findViewById = view.findViewById(R.id.list_item_lab_content);
        if (findViewById != null) {
            findViewById.setVisibility(enabled ? 0 : 8);
        }
        view.setOnClickListener(new AdvancedSettingClickListener(this, 8));
        SLSwitchBox sLSwitchBox = (SLSwitchBox) view.findViewById(R.id.view_switch_box);
        sLSwitchBox.setChecked(enabled);
        sLSwitchBox.setFocusable(true);
        sLSwitchBox.setToggleBlocked(true);
        sLSwitchBox.setOnClickListener(new AdvancedSettingClickListener(this, 9));
    }

    /**
     * Same binding pattern for the animation row, driven by AppSettings.isAnimationEnabled.
     */
    public final void bindAnimationItem(View view) {
        boolean enabled = AppSettings.getInstance().isAnimationEnabled();
        View findViewById = view.findViewById(R.id.list_item_lab_content);
        if (findViewById != null) {
            findViewById.setVisibility(enabled ? 0 : 8);
        }
        view.setOnClickListener(new AdvancedSettingClickListener(this, 12));
        SLSwitchBox sLSwitchBox = (SLSwitchBox) view.findViewById(R.id.view_switch_box);
        sLSwitchBox.setChecked(enabled);
        sLSwitchBox.setFocusable(true);
        sLSwitchBox.setToggleBlocked(true);
        sLSwitchBox.setOnClickListener(new AdvancedSettingClickListener(this, 13));
    }

    /**
     * A stored 2 shows dark and a stored 1 shows light. The default -1 shows the system label only
     * on API 29 and later, which matches onCreate adding the APP_THEME row only there.
     */
    public final void bindThemeItem(View view) {
        String str;
        int i = AppSettings.getInstance().prefs.sharedPreferences.getInt("AppTheme", -1);
        if (i == 2) {
            str = getString(R.string.title_app_theme_dark);
        } else if (i == 1) {
            str = getString(R.string.title_app_theme_light);
        } else if (Build.VERSION.SDK_INT < 29 || i != -1) {
            str = getString(R.string.title_app_theme_dark);
        } else {
            str = getString(R.string.title_app_theme_system);
        }
        // theme summary text
        ((TextView) view.findViewById(R.id.value)).setText(str);
    }

    /**
     * The detail area is always hidden and only the row gets a click listener; the switch only
     * mirrors BoomMenuSettingsForAll.
     */
    public final void bindBoomMenuItem(View view) {
        boolean forAll = AppSettings.getInstance().prefs.sharedPreferences.getBoolean("BoomMenuSettingsForAll", false);
        view.findViewById(R.id.list_item_lab_content).setVisibility(8);
        view.setOnClickListener(new AdvancedSettingClickListener(this, 0));
        ((SLSwitchBox) view.findViewById(R.id.view_switch_box)).setChecked(forAll);
    }

    /**
     * Only flip cover type 1 counts as on. If it is on but accessibility is disabled and
     * AppSettings says locking without it is not possible, the stored type is reset to -1, so
     * binding this row can change saved settings.
     */
    public final void bindFlipCoverItem(View view) {
        boolean z = false;
        if (AppSettings.getInstance().getFlipCoverType() == 1) {
            z = true;
        }
        if (z && !ScreenLockUtils.isAppAccessibilityEnabled() && !AppSettings.getInstance().canLockWithoutAccessibility()) {
            AppSettings.getInstance().setFlipCoverType(-1);
            z = false;
        }
        View findViewById = view.findViewById(R.id.list_item_lab_content);
        if (findViewById != null) {
            findViewById.setVisibility(!z ? 8 : 0);
        }
        view.setOnClickListener(new AdvancedSettingClickListener(this, 2));
        SLSwitchBox sLSwitchBox = (SLSwitchBox) view.findViewById(R.id.view_switch_box);
        sLSwitchBox.setChecked(z);
        sLSwitchBox.setFocusable(true);
        sLSwitchBox.setToggleBlocked(true);
        sLSwitchBox.setOnClickListener(new AdvancedSettingClickListener(this, 3));
    }

    /**
     * Same display-only pattern as bindBoomMenuItem, for the new-version notification flag.
     */
    public final void bindNewVersionItem(View view) {
        boolean isNewVersionNotificationEnabled = AppSettings.getInstance().isNewVersionNotificationEnabled();
        view.findViewById(R.id.list_item_lab_content).setVisibility(8);
        view.setOnClickListener(new AdvancedSettingClickListener(this, 15));
        ((SLSwitchBox) view.findViewById(R.id.view_switch_box)).setChecked(isNewVersionNotificationEnabled);
    }

    /**
     * The switch shows ReturnHomeLockEnabled only while accessibility is enabled. A stored true
     * with accessibility off is displayed as off, and the pref is not changed. The detail area is
     * always hidden.
     */
    public final void bindReturnHomeItem(View view) {
        boolean z;
        boolean storedEnabled = AppSettings.getInstance().prefs.sharedPreferences.getBoolean("ReturnHomeLockEnabled", false);
        if (!storedEnabled || ScreenLockUtils.isAppAccessibilityEnabled()) {
            z = storedEnabled;
        } else {
            z = false;
        }
        View findViewById = view.findViewById(R.id.list_item_lab_content);
        if (findViewById != null) {
            findViewById.setVisibility(8);
        }
        view.setOnClickListener(new AdvancedSettingClickListener(this, 14));
        ((SLSwitchBox) view.findViewById(R.id.view_switch_box)).setChecked(z);
    }

    public final void bindSoundEffectItem(View view) {
        // Sound effect counts as off when the pref has never been written.
        boolean z = AppSettings.getInstance().prefs.sharedPreferences.getBoolean("SoundEffectEnabled", false);
        View findViewById = view.findViewById(R.id.list_item_lab_content);
        if (findViewById != null) {
            findViewById.setVisibility(!z ? 8 : 0);
        }
        view.setOnClickListener(new AdvancedSettingClickListener(this, 10));
        SLSwitchBox sLSwitchBox = (SLSwitchBox) view.findViewById(R.id.view_switch_box);
        sLSwitchBox.setChecked(z);
        sLSwitchBox.setFocusable(true);
        sLSwitchBox.setToggleBlocked(true);
        sLSwitchBox.setOnClickListener(new AdvancedSettingClickListener(this, 11));
    }

    public final void bindVibrateItem(View view) {
        // Vibrate is the only switch here that counts as on when its pref has never been written.
        boolean z = AppSettings.getInstance().prefs.sharedPreferences.getBoolean("VibrateEnabled", true);
        View findViewById = view.findViewById(R.id.list_item_lab_content);
        if (findViewById != null) {
            findViewById.setVisibility(z ? 0 : 8);
        }
        view.setOnClickListener(new AdvancedSettingClickListener(this, 4));
        SLSwitchBox sLSwitchBox = (SLSwitchBox) view.findViewById(R.id.view_switch_box);
        sLSwitchBox.setChecked(z);
        sLSwitchBox.setFocusable(true);
        sLSwitchBox.setToggleBlocked(true);
        sLSwitchBox.setOnClickListener(new AdvancedSettingClickListener(this, 5));
    }

    @Override
    public final String getScreenName() {
        return "AdvancedSetting";
    }

    /**
     * Only request codes 550000 and 660000 are handled, and only while backupRestoreHelper exists.
     * Other codes, and results that arrive after onDestroy, are ignored.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AdvancedSettingHolder holder = this.backupRestoreHelper;
        if (holder != null) {
            // 550000: backup location chosen, 660000: restore source chosen
            if (requestCode != 550000) {
                if (requestCode != 660000) {
                    return;
                }
                // A result that is not RESULT_OK (-1), or one with no URI, ends the restore with
                // -100. A URI rejected by isUnsupportedUri ends it with -102. Otherwise message
                // 2000 with the URI under the key "uri" goes to the holder's worker handler. If
                // that handler is null, nothing is reported.
                if (resultCode != -1 || data == null || data.getData() == null) {
                    holder.onRestoreFinished(-100);
                    return;
                }
                Uri uri = data.getData();
                if (uri == null) {
                    holder.onRestoreFinished(-100);
                } else if (AdvancedSettingHolder.isUnsupportedUri(uri)) {
                    holder.onRestoreFinished(-102);
                } else if (((BackupMessageHandler) holder.workerHandler) != null) {
                    Message newMessage = ((BackupMessageHandler) holder.workerHandler).obtainMessage(2000);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("uri", uri);
                    newMessage.setData(bundle);
                    ((BackupMessageHandler) holder.workerHandler).sendMessage(newMessage);
                }
            } else if (resultCode != -1 || data == null || data.getData() == null) {
                // The backup branch mirrors the restore branch, using onBackupFinished and message
                // 1000.
                holder.onBackupFinished(-100);
            } else {
                Uri uri = data.getData();
                if (uri == null) {
                    holder.onBackupFinished(-100);
                } else if (AdvancedSettingHolder.isUnsupportedUri(uri)) {
                    holder.onBackupFinished(-102);
                } else if (((BackupMessageHandler) holder.workerHandler) != null) {
                    Message newMessage = ((BackupMessageHandler) holder.workerHandler).obtainMessage(1000);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("uri", uri);
                    newMessage.setData(bundle);
                    ((BackupMessageHandler) holder.workerHandler).sendMessage(newMessage);
                }
            }
        }
    }

    /**
     * The launch extras are read before the layout is set, so onResume, which runs after onCreate,
     * can open the requested dialog.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            this.pendingGestureLock = intent.getBooleanExtra("com.welsaro.screenlock.AdvancedSettingActivity.GestureLock", false);
            this.pendingGestureWakeUp = intent.getBooleanExtra("com.welsaro.screenlock.AdvancedSettingActivity.GestureWakeUp", false);
            this.pendingFlipCover = intent.getBooleanExtra("com.welsaro.screenlock.AdvancedSettingActivity.FlipCover", false);
        }
        setContentView(R.layout.activity_advanced_setting);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.show();
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        this.listView = (ListView) findViewById(R.id.advanced_setting_list);
        Context context = ScreenLockUtils.appContext;
        // Key order is the on-screen row order, with headers placed among the items. APP_THEME is
        // added only on API 29 and later, so the list is one row shorter on older devices.
        ArrayList arrayList = this.itemKeys;
        arrayList.add("HEADER_LOCK_SETTINGS");
        this.itemKeys.add("ANIMATION");
        this.itemKeys.add("VIBRATE");
        this.itemKeys.add("SOUND_EFFECT");
        this.itemKeys.add("RETURN_HOME_LOCK");
        this.itemKeys.add("AIR_GESTURE_TO_LOCK");
        this.itemKeys.add("HEADER_UNLOCK_SETTINGS");
        this.itemKeys.add("AIR_GESTURE_TO_WAKE_UP");
        this.itemKeys.add("HEADER_OTHER_SETTINGS");
        this.itemKeys.add("HEADER_FLIP_COVER");
        this.itemKeys.add("BLOCK_SCREEN_SETTINGS");
        this.itemKeys.add("SCREENSHOT_SETTINGS");
        this.itemKeys.add("SCREEN_RECORDER_SETTINGS");
        this.itemKeys.add("LIST_ITEM_BOOM_MENU_SETTINGS_FOR_ALL");
        this.itemKeys.add("NEW_VERSION_UPDATE_NOTIFICATION");
        this.itemKeys.add("APP_BACKUP");
        this.itemKeys.add("APP_RESTORE");
        if (Build.VERSION.SDK_INT >= 29) {
            this.itemKeys.add("APP_THEME");
        }
        this.itemKeys.add("CHANGE_LANGUAGE");
        // The keys are all added before the adapter is created and attached to the list.
        this.adapter = new SettingsListAdapter(this);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(this.itemClickListener);
        this.listView.setOnItemLongClickListener(this.itemLongClickListener);
        this.permissionHelper = new PermissionRequester(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.welsaro.screenlock.util.BoomMenuWrapper.action.ADD_NEW_ACTION");
        // Registered with the helper for the app context rather than this activity, so onDestroy
        // has to unregister it explicitly.
        LocalBroadcastHelper.getInstance(ScreenLockUtils.appContext).registerReceiver(this.settingsReceiver, intentFilter);
    }

    /**
     * Unregisters the receiver first, then empties the holder's worker queue and quits its
     * HandlerThread. It then clears the UI handler and drops the holder's references to its
     * listener and to this activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any exception from unregistering is swallowed, so a failed unregister does not stop the
        // rest of the teardown.
        try {
            LocalBroadcastHelper.getInstance(ScreenLockUtils.appContext).unregisterReceiver(this.settingsReceiver);
        } catch (Exception unused) {
        }
        AdvancedSettingHolder holder = this.backupRestoreHelper;
        if (holder != null) {
            Handler handler = (BackupMessageHandler) holder.workerHandler;
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                holder.workerHandler = null;
            }
            HandlerThread handlerThread = (HandlerThread) holder.handlerThread;
            if (handlerThread != null) {
                handlerThread.quit();
                holder.handlerThread = null;
            }
            Handler uiHandler = (Handler) holder.uiHandler;
            if (uiHandler != null) {
                uiHandler.removeCallbacksAndMessages(null);
                holder.uiHandler = null;
            }
            holder.listener = null;
            holder.activity = null;
            this.backupRestoreHelper = null;
        }
        ListView listView = this.listView;
        if (listView != null) {
            // The adapter is detached before listView is set to null. After this, the update and
            // toggle methods must not run, because they read listView without a null check.
            listView.setAdapter(null);
            this.listView = null;
        }
    }

    /**
     * The permission helper sees the result before the superclass. showSoundSettings runs again
     * only when it set permissionRequested and every permission in that set is now granted; that
     * moves on to the battery optimization check. A denial simply ends the flow.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] requestedPermissions, int[] grantResults) {
        this.permissionHelper.onPermissionResult(requestCode, requestedPermissions, grantResults);
        super.onRequestPermissionsResult(requestCode, requestedPermissions, grantResults);
        if (this.permissionRequested) {
            this.permissionRequested = false;
            String[] soundPermissions = this.permissions;
            if (soundPermissions != null && !PermissionRequester.hasMissingPermission(soundPermissions)) {
                showSoundSettings();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The three launch flags are checked with else-if, so at most one of these dialogs opens
        // per resume. Each flag is cleared before its dialog opens, so a later resume does not
        // reopen it.
        if (this.pendingGestureLock) {
            this.pendingGestureLock = false;
            showAirGestureLockSettings();
        } else if (this.pendingGestureWakeUp) {
            this.pendingGestureWakeUp = false;
            showAirGestureWakeUpSettings();
        } else if (this.pendingFlipCover) {
            this.pendingFlipCover = false;
            showFlipCoverSettings();
        }
        if (this.pendingReturnHomeLock) {
            this.pendingReturnHomeLock = false;
            // Continues the return-home flow only if accessibility is now enabled. The task
            // carrying the switch is posted on listView to run 10 ms later rather than at once.
            if (ScreenLockUtils.isAppAccessibilityEnabled()) {
                View findViewWithTag = this.listView.findViewWithTag("RETURN_HOME_LOCK");
                if (findViewWithTag != null) {
                    SLSwitchBox sLSwitchBox = (SLSwitchBox) findViewWithTag.findViewById(R.id.view_switch_box);
                    if (sLSwitchBox != null) {
                        this.listView.postDelayed(new DispatchTask(this, 17, sLSwitchBox), 10L);
                    }
                }
            }
        }
        if (this.pendingSoundPermission) {
            this.pendingSoundPermission = false;
            String[] strArr = this.permissions;
            if (strArr != null && !PermissionRequester.hasMissingPermission(strArr) && SettingsNavigator.isIgnoringBatteryOptimizations(this)) {
                // With false, updateSoundEffectSwitch always takes the dialog path, so this reruns
                // showSoundSettings. Both of its gates now pass, and the sound dialog is shown.
                updateSoundEffectSwitch(false);
            }
        }
    }
}
