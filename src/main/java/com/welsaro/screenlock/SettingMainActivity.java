/*
 * Drives the main settings screen. onCreate builds rowKeys, an ordered list of string keys for
 * headers and feature rows; some keys depend on SDK level, remote config or purchase state. It
 * hands the list to SettingListAdapter and starts the background checks and purchase-state
 * receiver. Rows are later found by view tags that match these keys: the bind*Row methods set each
 * row's switch, badge and summary from AppSettings and the FloatingButtonAction preferences, and
 * the update*Switch methods run the enable and disable flows. Those flows may leave for
 * permission, overlay, usage-access or accessibility settings and set a flag that onResume checks
 * to carry on. Chooser results come back through onActivityResult under request codes 1000, 4000
 * and 5000, and createShortcut installs the chosen home, floating or notification shortcut.
 */
package com.welsaro.screenlock;

import app.listeners.ActivityRunnable;
import android.graphics.Bitmap;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.Glide;
import app.dialogs.OptionDialogs;
import app.listeners.AppStats;
import app.listeners.SettingsHelper;
import app.listeners.LayoutListener;
import app.listeners.LockSettingsFragment;
import app.listeners.PermissionRequestDialog;
import app.listeners.SettingClickListener;
import app.listeners.SettingListAdapter;
import app.listeners.SettingMainClickHandler;
import app.listeners.SettingMainScrollListener;
import app.listeners.SettingsItemClickListener;
import app.listeners.ShortcutInstallTarget;
import app.listeners.SwitchBoxClickListener;
import app.listeners.VariantCallbackHandler;

import app.boommenu.Analytics;
import app.boommenu.AppSettings;
import app.boommenu.PermissionGroups;
import app.boommenu.PermissionRequester;
import app.boommenu.ScreenLockUtils;
import com.welsaro.screenlock.util.AppUtils;
import app.boommenu.WorkScheduler;

import app.dialogs.OptionDialogFragment;
import app.dialogs.UninstallFeedbackFragment;

import app.main.CallbackAdapter;

import com.welsaro.base.PreferenceStore;

import app.backup.LocalBroadcastHelper;
import compat.ColorCompat;
import config.AppContextHolder;
import app.imageload.ImageLoadTask;
import app.imageload.ImageRequestBuilder;
import promotion.PromotionManager;
import app.receivers.AppBroadcastReceiver;
import navigation.SettingsNavigator;
import app.task.dispatch.DispatchTask;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Resources;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.welsaro.base.icon.IconInfo;
import com.welsaro.bi.firebase.FirebaseTracker;
import com.welsaro.screenlock.assist.SLAssistService;
import com.welsaro.screenlock.item.BoomMenuItem;
import com.welsaro.screenlock.util.JobMgr$PurchaseStateCheckWorker;
import com.welsaro.screenlock.util.RemoteConfigMgr;
import com.welsaro.screenlock.widget.SLSwitchBox;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

@SuppressLint("Registered")
public class SettingMainActivity extends BaseActivity {
    public static final int NO_FLAGS = 0;

    /**
     * Permissions last requested by updateNotificationSwitch. onRequestPermissionsResult checks
     * them again to decide whether every one is now granted and the notification flow can resume.
     */
    public String[] pendingPermissions = null;
    /**
     * Set just before the notification flow requests permissions, and cleared when the result
     * resumes that flow. Permission results for requests this flow did not make therefore never
     * re-enter updateNotificationSwitch.
     */
    public boolean permissionRequested = false;

    /**
     * Holds the settings rows and is set to null in onDestroy. Most methods null-check it before
     * looking up a row by tag. updateNotificationSwitch, updateFloatingShortcutSwitch,
     * updateFingerprintSwitch and showFingerprintTips dereference it directly, so they expect it
     * to be set.
     */
    public ListView listView;
    /**
     * Created in onCreate. onRequestPermissionsResult passes each result to it before this class
     * checks pendingPermissions.
     */
    public PermissionRequester permissionHelper;
    /**
     * Built in onCreate over rowKeys. updateUninstallRow calls notifyDataSetChanged on it after
     * inserting or removing keys, so the list redraws with the new order.
     */
    public SettingListAdapter adapter;

    /**
     * In-memory copies of the notification and floating-shortcut preferences. onCreate loads them,
     * and each switch flow writes them back. bindNotificationRow and bindFloatingShortcutRow read
     * these fields rather than AppSettings, so the fields must be updated before a row is rebound.
     */
    public boolean notificationEnabled = false;
    public boolean floatingShortcutEnabled = false;
    /**
     * Both flags are set to SDK >= M in onCreate. Together they gate whether the FINGERPRINT and
     * ACC_BTN_SETTINGS keys are added to rowKeys.
     */
    public boolean marshmallowOrLater = false;
    public boolean canUseFingerprint = false;

    /**
     * Set when usage-access settings are opened from updateFingerprintSwitch. On the next
     * onResume, if access is now granted and fingerprint support is still off, the fingerprint
     * flow resumes, and the flag is cleared.
     */
    public boolean returnedFromSystemSettings = false;
    /**
     * Set by openShakePhoneSettings. The next onResume rebinds the shake row from the stored
     * preference and clears the flag.
     */
    public boolean returnedFromShakeSettings = false;
    /**
     * Set when the floating-shortcut flow shows a permission dialog or an overlay request. The
     * next onResume clears it and, once overlay drawing is allowed, dismisses permissionDialog and
     * opens the icon chooser.
     */
    public boolean pendingFloatingCheck = false;
    /**
     * The permission dialog from the floating-shortcut flow, kept so onResume can dismiss it after
     * the overlay permission has been granted elsewhere.
     */
    public PermissionRequestDialog permissionDialog;
    /** True between onResume and onPause: the screen is in front. */
    public boolean isResumed;

    /**
     * When true, the next onResume clears it and runs hideRemoveAdsRow and refreshSubscriptionRow,
     * so the purchase-dependent rows match the current purchase state.
     */
    public boolean needRefreshAds = false;
    public boolean returnedFromAccessibilitySettings = false;
    /**
     * Limits the accessibility-setup prompt for auto-hidden or auto-shown floating shortcuts in
     * onResume to once per activity instance.
     */
    public boolean autoHideToastShown = false;

    /**
     * Keys of the rows the adapter shows, in display order. Rows inserted later are placed
     * relative to existing keys: SUB goes after VERSION, and the uninstall pair goes before
     * HEADER_ADVANCED_SETTINGS. Those insert paths check contains() first so a key is not added
     * twice.
     */
    public final ArrayList<String> rowKeys = new ArrayList<>();

    /**
     * True while the matching tips overlay is on screen. The hide methods reset them and
     * onBackPressed checks them. While settingTipsShown is true, shouldCheckInAppUpdate returns
     * false.
     */
    public boolean settingTipsShown = false;
    public boolean fingerprintTipsShown = false;

    /**
     * Created on first use by showTranslationDialog and reused. Its content view is rebuilt on
     * every show.
     */
    public OptionDialogFragment translationDialog;
    /**
     * Registered in onCreate only when shouldShowExitDialog is true at that moment, otherwise
     * null. onBackPressed falls back to handleBack when it is null.
     */
    public ActivityResultLauncher<Intent> exitAppLauncher;
    /**
     * Created on first use by showUninstallDialog, together with its three button actions, and
     * reused afterwards.
     */
    public UninstallFeedbackFragment uninstallDialog;

    public boolean extraFlag = false;

    /**
     * Added as a global layout listener on the list in onCreate.
     */
    public final LayoutListener layoutListener = new LayoutListener(this, 3);
    /**
     * Registered in onCreate for the subscription and premium purchase update actions, and
     * unregistered in onDestroy.
     */
    public final AppBroadcastReceiver subscriptionReceiver = new AppBroadcastReceiver(15, this);
    public final SettingsItemClickListener itemClickListener = new SettingsItemClickListener(4, this);
    public final SettingMainScrollListener scrollListener = new SettingMainScrollListener(this);
    /**
     * Built once on the first license menu tap and reused. Its negative listener is set again
     * before every show.
     */
    public OptionDialogFragment licenseDialog;

    /**
     * True only when the user has neither a subscription nor a premium purchase and the remote
     * boolean v1_exit_app_dlg is on (default false). onCreate evaluates it to decide whether to
     * register exitAppLauncher, and onBackPressed evaluates it again. If it turns true after
     * onCreate, the launcher is null and back goes to handleBack.
     */
    public static boolean shouldShowExitDialog() {
        return !AppSettings.getInstance().isSubscribed() && !AppSettings.getInstance().isPremiumPurchased()
                && AppContextHolder.getInstance().getBoolean("v1_exit_app_dlg", false);
    }

    /**
     * The initializer's true is overwritten in onCreate by the show_paid_version_promote extra,
     * which defaults to false whenever an intent is present. onResume opens the paid store page
     * once when this is set, then clears it.
     */
    public boolean showPaidVersionPromote = true;

    /**
     * Shows the first-run tips overlay at most once, recorded under IsSettingTipsShown. It does
     * nothing until both the HEADER_GENERAL_SETTING and FLOATING_SHORTCUT rows are attached. In
     * that case the preference stays unset, so a later call can try again.
     */
    public static void showSettingTips(SettingMainActivity activity) {
        if (activity.listView != null
                && !AppSettings.getInstance().prefs.sharedPreferences.getBoolean("IsSettingTipsShown", false)) {
            // After an app update the tips are never shown. They are only marked as shown, so
            // updated installs skip the overlay for good.
            if (AppSettings.getInstance().prefs.sharedPreferences.getBoolean("AppUpdated", false)) {
                AppSettings.getInstance().prefs.putBoolean("IsSettingTipsShown", true);
                return;
            }
            View headerView = activity.listView.findViewWithTag("HEADER_GENERAL_SETTING");
            View floatingView = activity.listView.findViewWithTag("FLOATING_SHORTCUT");
            if (floatingView == null) {
                floatingView = activity.listView.findViewWithTag("FLOATING_SHORTCUT");
            }
            // settingTipsShown guards against showing the overlay twice in one instance, and
            // isDestroyed prevents touching views of a finished activity.
            if (!activity.isDestroyed && !activity.settingTipsShown && headerView != null && floatingView != null) {
                activity.settingTipsShown = true;
                AppSettings.getInstance().prefs.putBoolean("IsSettingTipsShown", true);
                activity.findViewById(R.id.alert_bg).setVisibility(View.VISIBLE);
                // Window coordinates of both rows place the tips panel. Example: header top 300,
                // floating row top 500, floating height 120 gives bottomMargin 120 + 500 - 300 =
                // 320, and the panel height is the header's Y within its parent.
                int[] headerLocation = new int[2];
                headerView.getLocationInWindow(headerLocation);
                int[] floatingLocation = new int[2];
                floatingView.getLocationInWindow(floatingLocation);
                View tips_view = activity.findViewById(R.id.middle_tips_layout);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tips_view.getLayoutParams();
                params.bottomMargin = floatingView.getMeasuredHeight() + floatingLocation[1] - headerLocation[1];
                params.height = (int) headerView.getY();
                tips_view.setLayoutParams(params);
                ((TextView) activity.findViewById(R.id.title_text)).setText("");
                activity.findViewById(R.id.tips_close_button).setVisibility(View.GONE);
                TextView tipsText = activity.findViewById(R.id.tips_text);
                // When the remote long v1_first_launch_tips equals 1 (default 0), the tip lists
                // feature names joined by slashes and ending in "/...". Any other value shows the
                // generic first-launch tip.
                if (AppContextHolder.getInstance().getLong(0L, "v1_first_launch_tips") == 1L) {
                    tipsText.setText(activity.getString(R.string.first_launch_tip_features,
                            new StringBuilder().append(activity.getString(R.string.action_name_screen_capture)).append("/")
                                    .append(activity.getString(R.string.action_name_screen_recorder)).append("/")
                                    .append(activity.getString(R.string.action_name_power_menu)).append("/")
                                    .append(activity.getString(R.string.feature_barcode_scanner)).append("/")
                                    .append(activity.getString(R.string.action_name_menu)).append("/...")));
                } else {
                    tipsText.setText(R.string.first_launch_tip);
                }
                // The theme turns green while the overlay is up. hideSettingTips restores
                // colorPrimary.
                activity.applyThemeColor(ColorCompat.getColor(activity, R.color.md_green));
            }
        }
    }

