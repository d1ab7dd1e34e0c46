/*
 * Turns broadcasts into actions on a FloatingShortcutService. With kind 0 it matches the intent
 * action, ignoring case, against a fixed set of the service's own actions, reading extras where an
 * action carries them. These actions cover the floating icon's position and auto-hide state,
 * screen capture and recording, icon rotation, and the boom menu layers. Any other kind handles
 * screen on and screen off: it pauses icon and widget updates while the screen is off and resumes
 * them when it comes back. Both paths drop a null intent. An action that matches no branch is
 * ignored, including a null action, because equalsIgnoreCase(null) is false.
 */
package app.listeners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import app.boommenu.AppSettings;
import app.boommenu.AppSettings2;
import app.boommenu.BoomMenuWrapper;
import com.welsaro.screenlock.AppAccessibilityService;
import com.welsaro.screenlock.FloatingShortcutService;
import com.welsaro.screenlock.widget.explosion.ExplosionField;

// kind 0 handles the service's own actions, any other kind the screen on/off broadcasts
public final class ShortcutReceiver extends BroadcastReceiver {

    public final int kind;

    public ShortcutReceiver(FloatingShortcutService service, int kind) {
        this.kind = kind;
        this.service = service;
    }

    public final FloatingShortcutService service;

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (kind) {
            case 0: {
                FloatingShortcutService shortcutService = service;
                if (intent == null) {
                    return;
                }
                String action = intent.getAction();
                if ("com.welsaro.screenlock.action.FloatingShortcutService.RETURN_BUTTON_POS"
                        .equalsIgnoreCase(action)) {
                    // Both RETURN_BUTTON_POS and CHANGE_BUTTON_POS turn auto-hide back on before
                    // the icon moves. The first animates the icon back with a false flag; the
                    // second completes the drag.
                    shortcutService.setIconAutoHide(true);
                    FloatingShortcutService.animateMoveBack(shortcutService, false);
                    return;
                } else if ("com.welsaro.screenlock.action.FloatingShortcutService.CHANGE_BUTTON_POS"
                        .equalsIgnoreCase(action)) {
                    shortcutService.setIconAutoHide(true);
                    FloatingShortcutService.finishDrag(shortcutService);
                    return;
                } else if ("com.welsaro.screenlock.AppAccessibilityService.action.FOREGROUND_AP_CHANGED"
                        .equalsIgnoreCase(action)) {
                    // The packageName extra becomes the service's foreground reason (null when the
                    // extra is absent), and auto-hide is recomputed from it.
                    shortcutService.foregroundReason =
                            intent.getStringExtra("packageName");
                    shortcutService.updateAutoHideState();
                    // FBHideInCurrentApp works once. The first foreground change after it is set
                    // clears it, reloads the accessibility service's settings and forces the icon
                    // back into view.
                    if (AppSettings.getInstance().prefs.sharedPreferences.getBoolean("FBHideInCurrentApp", false)) {
                        AppSettings.getInstance().prefs.putBoolean("FBHideInCurrentApp", false);
                        AppAccessibilityService.reloadSettings();
                        FloatingShortcutService.forceShowIcon(context);
                        return;
                    }
                    return;
                } else if ("com.welsaro.screenlock.FloatingShortcutService.action.UPDATE_NOTIFICATION"
                        .equalsIgnoreCase(action)) {
                    shortcutService.updateForegroundState();
                    return;
                } else if ("com.welsaro.screenlock.FloatingShortcutService.action.SHOW_ICON"
                        .equalsIgnoreCase(action)) {
                    // The explosion field is cleared and set to null so later code finds none.
                    // SHOW_ICON then recomputes auto-hide, while HIDE_ICON passes false to
                    // setIconAutoHide.
                    ExplosionField explosionField = shortcutService.explosionField;
                    if (explosionField != null) {
                        explosionField.clear();
                        shortcutService.explosionField = null;
                    }
                    shortcutService.updateAutoHideState();
                    return;
                } else if ("com.welsaro.screenlock.FloatingShortcutService.action.HIDE_ICON"
                        .equalsIgnoreCase(action)) {
                    ExplosionField explosionField2 = shortcutService.explosionField;
                    if (explosionField2 != null) {
                        explosionField2.clear();
                        shortcutService.explosionField = null;
                    }
                    shortcutService.setIconAutoHide(false);
                    return;
                } else if ("com.welsaro.screenlock.FloatingShortcutService.action.START_SCREEN_CAPTURE_COUNT_DOWN"
                        .equalsIgnoreCase(action)) {
                    // The capture countdown passes false to setIconAutoHide, while the record
                    // countdown and the two FINISH actions below pass true.
                    shortcutService.setIconAutoHide(false);
                    return;
                } else if ("com.welsaro.screenlock.FloatingShortcutService.action.STOP_SCREEN_RECORD"
                        .equalsIgnoreCase(action)) {
                    FloatingShortcutService.stopScreenRecordAndHideProgress(shortcutService, false);
                    return;
                } else if ("com.welsaro.screenlock.FloatingShortcutService.action.SCREEN_RECORD_START"
                        .equalsIgnoreCase(action)) {
                    // Setting 2 shows the progress view and an icon background with no drawable,
                    // and fades the clock to alpha 0. Setting 1 hides both views. Any other value
                    // hides them too and also turns auto-hide off. The clock container is made
                    // visible in every case, so with setting 2 it takes up space but cannot be
                    // seen.
                    if (AppSettings2.getRecorderSettings().getFloatingBtnVisibility() == 2) {
                        shortcutService.progressView.setVisibility(View.VISIBLE);
                        shortcutService.clockContainer.setAlpha(0);
                        shortcutService.iconBackground.setBackground(null);
                        shortcutService.iconBackground.setVisibility(View.VISIBLE);
                        shortcutService.setIconAutoHide(true);
                    } else if (AppSettings2.getRecorderSettings().getFloatingBtnVisibility() == 1) {
                        shortcutService.progressView.setVisibility(View.GONE);
                        shortcutService.iconBackground.setBackground(null);
                        shortcutService.iconBackground.setVisibility(View.GONE);
                        shortcutService.setIconAutoHide(true);
                    } else {
                        shortcutService.setIconAutoHide(false);
                        shortcutService.progressView.setVisibility(View.GONE);
                        shortcutService.iconBackground.setBackground(null);
                        shortcutService.iconBackground.setVisibility(View.GONE);
                    }
                    shortcutService.clockContainer.setVisibility(View.VISIBLE);
                    return;
                } else if ("com.welsaro.screenlock.FloatingShortcutService.action.START_SCREEN_RECORD_COUNT_DOWN"
                        .equalsIgnoreCase(action)) {
                    shortcutService.setIconAutoHide(true);
                    return;
                } else if ("com.welsaro.screenlock.action.FloatingShortcutService.FINISH_SCREEN_CAPTURE"
                        .equalsIgnoreCase(action)) {
                    shortcutService.setIconAutoHide(true);
                    return;
                } else if ("com.welsaro.screenlock.action.FloatingShortcutService.FINISH_SCREEN_RECORD"
                        .equalsIgnoreCase(action)) {
                    shortcutService.setIconAutoHide(true);
                    return;
                } else if ("com.welsaro.screenlock.action.FloatingShortcutService.HIDE_BUTTON_TEMP"
                        .equalsIgnoreCase(action)) {
                    // When the intent has no duration extra, the temporary hide uses 50000.
                    long duration = intent.getLongExtra("duration", 50000L);
                    shortcutService.setTemporaryHidden(true, duration);
                    return;
                } else if ("com.welsaro.screenlock.action.FloatingShortcutService.UPDATE_MULTIPLE_ICON_CHANGE_FREQUENCY"
                        .equalsIgnoreCase(action)) {
                    shortcutService.scheduleIconChange(true);
                    return;
                } else if ("com.welsaro.screenlock.action.FloatingShortcutService.UPDATE_MULTIPLE_ICON"
                        .equalsIgnoreCase(action)) {
                    // Rotation happens only when icon info exists and its source type is 9; for
                    // any other icon the broadcast is ignored.
                    if (shortcutService.iconInfo == null
                            || shortcutService.iconInfo.mSourceType != 9) {
                        return;
                    }
                    shortcutService.rotateIcon();
                    return;
                } else if ("com.welsaro.screenlock.FloatingShortcutService.action.SHOW_NATIVE_BOOM_MENU"
                        .equalsIgnoreCase(action)) {
                    // A missing boom_menu_id reads as -1 and cancels the request. The title may be
                    // null, and animation defaults to on.
                    long targetMenuId =
                            intent.getLongExtra("boom_menu_id", -1L);
                    boolean animation =
                            intent.getBooleanExtra("boom_menu_animation",
                                    true);
                    String menuTitle =
                            intent.getStringExtra("boom_menu_title");
                    if (targetMenuId == -1) {
                        return;
                    }
                    FloatingShortcutService.showBoomMenu(shortcutService, targetMenuId, menuTitle, animation);
                    return;
                } else if ("com.welsaro.screenlock.FloatingShortcutService.action.UPDATE_ORIENTATION"
                        .equalsIgnoreCase(action)) {
                    // The orientation defaults to portrait when the extra is missing.
                    int orientation = intent.getIntExtra("boom_menu_orientation",
                            Configuration.ORIENTATION_PORTRAIT);
                    // deliver the orientation change with a delay, dropping any pending one
                    Message message = shortcutService.mHandler.obtainMessage(15);
                    Bundle bundle = new Bundle();
                    bundle.putInt("boom_menu_orientation", orientation);
                    message.setData(bundle);
                    // removeMessages runs after obtainMessage but before the send, so it drops
                    // only queued messages of type 15. The new message is not queued yet and
                    // survives, so broadcasts arriving within 500 of each other collapse into the
                    // last one.
                    shortcutService.mHandler.removeMessages(15);
                    shortcutService.mHandler.sendMessageDelayed(message, 500L);
                    return;
                } else if ("com.welsaro.screenlock.FloatingShortcutService.action.SHOW_NATIVE_BOOM_MENU_FOLDER"
                        .equalsIgnoreCase(action)) {
                    // The target id is checked before any origin extra is read. Each origin value
                    // falls back to -1, except the origin type, which falls back to 16.
                    long targetMenuId2 =
                            intent.getLongExtra("boom_menu_id", -1);
                    if (targetMenuId2 == -1) {
                        return;
                    }
                    String menuTitle2 =
                            intent.getStringExtra("boom_menu_title");
                    int fromX = intent.getIntExtra("boom_menu_from_x", -1);
                    int fromY = intent.getIntExtra("boom_menu_from_y", -1);
                    int fromType =
                            intent.getIntExtra("boom_menu_from_type",
                                    16);
                    long fromMenuId =
                            intent.getLongExtra("boom_menu_from_boom_menu_id",
                                    -1L);
                    int fromPageIndex =
                            intent.getIntExtra("boom_menu_from_page_index",
                                    -1);
                    int fromItemIndex =
                            intent.getIntExtra("boom_menu_from_item_index",
                                    -1);
                    shortcutService.addBoomMenuLayer(fromType, fromX, fromY, targetMenuId2,
                            menuTitle2, true, fromMenuId, fromPageIndex, fromItemIndex);
                    return;
                } else if ("com.welsaro.screenlock.FloatingShortcutService.action.SHOW_CURRENT_BOOM_MENU"
                        .equalsIgnoreCase(action)) {
                    if (shortcutService.boomMenuLayout == null) {
                        return;
                    }
                    // INVISIBLE, unlike GONE, keeps the layout's space, so showing it again is
                    // only a visibility change. A null layout means there is no menu to show or
                    // hide, and the request is ignored.
                    shortcutService.boomMenuLayout.setVisibility(View.VISIBLE);
                    return;
                } else if ("com.welsaro.screenlock.FloatingShortcutService.action.HIDE_CURRENT_BOOM_MENU"
                        .equalsIgnoreCase(action)) {
                    if (shortcutService.boomMenuLayout == null) {
                        return;
                    }
                    shortcutService.boomMenuLayout.setVisibility(View.INVISIBLE);
                    return;
                } else if ("com.welsaro.screenlock.FloatingShortcutService.action.CURRENT_ALL_BOOM_MENU"
                        .equalsIgnoreCase(action)) {
                    // This removes only the current folder layer; CLOSE_ALL_BOOM_MENU below calls
                    // removeBoomMenus instead.
                    BoomMenuWrapper boomMenuWrapper = shortcutService.currentBoomFolder;
                    if (boomMenuWrapper == null) {
                        return;
                    }
                    shortcutService.removeBoomMenu(boomMenuWrapper);
                    return;
                } else if ("com.welsaro.screenlock.FloatingShortcutService.action.CLOSE_ALL_BOOM_MENU"
                        .equalsIgnoreCase(action)) {
                    shortcutService.removeBoomMenus();
                }
                return;
            }
            default: {
                FloatingShortcutService shortcutService = service;
                if (intent == null) {
                    return;
                }
                String action = intent.getAction();
                if (Intent.ACTION_SCREEN_ON.equals(action)) {
                    // Because of screenWasOff, the auto-hide recompute and weather refresh run
                    // only after a real screen-off, so a repeated SCREEN_ON does not redo them.
                    // The weather widget refreshes only when it exists and its state is non-zero.
                    if (shortcutService.screenWasOff) {
                        shortcutService.updateAutoHideState();
                        if (shortcutService.weatherWidget != null
                                && shortcutService.weatherWidget.state != 0) {
                            shortcutService.weatherWidget.refresh(false);
                        }
                    }
                    shortcutService.screenWasOff = false;
                    // Removing hideRunnable before posting it keeps at most one copy queued on
                    // drawerContainer, whichever screen event arrives. A null container skips this
                    // step.
                    if (shortcutService.drawerContainer != null) {
                        shortcutService.drawerContainer.removeCallbacks(shortcutService.hideRunnable);
                        shortcutService.drawerContainer.post(shortcutService.hideRunnable);
                    }
                    // Once the screen is on, icon changes are rescheduled, icon and widget updates
                    // resume, and the drawer is closed.
                    shortcutService.scheduleIconChange(false);
                    shortcutService.resumeIconUpdates();
                    shortcutService.resumeWidgetUpdates();
                    shortcutService.setDrawerVisible(false);
                    return;
                } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    // Icon and widget updates stay paused while the screen is off; the next
                    // SCREEN_ON resumes them.
                    shortcutService.screenWasOff = true;
                    if (shortcutService.drawerContainer != null) {
                        shortcutService.drawerContainer.removeCallbacks(shortcutService.hideRunnable);
                        shortcutService.drawerContainer.post(shortcutService.hideRunnable);
                    }
                    shortcutService.pauseIconUpdates();
                    shortcutService.pauseWidgetUpdates();
                }
            }
        }
    }
}
