/*
 * Shows a non-cancelable dialog listing the permissions and system settings a feature needs,
 * chosen by a numeric source type passed through newInstance. onCreate reads the arguments, wires
 * the title and buttons, caches capability checks from SettingsNavigator and reveals the rows that
 * still need action. Each row method looks up its view once. It then shows a tinted check image
 * when the access is held, or a switch with a PermissionClickListener when it is not.
 * refreshOkButton enables the positive button once required conditions hold. onResume consumes
 * pending flags by posting delayed DelayedActionRunnable tasks, then refreshes the button again.
 */
package app.listeners;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.boommenu.ScreenLockUtils;
import app.dialogs.OptionDialogFragment;
import navigation.SettingsNavigator;

import com.welsaro.screenlock.R;
import com.welsaro.screenlock.widget.SLSwitchBox;

import java.util.Locale;

/**
 * Rows are plain views in one inflated layout, hidden until a show*Row method reveals them. Row
 * fields stay null until then, and refreshOkButton uses that null to tell whether a row has been
 * shown yet.
 */
@TargetApi(Build.VERSION_CODES.M)
public class PermissionRequestDialog extends OptionDialogFragment {
    public static final int DEFAULT_SOURCE = 0;

    /**
     * Capability flags captured once in onCreate for source types 3, 4 and 5. Later checks call
     * SettingsNavigator directly for live state, so these flags reflect the state when the dialog
     * was created.
     */
    public boolean hasPrimaryAccess;
    public boolean hasOverlayAccess;
    public boolean hasSecondaryAccess;
    /**
     * True when the key action was anything but -1 at creation. When set, showKeyRow shows a
     * switch or check instead of the detail image, and refreshOkButton blocks on the key action.
     */
    public boolean keyToggleEnabled;

    /**
     * Source type 1 counterparts of hasOverlayAccess and keyToggleEnabled. They drive
     * showNotificationRow and the source 1 branch of refreshOkButton.
     */
    public boolean hasSourceOneAccess;
    public boolean sourceOneToggled;
    /**
     * Holds the argument of the last showBatteryRow call, that is, whether the battery row was
     * given the required or the recommended description.
     */
    public boolean lastBatteryState;

    /**
     * Stays -1 when no arguments were supplied. onCreate reveals rows only for 1, 3, 4 and 5, so
     * any other value leaves every permission row hidden.
     */
    public int sourceType = -1;
    public boolean launchIconChooser = false;

    /**
     * The methods here never set these flags. onResume clears each set flag and posts a
     * DelayedActionRunnable with its own mode 500 ms later, so one setting fires one action.
     */
    public boolean pendingRestartCheck = false;
    public boolean pendingDelayedCheck = false;
    public boolean pendingReturn = false;
    public boolean pendingSettingsCheck = false;

    /**
     * Shared by showOverlayRow and showAccessRow: whichever runs first binds it to its own row id,
     * and the other then reuses that view. onCreate calls them under opposite isOverlayMode
     * results.
     */
    public View currentRow;
    public View batteryRow;
    public View keyRow;
    public View notificationRow;
    /**
     * Shared by showWriteSettingsRow and showWriteSettingsRowAlt, so whichever runs first fixes
     * which row id both use. onCreate picks between them by API level.
     */
    public View writeSettingsRow;
    public View rootView;

    /**
     * Reveals the overlay row with its detail image visible. The label reads granted or grant
     * depending on canDrawOverlays. Like showAccessRow, it keeps both click listeners (modes 5 and
     * 6) even when access is granted.
     */
    public final void showOverlayRow() {
        FragmentActivity act;
        if ((act = getActivity()) == null) {
            return;
        }

        if (this.currentRow == null) {
            this.currentRow = this.rootView.findViewById(R.id.row_overlay);
        }

        this.currentRow.setVisibility(View.VISIBLE);

        this.currentRow.findViewById(R.id.row_detail_image).setVisibility(View.VISIBLE);

        if (SettingsNavigator.canDrawOverlays(act)) {
            ((TextView) this.currentRow.findViewById(R.id.textview_enabled)).setText(R.string.permission_access_granted);
        } else {
            ((TextView) this.currentRow.findViewById(R.id.textview_enabled)).setText(R.string.permission_access_grant);
        }
        ((TextView) this.currentRow.findViewById(R.id.row_detail)).setText(R.string.permission_access_desc);
        this.currentRow.findViewById(R.id.row_detail_image).setOnClickListener(new ExternalSettingClickListener(act, 5));
        this.currentRow.setOnClickListener(new ExternalSettingClickListener(act, 6));
    }

