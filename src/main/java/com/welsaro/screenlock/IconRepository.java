package com.welsaro.screenlock;

import android.content.Context;

import com.welsaro.icon.provider.GlobalIconProvider;

/**
 * The app's icon catalogue by key, for the settings-side IconInfo: each lookup asks the global
 * icon provider and copies the image fields (resource, asset path, flags) into a fresh IconInfo.
 * An unknown key gives an IconInfo of key -1 with no image.
 */
public final class IconRepository {
    private static IconRepository instance;

    private final Context context;
    private final GlobalIconProvider provider = new GlobalIconProvider();

    private IconRepository(final Context context) {
        this.context = context;
    }

    public static synchronized IconRepository getInstance(final Context context) {
        if (instance == null) {
            instance = new IconRepository(context.getApplicationContext());
        }
        return instance;
    }

    public IconInfo getIcon(final int key) {
        final com.welsaro.base.icon.IconInfo source = provider.getIconInfo(context, key);
        final IconInfo icon = new IconInfo(source.mKey);
        icon.iconResId = source.mIconResId;
        icon.firebasePath = source.mIconPath;
        icon.isNew = source.mIsNew;
        icon.isAnimatable = source.mIsAnimatable;
        icon.isReward = source.mIsReward;
        return icon;
    }
}