    /**
     * Converts bytes to megabytes with one decimal in the default locale, followed by a space.
     * Example: 1572864 / 1024 / 1024 = 1.5, giving "1.5 ". The decimal separator depends on the
     * locale.
     */
    public static String formatMegabytes(long bytes) {
        return String.format(Locale.getDefault(), "%1$.1f ", Float.valueOf(bytes / 1024.0F / 1024.0F));
    }

    /**
     * Pins a launcher shortcut through ShortcutManager. The intent depends on the icon:
     * mCustomType -1 opens the boom menu when mBoomMenuMode is set and the lock screen otherwise,
     * and any other type opens FloatingActionActivity with code 2008. A null result intent shows
     * the permission toast. A refused pin request leads to PermissionRequestDialog id 1 when
     * isPermissionSatisfied(1) returns true.
     */
    public static void pinShortcut(FragmentActivity activity, String label, Icon icon, IconInfo info) {
        // The id is "screenlock" plus whole seconds. Example: 12345678 ms gives "screenlock12345".
        // Two pins within the same second share one id.
        ShortcutInfo.Builder builder = new ShortcutInfo.Builder(activity, "screenlock" + System.currentTimeMillis() / 1000L);
        ShortcutManager shortcutManager = activity.getApplicationContext().getSystemService(ShortcutManager.class);
        builder.setIcon(icon);
        builder.setShortLabel(label);
        if (info.mCustomType == -1) {
            if (info.mBoomMenuMode) {
                builder.setIntent(BoomMenuActivity.createIntent(activity, 1, label,
                        AppSettings.getInstance().nextBoomMenuIncrementKey()));
            } else {
                builder.setIntent(ScreenLockUtils.createLockScreenIntent(activity));
            }
        } else {
            builder.setIntent(FloatingActionActivity.createIntent(activity, 2008, info,
                    AppSettings.getInstance().nextBoomMenuIncrementKey(), label));
        }
        ShortcutInfo shortcutInfo = builder.build();
        Intent intent = shortcutManager.createShortcutResultIntent(shortcutInfo);
        if (intent == null) {
            ScreenLockUtils.showContextToast(activity, activity.getString(R.string.permission_explaination2));
            return;
        }
        if (shortcutManager.requestPinShortcut(shortcutInfo,
                PendingIntent.getBroadcast(activity, 0, intent, PendingIntent.FLAG_IMMUTABLE).getIntentSender())) {
            ScreenLockUtils.showContextToast(activity, activity.getString(R.string.shortcut_created));
            return;
        }
        if (PermissionRequestDialog.isPermissionSatisfied(1)) {
            PermissionRequestDialog.newInstance(activity.getSupportFragmentManager(), 1, false);
        }
    }

    /**
     * In-app update checks need the remote flag v1_in_app_update (default false), the local
     * InAppUpdateEnabled setting (default true), and the setting tips already recorded as shown
     * and not on screen. This keeps the update check from competing with the first-run overlay.
     */
    @Override
    public final boolean shouldCheckInAppUpdate() {
        return AppContextHolder.getInstance().getBoolean("v1_in_app_update", false)
                && AppSettings.getInstance().prefs.sharedPreferences.getBoolean("InAppUpdateEnabled", true)
                && AppSettings.getInstance().prefs.sharedPreferences.getBoolean("IsSettingTipsShown", false)
                && !this.settingTipsShown;
    }

    /**
     * Has no body. onBackPressed calls it before posting the tasks that handle the open tips.
     */
    public void dismissTips() {
    }

    /**
     * Does nothing unless the ACC_BTN_SETTINGS row and its switch are attached.
     */
    public void updateAccessibilitySwitch(boolean fromSwitch) {
        View view;
        final ListView listView = this.listView;
        if (listView != null && (view = listView.findViewWithTag("ACC_BTN_SETTINGS")) != null) {
            SLSwitchBox sLSwitchBox = view.findViewById(R.id.cl_close_detail);
            if (sLSwitchBox == null) {
                return;
            }
            // With fromSwitch set and the switch on, this opens accessibility setup asking to
            // disable the service. With the service already on, a checked switch opens the action
            // chooser and an unchecked one just rebinds the row as on. Otherwise setup opens to
            // enable it. Both setup paths set returnedFromAccessibilitySettings so onResume rebinds
            // the row with the real service state.
            if (fromSwitch && sLSwitchBox.isChecked()) {
                String string = this.getResources().getString(R.string.upt_title3);
                String name = AppShortcutBtnAccessibilityService.class.getName();
                String featureName = this.getResources().getString(R.string.acc_svc_desc2);
                // Builds the setup intent by hand so it can carry request_disable_service=true.
                // NEW_TASK plus CLEAR_TOP reuses an existing setup screen instead of stacking
                // another one.
                Intent intent = new Intent(this, AccessibilitySetupActivity.class);
                intent.putExtra("service_name", string);
                intent.putExtra("service_class_name", name);
                intent.putExtra("request_disable_service", true);
                intent.putExtra("feature_name", featureName);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.startActivity(intent);
                this.returnedFromAccessibilitySettings = true;
            } else if (ScreenLockUtils.isAccBtnServiceEnabled()) {
                boolean isChecked = sLSwitchBox.isChecked();
                if (isChecked) {
                    this.chooseAssistantApp();
                } else {
                    this.bindAccessibilityRow(view, true);
                }
            } else {
                AccessibilitySetupActivity.start(this, this.getResources().getString(R.string.upt_title3), AppShortcutBtnAccessibilityService.class.getName(), false, this.getResources().getString(R.string.acc_svc_desc2));
                // Marks that the user left for an external setting. onResume resets this to false
                // on return.
                ScreenLockApplication.setLeaveFromExternalSetting(true);
                this.returnedFromAccessibilitySettings = true;
            }
        }
    }

    /**
     * Shows an explanation dialog before the assist-app settings, or opens the action chooser. A
     * checked switch with fromSwitch picks tips2, tips4 or tips3. A checked switch without
     * fromSwitch opens the chooser. An unchecked switch picks tips1, tips6 or tips5. Within each
     * group, vendor assist settings win, then API 30 or later, then older releases. The app name
     * is wrapped in corner brackets for highlighting.
     */
    public void updateAssistSwitch(boolean fromSwitch) {
        final View assist_view;
        final ListView listView = this.listView;
        if (listView != null && (assist_view = listView.findViewWithTag("ASSIST_APP")) != null) {
            SLSwitchBox sLSwitchBox = assist_view.findViewById(R.id.cl_close_detail);
            if (sLSwitchBox == null) {
                return;
            }
            String text;
            boolean isPermission = fromSwitch && sLSwitchBox.isChecked();
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            if (isPermission) {
                if (SettingsNavigator.hasVendorAssistSettings(ScreenLockUtils.appContext)) {
                    text = this.getString(R.string.assist_tips2, "\u3010" + ScreenLockUtils.getAppName() + "\u3011");
                } else {
                    if (Build.VERSION.SDK_INT >= 30) {
                        text = this.getString(R.string.assist_tips4, "\u3010" + ScreenLockUtils.getAppName() + "\u3011");
                    } else {
                        text = this.getString(R.string.assist_tips3, "\u3010" + ScreenLockUtils.getAppName() + "\u3011");
                    }
                }
            } else {
                if (sLSwitchBox.isChecked()) {
                    SharedPreferences sharedPreferences = this.getSharedPreferences("FloatingButtonAction", 0);
                    text = sharedPreferences.getString("assistant", "");
                    // Opens the chooser for action type 2007 with request code 4000, preselecting
                    // the stored assistant action or a default custom item (-1, 14).
                    // onActivityResult saves the pick under "assistant".
                    ActionChooserActivity.startVariantWithItem(this, 12, 2007, 4000, !TextUtils.isEmpty(text) ? BoomMenuItem.fromJson(text) : BoomMenuItem.createCustomItem(-1, 14));
                    return;
                }
                if (SettingsNavigator.hasVendorAssistSettings(ScreenLockUtils.appContext)) {
                    text = this.getString(R.string.assist_tips1, "\u3010" + ScreenLockUtils.getAppName() + "\u3011");
                } else {
                    if (Build.VERSION.SDK_INT >= 30) {
                        text = this.getString(R.string.assist_tips6, "\u3010" + ScreenLockUtils.getAppName() + "\u3011");
                    } else {
                        text = this.getString(R.string.assist_tips5, "\u3010" + ScreenLockUtils.getAppName() + "\u3011");
                    }
                }
            }
            spannableStringBuilder.append(text);
            // Colors from the opening bracket up to, but not including, the closing bracket.
            // Example: "Use 【App】" gives indexes 4 and 8, so "【App" is colored. If either bracket
            // is missing, indexOf returns -1, setSpan throws, and the dialog is shown uncolored.
            try {
                final String charSequence = spannableStringBuilder.toString();
                int firstIndex = charSequence.indexOf("\u3010");
                int secondIndex = charSequence.indexOf("\u3011");
                spannableStringBuilder.setSpan(new ForegroundColorSpan(com.google.android.material.color.MaterialColors.getColor(this, R.attr.colorControlActivated, -16776961)), firstIndex, secondIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            } catch (Exception unused) {
            }

            final OptionDialogFragment opt_dialog = new OptionDialogFragment();
            opt_dialog.titleResId = R.string.attention_s;
            opt_dialog.messageSpannable = spannableStringBuilder;
            opt_dialog.setCancelable(false);
            // The OK handler differs by SDK level: handler 7 on N and later, 8 before. The dialog
            // cannot be cancelled, so it closes only through its button.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                opt_dialog.setPositiveButton(R.string.action_OK, new SettingMainClickHandler(this, 7), true);
            } else {
                opt_dialog.setPositiveButton(R.string.action_OK, new SettingMainClickHandler(this, 8), true);
            }
            opt_dialog.show(this.getSupportFragmentManager(), "request assist app permission dialog");
        }
    }

    /**
     * Opens the action chooser for action type 2012 with request code 5000, preselecting the
     * action stored under "accBtn" or the default custom item (-1, 14). onActivityResult stores
     * the new choice under "accBtn" and rebinds the ACC_BTN_SETTINGS row.
     */
    public void chooseAssistantApp() {
        String actionJson = new PreferenceStore(this, "FloatingButtonAction").sharedPreferences.getString("accBtn", "");
        ActionChooserActivity.startVariantWithItem(this, 15, 2012, 5000, TextUtils.isEmpty(actionJson) ? BoomMenuItem.createCustomItem(-1, 14) : BoomMenuItem.fromJson(actionJson));
    }

    /**
     * Logs an analytics event, then shows LockSettingsFragment with empty arguments under the tag
     * FakePowerOffSettingsDialogFragment. The fingerprint flow calls it once usage access is
     * granted.
     */
    public void showFakePowerOffSettings() {
        Analytics.logEvent("SettingMainActivity", "Fake_Power_Off_Settings");
        final FragmentManager fragmentManager = this.getSupportFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        final LockSettingsFragment fragment = new LockSettingsFragment();
        fragment.setArguments(new Bundle());
        fragment.show(fragmentManager, "FakePowerOffSettingsDialogFragment");
    }