    /**
     * Same labelling as showOverlayRow, but bound to the external-setting row and
     * ExternalSettingClickListener modes 3 and 4. It leaves the detail image's visibility as the
     * layout set it.
     */
    public final void showAccessRow() {
        FragmentActivity act;
        if ((act = getActivity()) == null) {
            return;
        }

        if (this.currentRow == null) {
            this.currentRow = this.rootView.findViewById(R.id.row_external_setting);
        }

        this.currentRow.setVisibility(View.VISIBLE);

        if (SettingsNavigator.canDrawOverlays(act)) {
            ((TextView) this.currentRow.findViewById(R.id.textview_enabled)).setText(R.string.permission_access_granted);
        } else {
            ((TextView) this.currentRow.findViewById(R.id.textview_enabled)).setText(R.string.permission_access_grant);
        }
        ((TextView) this.currentRow.findViewById(R.id.row_detail)).setText(R.string.permission_access_desc);
        this.currentRow.findViewById(R.id.row_detail_image).setOnClickListener(new ExternalSettingClickListener(act, 3));
        this.currentRow.setOnClickListener(new ExternalSettingClickListener(act, 4));
    }

    /**
     * The key row has three states. Without keyToggleEnabled it shows the detail image and no
     * switch. With it and a key action of 0 it shows a tinted check, hides the switch, drops the
     * click listener and returns early. Otherwise it shows the switch unchecked. The first and
     * last states get PermissionClickListener mode 1.
     */
    public final void showKeyRow() {
        FragmentActivity act;
        if (!isAdded() || (act = getActivity()) == null) {
            return;
        }

        if (this.keyRow == null) {
            this.keyRow = this.rootView.findViewById(R.id.row_key);
        }

        this.keyRow.setVisibility(View.VISIBLE);

        ((TextView) this.keyRow.findViewById(R.id.textview_enabled)).setText(R.string.permission_key_title);
        TextView rowDetail = (TextView) this.keyRow.findViewById(R.id.row_detail);
        rowDetail.setText(R.string.permission_key_desc);

        if (this.keyToggleEnabled) {
            this.keyRow.findViewById(R.id.row_detail_image).setVisibility(View.GONE);
            // 0 is the key action refreshOkButton treats as satisfied, so that case is drawn as
            // done.
            boolean isUnlockAction = SettingsNavigator.getKeyAction(act) == 0;
            SLSwitchBox sb1 = (SLSwitchBox) this.keyRow.findViewById(R.id.row_detail_switch);
            ImageView imgView = (ImageView) this.keyRow.findViewById(R.id.row_detail_unlocked);
            if (isUnlockAction) {
                // MaterialColors falls back to the given color when the theme does not resolve
                // colorPrimary.
                imgView.getDrawable().setColorFilter(
                        com.google.android.material.color.MaterialColors.getColor(act, R.attr.colorPrimary, -16776961),
                        PorterDuff.Mode.SRC_IN);
                imgView.setVisibility(View.VISIBLE);
                sb1.setVisibility(View.GONE);
                this.keyRow.setOnClickListener(null);
                return;
            }
            imgView.setVisibility(View.GONE);
            sb1.setVisibility(View.VISIBLE);
            sb1.setChecked(false);
        } else {
            this.keyRow.findViewById(R.id.row_detail_image).setVisibility(View.VISIBLE);
            this.keyRow.findViewById(R.id.row_detail_switch).setVisibility(View.GONE);
        }
        this.keyRow.setOnClickListener(new PermissionClickListener(this, act, 1));
    }

