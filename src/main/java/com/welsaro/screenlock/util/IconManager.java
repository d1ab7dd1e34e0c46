package com.welsaro.screenlock.util;

import app.listeners.VariantCallbackHandler;

/** Keeps the icon catalogue current: refresh rebuilds the icon provider's lists. */
public final class IconManager {
    private static final IconManager INSTANCE = new IconManager();

    private IconManager() {
    }

    public static IconManager getInstance() {
        return INSTANCE;
    }

    public void refresh() {
        VariantCallbackHandler.getInstance().initIconProvider();
    }
}
