/*
 * Routes each user answer from the accessibility setup flow back into AccessibilitySetupActivity.
 * The kind value picks one of these actions: turning the app's accessibility service off, opening
 * a help page, requesting device admin rights, recording consent, or opening system accessibility
 * settings. Most paths finish the activity. The consent path in onSave and a result code of -1 in
 * onActivityResult call showAccessibilityDialog instead, so the activity stays open. The shared
 * state touched here is the AppAccServiceUserAgree flag in the quick settings, the
 * leave-from-external-setting flag on ScreenLockApplication and the normal-disabled flag on
 * AppAccessibilityService.
 */
package app.listeners;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.boommenu.AppSettings2;
import app.boommenu.Analytics;
import app.boommenu.ScreenLockUtils;
import app.dialogs.CancelCallback;
import app.dialogs.CancelListener;
import app.dialogs.SaveCallback;
import logging.Logger2;
import navigation.SettingsNavigator;
import display.ScreenUtils;

import com.welsaro.screenlock.AccessibilitySetupActivity;
import com.welsaro.screenlock.AppAccessibilityService;
import com.welsaro.screenlock.DeviceAdministratorReceiver;
import com.welsaro.screenlock.ScreenLockApplication;
import com.welsaro.screenlock.R;

/**
 * Serves as the result, cancel, save and dismiss callback for AccessibilitySetupActivity. kind
 * selects what onCancel and onSave do. onCancelled and onActivityResult finish the activity whatever
 * kind is set.
 */
public final class AccessibilitySetupCallback implements ActivityResultCallback, CancelCallback, SaveCallback, CancelListener
{
    /**
     * Picks the branch in onCancelled, onCancel and onSave; a value with no matching case falls to
     * that method's default branch.
     */
    public final int kind;
    /**
     * The activity whose launcher, dialog, fields and lifecycle the branches drive.
     */
    public final AccessibilitySetupActivity activity;

    public AccessibilitySetupCallback(AccessibilitySetupActivity accessibilitySetupActivity, int kind)
    {
        super();
        this.kind=kind;
        this.activity = accessibilitySetupActivity;
    }

    @Override
    public void onCancelled() {
        switch (this.kind)
        {
            case 5:
                this.activity.finish();
                return;
            default:
                this.activity.finish();
        }

    }
    @Override
    public void onActivityResult(Object obj) {
        ActivityResult activityResult = (ActivityResult) obj;
        // A null result or any result code other than -1 closes the activity; only -1 sets the
        // normal-disabled flag and moves on to the accessibility dialog with the activity left
        // open.
        if (activityResult == null)
        {
            this.activity.finish();
        } else if (activityResult.getResultCode() == -1)
        {
            AppAccessibilityService.setNormalDisabled(this.activity, true);
            this.activity.showAccessibilityDialog();
        } else
        {
            this.activity.finish();
        }
    }

