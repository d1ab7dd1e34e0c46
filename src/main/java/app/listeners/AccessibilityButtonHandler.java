/*
 * Runs the user's saved action when the system accessibility button of
 * AppShortcutBtnAccessibilityService is tapped. onClicked reads the action as JSON from the
 * FloatingButtonAction preferences and handles lock-screen and block-screen itself. It tries
 * screen capture and recording directly. Every other action, and any capture or recording that did
 * not start, goes to FloatingActionActivity.performBoomMenuItem.
 */
package app.listeners;

import android.accessibilityservice.AccessibilityButtonController;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.boommenu.AppSettings2;
import app.boommenu.ScreenLockUtils;

import com.welsaro.screenlock.AppShortcutBtnAccessibilityService;
import com.welsaro.screenlock.BlockScreenService;
import com.welsaro.screenlock.FloatingActionActivity;
import com.welsaro.screenlock.item.BoomMenuItem;
import com.welsaro.screenlock.R;

public final class AccessibilityButtonHandler extends AccessibilityButtonController.AccessibilityButtonCallback {
    public final AppShortcutBtnAccessibilityService service;

    public AccessibilityButtonHandler(AppShortcutBtnAccessibilityService service) {
        this.service = service;
    }

    @Override
    public final void onAvailabilityChanged(AccessibilityButtonController controller, boolean availability) {
        if (controller != null && controller.equals(service.accessibilityButtonController)) {
            service.getClass();
        }
    }

    @Override
    public final void onClicked(AccessibilityButtonController controller) {
        if (controller != null) {
            Context context = this.service;
            int i = AppShortcutBtnAccessibilityService.defaultValue;

            Context appContext = ScreenLockUtils.appContext;
            String value = appContext.getSharedPreferences("FloatingButtonAction", 0).getString("accBtn", "");
            // If nothing is stored under accBtn, the custom item with id 14 is used, so an unset
            // button takes the lock-screen branch.
            BoomMenuItem item = TextUtils.isEmpty(value) ? BoomMenuItem.createCustomItem(-1, 14) : BoomMenuItem.fromJson(value);
            int customId = item.customId;
            boolean perform = true;
            if (customId == 14) {
                // Locking needs this app's accessibility service. Without it, the setup screen
                // opens with the lock-screen action label, and nothing else happens.
                if (!ScreenLockUtils.isAppAccessibilityEnabled()) {
                    ScreenLockUtils.openAccessibilitySetup(ScreenLockUtils.appContext, context.getString(R.string.action_name_lock_screen), false);
                    return;
                } else {
                    ScreenLockUtils.lockScreen(context, false);
                    return;
                }
            } else if (customId == 22) {
                // On API 31 and up, if the block-screen settings ask to block hardware buttons and
                // that accessibility service is off, its setup screen opens instead of the block
                // screen.
                if (Build.VERSION.SDK_INT >= 31 && AppSettings2.getBsSettings().isBlockHardwareButtons() && !ScreenLockUtils.isHardwareButtonAccessibilityEnabled()) {
                    ScreenLockUtils.openHardwareButtonAccessibilitySetup(ScreenLockUtils.appContext, false, true);
                    return;
                } else {
                    BlockScreenService.startBlockScreen(ScreenLockUtils.appContext);
                    return;
                }
            } else if (customId == 7) {
                // perform stays true only when capture or recording did not start. For example,
                // startScreenCapture returning false falls through to performBoomMenuItem.
                perform = !ScreenLockUtils.startScreenCapture(ScreenLockUtils.appContext);
            } else if (customId == 38) {
                perform = !ScreenLockUtils.startScreenRecording(ScreenLockUtils.appContext, AppSettings2.getRecorderSettings().isCountdownEnabled());
            }
            if (perform) {
                Context appContext2 = ScreenLockUtils.appContext;
                FloatingActionActivity.performBoomMenuItem(appContext2, 2012, 110L, appContext2.getString(R.string.accessibility_button_action), item);
            }
        }
    }
}
