/*
 * Shows dialogs, on a transparent screen, that walk the user through turning the app's
 * accessibility service on, back on or off. The static starters put the service name, class name
 * and flags into intent extras. onCreate reads them into public fields, registers a result
 * launcher, then picks a dialog: a permission request, a "service off" notice, a disclosure that
 * asks for consent, or the guide built by showAccessibilityDialog. Each button and dismiss action
 * goes to an AccessibilitySetupCallback, told apart by an integer code, and the launcher gets code
 * 0. The fields must be filled before showAccessibilityDialog runs, because it reads them to
 * choose its text and buttons.
 */
package com.welsaro.screenlock;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.util.Locale;

import app.listeners.AccessibilitySetupCallback;
import app.listeners.PermissionRequestDialog;
import app.listeners.SettingsHelper;
import app.dialogs.OptionDialogFragment;
import navigation.SettingsNavigator;
import app.util.StringUtils;
import app.boommenu.AppSettings2;
import app.boommenu.ScreenLockUtils;

public class AccessibilitySetupActivity extends BaseActivity {
  public static final int DEFAULT_REQUEST_CODE = 0;

  /**
   * Defaults to 1 and is replaced only by a "service_type" extra. Neither starter below sets that
   * extra, so their launches keep 1.
   */
  public int serviceType = 1;
  public String serviceName;
  public String serviceClassName;
  public boolean resetServiceTip;
  public boolean requestDisableService;
  public boolean unexpectedDisable;
  public String featureName;

  /**
   * Assigned in onCreate because an activity must register result callbacks before it reaches the
   * started state.
   */
  public ActivityResultLauncher<Intent> settingsLauncher;

  /**
   * Does nothing when context is null. FLAG_ACTIVITY_NEW_TASK lets a non-activity context start
   * the screen. "reset_service_tip" is never set here, so it reads as false.
   */
  public static void start(final Context context, final String serviceName,
      final String serviceClassName, final boolean unexpectedDisable, final String featureName) {
    if (context == null) {
      return;
    }
    final Intent successIntent = new Intent(context, AccessibilitySetupActivity.class);
    successIntent.putExtra("service_name", serviceName);
    successIntent.putExtra("unexpected_disable", unexpectedDisable);
    successIntent.putExtra("service_class_name", serviceClassName);
    successIntent.putExtra("feature_name", featureName);
    successIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    context.startActivity(successIntent);
  }

  /**
   * Always sets unexpected_disable and reset_service_tip to true and passes no feature name. It
   * launches through ScreenLockUtils.startPendingActivity with the fixed arguments 1000 and null
   * instead of calling startActivity.
   */
  public static void startForResult(final Context context,
      final String serviceName, final String serviceClassName) {
    if (context == null) {
      return;
    }
    final Intent successIntent = new Intent(context, AccessibilitySetupActivity.class);
    successIntent.putExtra("service_name", serviceName);
    successIntent.putExtra("unexpected_disable", true);
    successIntent.putExtra("service_class_name", serviceClassName);
    successIntent.putExtra("reset_service_tip", true);
    successIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

    ScreenLockUtils.startPendingActivity(context, successIntent, 1000, null);
  }

