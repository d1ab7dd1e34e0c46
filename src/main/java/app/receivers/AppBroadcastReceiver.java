/*
 * Routes many unrelated broadcasts through one BroadcastReceiver class: each instance is built
 * with an int type and an Object target, and onReceive switches on that type, casts target to the
 * class that case expects, checks the intent action, then calls methods or sets fields on the
 * target. Types 6 to 17 each have their own case, and every other value falls to the default case,
 * which treats target as a BatteryView. Nothing checks the pairing up front, so a type given with
 * a target of the wrong class fails with a ClassCastException only when a broadcast arrives.
 */
package app.receivers;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;


import com.welsaro.base.icon.IconInfo;
import com.welsaro.screenlock.ActionChooserActivity;
import com.welsaro.screenlock.AdvancedSettingActivity;
import com.welsaro.screenlock.BoomMenuEditActivity;
import com.welsaro.screenlock.FingerprintFakePowerOffActivity;
import com.welsaro.screenlock.ForegroundService;
import com.welsaro.screenlock.MultipleIconsSettingActivity;
import com.welsaro.screenlock.ScreenCaptureService;
import com.welsaro.screenlock.SettingMainActivity;
import com.welsaro.screenlock.ShakePhoneService;
import com.welsaro.screenlock.item.AppShortcutInfo;
import com.welsaro.screenlock.item.BoomMenuItem;
import com.welsaro.screenlock.widget.BatteryView;

import ads.AdBanner;
import app.backup.LocalBroadcastHelper;
import app.boommenu.AppSettings;
import app.boommenu.Analytics;
import app.boommenu.PermissionRequester;
import app.boommenu.ScreenLockUtils;
import app.listeners.ProximitySettingDialogFragment;
import app.weather.WeatherUpdater;

public final class AppBroadcastReceiver extends BroadcastReceiver {


    // Selects which kind of target this receiver dispatches to in onReceive.
    public final int type;

    /**
     * Object the handler acts on; its runtime class must match the case chosen by type, because
     * each case casts it without checking, and the field is not final so it can be replaced after
     * construction.
     */
    public Object target;

