package controls;

import androidx.fragment.app.FragmentActivity;

import app.dialogs.CancelCallback;
import app.listeners.OnClosedListener;

import com.welsaro.screenlock.BoomMenuActivity;
import com.welsaro.screenlock.item.BoomMenuItem;

/**
 * Ends the volume (kinds 0 confirm, 3 close) and brightness (kinds 2 confirm, 1 release)
 * dialogs opened from the boom menu: the menu closes when the item asked for it, otherwise the
 * boom menu that was hidden for the dialog shows again.
 */
public final class ControlListener implements CancelCallback, OnClosedListener, app.listeners.Reloadable {
    public final boolean closeMenuAfter;
    public final FragmentActivity activity;
    public final int kind;

    public ControlListener(final boolean closeMenuAfter, final FragmentActivity activity,
                           final int kind) {
        this.closeMenuAfter = closeMenuAfter;
        this.activity = activity;
        this.kind = kind;
    }

    private void finishControl() {
        if (closeMenuAfter) {
            BoomMenuItem.closeMenu(activity);
        } else if ((activity instanceof BoomMenuActivity)
                && (((BoomMenuActivity) activity).controller != null)) {
            ((BoomMenuActivity) activity).controller.show();
        }
    }

    @Override
    public void onCancel() {
        finishControl();
    }

    @Override
    public void onClosed() {
        finishControl();
    }

    /** BrightnessDialogFragment's releaseHelper: run when the brightness dialog is destroyed. */
    @Override
    public void reload() {
        finishControl();
    }
}
