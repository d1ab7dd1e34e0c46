package com.welsaro.screenlock.util;

/** Remembers the size of the banner shown last (width in px and its size class). */
public final class AdSizeUtils {
    private static int lastWidth;
    private static int lastSize;

    private AdSizeUtils() {
    }

    public static synchronized void update(final int width, final int size) {
        lastWidth = width;
        lastSize = size;
    }

    public static synchronized int getLastWidth() {
        return lastWidth;
    }

    public static synchronized int getLastSize() {
        return lastSize;
    }
}
