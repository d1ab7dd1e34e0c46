/*
 * Shows the boom menu in its own activity and manages how long it lives. createIntent and
 * launchBoomMenu pack the caller's screen position, type, id, title and menu location into extras
 * for BoomMenuVariantActivity. onCreate reads the same keys back, builds a BoomMenuConfig sized to
 * the real screen and hands it to the BoomMenuWrapper kept in controller. onPause hides the menu
 * and, unless autoFinish was cleared first, ends the task through finishAffinity, which first lets
 * the controller animate its close. onResume shows the menu again and re-arms autoFinish.
 */
package com.welsaro.screenlock;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityOptions;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import app.listeners.AppStats;

import app.boommenu.AppSettings;
import app.boommenu.BoomMenuConfig;
import app.boommenu.BoomMenuWrapper;
import app.boommenu.PermissionRequester;
import app.boommenu.ScreenLockUtils;

import app.overlay.MenuOverlay;

import display.ScreenUtils;


@SuppressLint("Registered")
public class BoomMenuActivity extends BaseActivity {
    /**
     * Request code for the pending start in launchBoomMenu, taken from the hash of this class
     * object.
     */
    public static final int requestCode = BoomMenuActivity.class.hashCode();

    /**
     * Owns the visible menu. It is nulled after destroy in onDestroy or finishAffinity, so every
     * use checks for null first.
     */
    public BoomMenuWrapper controller;
    public PermissionRequester permissionHelper;
    /**
     * Rebuilt in onCreate from the same position, type, id and title. Folder requests (type 16)
     * get no CLEAR_TOP, matching the split in the static launchers.
     */
    public Intent variantIntent;

    public View container;
    /** The menu's root view (the container), for layout listeners. */
    public View rootView;
    public boolean pendingFlag = false;
    /**
     * Set by onPause once the menu is hidden, so that onResume shows it again. Cleared after the
     * show, so the first resume after onCreate shows nothing extra.
     */
    public boolean resumeRequired = false;
    /**
     * While true, the next onPause ends the task. onResume sets it back to true, so any step that
     * leaves for another screen (openEditor, suppressAutoFinish, onBackPressed) must clear it
     * again before that pause.
     */
    public boolean autoFinish = true;

    /**
     * 2 matches the default onCreate uses when the extra is missing; 16 marks a folder.
     */
    public int fromType = 2;
    public long id = 0;
    public String title;
    public boolean folder;

    /**
     * Location of the launching item in a parent menu; each of these three is -1 when the launcher
     * passed none.
     */
    public long boomMenuId;
    public int pageIndex;
    public int itemIndex;

    public static Intent createIntent(final Context context, final int fromType,
                                      final String title, final long id) {
        // Returns null instead of failing when there is no context, so callers must check the
        // result.
        if (context == null) return null;

        final Intent intent = new Intent(context, BoomMenuVariantActivity.class);
        // Setting the package keeps the intent inside this app.
        intent.setPackage(context.getPackageName());
        intent.setAction("com.welsaro.action.SHOW_BOOM_MENU");
        intent.putExtra("fromType", fromType);
        intent.putExtra("id", id);
        intent.putExtra("fromTitle", title);

        // type 16 opens a folder
        if (fromType == 16) {
            // A folder opens in the caller's task. Other types start in a new task and clear any
            // activities above an existing instance. Both stay out of recents and open without
            // animation.
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                    | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                    | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        }
        return intent;
    }

    public static void launchBoomMenu(final Context context, final int fromType,
                                      final int fromX, final int fromY,
                                      final long id, final String title, final String tagCaller,
                                      final long boomMenuId, final int pageIndex,
                                      final int itemIndex) {
        if (context == null) return;

        ScreenLockUtils.checkBackgroundRestriction(context);

        final Intent intent = new Intent(context, BoomMenuVariantActivity.class);
        // onCreate reads these coordinates back with -1 as the default.
        intent.putExtra("fromX", fromX);
        intent.putExtra("fromY", fromY);
        intent.putExtra("fromType", fromType);
        intent.putExtra("id", id);
        intent.putExtra("fromTitle", title);
        intent.putExtra("tagCaller", tagCaller);
        intent.putExtra("fromBoomMenuId", boomMenuId);
        intent.putExtra("fromBoomMenuPageIndex", pageIndex);
        intent.putExtra("fromBoomMenuItemIndex", itemIndex);

        if (fromType == 16) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        }

