package com.welsaro.screenlock;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.widget.Toast;

import com.welsaro.base.icon.IconInfo;

import app.boommenu.Analytics;
import app.imageload.IconLoadListener;

/**
 * Receives a downloaded shortcut icon on the main settings screen and installs the home shortcut
 * with it: before Android 8 by the launcher broadcast (intent and label given), from Android 8 by
 * pinning (label and icon info given; through ForegroundService when the screen is not in front).
 * The loading dialog closes either way.
 */
public final class ShortcutIconCallback implements IconLoadListener {
    public final SettingMainActivity activity;
    public final Intent intent;
    public final String label;
    public final IconInfo info;

    /** Launcher broadcast (before Android 8). kind and flag name the caller only. */
    public ShortcutIconCallback(SettingMainActivity activity, Intent intent, String label, int kind, boolean flag) {
        this.activity = activity;
        this.intent = intent;
        this.label = label;
        this.info = null;
    }

    /** Pinned shortcut (Android 8 and later). */
    public ShortcutIconCallback(SettingMainActivity activity, String label, IconInfo info) {
        this.activity = activity;
        this.intent = null;
        this.label = label;
        this.info = info;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        activity.showNoNetworkDialog(null, false);
        if (intent != null) {
            intent.putExtra("android.intent.extra.shortcut.NAME", label);
            intent.putExtra("android.intent.extra.shortcut.ICON", bitmap);
            intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            activity.getApplicationContext().sendBroadcast(intent);
            Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.shortcut_created), Toast.LENGTH_SHORT).show();
        } else if (activity.isResumed) {
            SettingMainActivity.pinShortcut(activity, label, Icon.createWithBitmap(bitmap), info);
        } else {
            ForegroundService.createHomeShortcut(label, Icon.createWithBitmap(bitmap), info);
        }
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        Analytics.logEvent("SettingMainActivity", "shortcut icon load failed");
        activity.showNoNetworkDialog(null, false);
        Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.error_message), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showPlaceholder() {
        // The loading dialog is already up.
    }

    @Override
    public void onLoadCleared() {
        // The bitmap was handed on; nothing to release here.
    }

    @Override
    public void onTimeout() {
        onLoadFailed(null);
    }
}
