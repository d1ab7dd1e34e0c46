/*
 * Reacts to the older system UI visibility flags in the same three ways InsetsListener reacts to
 * insets. The block screen service is told the bars were hidden, and the fake power-off activity
 * unlocks when the bars return. The full-screen layout schedules its hide unless both fullscreen
 * and hidden-navigation flags are set.
 */
package app.listeners;

import android.view.View;

import com.welsaro.screenlock.BlockScreenService;
import com.welsaro.screenlock.FingerprintFakePowerOffActivity;
import com.welsaro.screenlock.widget.AutoFullscreenRelativeLayout;

// kind 0 serves a BlockScreenService, 1 a FingerprintFakePowerOffActivity, any other an AutoFullscreenRelativeLayout
public final class UiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    public final int kind;
    public final Object target;

    public UiVisibilityListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onSystemUiVisibilityChange(int visibility) {
        switch (kind) {
            case 0: {
                BlockScreenService owner = (BlockScreenService) target;
                // Any non-zero set of flags counts as bars hidden here, and only mode 2 reacts.
                if (visibility != 0) {
                    int i = owner.mode;
                    if (i != 1 && i == 2) {
                        owner.onSystemBarsHidden();
                        return;
                    }
                    return;
                }
                int i2 = BlockScreenService.sServiceState;
                return;
            }
            case 1: {
                FingerprintFakePowerOffActivity owner = (FingerprintFakePowerOffActivity) target;
                // Flags of 0 mean the bars are showing; an activity that is stopped ignores this.
                if (!owner.stopped && visibility == 0) {
                    owner.setScreenLocked(false);
                    return;
                }
                return;
            }
            default: {
                AutoFullscreenRelativeLayout owner = (AutoFullscreenRelativeLayout) target;
                int i3 = android.view.View.SYSTEM_UI_FLAG_FULLSCREEN | android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                // The layout stays as it is only when both flags are set. If only FULLSCREEN is
                // set, the masked value differs from the pair, so scheduleHide runs.
                if ((visibility & i3) == i3) {
                    return;
                }
                owner.scheduleHide();
                return;
            }
        }
    }
}
