/*
 * Turns intents from services, shortcuts, widgets and the notification into foreground work. The
 * static starters each put one request key into an intent from baseIntent and launch it; onCreate
 * and onNewIntent pass that intent to handle, which checks the keys in a fixed order and routes to
 * the lock fallback, a permission request, a choice dialog or runItem. Whether the activity may
 * finish is tracked in the fields dialog and waitingForPermissions: runItem only finishes when
 * neither is pending, and the dialog dismiss listener and the permission result finish it later.
 * onDestroy tears down a showing dialog and, for requests from the floating button service, shows
 * that button again.
 */
package com.welsaro.screenlock;

import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.icu.text.MeasureFormat;
import android.icu.util.Measure;
import android.icu.util.MeasureUnit;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.welsaro.base.icon.IconInfo;
import com.welsaro.screenlock.item.BoomMenuItem;
import com.welsaro.screenlock.util.AppUtils;

import java.util.Locale;

import app.boommenu.ScreenLockUtils;
import app.listeners.FloatingActionCallbacks;

/**
 * Invisible hub activity for work that needs an activity but is asked for from a service, a
 * shortcut, a widget or the notification: running a shortcut's or a gesture's action, the volume
 * and brightness panels, runtime permissions, the hide-the-floating-button choices, the screen
 * timeout choice, the QR scanner and the lock fallback of Android 9+. Each start carries one
 * request in its extras; the activity finishes when that request is done.
 */
public class FloatingActionActivity extends FragmentActivity {
    /** Request code of the PendingIntents that open this activity. */
    public static int requestCode = 2010;

    /**
     * These keys are written by the static starters and read by handle, itemFromExtras and
     * runItem; each start sets one request key.
     */
    public static final String EXTRA_REQUEST_CODE = "requestCode";
    public static final String EXTRA_FROM_TYPE = "fromType";
    public static final String EXTRA_ACTION_ID = "actionId";
    public static final String EXTRA_PKG_NAME = "pkgName";
    public static final String EXTRA_ACT_NAME = "actName";
    public static final String EXTRA_BOOM_MENU_ID = "boomMenuId";
    public static final String EXTRA_LABEL = "label";
    public static final String EXTRA_ITEM = "boomMenuItem";
    public static final String EXTRA_LOCK_SCREEN = "lockScreen";
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_HIDE_MODE = "hideFloatingButtonMode";
    public static final String EXTRA_QR_SCANNER = "qrScanner";
    public static final String EXTRA_SCREEN_TIMEOUT = "screenTimeoutDialog";
    public static final String EXTRA_ACCESSIBILITY_MESSAGE = "accessibilityMessage";
    /**
     * Matched in onRequestPermissionsResult so only this activity's own request ends the wait.
     */
    private static final int PERMISSION_REQUEST = 3001;
    /** Hide durations in seconds, in the order FloatingActionCallbacks mode 1 reads them. */
    private static final long[] HIDE_DURATIONS = {5L, 15L, 60L, 120L, 300L, 600L, 1800L};
    /** Screen timeouts in seconds, in the order FloatingActionCallbacks mode 2 reads them. */
    private static final long[] SCREEN_TIMEOUTS = {15L, 30L, 60L, 120L, 300L, 600L, 1800L};

    /**
     * Read again from every handled intent; performBoomMenuItem sets it only when the caller is
     * FloatingShortcutService, and onDestroy then shows the button again.
     */
    private boolean showFloatingButtonWhenClose;
    /**
     * The choice dialog now showing, or null; runItem, onSaveInstanceState and onDestroy all read
     * it to know whether a choice is still pending.
     */
    private AlertDialog dialog;

    private static Intent baseIntent(Context context) {
        Intent intent = new Intent(context, FloatingActionActivity.class);
        // NEW_TASK is needed because most callers are services or other non-activity contexts;
        // NO_ANIMATION keeps the invisible hub from flashing a transition.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return intent;
    }

    /** The intent of a shortcut, widget or notification that runs one action. */
    public static Intent createIntent(Context context, int code, int fromType, int actionId, String pkgName,
                                      long boomMenuId, String label, String actName) {
        // Example: code 2010, fromType 0, actionId 14 and boomMenuId 5 give an action ending in
        // _2010_0_14_5, so two shortcuts differing only in actionId get separate PendingIntents.
        Intent intent = baseIntent(context);
        // A distinct action keeps the extras of different shortcuts apart in PendingIntents.
        intent.setAction("com.welsaro.screenlock.action.FLOATING_ACTION_" + code + "_" + fromType + "_" + actionId + "_" + boomMenuId);
        intent.putExtra(EXTRA_REQUEST_CODE, code);
        intent.putExtra(EXTRA_FROM_TYPE, fromType);
        intent.putExtra(EXTRA_ACTION_ID, actionId);
        intent.putExtra(EXTRA_PKG_NAME, pkgName);
        intent.putExtra(EXTRA_ACT_NAME, actName);
        intent.putExtra(EXTRA_BOOM_MENU_ID, boomMenuId);
        intent.putExtra(EXTRA_LABEL, label);
        return intent;
    }

