/*
 * Builds the block-screen settings list and keeps each switch row in step with the stored
 * block-screen preferences. onCreate fills settingItems with row keys in display order, choosing
 * some rows from device capabilities, then attaches the adapter and the item click listener. Each
 * toggle method finds its row by tag, usually writes the preference, and then calls the matching
 * refresh method, which rereads the stored value and rebinds the row's click listener and switch.
 * Toggles that need an accessibility service or the CALL_PHONE permission leave the screen, set a
 * pending flag, and finish in onResume or onRequestPermissionsResult.
 */
package com.welsaro.screenlock;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentManager;

import callbacks.ActionListener;

import com.welsaro.screenlock.util.RemoteConfigMgr;
import com.welsaro.screenlock.widget.SLSwitchBox;

import java.util.ArrayList;

import app.listeners.BlockScreenSettingClickListener;
import app.listeners.CountdownSettingDialog;
import app.listeners.HardwareKeysFragment;
import app.listeners.SettingsItemClickListener;
import app.listeners.SettingsListAdapter;

import app.boommenu.AppSettings2;
import app.boommenu.PermissionRequester;
import app.boommenu.ScreenLockUtils;

/**
 * Rows are found with findViewWithTag, using the same strings that onCreate puts into
 * settingItems. A row that is not currently attached to the ListView returns null, so its toggle
 * does nothing.
 */
@SuppressLint("Registered")
public class BlockScreenSettingActivity extends BaseActivity {
    public static final int INITIAL_STATE = 0;

    public ListView listView;
    /**
     * Row keys in display order. The list is filled completely in onCreate before the adapter is
     * created.
     */
    public final ArrayList settingItems = new ArrayList();
    public SettingsListAdapter settingsAdapter;

    public PermissionRequester permissionHelper;
    /**
     * Built once with this activity and the code 1, and attached to the list in onCreate.
     */
    public final SettingsItemClickListener itemClickListener = new SettingsItemClickListener(1, this);

    /**
     * Set when the streaming-support toggle sends the user to accessibility setup. onResume
     * consumes it: if the service is now enabled, the preference is written as true.
     */
    public boolean pendingNetflixPermission;
    /**
     * Set when hardware-button blocking needs accessibility setup. onResume clears it and reopens
     * the flow with false.
     */
    public boolean pendingHardwareButtonsCheck;
    /**
     * Set while CALL_PHONE is being requested for the incoming-call toggle. It is cleared in
     * onRequestPermissionsResult whatever the result was.
     */
    public boolean pendingIncomingCallPermission = false;
    /**
     * Snapshot of RemoteConfigMgr.isVipFeature2Allowed(). onResume compares against it so that the
     * show-result row's VIP badge is redrawn only when the flag changes.
     */
    public boolean lastRemoteConfigState;

