/*
 * Dispatches clicks on the settings rows of the icon chooser screen, one mode per row, each
 * reading the row's switch_control switch and writing the matching activity field. Plain rows flip
 * the switch and copy its new state. The auto-hide and auto-show rows need accessibility access
 * and open an app chooser or the accessibility setup. The notification row checks listener access
 * and either opens settings or explains in a dialog, and the idle row opens a settings fragment
 * before turning on. Each case does nothing when its row view is null.
 */
package app.listeners;

import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.button.MaterialButton;
import com.welsaro.base.icon.IconInfo;
import com.welsaro.screenlock.IconChooserActivity;
import com.welsaro.screenlock.R;
import com.welsaro.screenlock.SimiNLService;
import com.welsaro.screenlock.widget.SLSwitchBox;

import actions.ActionListener;
import androidx.core.app.NotificationManagerCompat;
import app.boommenu.ScreenLockUtils;
import app.dialogs.OptionDialogFragment;
import app.main.CallbackAdapter;

import java.util.Set;

public final class IconChooserClickListener2 implements View.OnClickListener {
    public final int mode;

    public final IconChooserActivity activity;

    public IconChooserClickListener2(IconChooserActivity activity, int mode) {

        this.mode = mode;
        this.activity = activity;
    }

    @Override