    @Override
    public void onCancel() {
        switch (this.kind)
        {
            case 4:
                // The OFF_SERVICE request is sent only when the service is reported enabled and
                // the app context has been set; otherwise only the stored flags below change.
                if (ScreenLockUtils.isAppAccessibilityEnabled()) {
                    Context context = ScreenLockUtils.appContext;
                    if (context != null) {
                        Intent intent = new Intent(context, AppAccessibilityService.class);
                        intent.setAction("com.welsaro.screenlock.AppAccessibilityService.action.OFF_SERVICE");
                        context.startService(intent);
                    }
                }
                // These writes happen even when no stop request was sent, so the stored state
                // records the refusal either way.
                AppAccessibilityService.setNormalDisabled(this.activity, true);
                AppSettings2.getQuickSettings().settings.putBoolean("AppAccServiceUserAgree", false);
                this.activity.finish();
                return;
            // Kind 1 and every kind without its own case open the same help page and then finish.
            case 1:
                ScreenLockUtils.openFaq(9);
                this.activity.finish();
                return;
            default:
                ScreenLockUtils.openFaq(9);
                this.activity.finish();
        }
    }
    @Override
    public void onSave() {
        switch (this.kind)
        {
            case 2:
                // Set before the launch attempt, as the default branch also does before leaving
                // for a system screen.
                ScreenLockApplication.setLeaveFromExternalSetting(true);
                try {
                    // Requests that DeviceAdministratorReceiver become a device admin through the
                    // activity's settingsLauncher; on a successful launch the activity is not
                    // finished here.
                    Intent intent = new Intent("android.app.action.ADD_DEVICE_ADMIN");
                    intent.putExtra("android.app.extra.DEVICE_ADMIN", new ComponentName(this.activity, DeviceAdministratorReceiver.class));
                    this.activity.settingsLauncher.launch(intent);
                    ScreenLockUtils.showToastShort(this.activity.getString(R.string.permission_required_title));
                    return;
                } catch (ActivityNotFoundException e) {
                    // When no activity can handle the device admin request, the failure is logged
                    // and general settings is tried instead, with a toast hint. A second failure
                    // there is swallowed, and the activity still finishes.
                    Analytics.logEvent("AccessibilitySetupActivity", e.getMessage());
                    Context context = ScreenLockUtils.appContext;
                    ScreenLockApplication.setLeaveFromExternalSetting(true);
                    try {
                        SettingsNavigator.openSettings(context);
                    } catch (ActivityNotFoundException e2) {
                    }
                    ScreenLockUtils.showToastShort(context.getString(R.string.device_admin_find_app_hint));
                    this.activity.finish();
                    return;
                }
            case 3:
                // Consent is recorded as true and the activity stays open for the dialog instead
                // of finishing.
                AppSettings2.getQuickSettings().settings.putBoolean("AppAccServiceUserAgree", true);
                this.activity.showAccessibilityDialog();
                return;
            default:
                // Candidates are tried in this order: a manufacturer-specific installed-services
                // action, then the explicit settings component, then the standard accessibility
                // settings action. Each is kept only if ScreenUtils.canResolveIntent accepts it,
                // and general settings is the last resort.
                ScreenLockApplication.setLeaveFromExternalSetting(true);
                Intent intent = null;
                // Samsung devices may offer their own installed-services screen
                if ("Samsung".equalsIgnoreCase(SettingsNavigator.getManufacturer(this.activity))) {
                    intent = new Intent("com.samsung.accessibility.installed_service");
                    if (ScreenUtils.canResolveIntent(this.activity, intent)) {
                        Logger2.getInstance().getClass();
                        Logger2.log("g", "getAccessibilitySetting OS_SAMSUNG 1");
                    } else {
                        intent = new Intent();
                        intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.AccessibilityInstalledServiceActivity"));
                        if (ScreenUtils.canResolveIntent(this.activity, intent)) {
                            Logger2.getInstance().getClass();
                            Logger2.log("g", "getAccessibilitySetting OS_SAMSUNG 2");
                        } else {
                            intent = null;
                        }
                    }
                }
                if (intent == null) {
                    intent = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
                    if (!ScreenUtils.canResolveIntent(this.activity, intent)) {
                        intent = null;
                    }
                }
                if (intent != null) {
                    try {
                        // Ask the settings screen to highlight this app's service
                        if (!TextUtils.isEmpty(this.activity.serviceClassName)) {
                            Bundle bundle = new Bundle();
                            // The key is the package name, a slash, then serviceClassName; with an
                            // empty serviceClassName no arguments are attached at all.
                            bundle.putString(":settings:fragment_args_key", this.activity.getPackageName() + "/" + this.activity.serviceClassName);
                            intent.putExtra(":settings:show_fragment_args", bundle);
                        }
                        intent.addFlags(335544320);
                        this.activity.startActivity(intent);
                    } catch (ActivityNotFoundException e3) {
                        try {
                            SettingsNavigator.openSettings(this.activity);
                        } catch (ActivityNotFoundException e4) {
                        }
                    }
                } else {
                    try {
                        SettingsNavigator.openSettings(this.activity);
                    } catch (ActivityNotFoundException e5) {
                    }
                }
                // Every outcome of the default branch reaches this line, whether or not a settings
                // screen opened.
                this.activity.finish();
                return;
        }
    }
}
