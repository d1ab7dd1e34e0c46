package app.render;

import android.content.Intent;

import com.welsaro.screenlock.MediaBrowserActivity;
import com.welsaro.screenlock.item.BoomMenuItem;

import java.util.LinkedList;

import app.backup.LocalBroadcastHelper;
import app.billing.BillingHandler;
import app.boommenu.PurchaseCallback;
import app.boommenu.ScreenLockUtils;
import app.boommenu.SubscriptionCallback;
import app.boommenu.ui.BoomMenuAdapter;
import app.boommenu.ui.BoomMenuData;
import app.camera.SubscriptionManager;
import app.listeners.VariantCallbackHandler;

/**
 * One Runnable posted to a handler or view, picked by kind: 5 moves the media browser's pager to
 * the index, 6 empties the boom menu slot at the index, 7 and 8 hand a billing state (the index)
 * to the in-app or the subscription manager's callback.
 */
public final class ItemPostRunnable implements Runnable {
    public final Object target;
    public final int index;
    public final int kind;

    public ItemPostRunnable(Object target, int index, int kind) {
        this.target = target;
        this.index = index;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 5: {
                MediaBrowserActivity browser = (MediaBrowserActivity) ((VariantCallbackHandler) this.target).target;
                // The pager may be gone when the activity was torn down before this ran.
                if (browser.viewPager != null) {
                    browser.viewPager.setCurrentItem(this.index, true);
                }
                return;
            }
            case 6: {
                BoomMenuAdapter adapter = (BoomMenuAdapter) this.target;
                BoomMenuData data = adapter.data;
                LinkedList list = (LinkedList) data.items;
                // The slot keeps its place: the item is replaced by an empty one at that position.
                if (this.index < 0 || this.index >= list.size()) {
                    return;
                }
                list.set(this.index, BoomMenuItem.createEmptyItem(this.index));
                BoomMenuData.reindex(list);
                if (data.playing) {
                    data.save();
                }
                adapter.notifyItemChanged(this.index);
                if (adapter.editMode) {
                    Intent intent = new Intent("com.welsaro.screenlock.BoomMenuEditActivity.action.NOTIFY_DATA_CHANGED");
                    LocalBroadcastHelper.getInstance(ScreenLockUtils.appContext).sendBroadcast(intent);
                }
                return;
            }
            case 7: {
                PurchaseCallback callback = (PurchaseCallback) ((BillingHandler) this.target).listener;
                if (callback != null) {
                    callback.onError(this.index);
                }
                return;
            }
            default: {
                SubscriptionCallback callback = (SubscriptionCallback) ((SubscriptionManager) this.target).callback;
                if (callback != null) {
                    callback.onQueryResult(this.index);
                }
                return;
            }
        }
    }
}