    public final void onClick(View view) {

        final IconChooserActivity ctx = this.activity;
        switch (this.mode) {
            // Modes 0, 1, 10 and the default share one pattern: read the switch, set its opposite
            // and mirror that value into a boolean field.
            case 0:

                View firstTitle = ctx.updatePositionRow;
                if (firstTitle != null) {
                    ctx.scrollRequired = true;
                    // The cast to SLSwitchBox checks the type of the found view; a different
                    // widget under switch_control throws ClassCastException.
                    SwitchCompat autoMoveSwitch = (SLSwitchBox) firstTitle.findViewById(R.id.switch_control);
                    boolean toggled = autoMoveSwitch.isChecked();
                    autoMoveSwitch.setChecked(!toggled);
                    ctx.updatePositionEnabled = !toggled;

                }
                break;

            case 1:

                View secondTitle = ctx.fbAutoMoveRow;
                if (secondTitle != null) {
                    ctx.scrollRequired = true;
                    SwitchCompat autoMoveSwitch = (SLSwitchBox) secondTitle.findViewById(R.id.switch_control);
                    boolean toggled = autoMoveSwitch.isChecked();
                    autoMoveSwitch.setChecked(!toggled);
                    ctx.autoMoveEnabled = !toggled;
                }
                break;

            case 2:

                View autoHideTitle = ctx.autoHideAppRow;
                // Both rows must exist because the two options are handled as a pair. Only turning
                // the option off changes the switch here, and it also hides the row's help button.
                if (autoHideTitle != null && ctx.autoShowAppRow != null) {
                    MaterialButton appChooseButton;
                    SwitchCompat autoMoveSwitch = (SLSwitchBox) autoHideTitle.findViewById(R.id.switch_control);
                    if (autoMoveSwitch.isChecked()) {
                        ctx.scrollRequired = true;
                        autoMoveSwitch.setChecked(false);
                        ctx.autoHideEnabled = false;
                        appChooseButton = (MaterialButton) ctx.autoHideAppRow.findViewById(R.id.help);
                        appChooseButton.setVisibility(View.GONE);
                    } else {
                        // Turning the option on does not check the switch in this listener. With
                        // accessibility enabled the app chooser opens; otherwise the accessibility
                        // setup opens and pendingAutoHideChooser records the unfinished request.
                        if (ScreenLockUtils.isAppAccessibilityEnabled()) {
                            ctx.showAutoHideAppChooser(false);
                        } else {
                            String title = ctx.getString(R.string.autohide_apps_accessibility_title);

                            ScreenLockUtils.openAccessibilitySetup(ctx, title, false);
                            ctx.pendingAutoHideChooser = true;
                        }
                    }
                }
                break;

            case 3:

                // Mirror of mode 2 for the auto-show row, with its own pending flag.
                if (ctx.autoHideAppRow != null && ctx.autoShowAppRow != null) {
                    MaterialButton appChooseButton;
                    SwitchCompat autoShowSwitch = (SLSwitchBox) ctx.autoShowAppRow.findViewById(R.id.switch_control);
                    if (autoShowSwitch.isChecked()) {
                        autoShowSwitch.setChecked(false);
                        ctx.autoShowEnabled = false;

                        appChooseButton = (MaterialButton) ctx.autoShowAppRow.findViewById(R.id.help);
                        appChooseButton.setVisibility(View.GONE);
                        ctx.scrollRequired = true;
                    } else {
                        if (ScreenLockUtils.isAppAccessibilityEnabled()) {
                            ctx.showAutoShowAppChooser(false);
                        } else {
                            String title = ctx.getString(R.string.autoshow_apps_accessibility_title);

                            ScreenLockUtils.openAccessibilitySetup(ctx, title, false);
                            ctx.pendingAutoShowChooser = true;
                        }
                    }
                }
                break;

            case 4:

                View quickMenuTitle = ctx.fullscreenAutoHideRow;
                if (quickMenuTitle != null) {
                    SwitchCompat slToggle = (SLSwitchBox) quickMenuTitle.findViewById(R.id.switch_control);
                    // Modes 4 to 6 compute the new value as the negation of the switch, store it,
                    // then apply it to the switch.
                    ctx.autoHideFullscreen = !slToggle.isChecked();
                    slToggle.setChecked(ctx.autoHideFullscreen);
                    ctx.scrollRequired = true;

                }
                break;

            case 5:

                View floatTitle = ctx.portraitAutoHideRow;
                if (floatTitle != null) {
                    SwitchCompat floatToggle = (SLSwitchBox) floatTitle.findViewById(R.id.switch_control);
                    ctx.portraitAutoHide = !floatToggle.isChecked();
                    floatToggle.setChecked(ctx.portraitAutoHide);
                    ctx.scrollRequired = true;

                }
                break;

            case 6:

                View proximityTitle = ctx.landscapeAutoHideRow;
                if (proximityTitle != null) {
                    SwitchCompat proximityToggle = (SLSwitchBox) proximityTitle.findViewById(R.id.switch_control);
                    ctx.landscapeAutoHide = !proximityToggle.isChecked();
                    proximityToggle.setChecked(ctx.landscapeAutoHide);
                    ctx.scrollRequired = true;

                }
                break;

            case 7:

                View legacyTitle = ctx.foregroundRow;
                if (legacyTitle != null) {
                    // From Android 8.0 (API 26), a click only forces foregroundService on and
                    // leaves the switch as it is; older versions toggle it both ways.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        ctx.foregroundService = true;

                    } else {
                        SwitchCompat legacyToggle = (SLSwitchBox) legacyTitle.findViewById(R.id.switch_control);
                        if (legacyToggle.isChecked()) {
                            legacyToggle.setChecked(false);
                            ctx.foregroundService = false;

                        } else {
                            legacyToggle.setChecked(true);
                            ctx.foregroundService = true;

                        }
                        ctx.scrollRequired = true;
                    }
                }
                break;

            case 8:

                View notifyTitle = ctx.alertWindowRow;
                if (notifyTitle != null) {
                    SwitchCompat notifyToggle = (SLSwitchBox) notifyTitle.findViewById(R.id.switch_control);
                    // notifyPrompted is set when the switch was off, and again whenever this app
                    // is already an enabled notification listener.
                    if (!notifyToggle.isChecked()) {
                        ctx.notifyPrompted = true;
                    }
                    // getEnabledListenerPackages lists the packages that hold notification
                    // listener access, and whether this app's own package name is among them
                    // decides the path.
                    final Set<String> supportList = NotificationManagerCompat.getEnabledListenerPackages(ScreenLockUtils.appContext);
                    String pkgName = ScreenLockUtils.appContext.getPackageName();
                    // If access is already granted, the system notification settings open
                    // directly; otherwise a dialog explains access first.
                    if (supportList.contains(pkgName)) {
                        ctx.notifyPrompted = true;
                        SimiNLService.openNotificationSettings();
                    } else {
                        Resources res = null;
                        OptionDialogFragment dialog = new OptionDialogFragment();

                        String title = null;

                        // The title is borrowed from the system Settings app's own string. A
                        // missing package, an identifier of 0 or an unresolvable string each leave
                        // title null, and the dialog then keeps its default title.
                        try {
                            res = ctx.getPackageManager().getResourcesForApplication("com.android.settings");
                        } catch (PackageManager.NameNotFoundException ignore) {
                        }

                        if (res != null) {
                            int rid = res.getIdentifier("com.android.settings:string/manage_notification_access_title",
                                    null, null);
                            if (rid > 0) {
                                try {
                                    title = res.getString(rid);
                                } catch (Resources.NotFoundException ignored) {
                                }
                            }
                        }

                        if (!TextUtils.isEmpty(title)) {
                            dialog.titleText = title;
                        }
                        // The app name is wrapped in brackets before it is placed into the
                        // message.
                        dialog.messageText = ctx.getString(R.string.notification_access_message,
                                "[" + ScreenLockUtils.getAppName() + "]");
                        // ActionListener receives this listener with code 28 and handles the OK
                        // button.
                        dialog.positiveListener = new ActionListener(28, this);
                        dialog.positiveTextResId = android.R.string.ok;
                        final FragmentManager fm = ctx.getSupportFragmentManager();
                        dialog.showSafely(fm, "notification access dlg");
                    }
                }
                break;

            case 9:

                View previewTitle = ctx.idleRow;
                if (previewTitle != null) {
                    ctx.scrollRequired = true;
                    SLSwitchBox previewToggle = (SLSwitchBox) previewTitle.findViewById(R.id.switch_control);
                    // Turning idle mode off is immediate. Turning it on goes through
                    // FloatingButtonSettingFragment, which receives the current idle time and
                    // alpha, a CallbackAdapter holding the switch, and the IconInfo returned by
                    // clone() carrying the unsaved scale and alpha.
                    if (previewToggle.isChecked()) {
                        previewToggle.setChecked(false);
                        ctx.idleEnabled = false;
                    } else {
                        IconInfo iconInfo = ctx.iconInfo.clone();
                        iconInfo.mScale = ctx.iconScale;
                        iconInfo.mAlpha = ctx.iconAlpha;
                        FragmentManager fm = ctx.getSupportFragmentManager();
                        CallbackAdapter callback = new CallbackAdapter(
                                this, 16, previewToggle);
                        FloatingButtonSettingFragment.show(fm, ctx.idleTimeMs, ctx.idleAlpha,
                                callback, iconInfo, false);
                    }
                    // Runs after either branch, so the idle button is refreshed on every click of
                    // this row.
                    ctx.updateIdleButton();
                }
                break;

            case 10:

                View autoMoveTitle = ctx.autoMoveRow;
                if (autoMoveTitle != null) {
                    ctx.scrollRequired = true;
                    SwitchCompat autoMoveSwitch = (SLSwitchBox) autoMoveTitle.findViewById(R.id.switch_control);
                    boolean toggled = autoMoveSwitch.isChecked();
                    autoMoveSwitch.setChecked(!toggled);
                    ctx.trackEnabled = !toggled;
                }
                break;

            // Any mode above 10 or below 0 reaches the battery percentage row.
            default:

                View lastTitle = ctx.batteryRow;
                if (lastTitle != null) {
                    ctx.scrollRequired = true;
                    SwitchCompat autoMoveSwitch = (SLSwitchBox) lastTitle.findViewById(R.id.switch_control);
                    boolean toggled = autoMoveSwitch.isChecked();
                    autoMoveSwitch.setChecked(!toggled);
                    ctx.batteryPercentage = !toggled;
                }
                break;
        }

    }
}
