package com.welsaro.screenlock;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.welsaro.base.icon.IconInfo;

import app.boommenu.Analytics;
import app.imageload.IconLoadListener;

/**
 * Receives the downloaded icon of a launcher shortcut being created: the icon goes into the
 * shortcut intent handed back to the launcher; a failed or timed-out download ends the request
 * without a shortcut.
 */
public final class ShortcutIconLoadListener implements IconLoadListener {
    public final AddScreenLockShortcutActivity activity;
    public final String shortcutName;
    public final IconInfo iconInfo;
    public final Intent shortcutIntent;

    public ShortcutIconLoadListener(AddScreenLockShortcutActivity activity, String shortcutName, IconInfo iconInfo, Intent shortcutIntent) {
        this.activity = activity;
        this.shortcutName = shortcutName;
        this.iconInfo = iconInfo;
        this.shortcutIntent = shortcutIntent;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        activity.showNoNetworkDialog(null, false);
        shortcutIntent.putExtra("android.intent.extra.shortcut.ICON", bitmap);
        shortcutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        activity.setResult(-1, shortcutIntent);
        activity.finish();
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        Analytics.logEvent("AddScreenLockShortcutActivity", "onLoadFailed");
        activity.showNoNetworkDialog(null, false);
        activity.finishWithResult(new Intent());
    }

    @Override
    public void showPlaceholder() {
        // The waiting dialog is already up.
    }

    @Override
    public void onLoadCleared() {
        // Nothing is shown from the bitmap, so nothing to release.
    }

    @Override
    public void onTimeout() {
        onLoadFailed(null);
    }
}