    /**
     * Builds, configures and shows the dialog in one call, and returns null with nothing shown
     * when the manager is null. The tag embeds the source type, so source 3 gives "permission
     * request dlg 3" and each source gets a distinct tag.
     */
    public static PermissionRequestDialog newInstance(androidx.fragment.app.FragmentManager src, int sourceType, boolean launchIconChooser) {
        if (src == null) {
            return null;
        }

        PermissionRequestDialog f = new PermissionRequestDialog();
        Bundle args = new Bundle();
        args.putInt("source", sourceType);
        args.putBoolean("launch_icon_chooser", launchIconChooser);
        f.setArguments(args);
        // Back presses and outside taps do not dismiss it, so the user has to choose a button.
        f.setCancelable(false);
        f.showSafely(src, "permission request dlg " + sourceType);
        return f;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, sourceType stays -1 and launchIconChooser stays false.
        if (getArguments() != null) {
            this.sourceType = getArguments().getInt("source", -1);
            this.launchIconChooser = getArguments().getBoolean("launch_icon_chooser", false);
        }

        FragmentActivity act = getActivity();
        this.rootView = act.getLayoutInflater().inflate(R.layout.dialog_permission_request, null);

        // Source 4 gets the "required" title; every other source gets the general one.
        if (this.sourceType == 4) {
            this.titleResId = R.string.permission_required_title;
        } else {
            this.titleResId = R.string.permission_dialog_title;
        }
        this.itemsView = this.rootView;
        // launchIconChooser is checked first, so a chooser launch overrides the source-type cases.
        // The last case assigns no positive listener or text here and sets only the negative
        // button.
        if (this.launchIconChooser) {
            this.positiveListener = new SliderCallbackAdapter(this);
            this.positiveTextResId = 17039360;
            this.setNegativeButton(R.string.action_continue, new DialogActionCallback(this, act, 0), true);
        } else if (this.sourceType == 4) {
            this.positiveListener = new DialogActionCallback(this, act, 1);
            this.positiveTextResId = 17039360;
            this.setNegativeButton(R.string.action_continue, new DialogActionCallback(this, act, 2), true);
        } else if (this.sourceType == 5) {
            this.positiveListener = new SliderCallbackAdapter(this);
            this.positiveTextResId = 17039360;
            this.setNegativeButton(17039370, new DialogActionCallback(this, act, 3), true);
        } else {
            this.setNegativeButton(17039370, new SliderCallbackAdapter(this), true);
        }

        // Caches capability checks per source. Type 5 caches the same four flags as type 3, type 4
        // only primary access, and type 1 its own pair.
        if (this.sourceType == 3) {
            this.hasPrimaryAccess = SettingsNavigator.hasPrimaryAccess(act);
            this.hasSecondaryAccess = SettingsNavigator.getSecondaryTarget(act) != null;
            this.hasOverlayAccess = SettingsNavigator.isMiui(act);
            this.keyToggleEnabled = SettingsNavigator.getKeyAction(act) != -1;
        } else if (this.sourceType == 1) {
            this.hasSourceOneAccess = SettingsNavigator.isMiui(act);
            this.sourceOneToggled = SettingsNavigator.getNotificationAction(act) != -1;
        } else if (this.sourceType == 4) {
            this.hasPrimaryAccess = SettingsNavigator.hasPrimaryAccess(act);
        } else if (this.sourceType == 5) {
            this.hasPrimaryAccess = SettingsNavigator.hasPrimaryAccess(act);
            this.hasSecondaryAccess = SettingsNavigator.getSecondaryTarget(act) != null;
            this.hasOverlayAccess = SettingsNavigator.isMiui(act);
            this.keyToggleEnabled = SettingsNavigator.getKeyAction(act) != -1;
        }

        // A second activity lookup. If the activity is gone, the method returns before any row is
        // shown or refreshOkButton runs.
        FragmentActivity current = getActivity();
        if (current == null) {
            return;
        }

        // showHint: the hint row is shown; showExtraNote: the note row at the bottom is shown
        boolean showHint = false;
        boolean showExtraNote = false;
        // In source 3, the battery row uses the recommended wording (false). Each revealed row
        // counts as required, except the pre-API-30 write-settings row and the access row, which
        // count as optional.
        if (this.sourceType == 3) {
            if (!SettingsNavigator.isIgnoringBatteryOptimizations(current)) {
                showBatteryRow(false);
                showHint = true;
            }
            // hasOverlayAccess holds the isMiui result, so the key row appears on those devices
            // whenever the key action is not 0.
            if (this.hasOverlayAccess && SettingsNavigator.getKeyAction(current) != 0) {
                showKeyRow();
                showHint = true;
            }
            // isOverlayMode chooses between this overlay row and the access row further down,
            // since the two checks are opposites.
            if (SettingsNavigator.isOverlayMode(current) && this.hasPrimaryAccess) {
                showOverlayRow();
                showHint = true;
            }
            // Shown when an auto-start intent exists. The label is the battery-saver string
            // formatted with the app name, and both the image (mode 0) and the row (mode 1) open
            // the external setting.
            if (SettingsNavigator.getAutoStartIntent(current) != null) {
                View extraRow = this.rootView.findViewById(R.id.permission_extra_row);
                extraRow.setVisibility(View.VISIBLE);
                String text = String.format(Locale.getDefault(), getString(R.string.permission_battery_saver), ScreenLockUtils.getAppName());
                ((TextView) extraRow.findViewById(R.id.textview_enabled)).setText(text);
                extraRow.findViewById(R.id.row_detail_image).setOnClickListener(new ExternalSettingClickListener(current, 0));
                extraRow.setOnClickListener(new ExternalSettingClickListener(current, 1));
                showHint = true;
            }
            // API 30 and up use the write-settings row and count it as required. Older versions
            // use the alt row and count it as optional. Both appear only when a secondary target
            // exists without system-setting access.
            if (Build.VERSION.SDK_INT >= 30) {
                if (this.hasSecondaryAccess && !SettingsNavigator.hasSystemSettingAccess(current)) {
                    showWriteSettingsRow(false);
                    showHint = true;
                }
            } else if (this.hasSecondaryAccess && !SettingsNavigator.hasSystemSettingAccess(current)) {
                showWriteSettingsRowAlt(false);
                showExtraNote = true;
            }
            if (!SettingsNavigator.isOverlayMode(current) && this.hasPrimaryAccess) {
                showAccessRow();
                showExtraNote = true;
            }
        }
        // Source 5 mirrors source 3 with these differences: the battery row needs API 29+ and uses
        // the required wording (true), and the auto-start row comes after write settings, makes
        // its detail image visible and has a single row listener in mode 2.
        if (this.sourceType == 5) {
            int sdkInt = Build.VERSION.SDK_INT;
            if (sdkInt >= 29 && !SettingsNavigator.isIgnoringBatteryOptimizations(current)) {
                showBatteryRow(true);
                showHint = true;
            }
            if (this.hasOverlayAccess && SettingsNavigator.getKeyAction(current) != 0) {
                showKeyRow();
                showHint = true;
            }
            if (SettingsNavigator.isOverlayMode(current) && this.hasPrimaryAccess) {
                showOverlayRow();
                showHint = true;
            }
            if (sdkInt >= 30) {
                if (this.hasSecondaryAccess && !SettingsNavigator.hasSystemSettingAccess(current)) {
                    showWriteSettingsRow(false);
                    showHint = true;
                }
            } else if (this.hasSecondaryAccess && !SettingsNavigator.hasSystemSettingAccess(current)) {
                showWriteSettingsRowAlt(false);
                showExtraNote = true;
            }
            if (SettingsNavigator.getAutoStartIntent(current) != null) {
                View extraRow = this.rootView.findViewById(R.id.permission_extra_row);
                extraRow.setVisibility(View.VISIBLE);
                extraRow.findViewById(R.id.row_detail_image).setVisibility(View.VISIBLE);
                String text = String.format(Locale.getDefault(), getString(R.string.permission_battery_saver), ScreenLockUtils.getAppName());
                ((TextView) extraRow.findViewById(R.id.textview_enabled)).setText(text);
                extraRow.setOnClickListener(new ExternalSettingClickListener(current, 2));
                showHint = true;
            }
            if (!SettingsNavigator.isOverlayMode(current) && this.hasPrimaryAccess) {
                showAccessRow();
                showExtraNote = true;
            }
        }
        // Source 1 shows the notification row on isMiui devices when the notification action is
        // not 0, or in every case when no icon chooser is being launched.
        if (this.sourceType == 1 && this.hasSourceOneAccess
                && (SettingsNavigator.getNotificationAction(current) != 0 || !this.launchIconChooser)) {
            showNotificationRow();
            showHint = true;
        }
        // Source 4 reuses the overlay row whenever primary access is held and counts it as
        // required.
        if (this.sourceType == 4 && this.hasPrimaryAccess) {
            showOverlayRow();
            showHint = true;
        }
        // Each section header is shown at most once, after all rows have been decided.
        if (showHint) {
            showHintRow();
        }
        if (showExtraNote) {
            View noteRow = this.rootView.findViewById(R.id.permission_note_row);
            noteRow.setVisibility(View.VISIBLE);
            noteRow.findViewById(R.id.note_row_icon).setVisibility(View.VISIBLE);
            ((TextView) noteRow.findViewById(R.id.textview_enabled)).setText(R.string.permission_section_optional);
        }
        // Runs last so the button state reflects the rows just revealed.
        refreshOkButton();
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Each flag is cleared before posting, so a later resume does not repeat the action. Every
        // delay is 500 ms.
        if (this.pendingDelayedCheck) {
            this.pendingDelayedCheck = false;
            new Handler().postDelayed(new DelayedActionRunnable(this, 2), 500);
        }

        if (this.pendingRestartCheck) {
            this.pendingRestartCheck = false;
            // On API 30+ the restart check posts to the main looper explicitly (mode 3). Below
            // that it uses the calling thread's looper (mode 4).
            if (Build.VERSION.SDK_INT >= 30) {
                new Handler(Looper.getMainLooper()).postDelayed(new DelayedActionRunnable(this, 3), 500);
            } else {
                new Handler().postDelayed(new DelayedActionRunnable(this, 4), 500);
            }
        }

        if (this.pendingSettingsCheck) {
            this.pendingSettingsCheck = false;
            new Handler().postDelayed(new DelayedActionRunnable(this, 5), 500);
        }

        if (this.pendingReturn) {
            this.pendingReturn = false;
            new Handler().postDelayed(new DelayedActionRunnable(this, 0), 500);
        }
        // Runs on every resume, so access changed while the dialog was in the background is picked
        // up.
        refreshOkButton();
    }

