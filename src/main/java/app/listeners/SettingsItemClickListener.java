/*
 * Routes taps on list rows from several settings screens and two dialogs to the matching action,
 * with pageIndex deciding how the untyped owner is cast and which branch runs. On most screens the
 * tapped row's String tag is compared case-insensitively against fixed keys, and the matching
 * owner method is called. Rows whose tag is not a String do nothing. Page 4 goes through
 * handleMenuTag, whose feedback branch gathers device, memory, sensor and settings details into
 * one text body and hands it to an e-mail app. Page 7 and every other unlisted value update the
 * selection held by a list adapter in an account chooser or an uninstall-feedback dialog. The
 * owner given to the constructor must be of the type its pageIndex expects, or the cast throws
 * ClassCastException on the first tap.
 */
package app.listeners;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Debug;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Toast;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.welsaro.base.icon.IconInfo;
import com.welsaro.bi.firebase.FirebaseTracker;
import com.welsaro.screenlock.AdvancedSettingActivity;
import com.welsaro.screenlock.AdvancedSettingVariantActivity;
import com.welsaro.screenlock.AppAccessibilityService;
import com.welsaro.screenlock.BlockScreenSettingActivity;
import com.welsaro.screenlock.PhoneShakingSettingActivity;
import com.welsaro.screenlock.R;
import com.welsaro.screenlock.ScreenCaptureSettingActivity;
import com.welsaro.screenlock.ScreenLockApplication;
import com.welsaro.screenlock.SettingMainActivity;
import com.welsaro.screenlock.ShakePhoneService;
import com.welsaro.screenlock.SimiLabActivity;
import com.welsaro.screenlock.SimiNLService;
import com.welsaro.screenlock.assist.SLAssistService;
import com.welsaro.screenlock.item.BoomMenuItem;
import com.welsaro.screenlock.screenrecorder.ScreenRecorderSettingActivity;
import com.welsaro.screenlock.util.RemoteConfigMgr;
import com.welsaro.screenlock.widget.SimiRadioBox;

import app.dialogs.AccountListAdapter;
import promotion.PromotionManager;
import app.boommenu.AppSettings;
import app.boommenu.AppSettings2;
import app.boommenu.PermissionGroups;
import app.boommenu.PermissionRequester;
import app.boommenu.ProximityLockManager;
import app.boommenu.ScreenLockUtils;
import androidx.core.app.NotificationManagerCompat;
import app.dialogs.AccountChooserFragment;
import app.dialogs.OptionDialogFragment;
import app.dialogs.ReasonViewHolder;
import app.dialogs.UninstallFeedbackFragment;
import com.welsaro.base.PreferenceStore;
import config.AppContextHolder;
import display.ScreenUtils;
import navigation.SettingsNavigator;
import app.util.StringUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Set;

/**
 * Each instance is bound to one list. Both fields are final, so one listener cannot be moved to a
 * different screen after it is built.
 */
