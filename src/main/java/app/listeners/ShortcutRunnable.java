/*
 * Runs one of three deferred actions chosen by kind. Kind 0 throws away any explosion effect and
 * closes the floating drawer. Kind 1 brings the floating icon back and restarts its updates. Any
 * other kind ends a wait on a settings screen and reloads its interstitial ad. If the wrapper is
 * not the type its kind casts to, run throws ClassCastException.
 */
package app.listeners;

import android.content.ContextWrapper;

import ads.AdBanner;
import app.boommenu.AppSettings;
import com.welsaro.screenlock.FloatingShortcutService;
import com.welsaro.screenlock.SettingVariantActivity;
import com.welsaro.screenlock.widget.explosion.ExplosionField;

// kinds 0 and 1 run against a FloatingShortcutService, any other kind against a SettingVariantActivity
public final class ShortcutRunnable implements Runnable {
    public final ContextWrapper wrapper;
    public final int kind;
    public ShortcutRunnable(ContextWrapper wrapper, int kind) {
        this.kind = kind;
        this.wrapper = wrapper;
    }
    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                FloatingShortcutService floatingService = (FloatingShortcutService) wrapper;
                ExplosionField explosionField = floatingService.explosionField;
                if (explosionField != null) {
                    explosionField.clear();
                    floatingService.explosionField = null;
                }
                floatingService.setDrawerVisible(false);
                return;
            }
            case 1: {
                FloatingShortcutService floatingService = (FloatingShortcutService) wrapper;
                // The icon stays hidden when hiding to the notification is chosen or a temporary
                // hide is active. Only otherwise is it shown, with its updates and icon-change
                // schedule restarted.
                if (AppSettings.getInstance().isFloatingShortcutHideToNotification()) {
                    return;
                }
                if (floatingService.temporarilyHidden) {
                    return;
                }
                floatingService.iconContainer.setVisibility(0);
                floatingService.resumeIconUpdates();
                floatingService.resumeWidgetUpdates();
                floatingService.scheduleIconChange(false);
                return;
            }
            default: {
                SettingVariantActivity activity = (SettingVariantActivity) wrapper;
                // The waiting flag is cleared even when there is no ad to reload.
                activity.waitingShortcut = false;
                AdBanner adBanner = activity.interstitialAd;
                if (adBanner == null) {
                    return;
                }
                adBanner.reload();
            }
        }
    }
}
