/*
 * Click handler for a BoomMenuWrapper's buttons, with the action set by type. Type 0 closes the
 * menu with animateClose(true), first making the floating icon visible again unless the menu is a
 * folder. Type 1 opens the editor: through BoomMenuActivity when that is the host, or else by
 * starting BoomMenuEditActivity with the menu's position, page, title and mode and then
 * broadcasting a request to hide the current boom menu. Other types close with animateClose(false)
 * when a context exists.
 */
package app.boommenu;

import app.backup.LocalBroadcastHelper;
import android.content.Intent;
import android.view.View;

import com.welsaro.screenlock.BoomMenuActivity;
import com.welsaro.screenlock.BoomMenuEditActivity;
import com.welsaro.screenlock.FloatingShortcutService;

public final class BoomMenuClickListener implements View.OnClickListener {
    public final int type;
    public final BoomMenuWrapper owner;

    public BoomMenuClickListener(BoomMenuWrapper owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        BoomMenuWrapper owner = this.owner;
        switch (this.type) {
            case 0:
                if (!owner.isFolder) {
                    FloatingShortcutService.setIconVisible(owner.context, true);
                }
                owner.animateClose(true);
                return;
            case 1:
                if (owner.context != null) {
                    if (owner.context instanceof BoomMenuActivity) {
                        ((BoomMenuActivity) owner.context).openEditor();
                        return;
                    }
                    try {
                        BoomMenuEditActivity.startEditFromService(owner.context, owner.centerX, owner.centerY, owner.pageId, owner.title, owner.isFolder, owner.menuType, owner.menuId, owner.mode, owner.style);
                        // Set only once the edit activity has started without throwing; any
                        // exception skips both this flag and the hide broadcast.
                        owner.useAltLayout = true;
                        Intent intent = new Intent("com.welsaro.screenlock.FloatingShortcutService.action.HIDE_CURRENT_BOOM_MENU");
                        LocalBroadcastHelper.getInstance(ScreenLockUtils.appContext).sendBroadcast(intent);
                        return;
                    } catch (Exception unused) {
                        return;
                    }
                } else {
                    return;
                }
            default:
                if (owner.context != null) {
                    owner.animateClose(false);
                    return;
                }
                return;
        }
    }
}
