/*
 * One object serves as the dismiss, reload, close, cancel and list-selection callback for
 * FloatingActionActivity's dialogs. The four non-selection callbacks just finish the activity.
 * onIndexSelected reads the chosen index by the mode given at construction. Mode 1 picks a
 * temporary hide duration for the floating button, mode 2 picks a screen-off timeout, and any
 * other mode picks how to hide the button.
 */
package app.listeners;

import android.provider.Settings;

import app.boommenu.ScreenLockUtils;
import app.dialogs.CancelCallback;
import app.dialogs.SelectionListener;
import app.dialogs.DismissListener;
import app.dialogs.ReloadListener;

import com.welsaro.screenlock.FloatingActionActivity;
import com.welsaro.screenlock.FloatingShortcutService;
import com.welsaro.screenlock.R;

public final class FloatingActionCallbacks implements DismissListener, ReloadListener, CancelCallback, OnClosedListener, SelectionListener {
    public final int mode;
    public final FloatingActionActivity activity;

    public FloatingActionCallbacks(FloatingActionActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onDismiss() {
        this.activity.finish();
    }

    @Override
    public final void reload() {
        this.activity.finish();
    }

    @Override
    public final void onClosed() {
        this.activity.finish();
    }

    @Override
    public final void onCancel() {
        this.activity.finish();
    }

    @Override
    public final void onIndexSelected(int index) {
        FloatingActionActivity activity = this.activity;
        switch (this.mode) {
            case 1: {
                int i = FloatingActionActivity.requestCode;
                activity.getClass();
                long duration;
                // Maps the index to a value passed unchanged to startHideButtonTemp. For example,
                // index 1 gives 15 and index 6 gives 1800, while index 0 or any out-of-range index
                // gives 5.
                switch (index) {
                    case 1:
                        duration = 15L;
                        break;
                    case 2:
                        duration = 60L;
                        break;
                    case 3:
                        duration = 120L;
                        break;
                    case 4:
                        duration = 300L;
                        break;
                    case 5:
                        duration = 600L;
                        break;
                    case 6:
                        duration = 1800L;
                        break;
                    default:
                        duration = 5L;
                        break;
                }
                FloatingShortcutService.startHideButtonTemp(activity, duration);
                activity.finish();
                break;
            }
            case 2: {
                int i2 = FloatingActionActivity.requestCode;
                activity.getClass();
                long duration;
                // Maps the index to a timeout in milliseconds, for example index 3 gives 120000. A
                // negative index or one past 6 gives -1, which the check below skips.
                switch (index) {
                    case 0:
                        duration = 15000L;
                        break;
                    case 1:
                        duration = 30000L;
                        break;
                    case 2:
                        duration = 60000L;
                        break;
                    case 3:
                        duration = 120000L;
                        break;
                    case 4:
                        duration = 300000L;
                        break;
                    case 5:
                        duration = 600000L;
                        break;
                    case 6:
                        duration = 1800000L;
                        break;
                    default:
                        duration = -1L;
                        break;
                }
                if (duration > 0) {
                    try {
                        // The largest value, 1800000, fits in an int. A failed write, such as a
                        // SecurityException without write-settings permission, is logged and
                        // swallowed. This mode never finishes the activity.
                        Settings.System.putInt(activity.getContentResolver(), "screen_off_timeout", (int) duration);
                        return;
                    } catch (Exception e) {
                        SettingsHelper.logError(e, new StringBuilder("recoverScreenOffTime "), "FloatingActionActivity");
                        return;
                    }
                }
                break;
            }
            default: {
                int i3 = FloatingActionActivity.requestCode;
                activity.getClass();
                if (index == 0) {
                    FloatingShortcutService.forceHideIcon(activity);
                } else if (index == 1) {
                    // Returns without finishing, so the activity stays open to show the duration
                    // dialog.
                    activity.showHideDurationDialog();
                    return;
                } else if (index == 2) {
                    // Hiding for the current app needs the accessibility service. Without it, the
                    // setup screen opens instead, and the activity finishes either way.
                    if (ScreenLockUtils.isAppAccessibilityEnabled()) {
                        FloatingShortcutService.forceHideIconForCurrentApp(activity);
                    } else {
                        ScreenLockUtils.openAccessibilitySetup(activity, activity.getString(R.string.action_name_hide_floating_button), false);
                    }
                }
                activity.finish();
            }
        }
    }
}
