/*
 * Holds one ad slot's settings: ad unit id, size code, network type, priority, display and
 * forced-click percentages and extra string arguments, with @Expose marking the fields meant for
 * Gson mapping. isDisplayAd and isForceBlock each draw a random number at most once per instance
 * under their own lock, then return the cached result, so repeated calls on one object agree.
 * Their cached state is transient, so it is left out of serialization. Rates at or below zero
 * return false without drawing.
 */
package com.welsaro.base.ad;

import com.google.gson.annotations.Expose;

import java.util.concurrent.ThreadLocalRandom;

public class AdConfigDOBase {
    private final static String CLASSNAME = "AdConfigDOBase";

    /**
     * Values compared against mediaType; the codes are not contiguous.
     */
    public static final int MEDIA_ADMOB = 1;
    public static final int MEDIA_VPON = 3;
    public static final int MEDIA_INMOBI = 4;
    public static final int MEDIA_MI = 5;
    public static final int MEDIA_AD_VIEW = 8;
    public static final int MEDIA_IRONSOURCE = 10;
    public static final int MEDIA_MINTEGRAL = 11;
    public static final int MEDIA_FACEBOOK_V5 = 12;
    public static final int MEDIA_HUAWEI = 13;
    public static final int MEDIA_APPLOVIN = 14;

    public static final String ARG_DARK_THEME = "dark";
    public static final String ARG_DARK_THEME2 = "dark2";

    @Expose private String aaId;
    @Expose private long size;
    @Expose private int mediaType;
    @Expose private int priority = 0;
    @Expose private int displayRate = 100; // 廣告顯示機率 0~100
    @Expose private int forceClickRate = 0; // 誤點擊機率 0~100
    @Expose private String[] arg;

    private int adMaxWidth = -1;
    private int adMaxHeight = -1;

    /**
     * Read and written through isLargeBannerFixedHeight and setLargeBannerFixedHeight, whose names
     * differ from the field.
     */
    private boolean fixedHeight = true;
    private boolean adaptiveSize = true;

    /**
     * Each lock guards its init flag and cached result together, so only one thread draws.
     */
    private final transient Object mForceClickRandomLock = new Object();
    private transient boolean mIsForceBlockRandomInit = false;
    private transient boolean mIsForceBlock = false;

    private final transient Object mDisplayRateRandomLock = new Object();
    private transient boolean mIsDisplayRateRandomInit = false;
    private transient boolean mIsDisplayAd = true;

    public String getAaId() {
        return aaId;
    }

    public long getSize() {
        return size;
    }

    public int getMediaType() {
        return mediaType;
    }

    public int getPriority() {
        return priority;
    }

    public int getDisplayRate() {
        return displayRate;
    }

    public int getForceClickRate() {
        return forceClickRate;
    }

    public String[] getArg() {
        return arg;
    }

    public int getAdMaxWidth() {
        return adMaxWidth;
    }

    public void setAdMaxWidth(int adMaxWidth) {
        this.adMaxWidth = adMaxWidth;
    }

    public int getAdMaxHeight() {
        return adMaxHeight;
    }

    public void setAdMaxHeight(int adMaxHeight) {
        this.adMaxHeight = adMaxHeight;
    }

    public void setAaId(String aaId) {
        this.aaId = aaId;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setDisplayRate(int displayRate) {
        this.displayRate = displayRate;
    }

    public void setForceClickRate(int forceClickRate) {
        this.forceClickRate = forceClickRate;
    }

    public void setArg(String[] arg) {
        this.arg = arg;
    }

    public boolean isLargeBannerFixedHeight() {
        return fixedHeight;
    }

    public void setLargeBannerFixedHeight(boolean fixedHeight) {
        this.fixedHeight = fixedHeight;
    }

    public boolean isAdaptiveSize() {
        return adaptiveSize;
    }

    public void setAdaptiveSize(boolean adaptiveSize) {
        this.adaptiveSize = adaptiveSize;
    }

    /**
     * The draw happens once: rand is uniform over 0..99, so a displayRate of 30 shows the ad when
     * rand is 0..29, a 30% chance, and 100 or more always shows. Changing displayRate after the
     * first draw has no effect.
     */
    public boolean isDisplayAd() {
        // 0% 不顯示廣告，可以省略產生少許的 random 數
        if (displayRate <= 0) {
            return false;
        }

        synchronized (mDisplayRateRandomLock) {
            if (!mIsDisplayRateRandomInit) {
                int rand = ThreadLocalRandom.current().nextInt(0, 100);
                mIsDisplayAd = displayRate > rand;

                mIsDisplayRateRandomInit = true;
            }
        }

        // The thread reading this has just passed through the lock, so it sees the value fixed
        // inside it.
        return mIsDisplayAd;
    }

    /**
     * Uses the same one-time draw as isDisplayAd; for example, a forceClickRate of 5 blocks when
     * rand is 0..4, and the result is returned while the lock is held.
     */
    public boolean isForceBlock() {
        // 0% 不觸發誤點，可以省略產生少許的 random 數
        if (forceClickRate <= 0) {
            return false;
        }

        synchronized (mForceClickRandomLock) {
            if (!mIsForceBlockRandomInit) {
                int rand = ThreadLocalRandom.current().nextInt(0, 100);
                mIsForceBlock = forceClickRate > rand;

                mIsForceBlockRandomInit = true;
            }

            return mIsForceBlock;
        }
    }
}