    /**
     * Reveals the battery row and returns whether battery optimizations are being ignored. The
     * argument only picks the required (true) or recommended (false) description. batteryRow is
     * set before refreshOkButton is called, so refreshOkButton's null check cannot call back into
     * this method.
     */
    public final boolean showBatteryRow(boolean doesDozeOn) {
        FragmentActivity act;
        if (!isAdded() || (act = getActivity()) == null) {
            return false;
        }

        this.lastBatteryState = doesDozeOn;
        if (this.batteryRow == null) {
            this.batteryRow = this.rootView.findViewById(R.id.row_battery);
        }

        ((TextView) this.batteryRow.findViewById(R.id.textview_enabled)).setText(R.string.permission_keep_working_title);

        if (doesDozeOn) {
            ((TextView) this.batteryRow.findViewById(R.id.row_detail)).setText(R.string.permission_required_desc);
        } else {
            ((TextView) this.batteryRow.findViewById(R.id.row_detail)).setText(R.string.permission_recommended_desc);
        }

        this.batteryRow.setVisibility(View.VISIBLE);
        boolean isIgnoringBatteryOptimizations = SettingsNavigator.isIgnoringBatteryOptimizations(act);
        SLSwitchBox sb1 = (SLSwitchBox) this.batteryRow.findViewById(R.id.row_detail_switch);
        ImageView imgView = (ImageView) this.batteryRow.findViewById(R.id.row_detail_unlocked);
        if (isIgnoringBatteryOptimizations) {
            imgView.getDrawable().setColorFilter(
                    com.google.android.material.color.MaterialColors.getColor(act, R.attr.colorPrimary, -16776961),
                    PorterDuff.Mode.SRC_IN);
            imgView.setVisibility(View.VISIBLE);
            sb1.setVisibility(View.GONE);
            this.batteryRow.setOnClickListener(null);
        } else {
            imgView.setVisibility(View.GONE);
            sb1.setVisibility(View.VISIBLE);
            // isIgnoringBatteryOptimizations is false in this branch, so the switch always shows
            // unchecked with PermissionClickListener mode 4.
            sb1.setChecked(isIgnoringBatteryOptimizations);
            this.batteryRow.setOnClickListener(new PermissionClickListener(this, act, 4));
        }
        refreshOkButton();

        return isIgnoringBatteryOptimizations;
    }