        // An Activity context starts the menu directly. Any other context goes through one of the
        // two indirect paths below.
        if (context instanceof Activity) {
            context.startActivity(intent);
        } else {
            // On Android 10 and later, when the native menu setting and the accessibility service
            // are both on, the service performs the launch. Otherwise a pending start is used.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                    && AppSettings.getInstance().isBoomMenuNative()
                    && AppAccessibilityService.isAccessibilityEnabled()) {
                AppAccessibilityService.sendLaunchActivity(context, intent);
            } else {
                // Zero enter and exit animations, consistent with FLAG_ACTIVITY_NO_ANIMATION on
                // the intent.
                final Bundle options =
                        ActivityOptions.makeCustomAnimation(context, 0, 0).toBundle();
                ScreenLockUtils.startPendingActivity(context, intent, requestCode, options);
            }
        }
    }

    public void openEditor() {
        // Cleared before the editor opens so the pause it causes does not end the task. The
        // editor's result returns under request code 1, which onActivityResult turns into a
        // refresh.
        autoFinish = false;
        BoomMenuEditActivity.startEditForResult(this, 1, id, title, folder, fromType,
                boomMenuId, pageIndex, itemIndex);
    }

    public final void suppressAutoFinish() {
        autoFinish = false;
    }

    @Override
    public final String getScreenName() {
        // Analytics screen name chosen by whether the menu was opened as a folder.
        return folder ? "Boom_Menu_Folder" : "Boom_Menu";
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        // -1 when the launcher passed no position.
        final int fromX = intent.getIntExtra("fromX", -1);
        final int fromY = intent.getIntExtra("fromY", -1);
        fromType = intent.getIntExtra("fromType", 2);
        id = intent.getLongExtra("id", 0);
        title = intent.getStringExtra("fromTitle");
        intent.getStringExtra("tagCaller");

        // Only type 16 counts as a folder; this flag also picks the screen name.
        folder = (fromType == 16);

        boomMenuId = intent.getLongExtra("fromBoomMenuId", -1);
        pageIndex = intent.getIntExtra("fromBoomMenuPageIndex", -1);
        itemIndex = intent.getIntExtra("fromBoomMenuItemIndex", -1);

        // A second launch intent carrying the same extras and the same folder-based flag choice.
        variantIntent = new Intent(ScreenLockUtils.appContext, BoomMenuVariantActivity.class);
        variantIntent.putExtra("fromX", fromX);
        variantIntent.putExtra("fromY", fromY);
        variantIntent.putExtra("fromType", fromType);
        variantIntent.putExtra("id", id);
        variantIntent.putExtra("fromTitle", title);

        if (fromType == 16) {
            variantIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        } else {
            variantIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        }

        // Created before anything can request a permission, so that onRequestPermissionsResult has
        // a helper to forward to.
        permissionHelper = new PermissionRequester(this);
        setContentView(R.layout.sl_boom_container);
        // rootView and container are the same view.
        rootView = container = findViewById(R.id.fmt_container);

        // Real screen size at the current rotation; for example, a 1080×2400 portrait screen gives
        // screenWidth 1080 and screenHeight 2400.
        final Point screenRealSize = ScreenUtils.getScreenRealSize(this, false, false,
                ScreenUtils.getRotation(this));

        final BoomMenuConfig boomMenuConfig = new BoomMenuConfig(this,
                (ViewGroup) container, fromType, id);
        boomMenuConfig.fromX = fromX;
        boomMenuConfig.fromY = fromY;
        boomMenuConfig.screenWidth = screenRealSize.x;
        boomMenuConfig.screenHeight = screenRealSize.y;

        boomMenuConfig.title = title;
        boomMenuConfig.editable = true;
        boomMenuConfig.boomMenuId = boomMenuId;
        boomMenuConfig.pageIndex = pageIndex;
        boomMenuConfig.itemIndex = itemIndex;
        boomMenuConfig.pageIndicator = new MenuOverlay(19);
        controller = new BoomMenuWrapper(boomMenuConfig);

        AppStats.onBoomMenuShown();
    }

    @Override
    public void onDestroy() {
        // The controller may already be null if finishAffinity tore it down.
        super.onDestroy();

        if (controller != null) {
            controller.destroy();
            controller = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // The menu is hidden on every pause, whether or not the activity then finishes.
        if (controller != null) {
            controller.hide();
        }
        resumeRequired = true;
        // With the alternate layout in use, pauses never end the task.
        if ((controller != null) && controller.useAltLayout) {
            autoFinish = false;
        }

        // The isFinishing check stops finishAffinity from running again while the activity is
        // already finishing.
        if (!isFinishing() && autoFinish) {
            finishAffinity();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The menu is shown again only if a pause hid it.
        if (resumeRequired) {
            if (controller != null) {
                controller.show();
            }
            resumeRequired = false;
        }

        autoFinish = true;
    }

    @Override
    public final void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                                 final int[] grantResults) {
        // The helper gets the result first, and super is called last.
        if (permissionHelper != null) {
            permissionHelper.onPermissionResult(requestCode, permissions, grantResults);
        }

        // On Android 13 and later, a granted single BLUETOOTH_CONNECT request goes straight on to
        // the system prompt for turning Bluetooth on. A failure to start that prompt is swallowed.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                && (permissions.length == 1)) {
            if (permissions[0].equalsIgnoreCase(Manifest.permission.BLUETOOTH_CONNECT)) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        final Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } catch (final Exception e) {
                        // Ignore
                    }
                }
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public final void onBackPressed() {
        handleBack(false);
        // Cleared after handleBack so the pause that follows does not call finishAffinity.
        autoFinish = false;
    }

    @Override
    public final void finishAffinity() {
        // The task is torn down at once when there is no controller, when it is busy, or when
        // animateClose(false) returns false. When animateClose returns true, nothing more happens
        // here.
        if ((controller == null) || controller.busy || !controller.animateClose(false)) {
            if (controller != null) {
                controller.destroy();
                controller = null;
            }

            super.finishAffinity();

            // Suppresses the exit transition.
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode,
                                       final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 1 comes from openEditor and refreshes the menu on RESULT_OK. Code 4000 with data is
        // passed to handleAddAction.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                if (controller != null) {
                    controller.refresh(true);
                }
            }
        } else if (requestCode == 4000) {
            if (resultCode == RESULT_OK && data != null) {
                if (controller != null) {
                    controller.handleAddAction(data);
                }
            }
        }
    }
}
