/*
 * Opens an icon chooser on creation, then turns the chosen icon into a launcher-shortcut result.
 * onActivityResult picks the intent the shortcut will fire (boom menu, lock screen, or a floating
 * action for custom icons), names it, and attaches an icon. Resource icons are attached at once.
 * Remote and user-file icons are loaded asynchronously by listener objects that receive the
 * shortcut intent. Request code 1 links the chooser launch in onCreate to the handling in
 * onActivityResult.
 */
package com.welsaro.screenlock;

import android.content.Intent;
import android.graphics.Bitmap;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.Glide;
import android.os.Bundle;
import android.text.TextUtils;

import com.welsaro.base.icon.IconInfo;

import java.io.File;

import app.listeners.IconLoadTarget;
import app.listeners.VariantCallbackHandler;

import app.boommenu.AppSettings;
import app.boommenu.ScreenLockUtils;

import app.imageload.ImageLoadTask;
import app.imageload.ImageRequestBuilder;

public class AddScreenLockShortcutActivity extends BaseActivity {

    /**
     * Equal to the result code 0 that finishWithResult passes to setResult.
     */
    public static final int DEFAULT_RESULT_CODE = 0;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request code 1, the code onCreate passes to the chooser, is handled; other codes do
        // nothing beyond the super call.
        if (requestCode == 1) {
            // -1 is Activity.RESULT_OK. A canceled reply, a missing intent or a missing icon falls
            // through to finishWithResult, which finishes with code 0.
            if (resultCode == -1 && intent != null) {
                IconInfo iconInfo = (IconInfo) intent.getParcelableExtra("selectedIcon");
                if (iconInfo != null) {
                    Intent shortcutIntent = new Intent();
                    // A null or empty name becomes a single space, so the name extra is never
                    // empty.
                    String createShortcutName = TextUtils.isEmpty(iconInfo.mShortcutName)
                            ? " "
                            : iconInfo.mShortcutName;
                    // When mCustomType is -1 the shortcut opens the boom menu or the lock screen;
                    // any other value opens a floating action built from the icon.
                    if (iconInfo.mCustomType == -1) {
                        if (iconInfo.mBoomMenuMode) {
                            shortcutIntent.putExtra("android.intent.extra.shortcut.INTENT", BoomMenuActivity.createIntent(this, 1, createShortcutName, AppSettings.getInstance().nextBoomMenuIncrementKey()));
                        } else {
                            shortcutIntent.putExtra("android.intent.extra.shortcut.INTENT", ScreenLockUtils.createLockScreenIntent(this));
                        }
                    } else {
                        int customId = iconInfo.mCustomId;
                        // Stores this custom id in preferences before the floating-action intent
                        // is built.
                        AppSettings.getInstance().prefs.putInt(customId, "AppShortcutCustomIdLast");
                        shortcutIntent.putExtra("android.intent.extra.shortcut.INTENT", FloatingActionActivity.createIntent(this, 2008, iconInfo, AppSettings.getInstance().nextBoomMenuIncrementKey(), createShortcutName));
                    }
                    shortcutIntent.putExtra("android.intent.extra.shortcut.NAME", createShortcutName);
                    int sourceType = iconInfo.mSourceType;
                    // Source type 5 loads a remote image from mFirebasePath, 1 uses a packaged
                    // resource and 4 loads a stored user icon file. Any other value returns
                    // without setting a result or finishing.
                    if (sourceType == 5) {
                        int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.shortcutIconDefaultSize);
                        showNoNetworkDialog(null, true);
                        ImageRequestBuilder builder = (ImageRequestBuilder) VariantCallbackHandler.getInstance().getIconRequester();
                        builder.url = iconInfo.mFirebasePath;
                        builder.width = dimensionPixelSize;
                        builder.height = dimensionPixelSize;
                        builder.callback = new ShortcutIconLoadListener(this, createShortcutName, iconInfo, shortcutIntent);
                        builder.preferArgb = true;
                        ImageLoadTask build = builder.build();
                        // A null task means no load will run, so the activity finishes with code 0
                        // and no data instead.
                        if (build != null) {
                            build.startLoad(this);
                            return;
                        }
                        finishWithResult(null);
                        return;
                    }
                    if (sourceType == 1) {
                        // Resource icons need no loading, so RESULT_OK is set right away.
                        shortcutIntent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE", Intent.ShortcutIconResource.fromContext(this, iconInfo.getIconResId()));
                        setResult(-1, shortcutIntent);
                        finish();
                        return;
                    }
                    if (sourceType == 4) {
                        int dimensionPixelSize2 = getResources().getDimensionPixelSize(R.dimen.shortcutIconDefaultSize);
                        File file = new File(ScreenLockUtils.getUserIconPath(this, iconInfo.mKey));
                        showNoNetworkDialog(null, true);
                        // The bitmap is requested at the square default shortcut size, the same
                        // size that is passed to IconLoadTarget.
                        RequestBuilder<Bitmap> requestBuilder = Glide.with(this).asBitmap().override(dimensionPixelSize2, dimensionPixelSize2).load(file);
                        requestBuilder.into(new IconLoadTarget(this, dimensionPixelSize2, dimensionPixelSize2, createShortcutName, iconInfo, shortcutIntent));
                        return;
                    }
                    return;
                }
            }
            finishWithResult(intent);
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Uses request code 1, the code that onActivityResult checks.
        IconChooserActivity.startIconChooserAd(this, 1, 1);
    }

    /**
     * Always uses result code 0 and passes along whatever intent it is given, including null.
     */
    public final void finishWithResult(Intent intent) {
        setResult(0, intent);
        finish();
    }
}