    /**
     * Shows the required-section header in the theme's error color, with a fallback when that
     * attribute is missing. Repeated calls set the same state, so onCreate and refreshOkButton can
     * both call it.
     */
    public final void showHintRow() {
        this.rootView.findViewById(R.id.row_permission_hint).setVisibility(View.VISIBLE);
        TextView rowDetail = (TextView) this.rootView.findViewById(R.id.row_permission_hint).findViewById(R.id.textview_enabled);
        rowDetail.setText(R.string.permission_section_required);
        rowDetail.setTextColor(com.google.android.material.color.MaterialColors.getColor(getContext(), R.attr.colorError,
                -16776961));
    }

    /**
     * Same three-state layout as showKeyRow, driven by sourceOneToggled and the notification
     * action, with PermissionClickListener mode 0.
     */
    public final void showNotificationRow() {
        FragmentActivity act;
        if (!isAdded() || (act = getActivity()) == null) {
            return;
        }

        if (this.notificationRow == null) {
            this.notificationRow = this.rootView.findViewById(R.id.row_notification);
        }

        this.notificationRow.setVisibility(View.VISIBLE);

        ((TextView) this.notificationRow.findViewById(R.id.textview_enabled)).setText(R.string.permission_notification_title);
        TextView rowDetail = (TextView) this.notificationRow.findViewById(R.id.row_detail);
        rowDetail.setText(R.string.permission_notification_desc);

        if (this.sourceOneToggled) {
            this.notificationRow.findViewById(R.id.row_detail_image).setVisibility(View.GONE);
            boolean isUnlockAction = SettingsNavigator.getNotificationAction(act) == 0;
            SLSwitchBox sb1 = (SLSwitchBox) this.notificationRow.findViewById(R.id.row_detail_switch);
            ImageView imgView = (ImageView) this.notificationRow.findViewById(R.id.row_detail_unlocked);
            if (isUnlockAction) {
                imgView.getDrawable().setColorFilter(
                        com.google.android.material.color.MaterialColors.getColor(act, R.attr.colorPrimary, -16776961),
                        PorterDuff.Mode.SRC_IN);
                imgView.setVisibility(View.VISIBLE);
                sb1.setVisibility(View.GONE);
                this.notificationRow.setOnClickListener(null);
                return;
            }
            imgView.setVisibility(View.GONE);
            sb1.setVisibility(View.VISIBLE);
            sb1.setChecked(false);
        } else {
            this.notificationRow.findViewById(R.id.row_detail_image).setVisibility(View.VISIBLE);
            this.notificationRow.findViewById(R.id.row_detail_switch).setVisibility(View.GONE);
        }
        this.notificationRow.setOnClickListener(new PermissionClickListener(this, act, 0));
    }

