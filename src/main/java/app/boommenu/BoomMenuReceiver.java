/*
 * Broadcast receiver for a BoomMenuWrapper, with behaviour set by type. Type 0 handles the
 * wrapper's own local actions, matched case-insensitively: refresh the UI, add an action taken
 * from the intent, close all menus with animation, or close at once without animation. For type 0,
 * a null intent or an empty action is ignored. Other types react to system connectivity and
 * location-provider changes, but only when the receiving context is a BoomMenuActivity.
 */
package app.boommenu;

import app.backup.LocalBroadcastHelper;
import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.welsaro.screenlock.BoomMenuActivity;
import com.welsaro.screenlock.FloatingShortcutService;

public final class BoomMenuReceiver extends BroadcastReceiver {
    public final int type;
    public final BoomMenuWrapper owner;

    public BoomMenuReceiver(BoomMenuWrapper owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        BoomMenuWrapper owner = this.owner;
        switch (this.type) {
            case 0:
                if (intent != null) {
                    String action = intent.getAction();
                    if (!TextUtils.isEmpty(action)) {
                        if (action.equalsIgnoreCase("com.welsaro.screenlock.util.BoomMenuWrapper.action.REFRESH_UI")) {
                            // fromEdit defaults to false when the sender leaves it out.
                            boolean fromEdit = intent.getBooleanExtra("fromEdit", false);
                            intent.getLongExtra("boomMenuId", -1);
                            owner.refresh(fromEdit);
                            return;
                        } else if (action.equalsIgnoreCase("com.welsaro.screenlock.util.BoomMenuWrapper.action.ADD_NEW_ACTION")) {
                            owner.handleAddAction(intent);
                            return;
                        } else if (action.equalsIgnoreCase("com.welsaro.screenlock.util.BoomMenuWrapper.action.CLOSE_ALL_MENU")) {
                            owner.animateClose(owner.isFolder);
                            return;
                        } else if (action.equalsIgnoreCase("com.welsaro.screenlock.util.BoomMenuWrapper.action.CLOSE_ALL_MENU_NO_ANIMATION") && owner.isMenuOpen) {
                            owner.isMenuOpen = false;
                            owner.busy = false;
                            // 4 is View.INVISIBLE. The view is hidden at once, with no animation,
                            // before the host is ended.
                            owner.rootView.setVisibility(4);
                            if (owner.context instanceof Activity) {
                                ((Activity) owner.context).finish();
                                return;
                            } else if (owner.context instanceof FloatingShortcutService) {
                                Intent closeIntent = new Intent("com.welsaro.screenlock.FloatingShortcutService.action.CLOSE_ALL_BOOM_MENU");
                                LocalBroadcastHelper.getInstance(ScreenLockUtils.appContext).sendBroadcast(closeIntent);
                                return;
                            } else if (owner.context instanceof Service) {
                                ((Service) owner.context).stopSelf();
                                return;
                            } else {
                                return;
                            }
                        } else {
                            return;
                        }
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            default:
                // Here context is the one the broadcast was delivered to, not the wrapper's own
                // context.
                if (context instanceof BoomMenuActivity) {
                    String action = intent.getAction();
                    if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
                        owner.refreshAll();
                    } else if ("android.location.PROVIDERS_CHANGED".equals(action)) {
                        // Location changes go through the handler as message 1, which
                        // BoomMenuHandler turns into refreshAll on the main thread; connectivity
                        // changes refresh directly.
                        owner.handler.sendEmptyMessage(1);
                    }
                    return;
                }
                return;
        }
    }
}
