package com.welsaro.screenlock.util;

/** Ad event notes of the screen-capture result screen. */
public final class Analytics {
    private static final Analytics INSTANCE = new Analytics();

    private Analytics() {
    }

    public static Analytics getInstance() {
        return INSTANCE;
    }

    /** A banner was clicked: noted the way the app notes every ad click. */
    public void logAdClick() {
        NetworkStatusFlags.reportAdClick();
    }
}
