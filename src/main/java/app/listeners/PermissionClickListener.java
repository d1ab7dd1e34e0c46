/*
 * Handles clicks on a PermissionRequestDialog button that sends the user to a system or vendor
 * settings screen, chosen by the action number given at construction. Each branch first sets a
 * flag on the dialog recording which kind of return it expects, then tries to start the settings
 * activity through SettingsNavigator. Failures are logged or reported with a toast rather than
 * thrown. Actions 0 and 1 also mark the application as leaving to an external setting, and
 * afterwards show a toast when SettingsNavigator still reports a missing permission.
 */
package app.listeners;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.boommenu.ScreenLockUtils;
import logging.Logger2;
import navigation.SettingsNavigator;

import com.welsaro.screenlock.R;
import com.welsaro.screenlock.ScreenLockApplication;

public final class PermissionClickListener implements View.OnClickListener {
    public final int action;
    public final PermissionRequestDialog fragment;
    public final FragmentActivity activity;

    public PermissionClickListener(PermissionRequestDialog permissionRequestDialog, FragmentActivity fragmentActivity, int i) {
        this.action = i;
        this.fragment = permissionRequestDialog;
        this.activity = fragmentActivity;
    }

    @Override
    public final void onClick(View view) {
        FragmentActivity activity = this.activity;
        PermissionRequestDialog permissionRequestDialog = this.fragment;
        switch (action) {
            case 0:
                // Action 0 opens the add-home-shortcut permission page. A null intent, an
                // ActivityNotFoundException or a SecurityException each fall back to the app's
                // detail settings page instead.
                permissionRequestDialog.pendingReturn = true;
                ScreenLockApplication.setLeaveFromExternalSetting(true);
                try {
                    Intent addHomeShortcutIntent = SettingsNavigator.getAddHomeShortcutIntent(activity);
                    if (addHomeShortcutIntent == null) {
                        Logger2 logger2 = Logger2.getInstance();
                        logger2.getClass();
                        Logger2.log("g", "launchAddHomeShortcutPermissionPage intent is null");
                        SettingsNavigator.openAppDetailSettings(activity);
                    } else {
                        // The same launch flag value is added before every settings intent started
                        // in this class.
                        addHomeShortcutIntent.addFlags(335544320);
                        activity.startActivity(addHomeShortcutIntent);
                    }
                } catch (ActivityNotFoundException e) {
                    Logger2 logger2 = Logger2.getInstance();
                    String str = "launchAddHomeShortcutPermissionPage e " + e.getMessage();
                    logger2.getClass();
                    Logger2.log("g", str);
                    SettingsNavigator.openAppDetailSettings(activity);
                } catch (SecurityException e) {
                    Logger2 logger2 = Logger2.getInstance();
                    String str2 = "launchAddHomeShortcutPermissionPage e " + e.getMessage();
                    logger2.getClass();
                    Logger2.log("g", str2);
                    SettingsNavigator.openAppDetailSettings(activity);
                }
                // This check runs whether or not the launch above succeeded, so the toast can
                // appear even after a settings page opened.
                if (SettingsNavigator.isPermissionMissing(activity)) {
                    ScreenLockUtils.showToastShort(permissionRequestDialog.getString(R.string.cannot_open_xxx_permission,
                            permissionRequestDialog.getString(R.string.add_shortcut)));
                }

                return;
            case 1:
                permissionRequestDialog.launchIconChooser = true;
                ScreenLockApplication.setLeaveFromExternalSetting(true);
                String manufacturer = SettingsNavigator.getManufacturer(activity);
                // The photo access page is only attempted for the one manufacturer name checked
                // here. For other devices, or when the intent is null, nothing is launched and
                // only the toast check below runs. Launch errors are logged and have no fallback.
                if (!TextUtils.isEmpty(manufacturer) && manufacturer.equalsIgnoreCase("Xiaomi")) {
                    Intent intent = SettingsNavigator.getMiAppPermissionIntent(activity);
                    if (intent != null) {
                        try {
                            intent.addFlags(335544320);
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            Logger2 logger2 = Logger2.getInstance();
                            String str = "launchMiAppPermissionPage " + e.getMessage();
                            logger2.getClass();
                            Logger2.log("g", str);
                        }
                    }
                }
                if (SettingsNavigator.isPermissionMissing(activity)) {
                    ScreenLockUtils.showToastShort(permissionRequestDialog.getString(R.string.cannot_open_xxx_permission,
                            permissionRequestDialog.getString(R.string.photo_access_permission)));
                }

                return;

            case 2:
                // Actions 2 and 3 run the same code: a null auto-start intent is silently skipped,
                // while any exception from building or starting it shows a toast instead.
                permissionRequestDialog.pendingRestartCheck = true;
                try {
                    Intent intentAppAutoStart = SettingsNavigator.getAutoStartIntent(activity);
                    if (intentAppAutoStart != null) {
                        intentAppAutoStart.addFlags(335544320);
                        activity.startActivity(intentAppAutoStart);
                    }
                } catch (Exception e) {
                    ScreenLockUtils.showContextToast(activity, activity.getString(R.string.cannot_start_autostart_manager));
                }

                return;

            case 3:
                permissionRequestDialog.pendingRestartCheck = true;
                try {
                    Intent intentAppAutoStart = SettingsNavigator.getAutoStartIntent(activity);
                    if (intentAppAutoStart != null) {
                        intentAppAutoStart.addFlags(335544320);
                        activity.startActivity(intentAppAutoStart);
                    }
                } catch (Exception e) {
                    ScreenLockUtils.showContextToast(activity, activity.getString(R.string.cannot_start_autostart_manager));
                }

                return;

            default:
                // Any other action flags a delayed check and shows the draw-overlay dialog,
                // passing whether overlay permission is currently missing, and no activity is
                // started directly here.
                permissionRequestDialog.pendingDelayedCheck = true;
                boolean overlayMissing = !SettingsNavigator.canDrawOverlays(activity);
                ScreenLockUtils.showDrawOverlayDialog(activity, permissionRequestDialog.getString(R.string.allow_mini_shortcut_permission), overlayMissing);

        }
    }
}
