/*
 * One handler type covers the settings screen's dialog buttons and an activity-result launcher,
 * and actionId chooses the behaviour. onActivityResult finishes the screen when the launched
 * activity returns OK. onCancel opens the home page, a feedback mail, the store page, the boost or
 * locked-app system setting, or an external setting. onSave turns the accessibility service off
 * for id 0. An id without a case in the method that is called falls through to uninstallApp, so
 * any new id needs a case in each method it can reach.
 */
package app.listeners;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.boommenu.Analytics;
import app.boommenu.AppSettings2;
import app.boommenu.ScreenLockUtils;
import config.AppContextHolder;
import app.dialogs.CancelCallback;
import app.dialogs.SaveCallback;
import logging.Logger2;
import navigation.SettingsNavigator;
import com.welsaro.screenlock.AppAccessibilityService;
import com.welsaro.screenlock.ScreenLockApplication;
import com.welsaro.screenlock.SettingMainActivity;
import com.welsaro.screenlock.R;

public final class SettingMainClickHandler implements CancelCallback, SaveCallback, ActivityResultCallback {
  public final int actionId;
  public final SettingMainActivity activity;

  public SettingMainClickHandler(final SettingMainActivity settingMainActivity, final int actionId) {
    this.actionId = actionId;
    this.activity = settingMainActivity;
  }

  @Override // androidx.activity.result.ActivityResultCallback
  public void onActivityResult(Object result) {
    ActivityResult activityResult = (ActivityResult) result;
    SettingMainActivity activity = this.activity;
    if (activityResult == null) {
      Analytics.logEvent("SettingMainActivity", "showExitAppConfirmDlg result == null");
    } else if (activityResult.getResultCode() == -1) {
      activity.finish();
    }
  }

  @Override
  public void onSave() {
    SettingMainActivity activity = this.activity;
    // As a negative button (SaveCallback), only id 0 has its own branch; every other id,
    // including those handled separately in onCancel, uninstalls.
    switch (this.actionId) {
      case 0 -> {
        // The OFF action is sent to the service only when the service reports itself enabled and
        // the app context exists. The disabled flag and the stored consent are updated in every
        // case.
        if (ScreenLockUtils.isAppAccessibilityEnabled()) {
            Context context = ScreenLockUtils.appContext;
            if (context != null) {
                Intent intent = new Intent(context, (Class<?>) AppAccessibilityService.class);
                intent.setAction("com.welsaro.screenlock.AppAccessibilityService.action.OFF_SERVICE");
                context.startService(intent);
            }
        }
        AppAccessibilityService.setNormalDisabled(activity, true);
        AppSettings2.getQuickSettings().settings.putBoolean("AppAccServiceUserAgree", false);
      }
      default -> {
        activity.uninstallApp();
      }
    }
  }

  @Override
  public void onCancel() {
    SettingMainActivity activity = this.activity;
    // As a positive button (CancelCallback), ids 1, 2, 5, 7 and 8 have their own branch; 0 and
    // any other id uninstall.
    switch (this.actionId) {
      case 1 -> {
        ScreenLockUtils.openHomePage(activity);
      }
      case 2 -> {
        try {
            // The flag is set before anything that can throw, so it stays set even when no mail
            // app is found.
            ScreenLockApplication.setLeaveFromExternalSetting(true);
          String subjectPrefix = "[Screen Lock][" + activity.getString(R.string.feedback_email_tag) + "]";
          Context context = ScreenLockUtils.appContext;
          // The subject takes the form "[Screen Lock][<tag>][<country iso>/<localized app name>]",
          // and the iso falls back to "default" when no value is stored.
          String subject = subjectPrefix + "[" + AppContextHolder.getInstance().getString("v2_country_iso", "default") + "/" + activity.getString(R.string.app_name_localized) + "]";
          String body = activity.getString(R.string.feedback_email_body);
          Intent intent = new Intent("android.intent.action.SENDTO");
          intent.setData(Uri.parse("mailto:"));
          intent.putExtra("android.intent.extra.SUBJECT", subject);
          intent.putExtra("android.intent.extra.TEXT", body);
          intent.putExtra("android.intent.extra.EMAIL", new String[]{"feedback@mail.example"});
          // 335544320 is FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TOP.
          intent.addFlags(335544320);
          activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
          // 0 is Toast.LENGTH_SHORT.
          Toast.makeText(activity, "There is no email applications installed.", 0).show();
        }
      }
      case 5 -> {
        // When no package name is stored, the empty default produces a store URL with an empty id.
        String packageName = AppContextHolder.getInstance().getString("v1_force_update_pkg_name", "");
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName + "&referrer=utm_source%3DSL"));
        // The intent is pinned to the Play Store app. If that app is missing,
        // ActivityNotFoundException triggers the web-URL fallback below.
        intent.setPackage("com.android.vending");
        intent.addFlags(335544320);
        try {
          activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
          ScreenLockUtils.openUrl("Undefined", "", "http://play.google.com/store/apps/details?id=" + packageName + "&referrer=utm_source%3DSL", false);
        }
      }
      case 7 -> {
        ScreenLockApplication.setLeaveFromExternalSetting(true);
        // Below API 24 the flag is set but nothing opens. A null intent or one with no default
        // handler is skipped silently, and any exception thrown while launching is only logged.
        if (Build.VERSION.SDK_INT >= 24) {
            Intent intent = SettingsNavigator.getBoostLockedAppSettingIntent(activity);
            if (intent != null) {
                try {
                    if (activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
                        intent.addFlags(335544320);
                        activity.startActivity(intent);
                    }
                } catch (Exception e) {
                    Logger2.getInstance().logError("g", "launchBoostLockedAppSetting " + e.getMessage());
                }
            }
        }
      }
      case 8 -> {
        ScreenLockApplication.setLeaveFromExternalSetting(true);
        SettingsNavigator.openExternalSetting(activity);
      }
      default -> {
        activity.uninstallApp();
      }
    }
  }
}