    public static Intent createIntent(Context context, int code, IconInfo info, long boomMenuId, String label) {
        // The icon's mCustomType becomes fromType and mCustomId becomes actionId, so
        // itemFromExtras later rebuilds the same item.
        return createIntent(context, code, info.mCustomType, info.mCustomId, info.mPkgName, boomMenuId, label, info.mActName);
    }

    /** Runs a boom menu item from a context that may not be an activity. */
    public static void performBoomMenuItem(Context context, int code, long id, String label, BoomMenuItem item) {
        // A null context or item starts nothing.
        if (context == null || item == null) {
            return;
        }
        Intent intent = baseIntent(context);
        intent.putExtra(EXTRA_REQUEST_CODE, code);
        intent.putExtra(EXTRA_BOOM_MENU_ID, id);
        intent.putExtra(EXTRA_LABEL, label);
        intent.putExtra(EXTRA_ITEM, item);
        // Records whether the floating button service asked, so the button can reappear when this
        // activity finishes.
        intent.putExtra("showFloatingButtonWhenClose", context instanceof FloatingShortcutService);
        ScreenLockUtils.startPendingActivity(context, intent, code, null);
    }

    /** Lock fallback on Android 9+ when the lock service cannot be used. */
    public static void start(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = baseIntent(context);
        intent.putExtra(EXTRA_LOCK_SCREEN, true);
        ScreenLockUtils.startPendingActivity(context, intent, requestCode, null);
    }

    /**
     * Asks the user to turn the accessibility service on, with message as the reason. The setup
     * screen is an activity of its own, so any context may ask.
     */
    public static void showAccessibilityEnableDialog(Context context, String message) {
        if (context == null) {
            return;
        }
        ScreenLockUtils.openAccessibilitySetup(context, message, context instanceof FloatingActionActivity);
    }

    public static void startPermissionRequest(Context context, String[] permissions) {
        // A null or empty permission list starts nothing.
        if (context == null || permissions == null || permissions.length == 0) {
            return;
        }
        Intent intent = baseIntent(context);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        ScreenLockUtils.startPendingActivity(context, intent, requestCode, null);
    }

    /**
     * mode 0 offers the hide choices; 1 hides the button, 2 asks for how long to hide it, 3 hides
     * it in the current app, 4 hides it for the shortest time.
     */
    public static void startHideFloatingButton(Context context, int mode) {
        if (context == null) {
            return;
        }
        Intent intent = baseIntent(context);
        // The mode is decoded in hideFloatingButton.
        intent.putExtra(EXTRA_HIDE_MODE, mode);
        ScreenLockUtils.startPendingActivity(context, intent, requestCode, null);
    }

    public static void startQRScanner(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = baseIntent(context);
        intent.putExtra(EXTRA_QR_SCANNER, true);
        ScreenLockUtils.startPendingActivity(context, intent, requestCode, null);
    }