    /**
     * Reveals the API 30+ write-settings row. Once hasSystemSettingAccess holds, it shows a tinted
     * check with no listener; otherwise it shows the switch with PermissionClickListener mode 3.
     * With clean true the switch is touched only when its state differs. In that branch access is
     * false, so either way the switch ends unchecked.
     */
    public final void showWriteSettingsRow(boolean clean) {
        FragmentActivity act;
        if ((act = getActivity()) == null) {
            return;
        }

        if (this.writeSettingsRow == null) {
            this.writeSettingsRow = this.rootView.findViewById(R.id.row_write_settings);
        }

        this.writeSettingsRow.setVisibility(View.VISIBLE);

        // The switch is made visible before the access check, and the granted branch hides it
        // again.
        this.writeSettingsRow.findViewById(R.id.row_detail_switch).setVisibility(View.VISIBLE);

        ((TextView) this.writeSettingsRow.findViewById(R.id.textview_enabled)).setText(R.string.permission_special_access_title);
        TextView rowDetail = (TextView) this.writeSettingsRow.findViewById(R.id.row_detail);
        rowDetail.setText(R.string.permission_special_access_desc);

        boolean hasSystemSettingAccess = SettingsNavigator.hasSystemSettingAccess(act);
        SLSwitchBox sb1 = (SLSwitchBox) this.writeSettingsRow.findViewById(R.id.row_detail_switch);
        ImageView imgView = (ImageView) this.writeSettingsRow.findViewById(R.id.row_detail_unlocked);

        if (hasSystemSettingAccess) {
            imgView.getDrawable().setColorFilter(
                    com.google.android.material.color.MaterialColors.getColor(act, R.attr.colorPrimary, -16776961),
                    PorterDuff.Mode.SRC_IN);
            imgView.setVisibility(View.VISIBLE);
            sb1.setVisibility(View.GONE);
            this.writeSettingsRow.setOnClickListener(null);
            return;
        }

        imgView.setVisibility(View.GONE);
        sb1.setVisibility(View.VISIBLE);
        if (!clean) {
            sb1.setChecked(hasSystemSettingAccess);
        } else if (hasSystemSettingAccess != sb1.isChecked()) {
            sb1.setChecked(hasSystemSettingAccess);
        }
        this.writeSettingsRow.setOnClickListener(new PermissionClickListener(this, act, 3));
    }