  @Override
  public final void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // If there is no intent, every field keeps its declared default, such as serviceType 1 with
    // null strings.
    Intent intent = getIntent();
    if (intent != null) {
      serviceType = intent.getIntExtra("service_type", 1);
      serviceName = intent.getStringExtra("service_name");
      serviceClassName = intent.getStringExtra("service_class_name");
      resetServiceTip = intent.getBooleanExtra("reset_service_tip", false);
      requestDisableService = intent.getBooleanExtra("request_disable_service", false);
      unexpectedDisable = intent.getBooleanExtra("unexpected_disable", false);
      featureName = intent.getStringExtra("feature_name");
    }
    // Registration happens on every create, before any dialog is requested.
    settingsLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new AccessibilitySetupCallback(this, 0));
    // A disable request takes priority over every other case. The "service off" branch runs only
    // for type 1 when IsNormalDisabled is stored as false. A missing key reads as true, so that
    // branch is skipped until the value has been written.
    if (requestDisableService) {
      showAccessibilityDialog();
    }
    else if (serviceType == 1
        && !getSharedPreferences("AccessibilitySetting",
        Context.MODE_PRIVATE).getBoolean("IsNormalDisabled", true)) {
      // The permission dialog, with id 4, wins when both checks pass. Next comes the guide if
      // device admin is active. Otherwise an "off" notice offers help (code 1) and settings (code
      // 2).
      if (SettingsNavigator.shouldRequestPermission(this)
          && PermissionRequestDialog.isPermissionSatisfied(4)) {
        PermissionRequestDialog.newInstance(getSupportFragmentManager(), 4, false);
      }
      else if (ScreenLockUtils.isDeviceAdminActive()) {
        showAccessibilityDialog();
      }
      else {
        final OptionDialogFragment dlg = new OptionDialogFragment();
        dlg.titleResId = R.string.accessibility_service_off_title;
        dlg.messageResId = R.string.accessibility_service_off_message;
        dlg.setCancelable(true);
        dlg.positiveListener = new AccessibilitySetupCallback(this, 1);
        dlg.positiveTextResId = R.string.action_help;
        dlg.setNegativeButton(R.string.action_go_to_settings, new AccessibilitySetupCallback(this, 2), true);
        dlg.showSafely(getSupportFragmentManager(), "admin dlg");
      }
      // Runs after whichever of the three dialogs was chosen.
      AppAccessibilityService.setNormalDisabled(this, true);

    } else {
      // The disclosure appears only on API 24 or later, for type 1, while "AppAccServiceUserAgree"
      // is not true. A missing value reads as false, so the disclosure keeps appearing until
      // agreement is stored.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
          && serviceType == 1
          && !AppSettings2.getQuickSettings().settings.sharedPreferences.getBoolean("AppAccServiceUserAgree", false)) {
        final OptionDialogFragment dlg = new OptionDialogFragment();
        dlg.titleResId = R.string.acc_disclosure_title;
        // The message is an intro followed by bullet lines that each start with " - " and end with
        // a newline.
        String prominentDiscNote = SettingsHelper.concatStrings(getString(R.string.acc_disclosure_intro), "\n");
        prominentDiscNote += " - " + getString(R.string.acc_disclosure_purpose) + "\n"
            + " - " + getString(R.string.acc_disclosure_no_data) + "\n";
        // Settings path shown to the user, segments separated by backslashes
        String prominentDiscPath = StringUtils.builder(getString(R.string.action_name_lock_screen),
            "\\").append(getString(R.string.action_name_home)).toString();
        // The eight action names are chained one per call, and each call rebuilds the string from
        // the previous result.
        prominentDiscPath = StringUtils.builder(prominentDiscPath,
            "\\").append(getString(R.string.action_name_back)).toString();
        prominentDiscPath = StringUtils.builder(prominentDiscPath,
            "\\").append(getString(R.string.action_name_recent_apps)).toString();
        prominentDiscPath = StringUtils.builder(prominentDiscPath,
            "\\").append(getString(R.string.action_name_notifications)).toString();
        prominentDiscPath = StringUtils.builder(prominentDiscPath,
            "\\").append(getString(R.string.action_name_last_app)).toString();
        prominentDiscPath = StringUtils.builder(prominentDiscPath,
            "\\").append(getString(R.string.action_name_split_screen)).toString();
        prominentDiscPath = StringUtils.builder(prominentDiscPath,
            "\\").append(getString(R.string.action_name_screen_capture)).toString();
        prominentDiscPath = StringUtils.builder(prominentDiscPath,
            "\\").append(getString(R.string.action_name_hide_floating_button)).toString();
        // The finished path is substituted into the features bullet.
        prominentDiscNote += " - " + getString(R.string.acc_disclosure_features, prominentDiscPath) + "\n";
        // A blank line separates the bullets from the closing text, which names the agree and
        // decline button labels.
        prominentDiscNote = StringUtils.builder(prominentDiscNote, "\n")
            .append(getString(R.string.acc_disclosure_choice, getString(R.string.acc_disclosure_agree), getString(R.string.acc_disclosure_decline))).toString();
        dlg.messageText = prominentDiscNote;
        dlg.setCancelable(true);
        // Agree sits on the negative button (code 3) and decline on the positive button (code 4).
        // Swapping these would reverse which choice records consent. Dismissing goes to code 5.
        dlg.setNegativeButton(R.string.acc_disclosure_agree, new AccessibilitySetupCallback(this, 3), true);
        dlg.positiveListener = new AccessibilitySetupCallback(this, 4);
        dlg.positiveTextResId = R.string.acc_disclosure_decline;
        dlg.dismissListener = new AccessibilitySetupCallback(this, 5);
        dlg.showSafely(getSupportFragmentManager(), "acc service declaration dialog");
      }
      else {
        showAccessibilityDialog();
      }
    }
    // The layout is set after the dialog has been requested. Every branch reaches this line.
    setContentView(R.layout.activity_transparent);
  }

  /**
   * Builds the guide message as a spannable, highlights parts of it and shows it with
   * go-to-settings and dismiss handlers.
   */
  public final void showAccessibilityDialog() {
    final OptionDialogFragment dialog = new OptionDialogFragment();
    final SpannableStringBuilder msgBuilder = new SpannableStringBuilder();
    // A title is set only for a non-empty feature name.
    if (!TextUtils.isEmpty(featureName)) {
      dialog.titleText = featureName;
    }
    // Message order of precedence: disable request, reset tip, stopped (only for type 1 with
    // unexpectedDisable), then the plain enable text.
    if (requestDisableService) {
      msgBuilder.append(getString(R.string.accessibility_disable_service_message, serviceName));
    }
    else if (resetServiceTip) {
      msgBuilder.append(getString(R.string.accessibility_reset_service_message,
          serviceName));
    }
    else if (serviceType == 1
        && unexpectedDisable) {
      dialog.titleResId = R.string.accessibility_service_off_title;
      msgBuilder.append(getString(R.string.accessibility_service_stopped_message, serviceName));
    }
    else {
      msgBuilder.append(getString(R.string.accessibility_enable_service_message,
          serviceName));
    }
    // Highlight the text between the first and the last quote
    try {
      // Take a message like: tap "S" to enable. idx1 is the index just past the first quote and
      // idx2 is the last quote, so only S is coloured. With no quote, idx1 is 0 and idx2 is -1,
      // and the span is skipped. With a single quote, idx1 ends up one past idx2. setSpan then
      // gets start greater than end, and the catch absorbs the resulting exception.
      int idx1 = msgBuilder.toString().indexOf("\"") + 1;
      int idx2 = msgBuilder.toString().lastIndexOf("\"");
      if (idx2 != -1 && idx1 != idx2) {
        // The colour comes from the theme's colorPrimary, falling back to Color.BLUE.
        msgBuilder.setSpan(new ForegroundColorSpan(com.google.android.material.color.MaterialColors.getColor(this, R.attr.colorPrimary, Color.BLUE)),
            idx1, idx2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
      }
    } catch (Exception ignored) {}
    final View v = getLayoutInflater().inflate(R.layout.dialog_accessibility_guide, null , false);
    v.findViewById(R.id.diagMessage2).setVisibility(View.GONE);
    String targetLabel;
    // Looks up the label of the settings section that lists the service. On Samsung devices it
    // tries two strings from the Samsung accessibility package, then the stock settings string.
    // Other devices go straight to the stock string.
    if (SettingsNavigator.isSamsung(this)) {
      targetLabel = SettingsNavigator.getPackageString(this,
          "com.samsung.accessibility",
          "com.samsung.accessibility:string/installed_services");
      if (TextUtils.isEmpty(targetLabel)) {
        targetLabel = SettingsNavigator.getPackageString(this,
            "com.samsung.accessibility",
            "com.samsung.accessibility:string/installed_apps");
        if (TextUtils.isEmpty(targetLabel)) {
          targetLabel = SettingsNavigator.getPackageString(this,
              "com.android.settings",
              "com.android.settings:string/user_installed_services_category_title");
        }
      }
    }
    else {
      targetLabel = SettingsNavigator.getPackageString(this,
          "com.android.settings",
          "com.android.settings:string/user_installed_services_category_title");
    }
    // When no label is found, the navigation line is left out. Otherwise, for label L and service
    // S, "\n\nL → S" is appended, and start and end capture exactly the appended text for
    // colouring.
    if (!TextUtils.isEmpty(targetLabel)) {
      msgBuilder.append("\n\n");
      final int start = msgBuilder.length();
      msgBuilder.append(String.format(Locale.getDefault(), "%1$s → %2$s", targetLabel, serviceName));
      final int end = msgBuilder.length();
      msgBuilder.setSpan(new ForegroundColorSpan(com.google.android.material.color.MaterialColors.getColor(this, R.attr.colorPrimary, Color.BLUE)),
          start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
    }
    dialog.messageSpannable = msgBuilder;
    dialog.setCancelable(true);
    // A help button (code 6) is added only in the reset and unexpected cases. The settings button
    // (code 7) and the dismiss handler (code 8) are always attached.
    if (resetServiceTip || unexpectedDisable) {
      dialog.positiveListener = new AccessibilitySetupCallback(this, 6);
      dialog.positiveTextResId = R.string.action_help;
    }
    dialog.setNegativeButton(R.string.action_go_to_settings, new AccessibilitySetupCallback(this, 7), true);
    dialog.dismissListener = new AccessibilitySetupCallback(this, 8);
    dialog.showSafely(getSupportFragmentManager(), "acc dialog");
  }
}