    public void openShakePhoneSettings() {
        // The flag is set before leaving so onResume refreshes the shake row with whatever the
        // settings screen saved. NEW_TASK plus CLEAR_TOP avoids stacking copies, and the fade
        // animation replaces the default transition.
        this.returnedFromShakeSettings = true;
        Intent intent = new Intent(this, PhoneShakingSettingVariantActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(intent);
        this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Turning the feature off always works. Turning it on needs the app's accessibility service;
     * without it, accessibility setup opens and the switch and preference stay off. onResume then
     * recomputes the row from both the preference and the service state.
     */
    public void toggleSlowResponse() {
        View view;
        final ListView listView = this.listView;
        if (listView != null && (view = listView.findViewWithTag("SLOW_RESPONSE")) != null) {
            SLSwitchBox sLSwitchBox = view.findViewById(R.id.cl_close_detail);
            if (sLSwitchBox == null) {
                return;
            }
            if (sLSwitchBox.isChecked()) {
                sLSwitchBox.setChecked(false);
                AppSettings.getInstance().prefs.putBoolean("BtnSlowResponseEnabled", false);
            } else if (ScreenLockUtils.isAppAccessibilityEnabled()) {
                AppSettings.getInstance().prefs.putBoolean("BtnSlowResponseEnabled", true);
                sLSwitchBox.setChecked(true);
            } else {
                ScreenLockUtils.openAccessibilitySetup(this, this.getString(R.string.acc_btn_req2), false);
            }
        }
    }

    /**
     * Flips the BoomMenuNative preference and mirrors the new value on the switch. No permission
     * or service is involved.
     */
    public void toggleBoomMenuNative() {
        View view;
        final ListView listView = this.listView;
        if (listView != null && (view = listView.findViewWithTag("FB_NATIVE_BOOM_MENU")) != null) {
            SLSwitchBox sLSwitchBox = view.findViewById(R.id.cl_close_detail);
            if (sLSwitchBox == null) {
                return;
            }
            if (sLSwitchBox.isChecked()) {
                AppSettings.getInstance().prefs.putBoolean("BoomMenuNative", false);
                sLSwitchBox.setChecked(false);
            } else {
                AppSettings.getInstance().prefs.putBoolean("BoomMenuNative", true);
                sLSwitchBox.setChecked(true);
            }
        }
    }

    /**
     * Expects listView to be set; onDestroy clears it. Turning on with usage access opens the fake
     * power-off settings dialog. Without it, usage access settings open and
     * returnedFromSystemSettings is set, so onResume calls back here with fromSwitch=false once
     * access is granted.
     */
    public void updateFingerprintSwitch(boolean fromSwitch) {
        View fingerprint_view = this.listView.findViewWithTag("FINGERPRINT");
        if (fingerprint_view != null) {
            final SLSwitchBox sLSwitchBox = fingerprint_view.findViewById(R.id.cl_close_detail);
            if (sLSwitchBox == null) {
                return;
            }
            // Turning off clears the preference and rebinds the row from AppSettings, so the badge
            // follows the switch.
            if (fromSwitch && sLSwitchBox.isChecked()) {
                sLSwitchBox.setChecked(false);
                AppSettings.getInstance().setFingerprintSupportEnabled(false);
                this.bindFingerprintRow(fingerprint_view);
            } else {
                if (SettingsNavigator.isUsageAccessGranted(this)) {
                    this.showFakePowerOffSettings();
                    return;
                }
                Context context = ScreenLockUtils.appContext;
                try {
                    // If no usage-access settings screen exists, a toast explains this and
                    // returnedFromSystemSettings stays false, so onResume does not resume the
                    // flow.
                    SettingsNavigator.openUsageAccessSettings(this);
                    ScreenLockApplication.setLeaveFromExternalSetting(true);
                } catch (ActivityNotFoundException e) {
                    ScreenLockUtils.showToast(this.getString(R.string.permission_explaination2));
                    return;
                }
                this.returnedFromSystemSettings = true;
                ScreenLockUtils.showToast(this.getString(R.string.upt_t1_tips));
            }
        }
    }

    /**
     * Decides whether to show fingerprint tips. It returns false on P and later, or once
     * IsFingerprintTipsShown is set. If fingerprint support is already enabled, it marks the tips
     * as shown and returns false. Otherwise it returns whether a fingerprint is enrolled.
     */
    public final boolean shouldShowFingerprintTips() {
        boolean res = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P &&
                !AppSettings.getInstance().prefs.sharedPreferences.getBoolean("IsFingerprintTipsShown", false)) {
            if (AppSettings.getInstance().isFingerprintSupportEnabled()) {
                AppSettings.getInstance().prefs.putBoolean("IsFingerprintTipsShown", true);
            } else {
                res = ScreenLockUtils.hasFingerprintEnrolled(this);
            }
        }
        return res;
    }

    /**
     * Shows the fingerprint overlay at most once, using the same tips layout as the setting tips
     * but with a title and no body.
     */
    public final void showFingerprintTips() {
        if (this.shouldShowFingerprintTips()) {
            View view = this.listView.findViewWithTag("FINGERPRINT");
            if (!this.isDestroyed && !this.fingerprintTipsShown && view != null) {
                this.fingerprintTipsShown = true;
                AppSettings.getInstance().prefs.putBoolean("IsFingerprintTipsShown", true);
                this.findViewById(R.id.alert_bg).setVisibility(View.VISIBLE);

                TextView textView = this.findViewById(R.id.title_text);
                textView.setText(R.string.setting_fingreprint_tips);

                textView = this.findViewById(R.id.tips_text);
                textView.setText("");

                this.findViewById(R.id.sub_title_text).setVisibility(View.GONE);

                int[] location = new int[2];
                view.getLocationInWindow(location);
                int fingorperintLayoutTop = location[1];

                this.applyThemeColor(ColorCompat.getColor(this, R.color.md_green));

                // The panel ends above the fingerprint row. Example: row top 900, status bar 60,
                // action bar 150 gives height 900 - 60 - 150 = 690, with bottomMargin equal to the
                // row's height.
                int statusH = ScreenLockUtils.getStatusBarHeight(true);
                int actionH = ScreenLockUtils.getActionBarHeight(this);
                View tips_view = this.findViewById(R.id.middle_tips_layout);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tips_view.getLayoutParams();
                params.bottomMargin = view.getHeight();
                params.height = fingorperintLayoutTop - statusH - actionH;
                tips_view.setLayoutParams(params);
            }
        }
    }

    /**
     * Posts the same task that refreshAdSpace posts, but only while the list is visible.
     */
    public void scrollToTop() {
        if (this.listView != null && this.listView.getVisibility() == View.VISIBLE) {
            this.listView.post(new ActivityRunnable(this, 3));
        }
    }

    public void onTitleChanged(String title) {
    }

    /**
     * With fromSwitch and a checked switch, this turns shaking off. The disable action is sent to
     * the running ShakePhoneService and the service is then stopped. A checked switch without
     * fromSwitch opens the shake settings. Otherwise the feature is enabled, unless
     * PermissionRequestDialog id 5 has to be shown first.
     */
    public void updateShakePhoneSwitch(boolean fromSwitch) {
        View view;
        final ListView listView = this.listView;
        if (listView != null && (view = listView.findViewWithTag("SHAKE_PHONE")) != null) {
            SLSwitchBox sLSwitchBox = view.findViewById(R.id.cl_close_detail);
            if (sLSwitchBox == null) {
                return;
            }
            if (fromSwitch && sLSwitchBox.isChecked()) {
                AppSettings.getInstance().prefs.putBoolean("ShakePhoneEnabled", false);
                sLSwitchBox.setChecked(false);
                int serviceState = ShakePhoneService.serviceState;
                if (ScreenLockUtils.isServiceRunning(this, ShakePhoneService.class)) {
                    // The service is started with the DISABLE_SERVICE action and then stopped, and
                    // only when it is already running, so no new instance is started just to be
                    // shut down.
                    Intent intent = new Intent(this, ShakePhoneService.class);
                    intent.setAction("com.welsaro.screenlockShakePhoneService.action.DISABLE_SERVICE");
                    this.startService(intent);
                    this.stopService(intent);
                }
                this.refreshShakePhoneRow();
                return;
            }
            // An already checked switch (fromSwitch false) opens the shake settings screen instead
            // of toggling.
            if (sLSwitchBox.isChecked()) {
                this.openShakePhoneSettings();
                return;
            }
            // When isPermissionSatisfied(5) returns true, the permission dialog is shown and the
            // method returns without saving the preference or starting the service.
            if (PermissionRequestDialog.isPermissionSatisfied(5)) {
                PermissionRequestDialog.newInstance(this.getSupportFragmentManager(), 5, false);
                return;
            }
            AppSettings.getInstance().prefs.putBoolean("ShakePhoneEnabled", true);
            ShakePhoneService.startShakeService(this);
            sLSwitchBox.setChecked(true);
            this.refreshShakePhoneRow();
        }
    }

    public void openBoomMenuEditor() {
        BoomMenuEditActivity.startEditForResult(this, -1, 100L, null, false, 2, -1L, -1, -1);
    }

    /**
     * Binds the shake row. The badge shows only when enabled, and the row and the switch get
     * separate click listeners. The switch's checked state comes only from the enabled argument. A
     * null view is ignored.
     */
    public final void bindShakePhoneRow(final View shake_phone_view, boolean enabled) {
        if (shake_phone_view == null) {
            return;
        }
        View badge = shake_phone_view.findViewById(R.id.cl_badge);
        if (badge != null) {
            int visibility = View.GONE;
            if (enabled) {
                visibility = View.VISIBLE;
            }
            badge.setVisibility(visibility);
        }
        shake_phone_view.setOnClickListener(new SettingClickListener(this, 4));
        SLSwitchBox sLSwitchBox = shake_phone_view.findViewById(R.id.cl_close_detail);
        sLSwitchBox.setChecked(enabled);
        sLSwitchBox.setFocusable(true);
        sLSwitchBox.setToggleBlocked(true);
        sLSwitchBox.setOnClickListener(new SettingClickListener(this, 5));
        TextView summary_text = shake_phone_view.findViewById(R.id.cl_summary_text);
        String actionJson = this.getSharedPreferences("FloatingButtonAction", 0).getString("shakePhone", "");
        BoomMenuItem item;
        // An empty stored action falls back to BoomMenuItem.createCustomItem(-1, 14). An action id of 0
        // hides the summary, and type 34 shows the label plus the target name in parentheses.
        if (TextUtils.isEmpty(actionJson)) {
            item = BoomMenuItem.createCustomItem(-1, 14);
        } else {
            item = BoomMenuItem.fromJson(actionJson);
        }
        if (item.customId == 0) {
            summary_text.setVisibility(View.GONE);
        } else {
            summary_text.setVisibility(View.VISIBLE);
            if (item.type == 34) {
                String str = String.format(Locale.getDefault(), "%1$s (%2$s)", getString(R.string.ng_cusc2), item.getLaunchTarget());
                summary_text.setText(str);
            } else {
                summary_text.setText(item.getDisplayName());
            }
        }
    }

    /**
     * Binds the accessibility button row and needs a non-null view. When enabled, the summary
     * shows the action stored under "accBtn", using the launch target for type 34. When disabled,
     * it shows the request explanation. Unlike the shake and assist rows, customId 0 gets no
     * special text.
     */
    public final void bindAccessibilityRow(final View view, boolean enabled) {
        View badge = view.findViewById(R.id.cl_badge);
        if (badge != null) {
            badge.setVisibility(enabled ? 0 : 8);
        }

        view.setOnClickListener(new SettingClickListener(this, 6));
        SLSwitchBox sLSwitchBox = view.findViewById(R.id.cl_close_detail);
        sLSwitchBox.setChecked(enabled);
        sLSwitchBox.setFocusable(true);
        sLSwitchBox.setToggleBlocked(true);
        sLSwitchBox.setOnClickListener(new SettingClickListener(this, 7));
        TextView summary_text = view.findViewById(R.id.cl_summary_text);
        if (enabled) {
            SharedPreferences sharedPreferences = this.getSharedPreferences("FloatingButtonAction", 0);
            String actionJson = sharedPreferences.getString("accBtn", "");
            BoomMenuItem boomMenuItem = TextUtils.isEmpty(actionJson) ? BoomMenuItem.createCustomItem(-1, 14) : BoomMenuItem.fromJson(actionJson);
            if (boomMenuItem.type == 34) {
                String str = String.format(Locale.getDefault(), "%1$s (%2$s)", getString(R.string.ng_cusc2), boomMenuItem.getLaunchTarget());
                summary_text.setText(str);
            } else {
                summary_text.setText(boomMenuItem.getDisplayName());
            }
        } else {
            summary_text.setText(R.string.req_explanation2);
        }
    }

    /**
     * Binds the assist row and needs a non-null view. A stored or default action with customId 0
     * shows none_app_select. Type 34 shows the custom label with its launch target in parentheses.
     * Any other action shows its display name.
     */
    public final void bindAssistRow(final View view, boolean enabled) {
        View badge = view.findViewById(R.id.cl_badge);
        if (badge != null) {
            badge.setVisibility(enabled ? 0 : 8);
        }
        view.setOnClickListener(new SettingClickListener(this, 8));
        SLSwitchBox sLSwitchBox = view.findViewById(R.id.cl_close_detail);
        sLSwitchBox.setChecked(enabled);
        sLSwitchBox.setFocusable(true);
        sLSwitchBox.setToggleBlocked(true);
        sLSwitchBox.setOnClickListener(new SettingClickListener(this, 9));
        TextView summary_text = view.findViewById(R.id.cl_summary_text);
        SharedPreferences sharedPreferences = this.getSharedPreferences("FloatingButtonAction", 0);
        String actionJson = sharedPreferences.getString("assistant", "");
        BoomMenuItem boomMenuItem;
        if (TextUtils.isEmpty(actionJson)) {
            boomMenuItem = BoomMenuItem.createCustomItem(-1, 14);
        } else {
            boomMenuItem = BoomMenuItem.fromJson(actionJson);
        }
        if (boomMenuItem.customId == 0) {
            summary_text.setText(this.getString(R.string.none_app_select));
        } else {
            if (boomMenuItem.type == 34) {
                String str = String.format(Locale.getDefault(), "%1$s (%2$s)", this.getString(R.string.ng_cusc2), boomMenuItem.getLaunchTarget());
                summary_text.setText(str);
            } else {
                summary_text.setText(boomMenuItem.getDisplayName());
            }
        }
    }

    /**
     * Checked only when the preference is on and the accessibility service is enabled. Example:
     * preference true but service off leaves the switch unchecked. No badge or switch listener is
     * set here, so taps go through the row's own listener.
     */
    public final void bindSlowResponseRow(final View view) {
        final boolean b = AppSettings.getInstance().isBtnSlowResponseEnabled();
        final boolean enabled = b && ScreenLockUtils.isAppAccessibilityEnabled();
        view.setOnClickListener(new SettingClickListener(this, 10));
        SLSwitchBox sLSwitchBox = view.findViewById(R.id.cl_close_detail);
        sLSwitchBox.setChecked(enabled);
    }

    /**
     * Reads fingerprint support from AppSettings each time, so calling it after
     * setFingerprintSupportEnabled redraws the switch and badge to match.
     */
    public final void bindFingerprintRow(final View view) {
        final boolean enabled = AppSettings.getInstance().isFingerprintSupportEnabled();
        View badge = view.findViewById(R.id.cl_badge);
        if (badge != null) {
            badge.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
        view.setOnClickListener(new SettingClickListener(this, 2));
        final SLSwitchBox sLSwitchBox = view.findViewById(R.id.cl_close_detail);
        sLSwitchBox.setChecked(enabled);
        sLSwitchBox.setFocusable(true);
        sLSwitchBox.setToggleBlocked(true);
        sLSwitchBox.setOnClickListener(new SettingClickListener(this, 3));
    }

    /**
     * Uses floatingShortcutEnabled rather than the stored preference. Callers update that field
     * first. A null view is ignored.
     */
    public final void bindFloatingShortcutRow(final View view) {
        if (view != null) {
            view.setOnClickListener(new SettingClickListener(this, 11));
            SLSwitchBox sLSwitchBox = view.findViewById(R.id.cl_close_detail);
            sLSwitchBox.setChecked(this.floatingShortcutEnabled);
            sLSwitchBox.setFocusable(true);
            sLSwitchBox.setToggleBlocked(true);
            sLSwitchBox.setOnClickListener(new SettingClickListener(this, 12));
            View badge = view.findViewById(R.id.cl_badge);
            if (badge != null) {
                badge.setVisibility(this.floatingShortcutEnabled ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Uses notificationEnabled rather than the stored preference, so the field must be current
     * before this runs. A null view is ignored.
     */
    public final void bindNotificationRow(final View view) {
        if (view != null) {
            view.setOnClickListener(new SettingClickListener(this, 0));
            SLSwitchBox sLSwitchBox = view.findViewById(R.id.cl_close_detail);
            sLSwitchBox.setChecked(this.notificationEnabled);
            sLSwitchBox.setFocusable(true);
            sLSwitchBox.setToggleBlocked(true);
            sLSwitchBox.setOnClickListener(new SettingClickListener(this, 1));
            View badge = view.findViewById(R.id.cl_badge);
            if (badge != null) {
                badge.setVisibility(this.notificationEnabled ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Closes the setting tips overlay, then opens the icon chooser with request code 1000. Callers
     * pass 2 for the floating shortcut and 3 for the notification, the same numbers createShortcut
     * switches on.
     */
    public final void chooseIcon(final int shortcut_type) {
        this.hideSettingTips();
        IconChooserActivity.startIconChooserAd(this, 1000, shortcut_type);
    }

    public final void hideFingerprintTips() {
        if (this.fingerprintTipsShown) {
            this.findViewById(R.id.alert_bg).setVisibility(View.GONE);
            this.applyThemeColor(com.google.android.material.color.MaterialColors.getColor(this, R.attr.colorPrimary, -65536));
            this.fingerprintTipsShown = false;
        }
    }

    /**
     * Runs only for premium buyers. Removing a key that is absent leaves the list unchanged, but
     * the posted refresh task runs either way.
     */
    public final void hideRemoveAdsRow() {
        if (this.listView != null && AppSettings.getInstance().isPremiumPurchased()) {
            this.rowKeys.remove("REMOVE_ADS");
            this.listView.post(new ActivityRunnable(this, 2));
        }
    }

    public final void refreshShakePhoneRow() {
        if (this.listView != null && this.listView.findViewWithTag("SHAKE_PHONE") != null) {
            this.bindShakePhoneRow(this.listView.findViewWithTag("SHAKE_PHONE"), AppSettings.getInstance().isShakePhoneEnabled());
        }
    }

    /**
     * Premium buyers lose the SUB row. Otherwise SUB is added when missing and subscriptions are
     * enabled remotely. When SUB is already shown, its summary is updated to the collection name,
     * plus a long-term or other plan label for subscribers.
     */
    public final void refreshSubscriptionRow() {
        if (this.listView != null) {
            if (AppSettings.getInstance().isPremiumPurchased()) {
                this.rowKeys.remove("SUB");
                this.listView.post(new ActivityRunnable(this, 4));
            } else if (!this.rowKeys.contains("SUB") && RemoteConfigMgr.isSubscriptionEnabled()) {
                // SUB is inserted right after VERSION. Example: VERSION at index 20 puts SUB at
                // 21. If VERSION were absent, indexOf gives -1 and SUB would go to index 0.
                this.rowKeys.add(this.rowKeys.indexOf("VERSION") + 1, "SUB");
                this.listView.post(new ActivityRunnable(this, 5));
            } else {
                if (this.listView.findViewWithTag("SUB") != null) {
                    View sub_view = this.listView.findViewWithTag("SUB");
                    TextView summary_text = sub_view.findViewById(R.id.cl_title_sub_text);
                    final Resources resources = sub_view.getResources();
                    if (AppSettings.getInstance().isSubscribed()) {
                        if (AppSettings.getInstance().isLongTermSubscription()) {
                            summary_text.setText(
                                    String.format(
                                            Locale.getDefault(),
                                            "%1$s (%2$s)",
                                            resources.getString(R.string.sub_title_collection_name),
                                            resources.getString(R.string.seting_summary_sub_sub2)
                                    )
                            );
                        } else {
                            summary_text.setText(
                                    String.format(
                                            Locale.getDefault(),
                                            "%1$s (%2$s)",
                                            resources.getString(R.string.sub_title_collection_name),
                                            resources.getString(R.string.seting_summary_sub_sub1)
                                    )
                            );
                        }
                    } else {
                        summary_text.setText(resources.getString(R.string.sub_title_collection_name));
                    }
                }
            }
        }
    }

    public final void hideSettingTips() {
        if (this.settingTipsShown) {
            this.findViewById(R.id.alert_bg).setVisibility(View.GONE);
            this.applyThemeColor(com.google.android.material.color.MaterialColors.getColor(this, R.attr.colorPrimary, -65536));
            this.settingTipsShown = false;
        }
    }

    /**
     * Keeps the uninstall header and row in step with device-admin state. Presence is tested only
     * by HEADER_UNINSTALL, and insertion needs HEADER_ADVANCED_SETTINGS to exist. The adapter is
     * notified only when a key actually changed, and nothing happens before the adapter exists.
     */
    public final void updateUninstallRow(boolean deviceAdminActive) {
        if (this.adapter != null) {
            if (deviceAdminActive) {
                if (!this.rowKeys.contains("HEADER_UNINSTALL")) {
                    int index = this.rowKeys.indexOf("HEADER_ADVANCED_SETTINGS");
                    if (index >= 0) {
                        // Both keys are inserted at the same index, so the second insert pushes
                        // the first down. Example: advanced header at 12 gives HEADER_UNINSTALL
                        // 12, UNINSTALL 13 and the advanced header 14.
                        this.rowKeys.add(index, "UNINSTALL");
                        this.rowKeys.add(index, "HEADER_UNINSTALL");
                        this.adapter.notifyDataSetChanged();
                    }
                }
            } else {
                boolean changed = false;
                if (this.rowKeys.contains("HEADER_UNINSTALL")) {
                    this.rowKeys.remove("HEADER_UNINSTALL");
                    changed = true;
                }
                if (this.rowKeys.contains("UNINSTALL")) {
                    this.rowKeys.remove("UNINSTALL");
                    changed = true;
                }
                if (changed) {
                    this.adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Acts only when the list is hidden. It fades the list in over 100 ms and posts the same task
     * scrollToTop uses. onResume calls it every time.
     */
    public void refreshAdSpace() {
        if (!this.isDestroyed && this.listView != null && this.listView.getVisibility() != View.VISIBLE) {
            ScreenLockUtils.fadeIn(this.listView, 100L, null);
            this.listView.post(new ActivityRunnable(this, 3));
        }
    }

    /**
     * An active device-admin component blocks uninstalling, so the admin is removed first when
     * ScreenLockUtils reports it active. Then the system delete screen opens for this package, and
     * any launch failure is ignored.
     */
    public final void uninstallApp() {
        DevicePolicyManager devicePolicyManager = (DevicePolicyManager) getApplicationContext()
                .getSystemService(Context.DEVICE_POLICY_SERVICE);
        if (devicePolicyManager != null) {
            ComponentName admin = new ComponentName(this, DeviceAdministratorReceiver.class);
            if (ScreenLockUtils.isDeviceAdminActive()) {
                devicePolicyManager.removeActiveAdmin(admin);
            }
        }
        Uri uri = Uri.parse("package:" + getPackageName());
        Intent intent = new Intent(Intent.ACTION_DELETE, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    /**
     * The order of checks matters. Missing storage permissions are requested first. Then come app
     * notifications turned off, then the blocked channel on O and later, then
     * PermissionRequestDialog id 2, and only then the icon step. Each navigation path saves
     * notificationEnabled unchanged. The real switch-on happens later in createShortcut type 3.
     */
    public final void updateNotificationSwitch(boolean fromSwitch) {
        View view = this.listView.findViewWithTag("NOTIFICATION_SHORTCUT");
        if (view != null) {
            SLSwitchBox sLSwitchBox = view.findViewById(R.id.cl_close_detail);
            if (sLSwitchBox == null) {
                return;
            }
            if (fromSwitch && sLSwitchBox.isChecked()) {
                sLSwitchBox.setChecked(false);
                ScreenLockUtils.updateForegroundState(this, false, null, false);
                this.notificationEnabled = false;
                this.bindNotificationRow(view);
            } else {
                this.pendingPermissions = PermissionGroups.storagePermissions;
                if (PermissionRequester.hasMissingPermission(this.pendingPermissions)) {
                    this.permissionRequested = true;
                    // Returns without saving. onRequestPermissionsResult calls this method again
                    // with fromSwitch=false once all permissions are granted.
                    this.permissionHelper.requestPermissions(this.pendingPermissions, false);
                    return;
                }
                if (!ScreenLockUtils.areNotificationsEnabled()) {
                    ScreenLockUtils.navigateToAppNotificationSettings();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && ScreenLockUtils.isNotificationChannelBlocked("notification_background")) {
                    ScreenLockUtils.navigateToChannelSettings("notification_background");
                } else if (PermissionRequestDialog.isPermissionSatisfied(2)) {
                    PermissionRequestDialog.newInstance(this.getSupportFragmentManager(), 2, true);
                } else {
                    IconInfo icon_info = VariantCallbackHandler.loadIconInfo(3);
                    // A saved notification icon is reused only on a direct tap (fromSwitch=true).
                    // The re-entry after a permission grant passes fromSwitch=false and always
                    // opens the chooser.
                    if (fromSwitch && icon_info != null) {
                        this.applyNotificationShortcut(icon_info);
                    } else {
                        this.chooseIcon(3);
                    }
                }
            }
            // Runs after every branch except the early return for permissions. It saves false
            // after turning off, and otherwise saves the value the field already held.
            AppSettings.getInstance().prefs.putBoolean("NotificationEnabled", this.notificationEnabled);
        }
    }

    /**
     * With fromSwitch and a checked switch, this turns the floating shortcut off and stops
     * window-state tracking when the accessibility service is on. Otherwise it may show permission
     * dialog id 3 or request overlay drawing, each setting pendingFloatingCheck so onResume
     * continues. Otherwise it applies the saved icon or opens the chooser.
     */
    public final void updateFloatingShortcutSwitch(boolean fromSwitch) {
        View view = this.listView.findViewWithTag("FLOATING_SHORTCUT");
        if (view != null) {
            SLSwitchBox sLSwitchBox = view.findViewById(R.id.cl_close_detail);
            if (sLSwitchBox == null) {
                return;
            }
            if (fromSwitch && sLSwitchBox.isChecked()) {
                sLSwitchBox.setChecked(false);
                ScreenLockUtils.toggleFloatingShortcut(this, false, null);
                this.floatingShortcutEnabled = false;
                AppSettings.getInstance().setFloatingShortcutEnabled(this.floatingShortcutEnabled);
                if (ScreenLockUtils.isAppAccessibilityEnabled()) {
                    AppAccessibilityService.sendStopWindowStateChange();
                }
                this.bindFloatingShortcutRow(view);
                return;
            }
            this.hideFingerprintTips();
            if (PermissionRequestDialog.isPermissionSatisfied(3)) {
                this.permissionDialog = PermissionRequestDialog.newInstance(this.getSupportFragmentManager(), 3, true);
                this.pendingFloatingCheck = true;
            } else if (!SettingsNavigator.canDrawOverlays(this)) {
                ScreenLockUtils.showDrawOverlayDialog(this, this.getString(R.string.floating_button_overlay_request), true);
                this.pendingFloatingCheck = true;
            } else {
                IconInfo iconInfo = VariantCallbackHandler.loadIconInfo(2);
                if (fromSwitch && iconInfo != null) {
                    // Shortcuts that auto-hide or auto-show in apps need the accessibility
                    // service. Without it, setup opens with the hide tip (checked first) or the
                    // show tip, and the method returns before saving the preference.
                    if ((iconInfo.mAutoHideInApps || iconInfo.mAutoShowInApps) && !ScreenLockUtils.isAppAccessibilityEnabled()) {
                        if (iconInfo.mAutoHideInApps) {
                            ScreenLockUtils.openAccessibilitySetup(this, this.getString(R.string.app_shortcut_auto_hide_tips), false);
                            return;
                        }
                        ScreenLockUtils.openAccessibilitySetup(this, this.getString(R.string.app_shortcut_auto_show_tips), false);
                        return;
                    }
                    applyFloatingShortcut(iconInfo);
                } else {
                    chooseIcon(2);
                }
            }
            // Saves the field as it stands. On these paths it is only set true later by
            // createShortcut type 2, after the icon is applied.
            AppSettings.getInstance().setFloatingShortcutEnabled(this.floatingShortcutEnabled);
        }
    }

    /**
     * Installs the notification shortcut, then rebinds its row. createShortcut has already set
     * notificationEnabled, so the row shows the new state.
     */
    public void applyNotificationShortcut(IconInfo iconInfo) {
        createShortcut(iconInfo);
        this.bindNotificationRow(listView.findViewWithTag("NOTIFICATION_SHORTCUT"));
    }

    /**
     * Installs the floating shortcut, then rebinds its row from the updated
     * floatingShortcutEnabled field.
     */
    public void applyFloatingShortcut(IconInfo iconInfo) {
        createShortcut(iconInfo);
        this.bindFloatingShortcutRow(listView.findViewWithTag("FLOATING_SHORTCUT"));
    }

    /**
     * Dispatches on mShortcutType: 1 home shortcut, 2 floating shortcut, 3 notification. For home
     * shortcuts, the icon source decides the path: 5 loads a remote icon through a callback, 1
     * uses a resource, 4 loads a user file with Glide. Before O a legacy install broadcast is
     * sent. On O and later pinning goes through ShortcutManager, and other source types add
     * nothing there.
     */
    public final void createShortcut(IconInfo info) {
        int shortcutType = info.mShortcutType;
        if (1 == shortcutType) {
            AppSettings.getInstance().prefs.putInt(info.mCustomId, "HomeShortcutCustomId");
            Intent intent = new Intent();
            // An empty name becomes a single space, so the shortcut always has a label.
            String label = TextUtils.isEmpty(info.mShortcutName) ? " " : info.mShortcutName;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                if (info.mCustomType == -1) {
                    if (info.mBoomMenuMode) {
                        intent.putExtra("android.intent.extra.shortcut.INTENT",
                                BoomMenuActivity.createIntent(this, 1, label, AppSettings.getInstance().nextBoomMenuIncrementKey()));
                    } else {
                        intent.putExtra("android.intent.extra.shortcut.INTENT", ScreenLockUtils.createLockScreenIntent(this));
                    }
                } else {
                    intent.putExtra("android.intent.extra.shortcut.INTENT",
                            FloatingActionActivity.createIntent(this, 2008, info, AppSettings.getInstance().nextBoomMenuIncrementKey(), label));
                }
                int sourceType = info.mSourceType;
                if (sourceType == 5) {
                    // the icon is downloaded first, the callback installs the shortcut
                    int size = getResources().getDimensionPixelSize(R.dimen.shortcut_remote_icon_size);
                    ImageRequestBuilder requestBuilder = (ImageRequestBuilder) VariantCallbackHandler.getInstance().getIconRequester();
                    ImageRequestBuilder firebaseBuilder = requestBuilder;
                    firebaseBuilder.url = info.mFirebasePath;
                    firebaseBuilder.width = size;
                    firebaseBuilder.height = size;
                    firebaseBuilder.callback = new ShortcutIconCallback(this, intent, label, 4, false);
                    ImageLoadTask request = firebaseBuilder.build();
                    if (request != null) {
                        request.startLoad(this);
                    }
                    // Called right after starting the load, and the method returns, so the
                    // shortcut is only added by the load callback.
                    showNoNetworkDialog(null, true);
                    return;
                }
                if (sourceType == 1) {
                    intent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE",
                            Intent.ShortcutIconResource.fromContext(this, info.getIconResId()));
                } else if (sourceType == 4) {
                    String path = ScreenLockUtils.getUserIconPath(this, info.mKey);
                    int size = getResources().getDimensionPixelSize(R.dimen.shortcut_remote_icon_size);
                    RequestBuilder<Bitmap> requestBuilder = Glide.with(this).asBitmap().load(new File(path));
                    requestBuilder.into(new ShortcutInstallTarget(this, size, size, intent, label));
                    return;
                }
                // Reached for source type 1 and for any source other than 5 or 4. In the second
                // case the broadcast carries no icon extra, so the launcher picks its own icon.
                intent.putExtra("android.intent.extra.shortcut.NAME", label);
                intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                getApplicationContext().sendBroadcast(intent);
                Toast.makeText(getApplicationContext(), getString(R.string.shortcut_created), Toast.LENGTH_SHORT).show();
                return;
            }
            ShortcutManager shortcutManager = getApplicationContext().getSystemService(ShortcutManager.class);
            // If the launcher cannot pin shortcuts, a toast is shown and nothing is stored beyond
            // HomeShortcutCustomId.
            if (shortcutManager == null || !shortcutManager.isRequestPinShortcutSupported()) {
                Toast.makeText(getApplicationContext(), getString(R.string.permission_explaination2), Toast.LENGTH_SHORT).show();
                return;
            }
            int sourceType = info.mSourceType;
            if (sourceType == 5) {
                int size = getResources().getDimensionPixelSize(R.dimen.shortcut_remote_icon_size);
                ImageRequestBuilder requestBuilder = (ImageRequestBuilder) VariantCallbackHandler.getInstance().getIconRequester();
                ImageRequestBuilder firebaseBuilder = requestBuilder;
                firebaseBuilder.url = info.mFirebasePath;
                firebaseBuilder.width = size;
                firebaseBuilder.height = size;
                firebaseBuilder.callback = new ShortcutIconCallback(this, label, info);
                ImageLoadTask request = firebaseBuilder.build();
                if (request != null) {
                    request.startLoad(this);
                }
                showNoNetworkDialog(null, true);
                return;
            }
            if (sourceType == 1) {
                // A resumed screen can pin directly and show the system prompt. Otherwise the
                // request goes to ForegroundService.createHomeShortcut instead.
                if (isResumed) {
                    pinShortcut(this, label, Icon.createWithResource(this, info.getIconResId()), info);
                    return;
                }
                ForegroundService.createHomeShortcut(label, Icon.createWithResource(this, info.getIconResId()), info);
                return;
            }
            if (sourceType == 4) {
                int size = getResources().getDimensionPixelSize(R.dimen.shortcut_remote_icon_size);
                String path = ScreenLockUtils.getUserIconPath(this, info.mKey);
                RequestBuilder<Bitmap> requestBuilder = Glide.with(this).asBitmap().load(new File(path));
                requestBuilder.into(new ShortcutInstallTarget(this, size, size, label, info));
            }
        } else if (2 == shortcutType) {
            // The field is set before the switch and preference are updated, so a later
            // bindFloatingShortcutRow shows the shortcut as on.
            this.floatingShortcutEnabled = true;
            ScreenLockUtils.toggleFloatingShortcut(this, true, info);
            final ListView listView = this.listView;
            if (listView != null) {
                View view = listView.findViewWithTag("FLOATING_SHORTCUT");
                if (view != null) {
                    SwitchCompat compat = view.findViewById(R.id.cl_close_detail);
                    if (compat != null) {
                        compat.setChecked(true);
                    }
                }
            }
            AppSettings.getInstance().setFloatingShortcutEnabled(this.floatingShortcutEnabled);
            // Window-state tracking in AppAccessibilityService is started only for shortcuts that
            // auto-hide or auto-show in apps, and stopped for all others.
            if (!info.mAutoHideInApps && !info.mAutoShowInApps) {
                AppAccessibilityService.sendStopWindowStateChange();
                return;
            }
            AppAccessibilityService.sendStartWindowStateChange();
        } else if (3 == shortcutType) {
            this.notificationEnabled = true;
            // The icon is saved before the foreground notification is updated, so loadIconInfo(3)
            // returns it in later calls, such as onCreate re-applying the notification.
            VariantCallbackHandler.saveIconInfo(this, info);
            ScreenLockUtils.updateForegroundState(this, true, info, false);
            final ListView listView = this.listView;
            if (listView != null) {
                View view = listView.findViewWithTag("NOTIFICATION_SHORTCUT");
                if (view != null) {
                    SwitchCompat compat = view.findViewById(R.id.cl_close_detail);
                    if (compat != null) {
                        compat.setChecked(true);
                    }
                }
            }
            AppSettings.getInstance().prefs.putBoolean("NotificationEnabled", this.notificationEnabled);
        }
    }

    public final ViewGroup getRootContainer() {
        return this.findViewById(R.id.root_container);
    }

    /**
     * Returns null when the list is gone or the AD_SPACE row is not currently attached.
     */
    public final ViewGroup getAdSpace() {
        if (this.listView != null) {
            return (ViewGroup) this.listView.findViewWithTag("AD_SPACE");
        }
        return null;
    }

    @Override
    public final String getScreenName() {
        return "Main";
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.setting_main_list_activity);
        this.applyThemeColor(com.google.android.material.color.MaterialColors.getColor(this, R.attr.colorPrimary, -65536));
        Intent intent = this.getIntent();
        if (intent != null) {
            // Without an intent the field keeps its initializer, true. With one, the extra decides
            // and defaults to false.
            showPaidVersionPromote = intent.getBooleanExtra("show_paid_version_promote", false);
        }
        this.notificationEnabled = AppSettings.getInstance().isNotificationEnabled();
        this.floatingShortcutEnabled = AppSettings.getInstance().isFloatingShortcutEnabled();
        // A floating shortcut saved as enabled while overlay drawing has been revoked is turned
        // off everywhere: preference, service, field and window-state tracking.
        if (this.floatingShortcutEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !SettingsNavigator.canDrawOverlays(this)) {
            AppSettings.getInstance().setFloatingShortcutEnabled(false);
            ScreenLockUtils.toggleFloatingShortcut(this, false, null);
            this.floatingShortcutEnabled = false;
            AppAccessibilityService.sendStopWindowStateChange();
        }
        this.marshmallowOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        this.canUseFingerprint = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        // The preference is read again after the revoke check above, so a just-disabled shortcut
        // is not restarted.
        if (AppSettings.getInstance().isFloatingShortcutEnabled()) {
            IconInfo icon_info = VariantCallbackHandler.loadIconInfo(2);
            ScreenLockUtils.toggleFloatingShortcut(this, this.floatingShortcutEnabled, icon_info);
        }
        if (AppSettings.getInstance().isNotificationEnabled()) {
            IconInfo icon_info = VariantCallbackHandler.loadIconInfo(3);
            ScreenLockUtils.updateForegroundState(this, this.notificationEnabled, icon_info, false);
        }
        if (ProximityService.shouldServiceRun()) {
            if (ProximityService.shouldServiceRun()) {
                ProximityService.startProximityService(this);
            }
        }
        if (AppSettings.getInstance().isShakePhoneEnabled()) {
            ShakePhoneService.startShakeService(this);
        }
        // Fingerprint support depends on usage access. If access was revoked, the stored
        // preference is cleared before the row is ever bound.
        if (AppSettings.getInstance().isFingerprintSupportEnabled() && !SettingsNavigator.isUsageAccessGranted(this)) {
            AppSettings.getInstance().setFingerprintSupportEnabled(false);
        }
        this.listView = this.findViewById(R.id.preference_list);
        // Insertion order here is display order. Headers come before their group, and later
        // inserts rely on VERSION and HEADER_ADVANCED_SETTINGS being present.
        rowKeys.add("HEADER_GENERAL_SETTING");
        rowKeys.add("HOME_SHORTCUT");
        rowKeys.add("NOTIFICATION_SHORTCUT");
        rowKeys.add("FLOATING_SHORTCUT");

        // The assist row exists only on N and later and when an assist component is found.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && SettingsNavigator.getAssistComponent(this) != null) {
            rowKeys.add("ASSIST_APP");
        }

        this.rowKeys.add("SHAKE_PHONE");

        if (!TextUtils.isEmpty(RemoteConfigMgr.getNewAppPackage())) {
            this.rowKeys.add("NEW_APP");
        }

        Context context = ScreenLockUtils.appContext;
        this.rowKeys.add("AD_SPACE");

        if (ScreenLockUtils.isDeviceAdminActive()) {
            this.rowKeys.add("HEADER_UNINSTALL");
            this.rowKeys.add("UNINSTALL");
        }
        this.rowKeys.add("HEADER_EXPERIMENTAL_FUNCTIONS");
        if (this.marshmallowOrLater) {
            if (this.canUseFingerprint) {
                this.rowKeys.add("FINGERPRINT");
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                this.rowKeys.add("ACC_BTN_SETTINGS");
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            this.rowKeys.add("SLOW_RESPONSE");
        }
        this.rowKeys.add("FB_NATIVE_BOOM_MENU");
        this.rowKeys.add("HEADER_ADVANCED_SETTINGS");
        this.rowKeys.add("ADVANCED_SETTINGS");
        this.rowKeys.add("HEADER_OTHER_INFO");
        this.rowKeys.add("VERSION");
        if (this.needsTranslationHelper()) {
            this.rowKeys.add("TRANSLATION");
        }

        // SUB and REMOVE_ADS exclude each other. SUB is hidden from premium buyers only when the
        // remote flag asks for it.
        if (RemoteConfigMgr.isSubscriptionEnabled()) {
            if (!RemoteConfigMgr.isSubHiddenForPremium() || !AppSettings.getInstance().isPremiumPurchased()) {
                rowKeys.add("SUB");
            }
        } else if (RemoteConfigMgr.isPremiumPurchaseEnabled()) {
            this.rowKeys.add("REMOVE_ADS");
        }

        // The PAID row appears only for users who have neither subscribed nor bought premium, when
        // a paid version is available, subscriptions are disabled, and the remote long
        // v1_paid_recommend equals 1.
        if (!AppSettings.getInstance().isSubscribed()
                && !AppSettings.getInstance().isPremiumPurchased()
                && RemoteConfigMgr.isPaidVersionAvailable()
                && !RemoteConfigMgr.isSubscriptionEnabled()
        ) {
            long is_show_paid_app = AppContextHolder.getInstance().getLong(0L, "v1_paid_recommend");
            if (is_show_paid_app == 1) {
                rowKeys.add("PAID");
            }
        }
        this.rowKeys.add("FAQ");
        this.rowKeys.add("FEEDBACK");
        this.adapter = new SettingListAdapter(this, this.rowKeys);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(this.itemClickListener);
        this.listView.setOnScrollListener(this.scrollListener);
        this.listView.getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);
        WorkScheduler.scheduleDailyCheck(this, false);
        RemoteConfigMgr.fetchRemoteConfig(null);
        WorkScheduler.scheduleSubStateCheck(false);

        Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
        Data workerData = new Data.Builder()
                .putBoolean("forceUpdate", true)
                .build();

        OneTimeWorkRequest premiumCheckJob = new OneTimeWorkRequest.Builder(JobMgr$PurchaseStateCheckWorker.class)
                .setInputData(workerData)
                .setConstraints(constraints)
                .build();
        // Queued as unique work under TAG_PREMIUM_CHECK with KEEP, so an existing pending or
        // running check with that name is kept and this request dropped. It runs only with a
        // connected network and receives forceUpdate=true.
        WorkManager.getInstance(ScreenLockUtils.appContext).enqueueUniqueWork("TAG_PREMIUM_CHECK", ExistingWorkPolicy.KEEP, premiumCheckJob);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.welsaro.screenlock.GPSubscriptionMgr.action.UPDATE_SUB_STATE");
        intentFilter.addAction("com.welsaro.screenlock.GPSubscriptionMgr.action.UPDATE_PREMIUM_PURCHASE_STATE");
        LocalBroadcastHelper.getInstance(this).registerReceiver(this.subscriptionReceiver, intentFilter);

        this.permissionHelper = new PermissionRequester(this);
        // registerForActivityResult has to be called before the activity starts, so the exit
        // launcher can only be created here, never later in onBackPressed.
        if (SettingMainActivity.shouldShowExitDialog()) {
            this.exitAppLauncher = this.registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    new SettingMainClickHandler(this, 6)
            );
        }

        final FirebaseTracker firebaseTracker = (FirebaseTracker) PromotionManager.getInstance().tracker;
        if (firebaseTracker != null) {
            firebaseTracker.triggerFirstPage();
        }

        AppStats.refresh();
    }

    @Override
    public void onDestroy() {
        // After the receiver is unregistered, the adapter is detached and listView is set to null.
        // Delayed tasks and later callbacks then find a null list, and the methods that check for
        // it return early.
        super.onDestroy();

        LocalBroadcastHelper.getInstance(this).unregisterReceiver(this.subscriptionReceiver);

        if (this.listView != null) {
            this.listView.setAdapter(null);
            this.listView = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the resumed flag used by createShortcut to choose between direct pinning and the
        // foreground service. The fingerprint tips overlay is also hidden.
        isResumed = false;
        this.hideFingerprintTips();
    }

    /**
     * Returns false when the author_id string matches one of nine codes, ignoring case, and true
     * when it is empty or matches none. Example: "zh-rcn" matches "zh-rCN" and gives false. The
     * result gates the TRANSLATION row and the translate menu item.
     */
    public final boolean needsTranslationHelper() {
        String string = this.getString(R.string.author_id);
        boolean needTranslation = true;
        if (!TextUtils.isEmpty(string)) {
            ArrayList<String> zh_ids = new ArrayList<>();
            zh_ids.add("zh-rCN");
            zh_ids.add("zh-rTW");
            zh_ids.add("hu");
            zh_ids.add("ar");
            zh_ids.add("fr");
            zh_ids.add("cs");
            zh_ids.add("tr");
            zh_ids.add("it");
            zh_ids.add("ro");
            for (final String s : zh_ids) {
                if (string.equalsIgnoreCase(s)) {
                    needTranslation = false;
                    break;
                }
            }
        }
        return needTranslation;
    }

    @Override
    public final boolean onCreateOptionsMenu(final Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_setting, menu);

        // The translate item is visible only when needsTranslationHelper returns false, the
        // opposite of the TRANSLATION row condition in onCreate.
        if (this.needsTranslationHelper()) {
            menu.findItem(R.id.action_translate_app).setVisible(false);
        } else {
            menu.findItem(R.id.action_translate_app).setVisible(true);
        }

        menu.findItem(R.id.action_feedback).setVisible(true);
        menu.findItem(R.id.action_show_change_log).setVisible(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            menu.findItem(R.id.action_about_app).setVisible(true);
        } else {
            menu.findItem(R.id.action_about_app).setVisible(false);
        }
        menu.findItem(R.id.action_uninstall_app);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem menuItem) {
        // Rate returns true at once. Every other item, handled or not, falls through to
        // super.onOptionsItemSelected at the end.
        int itemId = menuItem.getItemId();
        if (itemId == R.id.action_rate_app) {
            final FirebaseTracker tracker = (FirebaseTracker) PromotionManager.getInstance().tracker;
            if (tracker != null) {
                tracker.logClickRatingBtn();
            }
            ScreenLockUtils.rateApp();
            return true;
        }

        if (itemId == R.id.action_feedback) {
            final Context context = ScreenLockUtils.appContext;
            ScreenLockApplication.setLeaveFromExternalSetting(true);
            String title = this.getString(R.string.action_feedback);
            String subject = this.getString(R.string.feedback_email_subject) + " - " + ScreenLockUtils.getAppName();
            String content = ScreenLockUtils.getAppName() + " - " + this.getString(R.string.longpress_get_fps)
                    + "\nhttp://play.google.com/store/apps/details?id=" + this.getPackageName();
            // Shares a plain-text message through the system chooser, with the app name in the
            // subject and the store link in the text. The external-setting flag is set before
            // leaving.
            Intent share_intent = new Intent(Intent.ACTION_SEND);
            share_intent.setType("text/plain");
            share_intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            share_intent.putExtra(Intent.EXTRA_TEXT, content);
            this.startActivity(Intent.createChooser(share_intent, title));
        } else if (itemId == R.id.action_show_license) {
            if (this.licenseDialog == null) {
                this.licenseDialog = new OptionDialogFragment();
                this.licenseDialog.titleResId = R.string.action_show_code_license;
                TextView textView = new TextView(this);
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                textView.setText(Html.fromHtml(this.getResources().getString(R.string.action_show_code_license_content)));
                // The single-argument setTextAppearance exists only from M on. Older releases need
                // the Context overload.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    textView.setTextAppearance(this, R.style.LicenseTextAppearance);
                } else {
                    textView.setTextAppearance(R.style.LicenseTextAppearance);
                }
                final int padding = this.getResources().getDimensionPixelSize(R.dimen.dialog_padding);
                textView.setPadding(padding, padding, padding, padding);
                this.licenseDialog.itemsView = textView;
                this.licenseDialog.setCancelable(false);
            }
            this.licenseDialog.negativeListener = new DialogCloseAction(18);
            this.licenseDialog.negativeTextResId = R.string.cl;
            this.licenseDialog.show(this.getSupportFragmentManager(), "license information dialog");
        } else if (itemId == R.id.action_show_change_log) {
            ScreenLockUtils.showChangeLog(this);
        } else if (itemId == R.id.action_translate_app) {
            this.showTranslationDialog();
        } else if (itemId == R.id.action_uninstall_app) {
            this.showUninstallDialog();
        } else if (itemId != R.id.action_overflow_group && itemId != R.id.action_more_options) {
            if (itemId == R.id.action_about_app) {
                // The about item is hidden before N by onCreateOptionsMenu, and this check also
                // ignores it there. The dialog lists the accessibility purpose and the features
                // joined by backslashes, with agree and decline buttons.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    final OptionDialogFragment option_dialog = new OptionDialogFragment();
                    option_dialog.titleResId = R.string.acc_disclosure_title;
                    String message = this.getString(R.string.acc_disclosure_intro) + "\n";
                    message += " - " + this.getString(R.string.acc_disclosure_purpose) + "\n";
                    message += " - " + this.getString(R.string.acc_disclosure_no_data) + "\n";
                    String features = this.getString(R.string.action_name_lock_screen)
                            + "\\" + this.getString(R.string.action_name_home)
                            + "\\" + this.getString(R.string.action_name_back)
                            + "\\" + this.getString(R.string.action_name_recent_apps)
                            + "\\" + this.getString(R.string.action_name_notifications)
                            + "\\" + this.getString(R.string.action_name_last_app)
                            + "\\" + this.getString(R.string.action_name_split_screen)
                            + "\\" + this.getString(R.string.action_name_screen_capture);
                    message += " - " + this.getString(R.string.acc_disclosure_features, features) + "\n";
                    message = message + "\n";
                    message += this.getString(R.string.acc_disclosure_choice, this.getString(R.string.acc_disclosure_agree), this.getString(R.string.acc_disclosure_decline));
                    option_dialog.messageText = message;
                    option_dialog.setCancelable(true);
                    option_dialog.setPositiveButton(R.string.acc_disclosure_agree, new DialogCloseAction(15), true);
                    option_dialog.negativeListener = new SettingMainClickHandler(this, 0);
                    option_dialog.negativeTextResId = R.string.acc_disclosure_decline;
                    option_dialog.dismissListener = new DialogCloseAction(16);
                    option_dialog.show(this.getSupportFragmentManager(), "acc service declaration dialog");
                }
            } else if (itemId == R.id.action_special_thanks) {
                SpannableStringBuilder sb = new SpannableStringBuilder();
                sb.append(this.getString(R.string.special_thanks_message));
                sb.append("\n");
                sb.append("\n").append("\ud83d\udc49 ").append(this.getString(R.string.special_thanks_all_translators));
                // "%2$s (%1$s)" swaps the arguments, so each line reads translator (language), for
                // example "translator (Italian)".
                String title = String.format("%2$s (%1$s)", this.getString(R.string.italian_lang_name), this.getString(R.string.upt_title3_pt));
                sb.append("\n").append("\ud83d\udc49 ").append(title);
                title = String.format("%2$s (%1$s)", this.getString(R.string.tuskish_lang_name), this.getString(R.string.upt_title3_e));
                sb.append("\n").append("\ud83d\udc49 ").append(title);
                title = String.format("%2$s (%1$s)", this.getString(R.string.px_lang_name), this.getString(R.string.translator_persian_1));
                sb.append("\n").append("\ud83d\udc49 ").append(title);
                title = String.format("%2$s (%1$s)", this.getString(R.string.px_lang_name), this.getString(R.string.translator_persian_2));
                sb.append("\n").append("\ud83d\udc49 ").append(title);
                title = String.format("%2$s (%1$s)", this.getString(R.string.korean_lang_name), this.getString(R.string.upt_title4_e));
                sb.append("\n").append("\ud83d\udc49 ").append(title);
                title = String.format("%2$s (%1$s)", this.getString(R.string.greek_lang_name), this.getString(R.string.upt_title4_pt));
                sb.append("\n").append("\ud83d\udc49 ").append(title);
                title = String.format("%2$s (%1$s)", this.getString(R.string.romanian_lang_name), this.getString(R.string.upt_title1_ro));
                sb.append("\n").append("\ud83d\udc49 ").append(title);
                title = String.format("%2$s (%1$s)", this.getString(R.string.czech_lang_name), this.getString(R.string.upt_title_cs));
                sb.append("\n").append("\ud83d\udc49 ").append(title);
                title = String.format("%2$s (%1$s)", this.getString(R.string.an_lang_name), this.getString(R.string.translator_albanian));
                sb.append("\n").append("\ud83d\udc49 ").append(title);
                title = String.format("%2$s (%1$s)", this.getString(R.string.hungarian_lang_name), this.getString(R.string.upt_title2_e));
                sb.append("\n").append("\ud83d\udc49 ").append(title);
                final OptionDialogFragment special_dialog = new OptionDialogFragment();
                special_dialog.setCancelable(true);
                title = String.format("\ud83d\ude4f %1$s \ud83d\ude4f", this.getString(R.string.special_thanks_title));
                special_dialog.titleText = title;
                special_dialog.messageSpannable = sb;
                special_dialog.setPositiveButton(R.string.cl, new DialogCloseAction(14), true);
                special_dialog.show(this.getSupportFragmentManager(), "special thanks list dlg");
            }
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * onResume runs fixed steps in order. It shows at most one of the reminder, update or
     * urgent-message dialogs. It records the version and syncs the uninstall row. It handles only
     * the first pending flag set by earlier flows. Then it refreshes the ad rows and rebinds the
     * system-dependent rows.
     */
    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        ScreenLockApplication.setLeaveFromExternalSetting(false);
        this.refreshAdSpace();

        // The remote reminder flag wins over the urgent message and the update dialog. Its OK
        // button is added only when v1_developer_id is non-empty.
        if (AppContextHolder.getInstance().getBoolean("v1_new_reminder", false)) {
            final View view = this.getLayoutInflater().inflate(R.layout.dialog_textview, null, false);
            SLSwitchBox sLSwitchBox = view.findViewById(R.id.cl_close_detail);
            sLSwitchBox.setVisibility(View.GONE);

            TextView textView = view.findViewById(R.id.desc_text);
            textView.setText(this.getString(R.string.at_text_tips9));
            textView.setMovementMethod(LinkMovementMethod.getInstance());

            final OptionDialogFragment opt_dlg_frag = new OptionDialogFragment();
            opt_dlg_frag.setCancelable(true);
            opt_dlg_frag.titleResId = R.string.urgent_message_title;
            opt_dlg_frag.itemsView = view;
            opt_dlg_frag.negativeListener = new DialogCloseAction(18);
            opt_dlg_frag.negativeTextResId = R.string.cl;

            final String developerId = AppContextHolder.getInstance().getString("v1_developer_id", "");
            if (!TextUtils.isEmpty(developerId)) {
                opt_dlg_frag.setPositiveButton(android.R.string.ok, new SettingMainClickHandler(this, 5), true);
            }
            opt_dlg_frag.show(this.getSupportFragmentManager(), "urgent message dialog");

        } else if (TextUtils.isEmpty(AppContextHolder.getInstance().getString("v1_urgent_message", ""))) {
            boolean app_updated = AppSettings.getInstance().prefs.sharedPreferences.getBoolean("AppUpdated", false);
            if (!app_updated) {
                // A missing AppVersion defaults to "13.0", so a fresh install never counts as
                // updated. Any other stored value, such as "12.5", triggers the update dialog.
                String string = AppSettings.getInstance().prefs.sharedPreferences.getString("AppVersion", "13.0");
                Context context = ScreenLockUtils.appContext;
                if (!"13.0".equalsIgnoreCase(string)) {
                    app_updated = true;
                }
            }
            if (app_updated) {
                showNewFeatureDialog("App update");
                // the update notification is no longer needed once the dialog is shown
                ((NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE)).cancel(R.string.app_update_title);
            }
        } else {
            final View view = this.getLayoutInflater().inflate(R.layout.dialog_textview, null, false);
            SLSwitchBox sLSwitchBox = view.findViewById(R.id.cl_close_detail);
            sLSwitchBox.setVisibility(View.GONE);
            TextView textView = view.findViewById(R.id.desc_text);
            String urgentMessage = AppContextHolder.getInstance().getString("v1_urgent_message", "");
            // N and later parse the HTML in legacy mode; older releases use the
            // single-argument Html.fromHtml.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                textView.setText(Html.fromHtml(urgentMessage, Html.FROM_HTML_MODE_LEGACY));
            } else {
                textView.setText(Html.fromHtml(urgentMessage));
            }
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            final OptionDialogFragment opt_dlg_frag = new OptionDialogFragment();
            opt_dlg_frag.setCancelable(true);
            opt_dlg_frag.titleResId = R.string.urgent_message_title;
            opt_dlg_frag.itemsView = view;
            opt_dlg_frag.negativeListener = new DialogCloseAction(18);
            opt_dlg_frag.negativeTextResId = R.string.cl;

            String developerId = AppContextHolder.getInstance().getString("v1_developer_id", "");
            if (!TextUtils.isEmpty(developerId)) {
                opt_dlg_frag.setPositiveButton(android.R.string.ok, new SettingMainClickHandler(this, 1), true);
            }
            opt_dlg_frag.show(this.getSupportFragmentManager(), "urgent message dialog");
        }

        Context appContext = ScreenLockUtils.appContext;
        // Written after the comparison above. Writing it first would make the stored value always
        // match and hide the update dialog.
        AppSettings.getInstance().prefs.putString("AppVersion", "13.0");
        if (ScreenLockUtils.isDeviceAdminActive()) {
            this.updateUninstallRow(true);
        } else {
            this.updateUninstallRow(false);
        }

        // The flags are checked in a fixed order and only the first one set is handled on this
        // resume. The paid-version check and the accessibility prompt in the last branch run only
        // when none of them is set.
        if (this.returnedFromSystemSettings) {
            boolean fingerprint = SettingsNavigator.isUsageAccessGranted(this);
            // After usage access is granted, the switch flow is resumed with fromSwitch=false,
            // which now opens the fake power-off settings.
            if (fingerprint && !AppSettings.getInstance().isFingerprintSupportEnabled()) {
                this.updateFingerprintSwitch(false);
            }
            this.returnedFromSystemSettings = false;
        } else if (this.returnedFromShakeSettings) {
            this.refreshShakePhoneRow();
            this.returnedFromShakeSettings = false;
        } else if (this.showPaidVersionPromote) {
            AppUtils.launchPaidPlayStore(this);
            this.showPaidVersionPromote = false;
        } else if (this.pendingFloatingCheck) {
            this.pendingFloatingCheck = false;
            // The chooser opens only when isPermissionSatisfied(3) returns false and overlay
            // drawing is now allowed. Otherwise the user has to tap the switch again.
            if (!PermissionRequestDialog.isPermissionSatisfied(3)) {
                boolean floating_shortcut_permission = SettingsNavigator.canDrawOverlays(this);
                if (floating_shortcut_permission) {
                    PermissionRequestDialog dialog = this.permissionDialog;
                    if (dialog != null) {
                        dialog.dismissSafely();
                    }

                    this.chooseIcon(2);
                }
            }
        } else if (this.returnedFromAccessibilitySettings) {
            this.returnedFromAccessibilitySettings = false;
            final View view = this.listView.findViewWithTag("ACC_BTN_SETTINGS");
            if (view != null) {
                final boolean z = ScreenLockUtils.isAccBtnServiceEnabled();
                this.bindAccessibilityRow(view, z);
            }
        } else {
            // The package from RemoteConfigMgr.getPaidVersionPackage counts as installed when it
            // has a launch intent. Any exception during the lookup counts as not installed.
            final String freeVersionPackage = RemoteConfigMgr.getPaidVersionPackage();

            boolean installed;
            try {
                installed = ScreenLockUtils.appContext.getPackageManager().getLaunchIntentForPackage(freeVersionPackage) != null;
            } catch (Exception ignored) {
                installed = false;
            }

            if (installed) {
                final OptionDialogFragment opt_dlg_frag = new OptionDialogFragment();
                opt_dlg_frag.messageText = this.getString(R.string.uninstall_free_version_message);
                opt_dlg_frag.setPositiveButton(android.R.string.ok, new SettingMainClickHandler(this, 10), true);
                opt_dlg_frag.negativeListener = new DialogCloseAction(18);
                opt_dlg_frag.negativeTextResId = android.R.string.cancel;
                opt_dlg_frag.show(this.getSupportFragmentManager(), "uninstall free version dlg");
            } else if (AppSettings.getInstance().isFloatingShortcutEnabled() && !this.autoHideToastShown) {
                IconInfo icon_info = VariantCallbackHandler.loadIconInfo(2);
                if (icon_info != null && (icon_info.mAutoHideInApps || icon_info.mAutoShowInApps)
                        && !ScreenLockUtils.isAppAccessibilityEnabled()) {
                    if (icon_info.mAutoHideInApps) {
                        ScreenLockUtils.openAccessibilitySetup(this, this.getString(R.string.app_shortcut_auto_hide_tips), false);
                    } else {
                        ScreenLockUtils.openAccessibilitySetup(this, this.getString(R.string.app_shortcut_auto_show_tips), false);
                    }
                    autoHideToastShown = true;
                }
            }
        }

        if (this.needRefreshAds) {
            this.needRefreshAds = false;

            this.hideRemoveAdsRow();
            this.refreshSubscriptionRow();
        }

        // The slow-response and assist rows depend on system settings the user may have changed
        // while away, so they are rebound on every resume.
        if (this.listView != null) {
            final View view = this.listView.findViewWithTag("SLOW_RESPONSE");
            if (view != null) {
                this.bindSlowResponseRow(view);
            }
            final View assist_view = this.listView.findViewWithTag("ASSIST_APP");
            if (assist_view != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    boolean permission_on = SLAssistService.isEnabled();
                    bindAssistRow(assist_view, permission_on);
                }
            }
        }

        FloatingShortcutService.refresh(this, true);
    }

    @Override
    public final void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // The helper sees the result first, then the framework. pendingPermissions is checked
        // afterwards against the live grant state, not against grantResults.
        this.permissionHelper.onPermissionResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Re-enters the notification switch with fromSwitch=false only when this screen made the
        // request and every pending permission is now granted. permissionRequested is cleared
        // first, so a repeated callback cannot open the flow twice.
        if (this.pendingPermissions != null && !PermissionRequester.hasMissingPermission(this.pendingPermissions) && this.permissionRequested) {
            this.permissionRequested = false;
            this.updateNotificationSwitch(false);
        }
    }

    @Override
    public final void onBackPressed() {
        // With tips on screen, back only posts the tasks that handle each open overlay and does
        // not leave. Otherwise the exit confirmation opens through exitAppLauncher with type 1 and
        // this screen's name, without animation, or handleBack runs.
        final boolean tips_shown = settingTipsShown || fingerprintTipsShown;
        if (tips_shown) {
            this.dismissTips();
            if (settingTipsShown) {
                listView.post(new ActivityRunnable(this, 0));
            }
            if (fingerprintTipsShown) {
                listView.post(new ActivityRunnable(this, 1));
            }
        } else {
            if (SettingMainActivity.shouldShowExitDialog()) {
                if (this.exitAppLauncher == null) {
                    this.handleBack(false);
                } else {
                    final Intent intent = new Intent(this, ExitAppConfirmDialogActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("screeName", this.getScreenName());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    this.exitAppLauncher.launch(intent);
                }
            } else {
                this.handleBack(false);
            }
        }
    }

    /**
     * The view is inflated again on every call while the dialog object is reused. The first list
     * shows languages with credited translators, the second shows language names followed by
     * "(?)".
     */
    public final void showTranslationDialog() {
        if (this.translationDialog == null) {
            this.translationDialog = new OptionDialogFragment();
            this.translationDialog.setCancelable(true);
        }
        View view = this.getLayoutInflater().inflate(R.layout.dialog_listview, null, false);
        TextView title_text = view.findViewById(R.id.translation_title_text);
        title_text.setText(String.format("\u3010%1$s\u3011", this.getString(R.string.upt_title1)));

        title_text = view.findViewById(R.id.title_text2);
        title_text.setText(String.format("\u3010%1$s\u3011", this.getString(R.string.dle_sing_item5)));

        String lang = this.getString(R.string.chinese_lang_name) + " (" + this.getString(R.string.upt_title1_pt) + ")";
        String english = this.getString(R.string.english_lang_name) + " (" + this.getString(R.string.upt_title1_e) + ")";
        String italian = this.getString(R.string.italian_lang_name) + " (" + this.getString(R.string.upt_title3_pt) + ")";
        String tuskish = this.getString(R.string.tuskish_lang_name) + " (" + this.getString(R.string.upt_title3_e) + ")";
        String korean = this.getString(R.string.korean_lang_name) + " (" + this.getString(R.string.upt_title4_e) + ")";
        String hungarian = this.getString(R.string.hungarian_lang_name) + " (" + this.getString(R.string.upt_title2_e) + ")";
        String greek = this.getString(R.string.greek_lang_name) + " (" + this.getString(R.string.upt_title4_pt) + ")";
        String romanian = this.getString(R.string.romanian_lang_name) + " (" + this.getString(R.string.upt_title1_ro) + ")";
        String czech = this.getString(R.string.czech_lang_name) + " (" + this.getString(R.string.upt_title_cs) + ")";

        // Each entry ends with a newline, including the last, so the text ends with an empty line.
        String content = lang + "\n" + english + "\n" + italian + "\n" + tuskish + "\n" + korean + "\n" + hungarian + "\n" + greek + "\n" + romanian + "\n" + czech + "\n";

        TextView listView_text = view.findViewById(R.id.translation_list_text);
        listView_text.setText(content);

        String ar_content = this.getString(R.string.ar_lang_name) + " (?)";
        String spanish_content = this.getString(R.string.spanish_lang_name) + " (?)";
        String russian_content = this.getString(R.string.russian_lang_name) + " (?)";
        String france_content = this.getString(R.string.france_lang_name) + " (?)";
        String indonisa_content = this.getString(R.string.indonisa_lang_name) + " (?)";
        String poland_content = this.getString(R.string.poland_lang_name) + " (?)";
        String turkish_content = this.getString(R.string.turkish_lang_name) + " (?)";
        String finish_content = this.getString(R.string.finish_lang_name) + " (?)";
        String arb_content = this.getString(R.string.arb_lang_name) + " (?)";
        String de_content = this.getString(R.string.de_lang_name) + " (?)";
        String nl_content = this.getString(R.string.nl_lang_name) + " (?)";
        String bg_content = this.getString(R.string.bg_lang_name) + " (?)";
        String uk_content = this.getString(R.string.uk_lang_name) + " (?)";
        String hi_content = this.getString(R.string.hi_lang_name) + " (?)";
        String ro_content = this.getString(R.string.france_lang_name) + " (?)";
        String ja_content = this.getString(R.string.ja_lang_name) + " (?)";
        String vi_content = this.getString(R.string.vi_lang_name) + " (?)";
        String az_content = this.getString(R.string.az_lang_name) + " (?)";
        String px_content = this.getString(R.string.px_lang_name) + " (?)";
        String an_content = this.getString(R.string.an_lang_name) + " (?)";
        String bi_content = this.getString(R.string.bi_lang_name) + " (?)";
        String gb_content = this.getString(R.string.gb_lang_name) + " (?)";

        content = ar_content + "\n" + spanish_content + "\n" + russian_content + "\n" + france_content + "\n" + indonisa_content + "\n" +
                poland_content + "\n" + turkish_content + "\n" + finish_content + "\n" + arb_content + "\n" + de_content + "\n" +
                nl_content + "\n" + bg_content + "\n" + uk_content + "\n" + hi_content + "\n" + ro_content + "\n" +
                ja_content + "\n" + vi_content + "\n" + az_content + "\n" + px_content + "\n" + an_content + "\n" +
                bi_content + "\n" + gb_content + "\n";

        listView_text = view.findViewById(R.id.desc_text2);
        listView_text.setText(content);

        this.translationDialog.titleResId = R.string.translation_dialog_title;
        this.translationDialog.itemsView = view;
        this.translationDialog.negativeListener = new DialogCloseAction(18);
        this.translationDialog.negativeTextResId = R.string.cl;
        this.translationDialog.setPositiveButton(R.string.upt_title1_tips, new SettingMainClickHandler(this, 2), true);
        this.translationDialog.show(this.getSupportFragmentManager(), "translation helper dialog");
    }

    /**
     * The three actions are attached only when the dialog is first created. Later calls show the
     * same instance.
     */
    public final void showUninstallDialog() {
        if (this.uninstallDialog == null) {
            this.uninstallDialog = new UninstallFeedbackFragment();
            this.uninstallDialog.setCancelable(true);

            this.uninstallDialog.positiveAction = new SettingMainClickHandler(this, 3);
            this.uninstallDialog.neutralAction = new SettingMainClickHandler(this, 4);
            this.uninstallDialog.negativeAction = new DialogCloseAction(17);
        }
        this.uninstallDialog.show(this.getSupportFragmentManager(), "uninstall dialog");
    }

    /**
     * Builds the release-notes dialog. The title comes from app_update_title with "13.0" and 561.
     * The colored name line comes from release_note_name, and the body from the remote
     * v2_release_note parsed as HTML. A switch row shows isNewFeatureNoticeEnabled. The close
     * action receives prev_page_name and the switch.
     */
    public final void showNewFeatureDialog(String prev_page_name) {
        final OptionDialogFragment opt_dlg_frag = OptionDialogs.create(true);
        SpannableStringBuilder nameBuilder = new SpannableStringBuilder();
        try {
            String releaseNoteName = this.getString(R.string.release_note_name);
            if (!TextUtils.isEmpty(releaseNoteName)) {
                nameBuilder.append(String.format("\u25c9 %1$s", releaseNoteName));
            }
        } catch (Exception e) {
            // A failure while reading the release note name is logged and the dialog is still
            // shown, with an empty name line.
            SettingsHelper.logError(e, new StringBuilder("appendWhatNewString "), "SettingMainActivity");
        }

        SpannableStringBuilder contentBuilder = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(AppContextHolder.getInstance().getString("v2_release_note", ""))) {
            contentBuilder.append(AppContextHolder.getInstance().getString("v2_release_note", ""));
        }
        final View view = this.getLayoutInflater().inflate(R.layout.dialog_textview, null, false);

        TextView name_text_view = view.findViewById(R.id.desc_text);
        name_text_view.setTextColor(com.google.android.material.color.MaterialColors.getColor(this, R.attr.colorControlActivated, -16776961));
        name_text_view.setText(nameBuilder);

        TextView content_text_view = view.findViewById(R.id.main_text);

        content_text_view.setVisibility(View.VISIBLE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            content_text_view.setText(Html.fromHtml(contentBuilder.toString()));
        } else {
            content_text_view.setText(Html.fromHtml(contentBuilder.toString()));
        }
        content_text_view.setMovementMethod(LinkMovementMethod.getInstance());

        final SLSwitchBox sLSwitchBox = view.findViewById(R.id.cl_close_detail);
        final View sub_view = view.findViewById(R.id.preference_sub_item_layout);

        TextView sub_item_text_view = view.findViewById(R.id.preference_sub_item_text);
        sub_item_text_view.setText(R.string.speedometer_noti_tips);
        sLSwitchBox.setChecked(AppSettings.getInstance().isNewFeatureNoticeEnabled());
        // Taps anywhere on the sub-item row go to SwitchBoxClickListener for the switch. The
        // switch state is handed to the close action.
        sub_view.setOnClickListener(new SwitchBoxClickListener(sLSwitchBox, 4));
        sub_view.setVisibility(View.VISIBLE);

        opt_dlg_frag.itemsView = view;
        opt_dlg_frag.negativeListener = new CallbackAdapter(prev_page_name, 17, sLSwitchBox);
        opt_dlg_frag.negativeTextResId = R.string.cl;
        Context context = ScreenLockUtils.appContext;
        opt_dlg_frag.titleText = this.getString(R.string.app_update_title, "13.0", String.valueOf(561));
        opt_dlg_frag.show(this.getSupportFragmentManager(), "new feature list dialog");
    }

    /**
     * Routes results by request code. 1000 is the icon chooser: the chosen icon reaches a
     * DispatchTask posted 500 ms later, and only while the list exists. 4000 with action 2007
     * saves "assistant" and rebinds the assist row. 5000 with action 2012 saves "accBtn" and
     * rebinds the accessibility row. Cancelled results, missing items and other action types are
     * ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode != 1000) {
            if (requestCode != 4000) {
                if (requestCode == 5000) {
                    if (resultCode == RESULT_OK && intent != null) {
                        BoomMenuItem boomMenuItem = intent.getParcelableExtra("boomMenuItem");
                        final int actionType = intent.getIntExtra("action_type", -1);
                        if (boomMenuItem == null || actionType == -1) {
                            return;
                        } else if (actionType == 2012) {
                            SharedPreferences sharedPreferences = getSharedPreferences("FloatingButtonAction", 0);
                            String actionJson = boomMenuItem.toJson().toString();
                            SharedPreferences.Editor edit = sharedPreferences.edit();
                            edit.putString("accBtn", actionJson);
                            edit.apply();
                            final ListView listView = this.listView;
                            if (listView != null) {
                                View view = listView.findViewWithTag("ACC_BTN_SETTINGS");
                                if (view != null) {
                                    bindAccessibilityRow(view, ScreenLockUtils.isAccBtnServiceEnabled());
                                }
                            }
                        }
                    }
                }

            } else if (resultCode == RESULT_OK && intent != null) {
                BoomMenuItem boomMenuItem = intent.getParcelableExtra("boomMenuItem");
                final int actionType = intent.getIntExtra("action_type", -1);

                if (boomMenuItem == null || actionType == -1) {
                    Analytics.log("SettingMainActivity", "onActivityResult REQUEST_ACTION_CHOOSER boomMenuItem == null");
                    return;
                }

                if (actionType == 2007) {
                    SharedPreferences sharedPreferences = getSharedPreferences("FloatingButtonAction", 0);
                    String actionJson = boomMenuItem.toJson().toString();
                    SharedPreferences.Editor edit = sharedPreferences.edit();
                    edit.putString("assistant", actionJson);
                    edit.apply();
                    final ListView listView = this.listView;
                    if (listView != null) {
                        View view = listView.findViewWithTag("ASSIST_APP");
                        if (view != null) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                bindAssistRow(view, SLAssistService.isEnabled());
                            }
                        }
                    }
                }
            }
        } else if (resultCode == RESULT_OK && intent != null && listView != null) {
            IconInfo icon_info = intent.getParcelableExtra("selectedIcon");
            if (icon_info != null) {
                listView.postDelayed(new DispatchTask(this, 23, icon_info), 500L);
            }
        }
    }

    /**
     * Always returns false.
     */
    public final boolean isROTEnabled() {
        return false;
    }

}