    /**
     * Stores both values as given; no check ties type to the class of target.
     */
    public AppBroadcastReceiver(int type, Object target) {
        this.type = type;
        this.target = target;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        switch (type) {
            // Hides the ad banner's holder on the HIDE_ADS action, compared ignoring case; a null
            // intent or a null holder makes it a no-op.
            case 6:
                if (intent != null && "com.welsaro.screenlock.AdController.action.HIDE_ADS".equalsIgnoreCase(intent.getAction()) && ((AdBanner) target).holder != null) {
                    ((AdBanner) target).holder.hide();
                }
                return;
            case 7:
                if (intent != null) {
                    String action = intent.getAction();
                    // Handles a shortcut picked for the action chooser, arriving as a nested
                    // intent that carries the standard legacy shortcut extras for launch intent,
                    // name, bitmap icon and icon resource.
                    if (!TextUtils.isEmpty(action) && action.equalsIgnoreCase("com.welsaro.screenlock.boom_menu.action.ADD_APP_SHORTCUT")) {
                        // Unregisters the chooser's filterReceiver before anything else, so this
                        // happens even when the nested intent turns out to be missing and nothing
                        // is added.
                        LocalBroadcastHelper.getInstance(ScreenLockUtils.appContext).unregisterReceiver(((ActionChooserActivity) target).filterReceiver);
                        Intent intentExtra = intent.getParcelableExtra("com.welsaro.screenlock.boom_menu.shortcut.INTENT");
                        if (intentExtra != null) {
                            Intent intentExtra1 = intentExtra.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
                            String shortcutName = intentExtra.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
                            Parcelable shortcutIconRes = intentExtra.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
                            Parcelable shortcutIconObj = intentExtra.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
                            Intent.ShortcutIconResource iconRes;
                            Bitmap iconBitmap = null;
                            // A bitmap icon wins over an icon resource: the resource is kept only
                            // when no bitmap was sent, and if neither extra has the right type
                            // both icon fields stay null.
                            if (shortcutIconObj instanceof Bitmap) {
                                iconBitmap = (Bitmap) shortcutIconObj;
                                iconRes = null;
                            } else {
                                iconRes = shortcutIconRes instanceof Intent.ShortcutIconResource ? (Intent.ShortcutIconResource) shortcutIconRes : null;
                            }
                            AppShortcutInfo item = AppShortcutInfo.create();
                            item.setName(shortcutName);
                            item.setIconBitmap(iconBitmap);
                            item.setIconResource(iconRes);
                            item.setLaunchIntent(intentExtra1);
                            if (item.getIconUri() == null) {
                                try {
                                    PackageManager pkgManager = ScreenLockUtils.appContext.getPackageManager();
                                    // A null launch intent or a launch intent without a component
                                    // throws here, and an unknown package throws from
                                    // getApplicationInfo; both are caught below, logged, and leave
                                    // the item without an icon URI.
                                    String packageName = intentExtra1.getComponent().getPackageName();
                                    ApplicationInfo appInfo = pkgManager.getApplicationInfo(packageName, 0);
                                    // An icon id of 0 means the application declares no icon, so
                                    // no URI is set.
                                    if (appInfo != null && appInfo.icon != 0) {
                                        String resUri = ContentResolver.SCHEME_ANDROID_RESOURCE
                                                + "://" + packageName + "/" + appInfo.icon;
                                        item.setIconUri(Uri.parse(resUri));
                                    }
                                } catch (Exception ex) {
                                    Analytics.logEvent("ActionChooserActivity", ex.getMessage());
                                }
                            }
                            // Saves the shortcut before the menu item is built, since the menu
                            // item refers to it by item.getId().
                            item.saveToFile();
                            ActionChooserActivity actionChooser = (ActionChooserActivity) target;
                            BoomMenuItem menuItem = BoomMenuItem.createCustomItem(-1, item.getId());
                            // Package and class come from the chooser's pendingPackage and
                            // pendingClassName, not from the shortcut's launch intent.
                            menuItem.packageName = actionChooser.pendingPackage;
                            menuItem.activityName = actionChooser.pendingClassName;
                            menuItem.iconUri = item.getIconUri();
                            // In multi-select mode the new item is inserted just after the first
                            // list entry whose package and launch target equal the pending pair,
                            // ignoring case; for a list [A, B] where A matches, the list becomes
                            // [A, new, B]. If no entry matches it is not inserted into
                            // appShortcutItems but is still added to selectedItems.
                            if (actionChooser.multiSelectMode) {
                                int idx;
                                for (idx = 0; idx < actionChooser.appShortcutItems.size(); ++idx) {
                                    BoomMenuItem si = actionChooser.appShortcutItems.get(idx);
                                    if (!TextUtils.isEmpty(si.packageName)
                                            && si.packageName.equalsIgnoreCase(actionChooser.pendingPackage)) {
                                        if (!TextUtils.isEmpty(si.getLaunchTarget())
                                                && si.getLaunchTarget().equalsIgnoreCase(actionChooser.pendingClassName)) {
                                            actionChooser.appShortcutItems.add(idx + 1, menuItem);
                                            // Stops at the first match so the new item is inserted
                                            // only once.
                                            break;
                                        }
                                    }
                                }
                                actionChooser.selectedItems.add(menuItem);
                                // selectedCount is kept equal to the size of selectedItems before
                                // the count is refreshed and broadcast.
                                actionChooser.selectedCount = actionChooser.selectedItems.size();
                                actionChooser.refreshCountAndBroadcast();
                            } else {
                                // In single-select mode the item is handed to finishWithItem
                                // instead of being collected.
                                actionChooser.finishWithItem(menuItem);
                            }
                        }
                    }
                }
                return;
            case 8:
                if (intent != null) {
                    String action = intent.getAction();
                    // Rebinds the air gesture lock, air gesture wake-up and flip cover rows after
                    // a REFRESH_UI broadcast; rows are found by view tag, and any row not
                    // currently present in the list view is skipped.
                    if (!TextUtils.isEmpty(action) && action.equalsIgnoreCase("com.welsaro.screenlock.util.BoomMenuWrapper.action.REFRESH_UI")) {
                        AdvancedSettingActivity activity = (AdvancedSettingActivity) target;
                        View v2 = activity.listView.findViewWithTag("AIR_GESTURE_TO_LOCK");
                        if (v2 != null) {
                            activity.bindAirGestureLockItem(v2);
                        }
                        View v22 = activity.listView.findViewWithTag("AIR_GESTURE_TO_WAKE_UP");
                        if (v22 != null) {
                            activity.bindAirGestureWakeUpItem(v22);
                        }
                        View v23 = activity.listView.findViewWithTag("HEADER_FLIP_COVER");
                        if (v23 != null) {
                            activity.bindFlipCoverItem(v23);
                        }
                    }
                }
                return;
            case 9:
                if (intent != null) {
                    String action = intent.getAction();
                    if (!TextUtils.isEmpty(action)) {
                        // Both the add-action and data-changed broadcasts only set scrollRequired
                        // on the edit activity; other actions are ignored.
                        if (action.equalsIgnoreCase("com.welsaro.screenlock.util.BoomMenuWrapper.action.ADD_NEW_ACTION")) {
                            ((BoomMenuEditActivity) target).scrollRequired = true;
                        } else if (action.equalsIgnoreCase("com.welsaro.screenlock.BoomMenuEditActivity.action.NOTIFY_DATA_CHANGED")) {
                            ((BoomMenuEditActivity) target).scrollRequired = true;
                        }
                    }
                }
                return;
            case 10:
                if (intent != null) {
                    String action = intent.getAction();
                    // Unlike most cases this compares the action with case-sensitive equals; on a
                    // match it hides the clock, restores the screen-off timeout, drops the system
                    // UI visibility listener and calls cancelFingerprint before calling finish().
                    if ("com.welsaro.screenlock.FingerprintFakePowerOffActivity.action.FINISH_ACTIVITY".equals(action)) {
                        FingerprintFakePowerOffActivity fAct = (FingerprintFakePowerOffActivity) target;
                        fAct.hideClockView();
                        fAct.restoreScreenOffTimeout();
                        fAct.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
                        fAct.cancelFingerprint();
                        fAct.finish();
                    }
                }
                return;
            case 11:
                if (intent != null) {
                    String action = intent.getAction();
                    if (Intent.ACTION_SCREEN_ON.equals(action)) {
                        // Screen on and screen off both post message 0 to the service's main
                        // handler, but only when one is not already queued, so a burst of screen
                        // events collapses into a single pending message.
                        if (!((ForegroundService) target).mainHandler.hasMessages(0)) {
                            ((ForegroundService) target).mainHandler.sendEmptyMessage(0);
                        }
                    } else if (Intent.ACTION_SCREEN_OFF.equals(action) && !((ForegroundService) target).mainHandler.hasMessages(0)) {
                        ((ForegroundService) target).mainHandler.sendEmptyMessage(0);
                    }
                    return;
                }
                return;
            case 12:
                if (intent != null) {
                    String action = intent.getAction();
                    if (!TextUtils.isEmpty(action) && "com.welsaro.base.icon.IconInfo.action.NOTIFY_USER_ICON_REMOVED".equalsIgnoreCase(action)) {
                        // A missing icon_key extra gives -1; the first adapter item whose mKey
                        // equals it is removed and the list redrawn, then the method returns, and
                        // with no match or a null adapter nothing changes.
                        int iconId = intent.getIntExtra("icon_key", -1);
                        if (((MultipleIconsSettingActivity) target).iconAdapter != null) {
                            for (int i = 0; i < ((MultipleIconsSettingActivity) target).iconAdapter.items.size(); ++i) {
                                if (((MultipleIconsSettingActivity) target).iconAdapter.items.get(i).mKey == iconId) {
                                    ((MultipleIconsSettingActivity) target).iconAdapter.items.remove(i);
                                    ((MultipleIconsSettingActivity) target).iconAdapter.notifyDataSetChanged();
                                    return;
                                }
                            }
                        }
                    }
                }
                return;
            case 13:
                if (intent != null) {
                    String action = intent.getAction();
                    // Acts only while layoutReady is set and resets it afterwards, so each time
                    // the flag is raised at most one permission-result broadcast updates the
                    // in-call air gesture switch.
                    if ("com.welsaro.screenlock.BaseActivity.action.NOTIFY_PERMISSION_RESULT".equalsIgnoreCase(action) && ((ProximitySettingDialogFragment) target).layoutReady) {
                        if (!PermissionRequester.hasMissingPermission(new String[]{Manifest.permission.CALL_PHONE})) {
                            ((ProximitySettingDialogFragment) target).airGestureInCallSwitch.setChecked(false);
                        }
                        ((ProximitySettingDialogFragment) target).layoutReady = false;
                    }
                }
                return;
            case 14:
                if (intent != null) {
                    String action = intent.getAction();
                    // A count-down request starts the count-down and a capture request passes this
                    // same intent on to captureScreenshot, both with a false flag.
                    if ("com.welsaro.screenlock.action.ScreenCaptureService.START_COUNT_DOWN".equalsIgnoreCase(action)) {
                        ((ScreenCaptureService) target).beginCountDown(false);
                    } else if ("com.welsaro.screenlock.action.ScreenCaptureService.START_CAPTURE".equalsIgnoreCase(action)) {
                        ((ScreenCaptureService) target).captureScreenshot(intent, false);
                    }
                }
                return;
            case 15:
                if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
                    String action = intent.getAction();
                    if ("com.welsaro.screenlock.GPSubscriptionMgr.action.UPDATE_SUB_STATE".equalsIgnoreCase(action)
                            || "com.welsaro.screenlock.GPSubscriptionMgr.action.UPDATE_PREMIUM_PURCHASE_STATE".equalsIgnoreCase(action)) {
                        // When the settings screen is resumed the ad and subscription rows update
                        // now; otherwise needRefreshAds records that the update is still owed.
                        if (((SettingMainActivity) target).isResumed) {
                            ((SettingMainActivity) target).hideRemoveAdsRow();
                            ((SettingMainActivity) target).refreshSubscriptionRow();
                        } else {
                            ((SettingMainActivity) target).needRefreshAds = true;
                        }
                    }
                }
                return;
            case 16:
                if (intent != null) {
                    String action = intent.getAction();
                    if (Intent.ACTION_SCREEN_ON.equals(action)) {
                        // On screen on the shake sensor starts only if the setting is enabled and
                        // it is not already running, using the current sensitivity from
                        // AppSettings; screen off stops it regardless of the setting.
                        if (AppSettings.getInstance().isShakePhoneEnabled() && !((ShakePhoneService) target).shakeSensor.started) {
                            ((ShakePhoneService) target).shakeSensor.start(((ShakePhoneService) target).shakeListener, AppSettings.getInstance().getShakePhoneSensitivity());
                        }
                    } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                        ((ShakePhoneService) target).shakeSensor.stop();
                    }
                }
                return;
            case 17:
                // Only screen on triggers a weather update, and message 0 is posted only when the
                // handler exists and has none queued, so repeated screen-on events do not stack
                // requests.
                if (context != null && intent != null && Intent.ACTION_SCREEN_ON.equals(intent.getAction()) && ((WeatherUpdater) target).handler != null && !((WeatherUpdater) target).handler.hasMessages(0)) {
                    ((WeatherUpdater) target).handler.sendEmptyMessage(0);
                }
                return;
            default:
                // Every type outside 6 to 17 lands here with target treated as a BatteryView;
                // power connected, power disconnected and battery changed each redraw it with
                // update(false).
                if (intent != null) {
                    String action = intent.getAction();
                    if (Intent.ACTION_POWER_CONNECTED.equalsIgnoreCase(action)) {
                        ((BatteryView) target).update(false);
                    } else if (Intent.ACTION_POWER_DISCONNECTED.equalsIgnoreCase(action)) {
                        ((BatteryView) target).update(false);
                    } else if (Intent.ACTION_BATTERY_CHANGED.equalsIgnoreCase(action)) {
                        ((BatteryView) target).update(false);
                    } else {
                        Intent.ACTION_BATTERY_LOW.equalsIgnoreCase(action);
                    }
                }
        }
    }
}
