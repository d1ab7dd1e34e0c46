/*
 * Completes closing a boom menu when its close animation ends: it clears the wrapper's busy flag,
 * hides the root view, then ends the host. closeApp decides how far the close goes. An Activity
 * host calls finishAffinity or finish, a FloatingShortcutService host gets a local
 * CLOSE_ALL_BOOM_MENU or CURRENT_ALL_BOOM_MENU broadcast, and any other Service stops itself.
 */
package app.boommenu;

import app.backup.LocalBroadcastHelper;
import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;

import com.welsaro.screenlock.FloatingShortcutService;

public final class CloseMenuAnimationListener implements Animation.AnimationListener {
    public final boolean closeApp;
    public final BoomMenuWrapper owner;

    public CloseMenuAnimationListener(BoomMenuWrapper owner, boolean closeApp) {
        this.owner = owner;
        this.closeApp = closeApp;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        BoomMenuWrapper owner = this.owner;
        // busy is cleared only at the end, so it stays set for the whole animation.
        owner.busy = false;
        owner.rootView.setVisibility(View.INVISIBLE);
        // The order of the host checks matters: FloatingShortcutService comes before the general
        // Service branch, so the floating service is told by broadcast instead of being stopped.
        if (owner.context instanceof Activity) {
            if (this.closeApp) {
                ((Activity) owner.context).finishAffinity();
            } else {
                ((Activity) owner.context).finish();
            }
        } else if (owner.context instanceof FloatingShortcutService) {
            if (this.closeApp) {
                Intent intent = new Intent("com.welsaro.screenlock.FloatingShortcutService.action.CLOSE_ALL_BOOM_MENU");
                LocalBroadcastHelper.getInstance(ScreenLockUtils.appContext).sendBroadcast(intent);
            } else {
                Intent intent = new Intent("com.welsaro.screenlock.FloatingShortcutService.action.CURRENT_ALL_BOOM_MENU");
                LocalBroadcastHelper.getInstance(ScreenLockUtils.appContext).sendBroadcast(intent);
            }
        } else if (owner.context instanceof Service) {
            ((Service) owner.context).stopSelf();
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