public final class SettingsItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Picks the branch in onItemClick. The cases are 0 advanced settings, 1 block screen, 2 phone
     * shaking, 3 screen capture, 4 main settings, 5 lab, 6 screen recorder and 7 account chooser.
     * Any other value, negative ones included, is treated as the uninstall feedback dialog.
     */
    public final int pageIndex;
    /**
     * Stored as Object and cast only when a row is tapped. A mismatch with pageIndex therefore
     * fails at tap time, not at construction.
     */
    public final Object owner;

    /**
     * Checks nothing. The caller is responsible for pairing an index with an owner of the matching
     * type.
     */
    public SettingsItemClickListener(int pageIndex, Object owner) {
        this.pageIndex = pageIndex;
        this.owner = owner;
    }

    /**
     * Every case ends with return, so no case falls through into the next. parent and id are used
     * only when they are passed on to handleMenuTag.
     */
    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        switch (pageIndex) {
            case 0: {
                // Keys are matched with equalsIgnoreCase, so "vibrate" and "VIBRATE" reach the
                // same branch. A tag that matches none of the keys falls off the end of the chain
                // with no effect.
                AdvancedSettingActivity activity = (AdvancedSettingActivity) owner;
                Object tag = view.getTag();
                // The instanceof test turns a null tag, or a tag of any other type, into a silent
                // no-op for this screen.
                if (tag instanceof String) {
                    String tagKey = (String) tag;
                    if (tagKey.equalsIgnoreCase("VIBRATE")) {
                        // Passes false to the switch updater. The sound effect, air gesture and
                        // flip cover rows below do the same.
                        activity.updateVibrateSwitch(false);
                    } else if (tagKey.equalsIgnoreCase("SCREENSHOT_SETTINGS")) {
                        activity.openScreenCaptureSettings();
                    } else if (tagKey.equalsIgnoreCase("SCREEN_RECORDER_SETTINGS")) {
                        activity.openScreenRecorderSettings();
                    } else if (tagKey.equalsIgnoreCase("BLOCK_SCREEN_SETTINGS")) {
                        activity.openBlockScreenSettings();
                    } else if (tagKey.equalsIgnoreCase("ANIMATION")) {
                    } else if (tagKey.equalsIgnoreCase("SOUND_EFFECT")) {
                        activity.updateSoundEffectSwitch(false);
                    } else if (tagKey.equalsIgnoreCase("CHANGE_LANGUAGE")) {
                        activity.showLanguageChooser();
                    } else if (tagKey.equalsIgnoreCase("APP_THEME")) {
                        activity.showThemeChooser();
                    } else if (tagKey.equalsIgnoreCase("CHANGE_APP_ICON")) {
                        activity.showResetWarning();
                    } else if (tagKey.equalsIgnoreCase("LAUNCHER_LOCK")) {
                        // Does not open a screen for this row. It shows the "feature developing"
                        // message as a toast tied to the activity context.
                        String msg = activity.getString(R.string.lock_feature_developing_dialog_message);
                        ScreenLockUtils.showContextToast(activity, msg);
                    } else if (tagKey.equalsIgnoreCase("RETURN_HOME_LOCK")) {
                        activity.toggleReturnHomeLock();
                    } else if (tagKey.equalsIgnoreCase("AIR_GESTURE_TO_WAKE_UP")) {
                        activity.updateAirGestureWakeUpSwitch(false);
                    } else if (tagKey.equalsIgnoreCase("AIR_GESTURE_TO_LOCK")) {
                        activity.updateAirGestureLockSwitch(false);
                    } else if (tagKey.equalsIgnoreCase("LIST_ITEM_BOOM_MENU_SETTINGS_FOR_ALL")) {
                        activity.toggleBoomMenuForAll();
                    } else if (tagKey.equalsIgnoreCase("NEW_VERSION_UPDATE_NOTIFICATION")) {
                        activity.toggleNewVersionNotification();
                    } else if (tagKey.equalsIgnoreCase("HEADER_FLIP_COVER")) {
                        activity.updateFlipCoverSwitch(false);
                    } else if (tagKey.equalsIgnoreCase("SIMI_LAB")) {
                        Intent intent = new Intent(activity, SimiLabActivity.class);
                        // NEW_TASK with CLEAR_TOP brings an existing lab screen to the front and
                        // removes the activities above it, instead of stacking a second copy.
                        // overridePendingTransition must follow startActivity directly to replace
                        // the default animation with the fade.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(intent);
                        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    } else if (tagKey.equalsIgnoreCase("APP_BACKUP")) {
                        activity.showBackupDialog();
                    } else if (tagKey.equalsIgnoreCase("APP_RESTORE")) {
                        activity.showRestoreDialog();
                    }
                }
                return;
            }
            case 1: {
                // Only the incoming-call and countdown keys call into the activity from this
                // listener. The other keys tested in this chain are recognised but start no action
                // here.
                BlockScreenSettingActivity activity = (BlockScreenSettingActivity) owner;
                Object tag = view.getTag();
                if (tag instanceof String) {
                    String tagKey = (String) tag;
                    if (tagKey.equalsIgnoreCase("KEEP_SCREEN_ON") || tagKey.equalsIgnoreCase("SHOW_RESULT")) {
                    } else if (tagKey.equalsIgnoreCase("AUTO_UNBLOCK_INCOMING_CALL")) {
                        activity.toggleUnblockOnIncomingCall();
                    } else if (tagKey.equalsIgnoreCase("COUNTDOWN")) {
                        activity.showCountdownPicker();
                    } else if (tagKey.equalsIgnoreCase("NETFLIX_SUPPORT") || tagKey.equalsIgnoreCase("BK_HARDWARE_BUTTONS")) {
                    } else if (tagKey.equalsIgnoreCase("LIST_ITEM_UNBLOCK_FLOATING_BUTTON")) {
                    } else {
                        tagKey.equalsIgnoreCase("LIST_ITEM_UNBLOCK_DOUBLE_TAP");
                    }
                }
                return;
            }
            case 2: {
                // Phone-shake screen: two rows, one opening the sensitivity dialog and one opening
                // the action chooser.
                PhoneShakingSettingActivity activity = (PhoneShakingSettingActivity) owner;
                Object tag = view.getTag();
                if (tag instanceof String) {
                    String tagKey = (String) tag;
                    if (tagKey.equalsIgnoreCase("SENSITIVITY")) {
                        activity.showSensitivityDialog();
                    } else if (tagKey.equalsIgnoreCase("ACTION")) {
                        activity.openActionChooser();
                    }
                }
                return;
            }
            case 3: {
                // Screen capture screen: each recognised key either toggles a setting or opens a
                // chooser or the media browser on the activity.
                ScreenCaptureSettingActivity activity = (ScreenCaptureSettingActivity) owner;
                Object tag = view.getTag();
                if (tag instanceof String) {
                    String tagKey = (String) tag;
                    if (tagKey.equalsIgnoreCase("BYPASS_WARNING_MSG")) {
                        activity.toggleBypassWarning();
                    } else if (tagKey.equalsIgnoreCase("SHOW_RESULT")) {
                        activity.toggleResultSetting();
                    } else if (tagKey.equalsIgnoreCase("COUNTDOWN")) {
                        activity.showCountdownDialog();
                    } else if (tagKey.equalsIgnoreCase("COUNTDOWN_IN_CENTER")) {
                        activity.toggleCountdownInCenter();
                    } else if (tagKey.equalsIgnoreCase("SAVE_FOLDER")) {
                        activity.showFolderChooser();
                    } else if (tagKey.equalsIgnoreCase("FILE_FORMAT")) {
                        activity.showFormatChooser();
                    } else if (tagKey.equalsIgnoreCase("LIST")) {
                        activity.openMediaBrowser();
                    }
                }
                return;
            }
            case 4: {
                // The main settings screen has the most branches, so its dispatch lives in
                // handleMenuTag. All four click arguments are passed on unchanged.
                handleMenuTag(parent, view, position, id);
                return;
            }
            case 5: {
                SimiLabActivity activity = (SimiLabActivity) owner;
                Object tag = view.getTag();
                if (tag instanceof String) {
                    String tagKey = (String) tag;
                    if ("TRANSPARENT_APP_ICON".equalsIgnoreCase(tagKey)) {
                        // Uses the shared application context and a long toast rather than the
                        // activity, since this row only reports the developing-feature message.
                        String msg = ScreenLockUtils.appContext.getString(R.string.lock_feature_developing_dialog_message);
                        ScreenLockUtils.showSimiToastLong(msg);
                    } else if ("ADMIN_LOCK".equalsIgnoreCase(tagKey)) {
                        activity.refreshAdminLockSwitch();
                    } else if ("BOOM_NATIVE_VOLUME_CONTROL".equalsIgnoreCase(tagKey)) {
                        activity.toggleNativeVolumeControl();
                    } else if ("REST_TOUR_GUIDE".equalsIgnoreCase(tagKey)) {
                        // Sets four tip-shown flags back to false in the shared preference store.
                        // No other state changes for this row.
                        AppSettings.getInstance().prefs.putBoolean("IsSettingTipsShown", false);
                        AppSettings.getInstance().prefs.putBoolean("IsFingerprintTipsShown", false);
                        AppSettings.getInstance().prefs.putBoolean("IsFloatingBtnTipsShown", false);
                        AppSettings.getInstance().prefs.putBoolean("IsHomeBtnTipsShown", false);
                    } else if ("REST_ADS".equalsIgnoreCase(tagKey)) {
                        // putLong on this store takes the value first and the key second, so this
                        // stores 0 under AdClickTime.
                        AppSettings2.getQuickSettings().settings.putLong(0L, "AdClickTime");
                    } else if ("IMPORT_ICONS".equalsIgnoreCase(tagKey)) {
                        // The buttons are placed against their labels. The negative slot shows the
                        // OK label and runs a SimiLabTaskListener built with code 1. The positive
                        // slot shows Cancel and uses a SwitchingCallback built with code 19.
                        OptionDialogFragment dlg = app.dialogs.OptionDialogs.create(false);
                        dlg.messageText = activity.getString(R.string.warning_import_icons);
                        dlg.setNegativeButton(android.R.string.ok, new SimiLabTaskListener(activity, 1), true);
                        dlg.positiveListener = new SwitchingCallback(19);
                        dlg.positiveTextResId = android.R.string.cancel;
                        // Shown through showSafely instead of show. The tag string names the
                        // dialog inside the activity's support fragment manager.
                        dlg.showSafely(activity.getSupportFragmentManager(), "choose folder dlg");
                    } else if ("REMOVE_IMPORTED_ICONS".equalsIgnoreCase(tagKey)) {
                        // The loop reads ids while removals go to a clone. Removing from ids
                        // itself inside the for-each loop would throw
                        // ConcurrentModificationException.
                        ArrayList ids = ScreenLockUtils.getIconSetList();
                        if (ids != null) {
                            ArrayList clone = (ArrayList) ids.clone();
                            // Imported icons use custom ids at or below -50000
                            for (Object idObj : ids) {
                                Integer iconId = (Integer) idObj;
                                // For example, -50000 and -50001 are processed, while -49999 and
                                // any positive id are kept untouched.
                                if (iconId.intValue() <= -50000) {
                                    String path = ScreenLockUtils.getUserIconPath(ScreenLockUtils.appContext, iconId);
                                    // An id with no stored path stays in the saved list. An id
                                    // with a non-empty path is removed from the list whether or
                                    // not the file delete succeeds, because delete's boolean
                                    // result is ignored and a SecurityException is swallowed.
                                    if (!TextUtils.isEmpty(path)) {
                                        File f = new File(path);
                                        try {
                                            f.delete();
                                        } catch (SecurityException e) {
                                        }
                                        // iconId is an Integer object, so this calls
                                        // remove(Object) and drops that value. Passing a plain int
                                        // would select remove(int) and delete by index instead.
                                        clone.remove(iconId);
                                    }
                                }
                            }
                            // The clone is saved even when nothing was removed. When the icon list
                            // is null nothing is saved, but the confirmation toast below still
                            // appears.
                            ScreenLockUtils.saveIconSet(clone);
                        }
                        String msg = activity.getString(R.string.info_icons_removed);
                        ScreenLockUtils.showSimiToastLong(msg);
                    }
                }
                return;
            }
            case 6: {
                // Screen recorder screen: keys toggle recorder options, open choosers, or list
                // recorded videos.
                ScreenRecorderSettingActivity activity = (ScreenRecorderSettingActivity) owner;
                Object tag = view.getTag();
                if (tag instanceof String) {
                    String tagKey = (String) tag;
                    if (tagKey.equalsIgnoreCase("SHOW_RESULT")) {
                        activity.toggleShowResult();
                    } else if (tagKey.equalsIgnoreCase("COUNTDOWN")) {
                        activity.showCountdownChooser();
                    } else if (tagKey.equalsIgnoreCase("COUNTDOWN_IN_CENTER_SCREEN")) {
                        activity.toggleCountdownInCenterScreen();
                    } else if (tagKey.equalsIgnoreCase("AUDIO_SOURCE")) {
                        activity.showAudioSourceChooser();
                    } else if (tagKey.equalsIgnoreCase("RESOLUTION")) {
                        activity.showResolutionChooser();
                    } else if (tagKey.equalsIgnoreCase("SAVE_FOLDER")) {
                        activity.showSaveFolderChooser();
                    } else if (tagKey.equalsIgnoreCase("SCREEN_OFF_STOP")) {
                        activity.toggleScreenOffStop();
                    } else if (!tagKey.equalsIgnoreCase("SHAKE_STOP")) {
                        if (tagKey.equalsIgnoreCase("FLOATING_BUTTON_VISIBILITY")) {
                            activity.showFloatingButtonChooser();
                        } else if (tagKey.equalsIgnoreCase("LIST")) {
                            activity.listRecordedVideos();
                        }
                    }
                }
                return;
            }
            case 7: {
                // Account chooser dialog: the tapped position becomes the adapter's selection, and
                // notifyDataSetChanged makes the list rebind its rows.
                AccountChooserFragment fragment = (AccountChooserFragment) owner;
                if (view != null) {
                    AccountListAdapter adapter = fragment.adapter;
                    if (adapter != null) {
                        adapter.selectedIndex = position;
                        if (adapter == null) {
                            fragment.setPositiveEnabled(false);
                        } else {
                            // A tap on a list row yields position 0 or more, which enables the
                            // positive button. A negative value leaves it disabled.
                            fragment.setPositiveEnabled(position >= 0);
                        }
                        fragment.adapter.notifyDataSetChanged();
                    }
                }
                return;
            }
            default: {
                // Uninstall feedback dialog: the tapped row's ReasonViewHolder supplies a reason
                // id, which drives the selection, the text input and a possible fingerprint-tip
                // redirect.
                UninstallFeedbackFragment fragment = (UninstallFeedbackFragment) owner;
                if (view != null) {
                    // Starts at 8, and stays 8 if reading the holder's reason id throws
                    // NumberFormatException.
                    int selectedReason = 8;
                    try {
                        selectedReason = ((ReasonViewHolder) view.getTag()).reason.id;
                    } catch (NumberFormatException ignored) {
                    }
                    // selectedIndex receives the reason id, not the list position. The adapter's
                    // selection is keyed by reason.
                    fragment.adapter.selectedIndex = selectedReason;
                    SimiRadioBox checkBox = view.findViewById(R.id.checkbox);
                    if (checkBox != null) {
                        // Whether the positive button is enabled depends only on the row position,
                        // not on which reason was picked.
                        boolean checkedChange = position >= 0;
                        // Reason 8 lets the user type the feedback
                        if (selectedReason == 8) {
                            // The text input replaces the list and takes focus, and a
                            // FocusChangeListener built with code 2 is attached afterwards. This
                            // method never shows the list again.
                            fragment.inputLayout.setVisibility(View.VISIBLE);
                            fragment.listView.setVisibility(View.GONE);
                            fragment.inputLayout.requestFocus();
                            fragment.inputLayout.setOnFocusChangeListener(new FocusChangeListener(2));
                        }
                        fragment.selectedReason = selectedReason;
                        fragment.adapter.notifyDataSetChanged();
                        fragment.setPositiveEnabled(checkedChange);
                        // neutralAction links back to the main settings activity. When it is null,
                        // the fingerprint-tip path below is skipped.
                        SettingMainClickHandler handler = fragment.neutralAction;
                        if (handler != null) {
                            SettingMainActivity activity = handler.activity;
                            // All six conditions must hold: reason 2, an enrolled fingerprint, API
                            // below 28, extraFlag still false, fingerprint support off in
                            // settings, and shouldShowFingerprintTips true. Setting extraFlag
                            // inside the branch keeps it from running again while that flag stays
                            // true.
                            if (selectedReason == 2 && ScreenLockUtils.hasFingerprintEnrolled(activity) && Build.VERSION.SDK_INT < 28 && !activity.extraFlag && !AppSettings.getInstance().isFingerprintSupportEnabled() && activity.shouldShowFingerprintTips()) {
                                // Dismisses the uninstall dialog, clears both the in-memory and
                                // stored tip flags, and starts a smooth scroll to the top. An
                                // ActivityRunnable with code 6 is then posted to run 500 ms later,
                                // after the scroll has started.
                                activity.uninstallDialog.dismissSafely();
                                activity.fingerprintTipsShown = false;
                                activity.extraFlag = true;
                                AppSettings.getInstance().prefs.putBoolean("IsFingerprintTipsShown", false);
                                activity.listView.smoothScrollToPosition(0, 0);
                                activity.listView.postDelayed(new ActivityRunnable(activity, 6), 500L);
                            }
                        }
                    }
                }
                return;
            }
        }
    }

    /**
     * Handles taps on the main settings screen by String tag. As on the other pages, a tag that is
     * not a String does nothing. Every branch after FEEDBACK returns explicitly, and an unmatched
     * key reaches the final return.
     */
    private final void handleMenuTag(AdapterView parent, View view, int position, long id) {
        SettingMainActivity activity = (SettingMainActivity) owner;
        Object tag = view.getTag();
        if (tag instanceof String) {
            String tagKey = (String) tag;
            if (tagKey.equalsIgnoreCase("HOME_SHORTCUT")) {
                // When isPermissionSatisfied(1) returns true, a PermissionRequestDialog is created
                // for request 1. Otherwise chooseIcon(1) runs directly with the same code.
                if (PermissionRequestDialog.isPermissionSatisfied(1)) {
                    PermissionRequestDialog.newInstance(activity.getSupportFragmentManager(), 1, true);
                } else {
                    activity.chooseIcon(1);
                }
            } else if (tagKey.equalsIgnoreCase("UNINSTALL")) {
                activity.showUninstallDialog();
            } else if (tagKey.equalsIgnoreCase("FAQ")) {
                ScreenLockUtils.openFaq(-1);
            } else if (tagKey.equalsIgnoreCase("FEEDBACK")) {
                // Collects device and settings details into a feedback e-mail
                String appName = ScreenLockUtils.getAppName();
                int sdkInt = Build.VERSION.SDK_INT;
                // Before API 23, storage permission is granted at install time, so the flag is set
                // to true without a check.
                boolean writeStorageGranted = sdkInt >= 23 ? SettingsNavigator.isWriteStorageGranted(activity) : true;
                // "activity" is the string value of Context.ACTIVITY_SERVICE. The memory info is
                // filled in place by getMemoryInfo.
                ActivityManager am = (ActivityManager) activity.getSystemService("activity");
                ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                am.getMemoryInfo(memoryInfo);
                // Shifting right by 20 divides the byte count by 1,048,576 before conversion to
                // float. For example, 4,294,967,296 bytes becomes 4096.0, and any remainder below
                // one megabyte is dropped.
                float availMemMB = memoryInfo.availMem >> 20;
                float totalMemMB = memoryInfo.totalMem >> 20;
                boolean isNotificationBtn = AppSettings.getInstance().isNotificationEnabled();
                boolean isFloatBtn = AppSettings.getInstance().isFloatingShortcutEnabled();
                Context appCtx = activity.getApplicationContext();
                Vibrator vibrator = (Vibrator) appCtx.getSystemService("vibrator");
                // Only checks that a Vibrator service object was returned. It does not ask whether
                // the hardware can actually vibrate.
                boolean hasVibrator = vibrator != null;
                java.util.List availableSensors = new java.util.ArrayList();
                // Sensor types 5, 8 and 1 are the platform's light, proximity and accelerometer
                // constants. Each sensor found adds its label, and the labels are later joined
                // with "/" on the Sensor line.
                SensorManager sensorManager = (SensorManager) ScreenLockUtils.appContext.getSystemService("sensor");
                if (sensorManager != null) {
                    if (sensorManager.getDefaultSensor(5) != null) {
                        availableSensors.add("Light");
                    }
                    if (sensorManager.getDefaultSensor(8) != null) {
                        availableSensors.add("Proximity");
                    }
                    if (sensorManager.getDefaultSensor(1) != null) {
                        availableSensors.add("Accelerometer");
                    }
                }
                // Sampled here for the "Other" line near the end of the report, together with the
                // assistant item's custom id read just below.
                boolean assistServiceRunning = SLAssistService.isRunning();
                SharedPreferences actionPrefs = activity.getSharedPreferences("FloatingButtonAction", 0);
                String assistantJson = actionPrefs.getString("assistant", "");
                // An empty stored JSON falls back to createCustomItem(-1, 14), so customId can
                // always be read without a null check. The shake and assist lines later use the
                // same fallback.
                BoomMenuItem assistantItem = TextUtils.isEmpty(assistantJson) ? BoomMenuItem.createCustomItem(-1, 14) : BoomMenuItem.fromJson(assistantJson);
                int customId = assistantItem.customId;
                Point fullSize = ScreenUtils.getScreenSize(activity, true, false, 1);
                Point realSize = ScreenUtils.getScreenSize(activity, true, true, 1);
                int realHeight = realSize.x;
                int realWidth = realSize.y;
                // The third flag is the only difference between the two size queries. navBarHeight
                // is realSize.y minus fullSize.y, so 2400 and 2280 give 120.
                int navBarHeight = realWidth - fullSize.y;
                // The body opens with three blank lines and a prompt string. This leaves space
                // above the diagnostics for the user's own message.
                String sb = "\n\n\n" + activity.getString(R.string.msg_before_send_feedback_email) + "\n";
                String str2;
                // There are three device-name formats. One vendor check appends a UI version name
                // read from system properties. A second appends a platform number from a hidden
                // Build.VERSION field. All other devices get manufacturer/model/API level.
                if (SettingsNavigator.isMiui(ScreenLockUtils.appContext)) {
                    StringBuilder builder2 = StringUtils.builder(sb, "Device name: ").append(Build.MANUFACTURER).append("/").append(Build.MODEL).append("(");
                    boolean isMiui2 = SettingsNavigator.isMiui(ScreenLockUtils.appContext);
                    String miuiVersion = "unknown MIUI version";
                    if (isMiui2) {
                        try {
                            // android.os.SystemProperties is not public API, so it is reached
                            // through reflection. Any failure in lookup or invocation is caught
                            // and keeps the "unknown" label.
                            Class clazz = Class.forName("android.os.SystemProperties");
                            Method m2 = clazz.getMethod("get", String.class);
                            String miuiVersionCode = (String) m2.invoke(clazz, "ro.miui.ui.version.code");
                            miuiVersion = (String) m2.invoke(clazz, "ro.miui.ui.version.name");
                        } catch (Exception e) {
                            e.printStackTrace();
                            miuiVersion = "unknown MIUI version";
                        }
                    }
                    // StringUtils.finish appends the API level and then the newline, and returns
                    // the finished String. The other finish calls in this method use the same
                    // builder, value, suffix order.
                    str2 = StringUtils.finish(builder2.append(miuiVersion).append(")/"), Build.VERSION.SDK_INT, "\n");
                } else if (SettingsNavigator.isSamsung(ScreenLockUtils.appContext)) {
                    StringBuilder builder3 = StringUtils.builder(sb, "Device name: ").append(Build.MANUFACTURER).append("/").append(Build.MODEL).append("(");
                    String semVersion;
                    if (!SettingsNavigator.isSamsung(ScreenLockUtils.appContext)) {
                        semVersion = "unknown Samsung version";
                    } else {
                        try {
                            Class clazz2 = Build.VERSION.class;
                            Field semField = clazz2.getDeclaredField("SEM_PLATFORM_INT");
                            // getDeclaredField throws on builds that lack SEM_PLATFORM_INT, and
                            // the catch then records an unknown label. When the field exists,
                            // 90000 is subtracted from its value before printing.
                            semVersion = String.valueOf(semField.getInt(null) - 90000);
                        } catch (Exception e) {
                            e.printStackTrace();
                            semVersion = "unknown One UI version";
                        }
                    }
                    str2 = StringUtils.finish(builder3.append(semVersion).append(")/"), Build.VERSION.SDK_INT, "\n");
                } else {
                    str2 = StringUtils.builder(sb, "Device name: ").append(Build.MANUFACTURER).append("/").append(Build.MODEL).append("/").append(sdkInt).append("\n").toString();
                }
                // Adds the language and country codes joined by an underscore, such as en_US.
                String manualSend = StringUtils.builder(str2, "Language: ").append(ScreenLockUtils.getLanguageCode()).append("_").append(ScreenLockUtils.getCountryCode()).append("\n").toString();
                int realWidth2 = 0;
                int realHeight2 = 0;
                // Reads the physical size a second time, straight from the default Display. Any
                // exception leaves both values at 0, so the report then shows (0, 0).
                try {
                    Context appCtx2 = activity.getApplicationContext();
                    WindowManager wm = (WindowManager) appCtx2.getSystemService("window");
                    Display display = wm.getDefaultDisplay();
                    Point sizePt = new Point();
                    display.getRealSize(sizePt);
                    realWidth2 = sizePt.x;
                    realHeight2 = sizePt.y;
                } catch (Exception ignored) {
                }
                // Builds a single slash-separated line whose fields are read by position, so their
                // order must not change. Both size pairs print the vertical value first: realWidth
                // holds realSize.y, and realHeight2 holds the Display's y. On a 1080×2400 screen
                // this gives 2400*1080 and (2400, 1080).
                String resolutionInfo = manualSend + "Resolution: " + realWidth + "*" + realHeight + "/" + ScreenLockUtils.getStatusBarHeight(false) + "/" + navBarHeight + "/" + ScreenLockUtils.getScreenDensityDpi()
                        + "dpi/(" + realHeight2 + ", " + realWidth2 + ")/" + ScreenUtils.getNavigationBarState(activity) + "/"
                        + ScreenLockUtils.appContext.getResources().getBoolean(R.bool.sl_support_pip) + "/" + RemoteConfigMgr.getScreenSizeMethod()
                        + "/" + ScreenUtils.getDisplayMode(activity) + "/P-" + activity.getResources().getBoolean(R.bool.sl_support_floating_button_portrait) + "/L-"
                        + activity.getResources().getBoolean(R.bool.sl_support_floating_button_landscape) + "\n";
                // The RAM values are the floats from above, so they print with a decimal, as in
                // 4096.0/7680.0. The Fingerprint line then lists six status values in fixed order.
                String extraInfo = StringUtils.builder(resolutionInfo + "RAM(MB): " + availMemMB + "/" + totalMemMB + "\n", "Fingerprint: ").append(ScreenLockUtils.hasFingerprintEnrolled(activity))
                        .append("/").append(AppSettings.getInstance().isFingerprintSupportEnabled()).append("/").append(ScreenLockUtils.isDeviceAdminActive()).append("/")
                        .append(ScreenLockUtils.isAppAccessibilityEnabled()).append("/").append(AppSettings.getInstance().usePermanentService()).append("/")
                        .append(AppAccessibilityService.getServiceState()).append("\n").toString();
                // The Home line appears only when at least one of the three stored shortcut ids
                // differs from the -1 default. Each id is read again while the line is built.
                if (AppSettings.getInstance().prefs.sharedPreferences.getInt("HomeShortcutCustomId", -1) != -1
                        || AppSettings.getInstance().prefs.sharedPreferences.getInt("WidgetShortcutCustomIdLast", -1) != -1
                        || AppSettings.getInstance().prefs.sharedPreferences.getInt("AppShortcutCustomIdLast", -1) != -1) {
                    extraInfo = StringUtils.builder(extraInfo, "Home: ").append(SettingsNavigator.getHomePackage(activity)).append("/")
                            .append(AppSettings.getInstance().prefs.sharedPreferences.getInt("HomeShortcutCustomId", -1)).append("/")
                            .append(AppSettings.getInstance().prefs.sharedPreferences.getInt("WidgetShortcutCustomIdLast", -1)).append("/")
                            .append(AppSettings.getInstance().prefs.sharedPreferences.getInt("AppShortcutCustomIdLast", -1)).append("\n").toString();
                }
                // The Shake line reports whether ShakePhoneService is running and the custom id of
                // the configured shake action, using the same empty-JSON fallback.
                if (AppSettings.getInstance().isShakePhoneEnabled()) {
                    String shakeJson = activity.getSharedPreferences("FloatingButtonAction", 0).getString("shakePhone", "");
                    BoomMenuItem shakeItem = TextUtils.isEmpty(shakeJson) ? BoomMenuItem.createCustomItem(-1, 14) : BoomMenuItem.fromJson(shakeJson);
                    extraInfo = StringUtils.builder(extraInfo, "Shake: ").append(ScreenLockUtils.isServiceRunning(activity, ShakePhoneService.class)).append("/")
                            .append(Integer.valueOf(shakeItem.customId)).append("\n").toString();
                }
                // The defaults given to getString and getBoolean are what the report shows for
                // keys never written: zoom_out animation, vibration on, and sound off.
                String extraInfo10 = StringUtils.builder(extraInfo, "Animation/Vibrate/Sound: (").append(AppSettings.getInstance().isAnimationEnabled()).append("/")
                        .append(AppSettings.getInstance().prefs.sharedPreferences.getString("AnimationTag", "zoom_out")).append(")/(")
                        .append(AppSettings.getInstance().prefs.sharedPreferences.getBoolean("VibrateEnabled", true)).append("/").append(hasVibrator).append(")/")
                        .append(AppSettings.getInstance().prefs.sharedPreferences.getBoolean("SoundEffectEnabled", false)).append("\n").toString();
                if (isNotificationBtn) {
                    // When loadIconInfo(3) returns null, the line reads "unknown" instead of a
                    // custom id.
                    IconInfo notifInfo = VariantCallbackHandler.loadIconInfo(3);
                    if (notifInfo != null) {
                        extraInfo10 = StringUtils.finish(StringUtils.builder(extraInfo10, "Notification Btn: "), notifInfo.mCustomId, "\n");
                    } else {
                        extraInfo10 = SettingsHelper.concatStrings(extraInfo10, "Notification Btn: unknown\n");
                    }
                }
                if (isFloatBtn) {
                    // Floating button section. It is added only when the floating shortcut is
                    // enabled and loadIconInfo(2) returns info. Otherwise none of its three lines
                    // appear.
                    IconInfo floatInfo = VariantCallbackHandler.loadIconInfo(2);
                    if (floatInfo != null) {
                        boolean fltAutoHideApp = floatInfo.mAutoHideInApps;
                        boolean fltAutoShowApp = floatInfo.mAutoShowInApps;
                        boolean fltAutoHideFullscreen = floatInfo.mAutoHideInFullscreenMode;
                        boolean fltNotificationLayer = floatInfo.mForegroundService;
                        float fltScale = floatInfo.mScale;
                        // The resource is read with getDimensionPixelSize, so the value is in
                        // pixels. fltSize treats mScale as a percentage: 150 px at scale 80 gives
                        // (int)(150 * 80 / 100) = 120.
                        int fltSizeDp = activity.getResources().getDimensionPixelSize(R.dimen.sl_floating_button_size_dp);
                        int fltSize = (int) (fltSizeDp * fltScale / 100.0f);
                        StringBuilder builder9 = new StringBuilder().append(extraInfo10).append("Floating Btn: ").append(isFloatBtn)
                                .append("/").append(AppSettings.getInstance().getFloatingShortcutPos()).append("/").append(fltNotificationLayer).append("/")
                                .append(writeStorageGranted).append("/");
                        boolean notifBadge;
                        // Below API 26 the badge flag is reported as false without any query. From
                        // API 26 it checks whether this package is among the enabled notification
                        // listener packages.
                        if (Build.VERSION.SDK_INT >= 26) {
                            Set supported = NotificationManagerCompat.getEnabledListenerPackages(ScreenLockUtils.appContext);
                            String pkgName = ScreenLockUtils.appContext.getPackageName();
                            notifBadge = supported.contains(pkgName);
                        } else {
                            notifBadge = false;
                        }
                        StringBuilder actionBuilder = StringUtils.builder(builder9.append(notifBadge).append("/").append(fltScale).append("/")
                                .append(fltSizeDp).append("/").append(fltSize).append("/")
                                .append(activity.getResources().getConfiguration().smallestScreenWidthDp).append("/")
                                .append(SettingsNavigator.canDrawOverlays(ScreenLockUtils.appContext)).append("\n").toString(), "Action: ");
                        // Seven gesture slots are printed in fixed order: single tap, double tap,
                        // long press, swipe up, then single down, left and right. A slot with no
                        // item prints -1.
                        StringBuilder builder15 = new StringBuilder();
                        AppSettings2 wrapper = new AppSettings2(activity);
                        BoomMenuItem singleTapItem = wrapper.getSingleTapItem();
                        int singleTapCustomId = singleTapItem != null ? singleTapItem.customId : -1;
                        builder15.append(singleTapCustomId).append("/");
                        BoomMenuItem doubleTapItem = wrapper.getDoubleTapItem();
                        int doubleTapCustomId = doubleTapItem != null ? doubleTapItem.customId : -1;
                        builder15.append(doubleTapCustomId).append("/");
                        BoomMenuItem longPressItem = wrapper.getLongPressItem();
                        int longPressCustomId = longPressItem != null ? longPressItem.customId : -1;
                        builder15.append(longPressCustomId).append("/");
                        BoomMenuItem swipeUpItem = wrapper.getSwipeUpItem();
                        int swipeUpCustomId = swipeUpItem != null ? swipeUpItem.customId : -1;
                        builder15.append(swipeUpCustomId).append("/");
                        BoomMenuItem singleDownItem = wrapper.getSingleDownItem();
                        int singleDownCustomId = singleDownItem != null ? singleDownItem.customId : -1;
                        builder15.append(singleDownCustomId).append("/");
                        BoomMenuItem singleLeftItem = wrapper.getSingleLeftItem();
                        int singleLeftCustomId = singleLeftItem != null ? singleLeftItem.customId : -1;
                        builder15.append(singleLeftCustomId).append("/");
                        BoomMenuItem singleRightItem = wrapper.getSingleRightItem();
                        int singleRightCustomId = singleRightItem != null ? singleRightItem.customId : -1;
                        builder15.append(singleRightCustomId);
                        String extraInfo23 = actionBuilder.append(builder15.toString()).append("\n").toString();
                        AppSettings appSettings = AppSettings.getInstance();
                        // The platform long-press timeout is used only as the fallback when no
                        // FloatingShortcutLongPressTimeout value is stored.
                        long longPressTimeout = ViewConfiguration.getLongPressTimeout();
                        extraInfo10 = extraInfo23 + "Auto show/hide in apps: " + fltAutoShowApp + "/" + fltAutoHideApp + "/"
                                + fltAutoHideFullscreen + "/"
                                + appSettings.prefs.sharedPreferences.getLong("FloatingShortcutLongPressTimeout", longPressTimeout) + "/"
                                + AppSettings.getInstance().prefs.sharedPreferences.getBoolean("FBAutoHideInPortrait", false) + "/"
                                + AppSettings.getInstance().prefs.sharedPreferences.getBoolean("FBAutoHideInLandscape", false) + "/"
                                + AppSettings.getInstance().getAutoHideTimeout() + "\n";
                        // Only when mSourceType is 3 is a Weather line added, with calls made
                        // today, the remote maximum (default 50), the current time, and the last
                        // update time. A last update time never stored reads as 0 and formats as
                        // the epoch.
                        if (floatInfo.mSourceType == 3) {
                            Calendar currentDate = Calendar.getInstance();
                            currentDate.setTimeInMillis(System.currentTimeMillis());
                            Calendar lastUpdateDate = Calendar.getInstance();
                            lastUpdateDate.setTimeInMillis(AppSettings2.getQuickSettings().settings.sharedPreferences.getLong("WeatherLastUpdateTime", 0L));
                            extraInfo10 = extraInfo10 + "Weather: " + AppSettings2.getQuickSettings().settings.sharedPreferences.getLong("WeatherCallsPerDay", 0L) + "/"
                                    + AppContextHolder.getInstance().getLong(50L, "v1_weather_max_calls_day") + "/"
                                    + DateFormat.getDateTimeInstance().format(currentDate.getTime()) + "/"
                                    + DateFormat.getDateTimeInstance().format(lastUpdateDate.getTime()) + "\n";
                        }
                    }
                }
                // The BK line appears when either a fingerprint sensor or hardware buttons are
                // present, and it prints both flags.
                if (ScreenUtils.hasFingerprintSensor(ScreenLockUtils.appContext) || SettingsNavigator.hasHardwareButtons(ScreenLockUtils.appContext)) {
                    extraInfo10 = StringUtils.builder(extraInfo10, "BK: ").append(ScreenUtils.hasFingerprintSensor(ScreenLockUtils.appContext)).append("/")
                            .append(SettingsNavigator.hasHardwareButtons(ScreenLockUtils.appContext)).append("\n").toString();
                }
                // The FlipCover line is space-separated rather than slash-separated. It shows the
                // lock delay, the wake-up delay and the light-sensor flag, which defaults to true.
                if (AppSettings.getInstance().getFlipCoverType() == 1) {
                    extraInfo10 = StringUtils.builder(extraInfo10, "FlipCover: true ").append(AppSettings.getInstance().getFlipCoverLockDelay()).append(" ")
                            .append(AppSettings.getInstance().getFlipCoverWakeUpDelay()).append(" ")
                            .append(AppSettings.getInstance().prefs.sharedPreferences.getBoolean("FlipCoverLightSensor", true)).append("\n").toString();
                }
                // The wake-up and lock proximity lines are independent. When both features are on,
                // the sensor name and max range print twice.
                if (AppSettings.getInstance().isAirGestureEnabled()) {
                    extraInfo10 = StringUtils.builder(extraInfo10, "ProximityWakeUp: true ").append(ProximityLockManager.getSensorName()).append(" ")
                            .append(ProximityLockManager.getMaxRange()).append("\n").toString();
                }
                if (AppSettings.getInstance().isAirGestureLockEnabled()) {
                    extraInfo10 = StringUtils.builder(extraInfo10, "ProximityLock: true ").append(ProximityLockManager.getSensorName()).append(" ")
                            .append(ProximityLockManager.getMaxRange()).append("\n").toString();
                }
                int sdkApi = Build.VERSION.SDK_INT;
                // Reads the assistant item again. Unlike customId above, which is always reported
                // on the Other line, this AssitApp line is added only while the assist service is
                // running.
                if (SLAssistService.isRunning()) {
                    String assistJson = activity.getSharedPreferences("FloatingButtonAction", 0).getString("assistant", "");
                    BoomMenuItem assistItem = TextUtils.isEmpty(assistJson) ? BoomMenuItem.createCustomItem(-1, 14) : BoomMenuItem.fromJson(assistJson);
                    extraInfo10 = StringUtils.finish(StringUtils.builder(extraInfo10, "AssitApp: "), assistItem.customId, "\n");
                }
                // The Sensor line is left out entirely when none of the three sensors was found.
                if (availableSensors.size() > 0) {
                    extraInfo10 = StringUtils.builder(extraInfo10, "Sensor: ").append(TextUtils.join("/", availableSensors)).append("\n").toString();
                }
                // With hardware-button blocking on, four extra fields follow the six shared ones:
                // volume key, camera, permanent menu key, and app home. Otherwise only the six
                // shared fields print.
                if (AppSettings2.getBsSettings().isBlockHardwareButtons()) {
                    extraInfo10 = StringUtils.builder(extraInfo10, "BlockTouch: ").append(AppSettings2.getBsSettings().isKeepScreenOn()).append("/")
                            .append(AppSettings2.getBsSettings().isNetflix()).append("/")
                            .append(AppSettings2.getBsSettings().isShowResult()).append("/")
                            .append(AppSettings2.getBsSettings().isUnBlockDoubleTap()).append("/")
                            .append(AppSettings2.getBsSettings().isUnBlockFloatingBtn()).append("/")
                            .append(AppSettings2.getBsSettings().isIncomingCall()).append("/")
                            .append(AppSettings2.getBsSettings().settings.sharedPreferences.getBoolean("KeyVolumeKey", false)).append("/")
                            .append(AppSettings2.getBsSettings().settings.sharedPreferences.getBoolean("KeyCamera", false)).append("/")
                            .append(ViewConfiguration.get(ScreenLockUtils.appContext).hasPermanentMenuKey()).append("/")
                            .append(AppSettings2.getBsSettings().settings.sharedPreferences.getBoolean("KeyAppHome", false)).append("\n").toString();
                } else {
                    extraInfo10 = StringUtils.builder(extraInfo10, "BlockTouch: ").append(AppSettings2.getBsSettings().isKeepScreenOn()).append("/")
                            .append(AppSettings2.getBsSettings().isNetflix()).append("/")
                            .append(AppSettings2.getBsSettings().isShowResult()).append("/")
                            .append(AppSettings2.getBsSettings().isUnBlockDoubleTap()).append("/")
                            .append(AppSettings2.getBsSettings().isUnBlockFloatingBtn()).append("/")
                            .append(AppSettings2.getBsSettings().isIncomingCall()).append("\n").toString();
                }
                // The NM line gives native heap used over native heap size, computed as size minus
                // free, with both values formatted by formatMegabytes.
                if (sdkApi >= 26) {
                    long nativeTotalMemory = Debug.getNativeHeapSize();
                    long mem = nativeTotalMemory - Debug.getNativeHeapFreeSize();
                    StringBuilder memBuilder = StringUtils.builder(extraInfo10, "NM: ");
                    CharSequence[] fArgs = {SettingMainActivity.formatMegabytes(mem), SettingMainActivity.formatMegabytes(nativeTotalMemory)};
                    String nativeMem = fArgs[0] + "/" + fArgs[1];
                    extraInfo10 = memBuilder.append(nativeMem).append("\n").toString();
                }
                if (sdkApi >= 26) {
                    // The Java heap in use is totalMemory minus freeMemory. With 64 MB total and
                    // 20 MB free, the RM line reports 44 MB used over 64 MB. Like NM, it is added
                    // only on API 26 and above.
                    Runtime runtime = Runtime.getRuntime();
                    long totalMemory = runtime.totalMemory();
                    long mem2 = totalMemory - runtime.freeMemory();
                    StringBuilder memBuilder = StringUtils.builder(extraInfo10, "RM: ");
                    CharSequence[] fArgs2 = {SettingMainActivity.formatMegabytes(mem2), SettingMainActivity.formatMegabytes(totalMemory)};
                    String runtimeMem = fArgs2[0] + "/" + fArgs2[1];
                    extraInfo10 = memBuilder.append(runtimeMem).append("\n").toString();
                }
                // The SC line lists the capture mode, screenshot extension, hide-system-bar flag,
                // and recorder floating-button visibility.
                String scInfo = StringUtils.builder(extraInfo10, "SC: ").append(AppSettings.getInstance().getScreenCaptureMode()).append("/")
                        .append(AppSettings.getInstance().getScreenshotExtension()).append("/").append(AppSettings.getInstance().isHideSystemBar()).append("/")
                        .append(AppSettings2.getRecorderSettings().getFloatingBtnVisibility()).append("\n").toString();
                // The Other line starts with the assist service state and the assistant custom id
                // captured earlier, so it reflects values read before the report was built. It
                // then lists the stored previous version, auto backup, subscription config,
                // storage and usage access, and the Play services status code.
                StringBuilder otherBuilder = new StringBuilder().append(scInfo).append("Other: /").append(assistServiceRunning).append("(")
                        .append(customId).append(")/").append(AppSettings.getInstance().prefs.sharedPreferences.getString("AppVersionOld", "13.0")).append("/")
                        .append(AppSettings.getInstance().prefs.sharedPreferences.getBoolean("AppAutoBackup", false)).append("/")
                        .append(RemoteConfigMgr.isSubscriptionEnabled()).append("/").append(SettingsNavigator.isWriteStorageGranted(activity)).append("/")
                        .append(SettingsNavigator.isUsageAccessGranted(activity))
                        .append("/GP_").append(GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity, GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE)).append("/");
                long adFreeDays;
                // adFreeDays is non-zero only for a user who is neither subscribed nor premium. In
                // that case it takes the remote "vip_features" value, defaulting to 10.
                if (!AppSettings.isSubscribed()) {
                    if (!AppSettings.isPremium()) {
                        adFreeDays = AppContextHolder.getInstance().getLong(10L, "vip_features");
                    } else {
                        adFreeDays = 0L;
                    }
                } else {
                    adFreeDays = 0L;
                }
                String notifyInfo = otherBuilder.append(adFreeDays).append("/Notify_")
                        .append(!PermissionRequester.hasMissingPermission(PermissionGroups.notificationPermissions)).append("\n").toString();
                StringBuilder countryBuilder = StringUtils.builder(notifyInfo, "Country: ").append(AppContextHolder.getInstance().getString("v2_country_iso", "default"))
                        .append("/").append(activity.getString(R.string.pref_advanced_boom_menu_toast_no_allow_screenshot)).append("/")
                        .append(ScreenLockUtils.getDaysSinceInstall()).append("/");
                // Hours since install, truncated: 7,200,000 ms gives 2. If AppInstallTime was
                // never stored, the -1 default makes this roughly the current epoch time in hours.
                int installHours = (int) ((System.currentTimeMillis() - AppSettings.getInstance().prefs.sharedPreferences.getLong("AppInstallTime", -1L)) / 3600000L);
                String extraInfo61 = StringUtils.builder(StringUtils.finish(countryBuilder, installHours, "\n"), "Store: ")
                        .append(activity.getPackageManager().getInstallerPackageName(activity.getPackageName())).append("\n").toString();
                String appVersionStr;
                // Premium is checked before subscription, so a user who is both gets the premium
                // label.
                if (AppSettings.isPremium()) {
                    appVersionStr = "Version: 13.0 561(Huawei Global free - premium)";
                } else {
                    appVersionStr = AppSettings.isSubscribed() ? "Version: 13.0 561(Huawei Global free - subscribed)"
                            : "Version: 13.0 561(Huawei Global free)";
                }
                String emailBody = SettingsHelper.concatStrings(extraInfo61, appVersionStr);
                try {
                    // The flag is set before the mail app is launched. It stays set even when the
                    // launch throws because no mail app exists.
                    ScreenLockApplication.setLeaveFromExternalSetting(true);
                    String versionSuffix = "[" + appName + " v.13.0] " + activity.getString(R.string.text_send_feedback_content);
                    // ACTION_SENDTO with a bare mailto: URI limits the targets to e-mail apps.
                    // Recipients, subject and body travel as intent extras.
                    Intent runner = new Intent("android.intent.action.SENDTO");
                    runner.setData(Uri.parse("mailto:"));
                    runner.putExtra("android.intent.extra.SUBJECT", versionSuffix);
                    runner.putExtra("android.intent.extra.TEXT", emailBody);
                    String[] recipients = {"support@mail.example"};
                    runner.putExtra("android.intent.extra.EMAIL", recipients);
                    // 0x14000000 is FLAG_ACTIVITY_NEW_TASK combined with FLAG_ACTIVITY_CLEAR_TOP.
                    // The same pair is set on the donate intent below.
                    runner.addFlags(0x14000000);
                    activity.startActivity(runner);
                } catch (ActivityNotFoundException e) {
                    String noEmailMsg = "There is no email applications installed.";
                    Toast.makeText(activity, noEmailMsg, Toast.LENGTH_SHORT).show();
                }
            } else {
                // Each remaining key launches one action and returns. A key matching none of them
                // reaches the final return with no effect.
                if (tagKey.equalsIgnoreCase("TRANSLATION")) {
                    activity.showTranslationDialog();
                    return;
                }
                if (tagKey.equalsIgnoreCase("DONATE")) {
                    Intent intent2 = new Intent("com.welsaro.screenlock.action.LAUNCH_DONATE_REDIRECT");
                    intent2.addFlags(0x14000000);
                    // setPackage limits the custom action to this app's own components, so no
                    // other installed app can resolve it.
                    intent2.setPackage(activity.getPackageName());
                    activity.startActivity(intent2);
                    return;
                } else if (tagKey.equalsIgnoreCase("PAID")) {
                    ScreenLockUtils.rateApp();
                    return;
                } else if (tagKey.equalsIgnoreCase("REMOVE_ADS")) {
                    ScreenLockUtils.launchRewardedAd(false);
                    return;
                } else if (tagKey.equalsIgnoreCase("SUB")) {
                    ScreenLockUtils.launchSubscribe();
                    return;
                } else if (tagKey.equalsIgnoreCase("VERSION")) {
                    activity.showNewFeatureDialog("Version info");
                    return;
                } else if (tagKey.equalsIgnoreCase("OTHER_APPS")) {
                    ScreenLockUtils.openHomePage(activity);
                    return;
                } else if (tagKey.equalsIgnoreCase("ADVANCED_SETTINGS")) {
                    PreferenceStore store = AppSettings.getInstance().prefs;
                    // The counter goes up by one on each tap, starting from 0 when it was never
                    // stored. This store's putLong also takes the value first and the key second.
                    store.putLong(store.sharedPreferences.getLong("FinishSettingCount", 0L) + 1L, "FinishSettingCount");
                    Intent intent3 = new Intent(activity, AdvancedSettingVariantActivity.class);
                    intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent3);
                    activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    return;
                } else if (tagKey.equalsIgnoreCase("NEW_APP")) {
                    FirebaseTracker tracker = (FirebaseTracker) PromotionManager.getInstance().tracker;
                    // Click logging is skipped when no tracker is set, but the market page opens
                    // either way.
                    if (tracker != null) {
                        tracker.logClickPromotedAppsBtn();
                    }
                    // The referrer suffix is appended to the promoted app's URL. Its %3D is the
                    // URL-encoded "=", and the final false is passed through to openMarketPage.
                    ScreenLockUtils.openMarketPage(RemoteConfigMgr.getPromotedAppUrl(), "&referrer=utm_source%3DSL Huawei Global", false);
                    return;
                } else if (tagKey.equalsIgnoreCase("QUICK_MENU")) {
                    activity.openBoomMenuEditor();
                    return;
                }
                return;
            }
        }
    }
}