    /**
     * Pre-API-30 counterpart of showWriteSettingsRow, using the alt row id and
     * PermissionClickListener mode 2. Unlike showWriteSettingsRow, it also returns early when the
     * fragment is not added.
     */
    public final void showWriteSettingsRowAlt(boolean clean) {
        FragmentActivity act;
        if (!isAdded() || (act = getActivity()) == null) {
            return;
        }

        if (this.writeSettingsRow == null) {
            this.writeSettingsRow = this.rootView.findViewById(R.id.row_write_settings_alt);
        }

        this.writeSettingsRow.setVisibility(View.VISIBLE);

        this.writeSettingsRow.findViewById(R.id.row_detail_switch).setVisibility(View.VISIBLE);

        ((TextView) this.writeSettingsRow.findViewById(R.id.textview_enabled)).setText(R.string.permission_special_access_title);
        TextView rowDetail = (TextView) this.writeSettingsRow.findViewById(R.id.row_detail);
        rowDetail.setText(R.string.permission_special_access_desc);

        boolean hasSystemSettingAccess = SettingsNavigator.hasSystemSettingAccess(act);
        SLSwitchBox sb1 = (SLSwitchBox) this.writeSettingsRow.findViewById(R.id.row_detail_switch);
        ImageView imgView = (ImageView) this.writeSettingsRow.findViewById(R.id.row_detail_unlocked);

        if (hasSystemSettingAccess) {
            imgView.getDrawable().setColorFilter(
                    com.google.android.material.color.MaterialColors.getColor(act, R.attr.colorPrimary, -16776961),
                    PorterDuff.Mode.SRC_IN);
            imgView.setVisibility(View.VISIBLE);
            sb1.setVisibility(View.GONE);
            this.writeSettingsRow.setOnClickListener(null);
            return;
        }

        imgView.setVisibility(View.GONE);
        sb1.setVisibility(View.VISIBLE);
        if (!clean) {
            sb1.setChecked(hasSystemSettingAccess);
        } else if (hasSystemSettingAccess != sb1.isChecked()) {
            sb1.setChecked(hasSystemSettingAccess);
        }
        this.writeSettingsRow.setOnClickListener(new PermissionClickListener(this, act, 2));
    }

