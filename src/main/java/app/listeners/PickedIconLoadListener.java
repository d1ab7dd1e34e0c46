package app.listeners;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import app.imageload.IconLoadListener;

import com.welsaro.base.icon.IconInfo;
import com.welsaro.screenlock.IconPickerActivity;

/**
 * Load of a remote (Firebase) icon picked in the icon picker, kind 22: once the image is in the
 * cache the picker closes with that icon; when it cannot be loaded the loading view goes and the
 * no-network dialog is offered.
 */
public final class PickedIconLoadListener implements IconLoadListener {
    public final IconPickerActivity activity;
    public final int kind;
    public final IconInfo icon;

    public PickedIconLoadListener(IconPickerActivity activity, int kind, IconInfo icon) {
        this.activity = activity;
        this.kind = kind;
        this.icon = icon;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        if (activity.isFinishing()) {
            return;
        }
        activity.showNoNetworkDialog(null, false);
        activity.returnSelectedIcon(icon, 0L);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
    }

    @Override
    public void showPlaceholder() {
        if (activity.isFinishing()) {
            return;
        }
        activity.showNoNetworkDialog(null, false);
        IconPickerActivity.showNoNetworkDialog(activity);
    }

    @Override
    public void onLoadCleared() {
    }

    @Override
    public void onTimeout() {
        showPlaceholder();
    }
}