    public static void startScreenTimeoutDialog(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = baseIntent(context);
        intent.putExtra(EXTRA_SCREEN_TIMEOUT, true);
        ScreenLockUtils.startPendingActivity(context, intent, requestCode, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // && binds before ||, so a fresh start always handles the intent, while a recreated
        // activity re-handles it only when a hide or screen-timeout choice dialog was showing; any
        // other request is not run a second time after rotation.
        if (savedInstanceState == null || savedInstanceState.getBoolean("choiceDialogShown")
                && (getIntent().hasExtra(EXTRA_HIDE_MODE) || getIntent().getBooleanExtra(EXTRA_SCREEN_TIMEOUT, false))) {
            handle(getIntent());
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The dialog itself is dismissed in onDestroy, so this flag is how the recreated instance
        // knows to show it again.
        outState.putBoolean("choiceDialogShown", dialog != null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Kept as the current intent so a recreation after this point re-reads the newest request.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        if (intent == null) {
            finish();
            return;
        }
        // Reset for each intent so an earlier request's setting does not carry over.
        showFloatingButtonWhenClose = intent.getBooleanExtra("showFloatingButtonWhenClose", false);
        // The first matching key wins: an intent carrying both EXTRA_LOCK_SCREEN and EXTRA_ITEM
        // only locks.
        if (intent.getBooleanExtra("showVolumeControlDlg", false)) {
            BoomMenuItem.showVolumeControl(this, true);
        } else if (intent.getBooleanExtra("showScreenBrightnessControlDlg", false)) {
            BoomMenuItem.showBrightnessControl(this, true);
        } else if (intent.getBooleanExtra(EXTRA_LOCK_SCREEN, false)) {
            lockScreen();
        } else if (intent.hasExtra(EXTRA_PERMISSIONS)) {
            requestRuntimePermissions(intent.getStringArrayExtra(EXTRA_PERMISSIONS));
        } else if (intent.hasExtra(EXTRA_HIDE_MODE)) {
            hideFloatingButton(intent.getIntExtra(EXTRA_HIDE_MODE, 0));
        } else if (intent.getBooleanExtra(EXTRA_QR_SCANNER, false)) {
            Intent scanner = new Intent(this, BarcodeScannerVariantActivity.class);
            scanner.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(scanner);
            finish();
        } else if (intent.getBooleanExtra(EXTRA_SCREEN_TIMEOUT, false)) {
            showScreenTimeoutDialog();
        } else if (intent.hasExtra(EXTRA_ITEM)) {
            BoomMenuItem item = intent.getParcelableExtra(EXTRA_ITEM);
            runItem(item, intent);
        } else if (intent.hasExtra(EXTRA_ACTION_ID)) {
            runItem(itemFromExtras(intent), intent);
        } else {
            // No known request: nothing to do here.
            finish();
        }
    }

    /** The item a shortcut stands for: a custom action, an app activity, or the lock (none). */
    private BoomMenuItem itemFromExtras(Intent intent) {
        // Missing extras default to -1, which leads to the null item and so to the lock.
        int fromType = intent.getIntExtra(EXTRA_FROM_TYPE, -1);
        int actionId = intent.getIntExtra(EXTRA_ACTION_ID, -1);
        String pkgName = intent.getStringExtra(EXTRA_PKG_NAME);
        String actName = intent.getStringExtra(EXTRA_ACT_NAME);
        // Example: fromType 1 with a package gives an activity item; fromType 0 with actionId 14
        // gives createCustomItem(0, 14); fromType 1 with an empty package but actionId 3 still
        // falls through to the custom item.
        if (fromType == 1 && !TextUtils.isEmpty(pkgName)) {
            return BoomMenuItem.createActivityItem(pkgName, actName);
        }
        if (actionId >= 0) {
            return BoomMenuItem.createCustomItem(0, actionId);
        }
        return null;
    }

    private void runItem(BoomMenuItem item, Intent intent) {
        if (item == null) {
            // No action set: the shortcut locks the screen.
            ScreenLockUtils.lockScreen(this, false);
            finish();
            return;
        }
        // Intents from performBoomMenuItem always carry their own code; requestCode is used only
        // when the extra is missing.
        int code = intent.getIntExtra(EXTRA_REQUEST_CODE, requestCode);
        long boomMenuId = intent.getLongExtra(EXTRA_BOOM_MENU_ID, 0L);
        String label = intent.getStringExtra(EXTRA_LABEL);
        // Only createIntent sets the activity name; for items started through performBoomMenuItem
        // it is null.
        String actName = intent.getStringExtra(EXTRA_ACT_NAME);
        item.performAction(this, code, false, boomMenuId, actName, 0, 0, label, boomMenuId, 0, 0);
        // An action that opened a dialog or a permission request here finishes with it.
        if (dialog == null && !isChangingConfigurations() && getSupportFragmentManager().getFragments().isEmpty()
                && !waitingForPermissions) {
            // Any pending dialog, fragment, permission request or configuration change keeps the
            // activity open; the dismiss listener or onRequestPermissionsResult finishes it later.
            finish();
        }
    }

    private void lockScreen() {
        // Tried in order: the accessibility service, then device admin, then asking the user to
        // enable accessibility.
        if (ScreenLockUtils.isAppAccessibilityEnabled()) {
            AppAccessibilityService.sendLockScreen(this);
            finish();
            return;
        }
        DevicePolicyManager dpm = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        if (dpm != null && dpm.isAdminActive(new ComponentName(this, DeviceAdministratorReceiver.class))) {
            try {
                // A SecurityException is swallowed; the activity finishes either way.
                dpm.lockNow();
            } catch (SecurityException ignored) {
            }
            finish();
            return;
        }
        // Neither lock route is available, so the user is asked to turn on the accessibility
        // service.
        showAccessibilityEnableDialog(this, getString(R.string.use_accessibility_message));
    }

    /**
     * Set while the system permission dialog is up so runItem does not finish underneath it;
     * cleared when the result arrives.
     */
    private boolean waitingForPermissions;

    /** Asks for the permissions an action needs; the activity finishes with the answer. */
    public void requestRuntimePermissions(String[] permissions) {
        // Runtime permissions only exist from Android 6; earlier they are granted at install, so
        // there is nothing to ask.
        if (permissions == null || permissions.length == 0 || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            finish();
            return;
        }
        waitingForPermissions = true;
        requestPermissions(permissions, PERMISSION_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int code, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(code, permissions, grantResults);
        if (code == PERMISSION_REQUEST) {
            waitingForPermissions = false;
            // Granted only when there is at least one result and all are granted: [GRANTED,
            // DENIED] gives false, and an empty array, as from an interrupted request, also counts
            // as denied.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            if (!granted) {
                ScreenLockUtils.showContextToast(this, getString(R.string.permission_explaination2));
            }
            finish();
        }
    }

    private void hideFloatingButton(int mode) {
        switch (mode) {
            case 0:
                showHideOptionsDialog();
                break;
            case 2:
                showHideDurationDialog();
                break;
            case 4:
                // Index 0 of the duration list, so the button hides for HIDE_DURATIONS[0], 5
                // seconds.
                new FloatingActionCallbacks(this, 1).onIndexSelected(0);
                break;
            default:
                // 1 and 3 are the first and third of the hide choices.
                new FloatingActionCallbacks(this, 0).onIndexSelected(mode == 3 ? 2 : 0);
                break;
        }
    }

    private void showChoices(String title, CharSequence[] items, FloatingActionCallbacks callbacks) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        // dialog is cleared before the callback runs, so if the callback opens a follow-up choice
        // through showChoices, dialog already holds the new one when this one is dismissed.
        builder.setItems(items, (d, which) -> {
            dialog = null;
            callbacks.onIndexSelected(which);
        });
        // A choice that opens the next dialog leaves it in `dialog`; any other end finishes.
        builder.setOnDismissListener(d -> {
            // Trace: a pick that opens the duration dialog leaves dialog pointing at it, so
            // neither branch finishes; a pick that opens nothing leaves dialog null and finishes;
            // Back or an outside tap leaves dialog equal to d and finishes.
            if (dialog == d) {
                dialog = null;
                finish();
            } else if (dialog == null && !isFinishing()) {
                finish();
            }
        });
        // Assigned before show so the dismiss listener can compare against it.
        dialog = builder.create();
        dialog.show();
    }

    private void showHideOptionsDialog() {
        CharSequence[] items = {
                getString(R.string.always_hide),
                getString(R.string.hide_temporarily),
                getString(R.string.hide_in_current_app)
        };
        showChoices(getString(R.string.action_name_hide_floating_button), items, new FloatingActionCallbacks(this, 0));
    }

    /** How long to hide the floating button (FloatingActionCallbacks mode 1). */
    public void showHideDurationDialog() {
        showChoices(getString(R.string.hide_temporarily), durationLabels(HIDE_DURATIONS), new FloatingActionCallbacks(this, 1));
    }

    private void showScreenTimeoutDialog() {
        // From Android 6 changing the system screen timeout needs the write-settings grant;
        // without it the user is sent to grant it and this request ends.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(this)) {
            AppUtils.requestWriteSettings(this);
            finish();
            return;
        }
        showChoices(getString(R.string.screen_timeout_changed), durationLabels(SCREEN_TIMEOUTS), new FloatingActionCallbacks(this, 2));
    }

    private CharSequence[] durationLabels(long[] seconds) {
        // Values under 60 show as seconds and the rest as whole minutes by integer division: 15
        // gives 15 seconds, 120 gives 2 minutes, 1800 gives 30 minutes.
        MeasureFormat format = MeasureFormat.getInstance(Locale.getDefault(), MeasureFormat.FormatWidth.WIDE);
        CharSequence[] labels = new CharSequence[seconds.length];
        for (int i = 0; i < seconds.length; i++) {
            long s = seconds[i];
            labels[i] = s < 60L ? format.format(new Measure(s, MeasureUnit.SECOND))
                    : format.format(new Measure(s / 60L, MeasureUnit.MINUTE));
        }
        return labels;
    }

    @Override
    protected void onDestroy() {
        if (dialog != null) {
            // The listener is removed first so that dismissing here does not call finish while the
            // activity is being destroyed, for example on recreation.
            dialog.setOnDismissListener(null);
            dialog.dismiss();
            dialog = null;
        }
        // isFinishing is false during a configuration change, so the button only reappears when
        // the activity really ends.
        if (showFloatingButtonWhenClose && isFinishing()) {
            FloatingShortcutService.setIconVisible(this, true);
        }
        super.onDestroy();
    }
}