    /**
     * Opens the ad-supported subclass. NEW_TASK with CLEAR_TOP reuses an existing instance in the
     * task instead of stacking a second copy, and the system fade animations replace the default
     * transition.
     */
    public static void startVariantActivity(BaseActivity activity) {
        Intent intent = new Intent(activity, BlockScreenSettingVariantActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public final String getScreenName() {
        return "BlockScreenSetting";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block_screen_settings);
        ActionBar ab = this.getSupportActionBar();
        if (ab != null) {
            ab.setHomeButtonEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
        }
        // The rows below are appended in order, so their order here is the order shown on screen.
        listView = (ListView) findViewById(R.id.list);
        settingItems.add("HEADER_UNLOCK_SETTINGS");
        settingItems.add("LIST_ITEM_UNBLOCK_FLOATING_BUTTON");
        settingItems.add("LIST_ITEM_UNBLOCK_DOUBLE_TAP");
        Context appContext = ScreenLockUtils.appContext;

        settingItems.add("AD_SPACE");
        settingItems.add("HEADER_OTHER_SETTINGS");
        // The streaming-support row appears exactly once: near the top when the streaming app is
        // installed, otherwise after KEEP_SCREEN_ON. This holds as long as both calls to
        // isStreamingAppInstalled agree.
        if (ScreenLockUtils.isStreamingAppInstalled())
            settingItems.add("NETFLIX_SUPPORT");

        boolean hasHardwareButtons;

        // For example, a device with no volume or camera keys but with a permanent menu key and a
        // back key gets the row. The same device without the menu key does not, whatever its
        // navigation keys are.
        ViewConfiguration cfg = ViewConfiguration.get(ScreenLockUtils.appContext);
        boolean hasMenuKey = cfg.hasPermanentMenuKey();
        hasHardwareButtons = hasMenuKey;
        // Volume or camera keys always count; navigation keys only count together with a permanent menu key.
        if (!KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_VOLUME_UP) && !KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_VOLUME_DOWN)
                && !KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_CAMERA)) {
            if (hasHardwareButtons) {
                hasHardwareButtons = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME) || KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK) || KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_APP_SWITCH);
            }
        } else {
            hasHardwareButtons = true;
        }
        if (hasHardwareButtons)
            settingItems.add("BK_HARDWARE_BUTTONS");
        settingItems.add("COUNTDOWN");
        settingItems.add("AUTO_UNBLOCK_INCOMING_CALL");

        settingItems.add("KEEP_SCREEN_ON");
        if (!ScreenLockUtils.isStreamingAppInstalled())
            settingItems.add("NETFLIX_SUPPORT");

        settingItems.add("SHOW_RESULT");
        settingItems.add("FAKE_ITEM_END");

        // The adapter is created only after settingItems is complete.
        settingsAdapter = new SettingsListAdapter(this);
        listView.setAdapter(this.settingsAdapter);
        listView.setOnItemClickListener(itemClickListener);
        permissionHelper = new PermissionRequester(this);
        // Taken last so that the first onResume compares against the value seen at creation.
        lastRemoteConfigState = RemoteConfigMgr.isVipFeature2Allowed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.listView != null) {
            this.listView.setAdapter(null);
            this.listView = null;
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The helper sees the result first. super then runs before the pending incoming-call step.
        if (this.permissionHelper != null)
            this.permissionHelper.onPermissionResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (this.pendingIncomingCallPermission) {
            // The toggle is retried only if the row is attached and the permission is now granted.
            // On this second pass toggleUnblockOnIncomingCall finds the permission present and
            // writes the preference as true.
            if (listView.findViewWithTag("AUTO_UNBLOCK_INCOMING_CALL") != null && !PermissionRequester.hasMissingPermission(new String[]{"android.permission.CALL_PHONE"}))
                toggleUnblockOnIncomingCall();
            this.pendingIncomingCallPermission = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (listView != null) {
            // The show-result row is refreshed on every resume because its stored value can change
            // while this screen is not visible.
            View showResultItemView = listView.findViewWithTag("SHOW_RESULT");
            if (showResultItemView != null) {
                this.refreshShowResultRow(showResultItemView);
            }
        }

        // Only one pending action is handled per resume. The streaming-support flag wins over the
        // hardware-button flag if both are set.
        if (this.pendingNetflixPermission) {
            // If the user came back without enabling the service, nothing is written and the
            // switch stays off. The flag is still cleared below.
            if (ScreenLockUtils.isAppAccessibilityEnabled()) {
                AppSettings2.getBsSettings().settings.putBoolean("Netflix", true);
                View netflixItemView = listView.findViewWithTag("NETFLIX_SUPPORT");
                if (netflixItemView != null) {
                    this.refreshNetflixRow(netflixItemView);
                }
                AppAccessibilityService.sendStartWindowStateChange();
            }
            this.pendingNetflixPermission = false;

        } else if (this.pendingHardwareButtonsCheck) {
            // The flag is cleared before the call because handleHardwareButtons can set it again
            // when the service is still off.
            this.pendingHardwareButtonsCheck = false;
            if (ScreenLockUtils.isHardwareButtonAccessibilityEnabled())
                this.handleHardwareButtons(false);
        }

        // When the remote flag has flipped while the screen was paused, the row is redrawn so the
        // VIP badge matches the new value.
        boolean isVipFeature2Allowed = RemoteConfigMgr.isVipFeature2Allowed();
        if (isVipFeature2Allowed != this.lastRemoteConfigState) {
            this.lastRemoteConfigState = isVipFeature2Allowed;
            if (listView != null) {
                View showResultItemView = listView.findViewWithTag("SHOW_RESULT");
                if (showResultItemView != null) {
                    this.refreshShowResultRow(showResultItemView);
                }
            }
        }

    }

    /**
     * The switch is set from the negated stored value, not from its own state. That keeps the
     * switch and the preference aligned even if the switch had drifted.
     */
    public void toggleKeepScreenOn() {
        ListView listView = this.listView;
        View itemView = listView.findViewWithTag("KEEP_SCREEN_ON");
        if (itemView != null) {
            SwitchCompat switchCompat = (SLSwitchBox) itemView.findViewById(R.id.switch_box);
            if (switchCompat != null) {
                boolean enabled = AppSettings2.getBsSettings().isKeepScreenOn();
                switchCompat.setChecked(!enabled);
                AppSettings2.getBsSettings().settings.putBoolean("KeepScreenOn", !enabled);
                this.refreshKeepScreenOnRow(itemView);
            }
        }
    }

    /**
     * Turning off requires both the stored flag and the accessibility service. For example, a
     * stored true with the service disabled falls into the else branch and reopens setup instead
     * of turning off.
     */
    public void toggleNetflixSupport() {
        ListView listView = this.listView;
        View itemView = listView.findViewWithTag("NETFLIX_SUPPORT");
        if (itemView != null) {
            SwitchCompat switchCompat = (SLSwitchBox) itemView.findViewById(R.id.switch_box);
            if (switchCompat != null) {
                boolean enabled = AppSettings2.getBsSettings().isNetflix();
                if (enabled && ScreenLockUtils.isAppAccessibilityEnabled()) {
                    switchCompat.setChecked(false);
                    AppSettings2.getBsSettings().settings.putBoolean("Netflix", false);
                    AppAccessibilityService.sendStopWindowStateChange();
                } else {
                    // Without the service the preference is left unchanged, and onResume writes
                    // true only after the user enables the service.
                    if (!ScreenLockUtils.isAppAccessibilityEnabled()) {
                        ScreenLockUtils.openAccessibilitySetup(this, this.getString(R.string.optin_message_netflix_support), false);
                        this.pendingNetflixPermission = true;
                        return;
                    }
                    AppSettings2.getBsSettings().settings.putBoolean("Netflix", true);
                    AppAccessibilityService.sendStartWindowStateChange();
                }
                // Not reached on the setup path, because that path returns early.
                this.refreshNetflixRow(itemView);
            }
        }
    }

    public void toggleShowResult() {
        ListView listView = this.listView;
        View itemView = listView.findViewWithTag("SHOW_RESULT");
        if (itemView != null) {
            SwitchCompat switchCompat = (SLSwitchBox) itemView.findViewById(R.id.switch_box);
            if (switchCompat != null) {
                boolean enabled = AppSettings2.getBsSettings().isShowResult();
                switchCompat.setChecked(!enabled);
                AppSettings2.getBsSettings().settings.putBoolean("ShowResult", !enabled);
                this.refreshShowResultRow(itemView);
            }
        }
    }

    /**
     * This is also called from onResume. The switch reflects only the stored value, while the
     * badge follows the remote flag.
     */
    public final void refreshShowResultRow(View itemView) {
        boolean enabled = AppSettings2.getBsSettings().isShowResult();
        View arrowView = itemView.findViewById(R.id.arrow);
        if (arrowView != null) {
            arrowView.setVisibility(View.GONE);
        }

        // Each refresh rebinds the row's click listener with its own integer code, replacing the
        // one set earlier.
        itemView.setOnClickListener(new BlockScreenSettingClickListener(this, 4));
        SwitchCompat switchCompat = (SLSwitchBox) itemView.findViewById(R.id.switch_box);
        switchCompat.setChecked(enabled);

        View vipImg = itemView.findViewById(R.id.vip_img);
        if (vipImg != null)
            vipImg.setVisibility(RemoteConfigMgr.isVipFeature2Allowed() ? View.VISIBLE : View.GONE);
    }

    public final void refreshNetflixRow(View itemView) {
        // The switch shows on only when the stored flag is set and the accessibility service is
        // enabled. A stored true with the service off displays as off.
        boolean enabled = AppSettings2.getBsSettings().isNetflix() && ScreenLockUtils.isAppAccessibilityEnabled();
        View arrowView = itemView.findViewById(R.id.arrow);
        if (arrowView != null) {
            arrowView.setVisibility(View.GONE);
        }

        itemView.setOnClickListener(new BlockScreenSettingClickListener(this, 0));
        SwitchCompat switchCompat = (SLSwitchBox) itemView.findViewById(R.id.switch_box);
        switchCompat.setChecked(enabled);
    }

    public final void refreshKeepScreenOnRow(View itemView) {
        boolean enabled = AppSettings2.getBsSettings().isKeepScreenOn();
        View arrowView = itemView.findViewById(R.id.arrow);
        if (arrowView != null) {
            arrowView.setVisibility(View.GONE);
        }

        itemView.setOnClickListener(new BlockScreenSettingClickListener(this, 6));
        SwitchCompat switchCompat = (SLSwitchBox) itemView.findViewById(R.id.switch_box);
        switchCompat.setChecked(enabled);
    }

    /**
     * Turning double-tap off forces the floating-button option on, so that one unlock method
     * remains. That only happens when the floating-button row is attached. Turning it on leaves
     * the other option alone.
     */
    public void toggleUnblockDoubleTap() {
        ListView listView = this.listView;
        View itemView = listView.findViewWithTag("LIST_ITEM_UNBLOCK_DOUBLE_TAP");
        if (itemView != null) {
            SwitchCompat switchCompat = (SLSwitchBox) itemView.findViewById(R.id.switch_box);
            if (switchCompat != null) {
                boolean enabled = AppSettings2.getBsSettings().isUnBlockDoubleTap();
                if (enabled) {
                    switchCompat.setChecked(false);
                    AppSettings2.getBsSettings().settings.putBoolean("UnBlockDoubleTap", false);
                    if (this.listView.findViewWithTag("LIST_ITEM_UNBLOCK_FLOATING_BUTTON") != null) {
                        View buttonItem = this.listView.findViewWithTag("LIST_ITEM_UNBLOCK_FLOATING_BUTTON");
                        if (buttonItem != null) {
                            AppSettings2.getBsSettings().settings.putBoolean("UnBlockFloatingBtn", true);
                            this.refreshUnblockFloatingButtonRow(buttonItem);
                        }
                    }
                } else {
                    switchCompat.setChecked(true);
                    AppSettings2.getBsSettings().settings.putBoolean("UnBlockDoubleTap", true);
                }
                // The floating-button row, if it was touched above, is refreshed first. This row
                // is refreshed last.
                this.refreshUnblockDoubleTapRow(itemView);
            }
        }
    }

    public final void refreshUnblockDoubleTapRow(View itemView) {
        boolean enabled = AppSettings2.getBsSettings().isUnBlockDoubleTap();
        View arrowView = itemView.findViewById(R.id.arrow);
        if (arrowView != null) {
            arrowView.setVisibility(View.GONE);
        }

        itemView.setOnClickListener(new BlockScreenSettingClickListener(this, 7));
        SwitchCompat switchCompat = (SLSwitchBox) itemView.findViewById(R.id.switch_box);
        switchCompat.setChecked(enabled);
    }

    /**
     * This mirrors toggleUnblockDoubleTap: turning the floating button off forces double-tap on
     * when that row is attached.
     */
    public void toggleUnblockFloatingButton() {
        ListView listView = this.listView;
        View itemView = listView.findViewWithTag("LIST_ITEM_UNBLOCK_FLOATING_BUTTON");
        if (itemView != null) {
            SwitchCompat switchCompat = (SLSwitchBox) itemView.findViewById(R.id.switch_box);
            if (switchCompat != null) {
                boolean enabled = AppSettings2.getBsSettings().isUnBlockFloatingBtn();
                if (enabled) {
                    switchCompat.setChecked(false);
                    AppSettings2.getBsSettings().settings.putBoolean("UnBlockFloatingBtn", false);
                    if (this.listView.findViewWithTag("LIST_ITEM_UNBLOCK_DOUBLE_TAP") != null) {
                        View listItem = this.listView.findViewWithTag("LIST_ITEM_UNBLOCK_DOUBLE_TAP");
                        if (listItem != null) {
                            AppSettings2.getBsSettings().settings.putBoolean("UnBlockDoubleTap", true);
                            this.refreshUnblockDoubleTapRow(listItem);
                        }
                    }
                } else {
                    switchCompat.setChecked(true);
                    AppSettings2.getBsSettings().settings.putBoolean("UnBlockFloatingBtn", true);
                }
                this.refreshUnblockFloatingButtonRow(itemView);
            }
        }
    }

    public final void refreshUnblockFloatingButtonRow(View itemView) {
        boolean enabled = AppSettings2.getBsSettings().isUnBlockFloatingBtn();
        View arrowView = itemView.findViewById(R.id.arrow);
        if (arrowView != null) {
            arrowView.setVisibility(View.GONE);
        }

        itemView.setOnClickListener(new BlockScreenSettingClickListener(this, 5));
        SwitchCompat switchCompat = (SLSwitchBox) itemView.findViewById(R.id.switch_box);
        switchCompat.setChecked(enabled);
    }

    /**
     * When the flag is true and the switch is on, blocking is turned off. Otherwise the method
     * first ensures the hardware-button accessibility service is enabled, then opens the
     * key-selection dialog. editMode carries whether the switch was already on.
     */
    public void handleHardwareButtons(boolean context) {
        ListView listView = this.listView;
        View itemView = listView.findViewWithTag("BK_HARDWARE_BUTTONS");
        if (itemView != null) {
            SLSwitchBox switchCompat = (SLSwitchBox) itemView.findViewById(R.id.switch_box);
            if (switchCompat != null) {
                if (context && switchCompat.isChecked()) {
                    switchCompat.setChecked(false);
                    AppSettings2.getBsSettings().settings.putBoolean("BlockHardwareButtons", false);
                    this.refreshHardwareButtonsRow(itemView);
                } else if (!ScreenLockUtils.isHardwareButtonAccessibilityEnabled()) {
                    ScreenLockUtils.openHardwareButtonAccessibilitySetup(this, false, false);
                    this.pendingHardwareButtonsCheck = true;
                } else {
                    boolean enabled = switchCompat.isChecked();
                    FragmentManager fragmentManager = this.getSupportFragmentManager();
                    // The dialog is skipped when there is no fragment manager, and nothing is
                    // persisted on that path.
                    if (fragmentManager == null) {
                        return;
                    }
                    HardwareKeysFragment hardwareKeysFragment = new HardwareKeysFragment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("editMode", enabled);
                    hardwareKeysFragment.setArguments(bundle);
                    hardwareKeysFragment.show(fragmentManager, "BlockHardwareButtonsSettingDialogFragment");
                }
            }
        }

    }

    public final void refreshHardwareButtonsRow(View itemView) {
        // The effective state is the stored flag and the service combined. For example, stored
        // true with the service off shows as off with no arrow.
        boolean enabled = AppSettings2.getBsSettings().isBlockHardwareButtons();
        if (enabled && ScreenLockUtils.isHardwareButtonAccessibilityEnabled())
            enabled = true;
        else
            enabled = false;
        View arrowView = itemView.findViewById(R.id.arrow);
        if (arrowView != null) {
            // Unlike the other rows, the arrow stays visible while blocking is effective, because
            // tapping the row opens the dialog.
            arrowView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
        itemView.setOnClickListener(new BlockScreenSettingClickListener(this, 1));

        SLSwitchBox switchCompat = (SLSwitchBox) itemView.findViewById(R.id.switch_box);
        switchCompat.setChecked(enabled);
        switchCompat.setFocusable(true);
        switchCompat.setToggleBlocked(true);
        // The switch gets its own click listener with code 2, separate from the row's code 1.
        switchCompat.setOnClickListener(new BlockScreenSettingClickListener(this, 2));
    }

    public void toggleUnblockOnIncomingCall() {
        ListView listView = this.listView;
        View itemView = listView.findViewWithTag("AUTO_UNBLOCK_INCOMING_CALL");
        if (itemView != null) {
            SwitchCompat switchCompat = (SLSwitchBox) itemView.findViewById(R.id.switch_box);
            if (switchCompat != null) {
                boolean enabled = AppSettings2.getBsSettings().isIncomingCall();
                if (enabled) {
                    switchCompat.setChecked(false);
                    AppSettings2.getBsSettings().settings.putBoolean("IncomingCall", false);
                } else {
                    // Only enabling needs CALL_PHONE. Turning off writes false directly.
                    if (PermissionRequester.hasMissingPermission(new String[]{Manifest.permission.CALL_PHONE})) {
                        String[] permissions = new String[]{Manifest.permission.CALL_PHONE};
                        if (this.permissionHelper != null) {
                            this.permissionHelper.requestPermissions(permissions, false);
                        }
                        // The method returns before refreshing, so the switch keeps its old state
                        // until onRequestPermissionsResult retries.
                        this.pendingIncomingCallPermission = true;
                        return;
                    }
                    AppSettings2.getBsSettings().settings.putBoolean("IncomingCall", true);
                }
                this.refreshIncomingCallRow(itemView);
            }
        }
    }

    public final void refreshIncomingCallRow(View itemView) {
        boolean enabled = AppSettings2.getBsSettings().isIncomingCall();
        // A stored true is shown as off while CALL_PHONE is missing.
        enabled = enabled && !PermissionRequester.hasMissingPermission(new String[]{Manifest.permission.CALL_PHONE});

        View arrowView = itemView.findViewById(R.id.arrow);
        if (arrowView != null) {
            arrowView.setVisibility(View.GONE);
        }

        itemView.setOnClickListener(new BlockScreenSettingClickListener(this, 3));
        SwitchCompat switchCompat = (SLSwitchBox) itemView.findViewById(R.id.switch_box);
        switchCompat.setChecked(enabled);
    }

    public void showCountdownPicker() {
        // The editor opens with the stored duration, which falls back to 5 when unset. The
        // listener is built with code 24 and this activity.
        CountdownSettingDialog.showCountdownEditor(this.getSupportFragmentManager(), AppSettings2.getBsSettings().settings.sharedPreferences.getInt("CountdownDuration", 5), new ActionListener(24, this));
    }

    public final void refreshCountdownRow(View itemView) {
        TextView countdownTextView = (TextView) itemView.findViewById(R.id.countdown_text);
        int duration = AppSettings2.getBsSettings().settings.sharedPreferences.getInt("CountdownDuration", 5);
        // Zero or negative shows the no-countdown label. For example, 5 selects the plural form
        // for 5 and formats 5 into it.
        if (duration <= 0)
            countdownTextView.setText(R.string.lbl_no_countdown);
        else
            countdownTextView.setText(this.getResources().getQuantityString(R.plurals.seconds, duration, duration));
    }

    /**
     * The base class shows no ad. The subclass overrides this to build a banner in the AD_SPACE
     * row.
     */
    public void loadAdSpace(String context) {
    }
}