    /**
     * Only sources 1 and 3 can disable the positive button; every other source, including 5,
     * leaves it enabled. Source 1 blocks while its notification conditions hold and the action is
     * not 0. Source 3 blocks the same way on the key action, and also while battery optimizations
     * are not ignored.
     */
    public final void refreshOkButton() {
        FragmentActivity act;
        if ((act = getActivity()) == null) {
            return;
        }

        boolean permitOK = true;
        if (this.sourceType == 1) {
            if (this.hasSourceOneAccess && this.sourceOneToggled && SettingsNavigator.getNotificationAction(act) != 0) {
                permitOK = false;

                // A null row was never shown, so it and the hint header are revealed here the
                // first time the requirement fails. Once the row is set, later refreshes only
                // update the button.
                if (this.notificationRow == null) {
                    showNotificationRow();
                    showHintRow();
                }
            }
        } else if (this.sourceType == 3) {
            if (this.hasOverlayAccess && this.keyToggleEnabled && SettingsNavigator.getKeyAction(act) != 0) {
                permitOK = false;

                if (this.keyRow == null) {
                    showKeyRow();
                    showHintRow();
                }
            }

            if (!SettingsNavigator.isIgnoringBatteryOptimizations(act)) {
                permitOK = false;
                if (this.batteryRow == null) {
                    showBatteryRow(false);
                    showHintRow();
                }
            }
        }

        setPositiveEnabled(permitOK);
    }

    /**
     * Static check against the app context that needs no dialog. Source 3 returns true when
     * primary access is held, an isMiui device has key action 1 or 2, or a secondary target lacks
     * system-setting access. Failing those, it returns true only if an auto-start intent exists.
     * Source 4 needs overlay mode plus primary access, and unlisted sources give false.
     */
    public static boolean isPermissionSatisfied(int sourceType) {
        Context appContext = ScreenLockUtils.appContext;
        if (sourceType == 3) {
            if (!SettingsNavigator.hasPrimaryAccess(appContext)
                    && !(SettingsNavigator.isMiui(appContext) && (
                    SettingsNavigator.getKeyAction(appContext) == 1 || SettingsNavigator.getKeyAction(appContext) == 2))
                    && (SettingsNavigator.getSecondaryTarget(appContext) == null
                    || SettingsNavigator.hasSystemSettingAccess(appContext))) {
                return !(appContext == null || SettingsNavigator.getAutoStartIntent(appContext) == null);
            }
            return true;
        } else if (sourceType == 1) {
            // Both branches reduce to isMiui with notification action 1 or 2, since the first
            // branch already requires isMiui, so canDrawOverlays does not change the result.
            if (SettingsNavigator.canDrawOverlays(appContext) && SettingsNavigator.isMiui(appContext)) {
                return SettingsNavigator.getNotificationAction(appContext) == 1
                        || SettingsNavigator.getNotificationAction(appContext) == 2;
            } else {
                return SettingsNavigator.isMiui(appContext)
                        && (SettingsNavigator.getNotificationAction(appContext) == 1
                        || SettingsNavigator.getNotificationAction(appContext) == 2);
            }
        } else if (sourceType == 4) {
            return SettingsNavigator.isOverlayMode(appContext)
                    && SettingsNavigator.hasPrimaryAccess(appContext);
        } else if (sourceType != 5) {
            return false;
        } else {
            // True when any of these holds: API 29+ with battery optimizations not ignored,
            // primary access, an isMiui device with key action 1 or 2, or a secondary target
            // lacking system-setting access. Example: on API 28 with no primary access, no isMiui
            // match and no secondary target, every inner clause is true, so the result is false.
            return !((Build.VERSION.SDK_INT < 29 || SettingsNavigator.isIgnoringBatteryOptimizations(appContext))
                    && !SettingsNavigator.hasPrimaryAccess(appContext)
                    && !(SettingsNavigator.isMiui(appContext)
                    && (SettingsNavigator.getKeyAction(appContext) == 1
                    || SettingsNavigator.getKeyAction(appContext) == 2))
                    && (SettingsNavigator.getSecondaryTarget(appContext) == null
                    || SettingsNavigator.hasSystemSettingAccess(appContext)));
        }
    }
}
