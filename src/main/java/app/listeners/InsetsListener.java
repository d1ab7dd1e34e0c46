/*
 * Watches window insets for three kinds of owner and reacts when the system bars change
 * visibility. The block screen service is told when the bars are hidden, the fake power-off
 * activity unlocks when a bar appears, and the full-screen layout schedules its hide when a bar
 * appears. Every branch returns the insets as received, without consuming them.
 * UiVisibilityListener does the same job through the older system UI visibility flags.
 */
package app.listeners;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import com.welsaro.screenlock.BlockScreenService;
import com.welsaro.screenlock.FingerprintFakePowerOffActivity;
import com.welsaro.screenlock.widget.AutoFullscreenRelativeLayout;

// kind 0 serves a BlockScreenService, 1 a FingerprintFakePowerOffActivity, any other an AutoFullscreenRelativeLayout
public final class InsetsListener implements View.OnApplyWindowInsetsListener {
    public final int kind;
    public final Object target;

    /**
     * kind picks the branch in onApplyWindowInsets and the type that target is cast to. A target
     * that does not match its kind throws ClassCastException on the first insets pass.
     */
    public InsetsListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        switch (kind) {
            case 0: {
                BlockScreenService owner = (BlockScreenService) target;
                int i = BlockScreenService.sServiceState;
                owner.getClass();
                boolean statusBarsVisible = insets.isVisible(WindowInsets.Type.statusBars());
                boolean navigationBarsVisible = insets.isVisible(WindowInsets.Type.navigationBars());
                // The service is told only when both the status and navigation bars are hidden,
                // and only in mode 2. Showing a bar does nothing in this branch.
                if (!statusBarsVisible && !navigationBarsVisible) {
                    int i2 = owner.mode;
                    if (i2 != 1 && i2 == 2) {
                        owner.onSystemBarsHidden();
                    }
                }
                return insets;
            }
            case 1: {
                FingerprintFakePowerOffActivity owner = (FingerprintFakePowerOffActivity) target;
                int i = FingerprintFakePowerOffActivity.requestCode;
                boolean statusBarsVisible = insets.isVisible(WindowInsets.Type.statusBars());
                boolean navigationBarsVisible = insets.isVisible(WindowInsets.Type.navigationBars());
                // Either bar becoming visible is enough to unlock the screen.
                if (statusBarsVisible || navigationBarsVisible) {
                    owner.setScreenLocked(false);
                }
                return insets;
            }
            default: {
                AutoFullscreenRelativeLayout owner = (AutoFullscreenRelativeLayout) target;
                int i = AutoFullscreenRelativeLayout.autoHideDelay;
                // isVisible and WindowInsets.Type exist only from API 30, so on older releases
                // this branch does nothing.
                if (Build.VERSION.SDK_INT >= 30) {
                    boolean statusBarsVisible = insets.isVisible(WindowInsets.Type.statusBars());
                    boolean navigationBarsVisible = insets.isVisible(WindowInsets.Type.navigationBars());
                    if (statusBarsVisible || navigationBarsVisible) {
                        owner.scheduleHide();
                    }
                }
                return insets;
            }
        }
    }
}
