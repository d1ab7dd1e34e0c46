/*
 * Turns the numeric size code of an AdConfigDOBase into a view type and dimensions for HMS
 * banners, and starts the HMS ads SDK on the first create call. create takes a class-wide lock,
 * runs HwAds.init and turns on app-installed notification if that has not succeeded yet, then
 * builds a config whose constructor parses the size at once. An unrecognized size code is logged
 * and leaves VIEW_TYPE_UNKNOWN, which HuaweiAdSpaceView treats as a load failure.
 */
package com.welsaro.ad.huawei;

import android.content.Context;

import com.huawei.hms.ads.HwAds;
import com.welsaro.base.ad.AdConfigDOBase;

import logging.Logger2;

public class HuaweiConfig {
    /**
     * View types read by HuaweiAdSpaceView to pick a BannerAdSize; UNKNOWN marks a size code that
     * matched none of the four.
     */
    public static final int VIEW_TYPE_UNKNOWN = -1;
    public static final int VIEW_TYPE_BANNER = 0;
    public static final int VIEW_TYPE_LARGE_BANNER = 1;
    public static final int VIEW_TYPE_SMART_BANNER = 2;
    public static final int VIEW_TYPE_ADVANCED_BANNER = 3;

    /**
     * Size codes as stored in AdConfigDOBase.size; any other value, for example 2, maps to
     * VIEW_TYPE_UNKNOWN.
     */
    public static final int SIZE_BANNER = 1; // 320 x 50
    public static final int SIZE_LARGE_BANNER = 3; // 320 x 250
    public static final int SIZE_SMART_BANNER = 8;
    public static final int SIZE_ADVANCED_BANNER = 9;

    private final static String CLASSNAME = "HuaweiConfig";

    /**
     * Guarded by mInitLock and set only after HwAds.init returns, so if init throws, the exception
     * leaves create and the next call tries again.
     */
    private static boolean mIsInit = false;
    private static final Object mInitLock = new Object();

    private AdConfigDOBase mAdConfigDOBase;
    private int mViewType = VIEW_TYPE_UNKNOWN;
    private int mWidth;
    private int mHeight;

    private HuaweiConfig(AdConfigDOBase adConfigDOBase) {
        mAdConfigDOBase = adConfigDOBase;

        parseAdSize();
    }

    public static HuaweiConfig create(Context context, AdConfigDOBase adConfigDOBase) {
        // The lock makes concurrent first calls run HwAds.init only once.
        synchronized (mInitLock) {
            if (!mIsInit) {
                HwAds.init(context);
                HwAds.setAppInstalledNotify(true);

                mIsInit = true;
            }

            return new HuaweiConfig(adConfigDOBase);
        }
    }

    private void parseAdSize() {
        // The long code is compared with the int constants by widening; for example, size 8 gives
        // VIEW_TYPE_SMART_BANNER with width and height of -1.
        long size = mAdConfigDOBase.getSize();

        if (size == SIZE_BANNER) {
            mViewType = VIEW_TYPE_BANNER;
            mWidth = 320;
            mHeight = 50;
        } else if (size == SIZE_LARGE_BANNER) {
            mViewType = VIEW_TYPE_LARGE_BANNER;
            mWidth = 320;
            mHeight = 250;
        } else if (size == SIZE_SMART_BANNER) {
            mViewType = VIEW_TYPE_SMART_BANNER;
            // Smart and advanced types carry -1 for width and height instead of fixed pixels.
            mWidth = -1;
            mHeight = -1;
        } else if (size == SIZE_ADVANCED_BANNER) {
            mViewType = VIEW_TYPE_ADVANCED_BANNER;
            mWidth = -1;
            mHeight = -1;
        } else {
            Logger2.getInstance().logError(CLASSNAME, "parseAdSize() wrong AdSize " + size);

            // mWidth and mHeight keep their default of 0 in this case.
            mViewType = VIEW_TYPE_UNKNOWN;
        }
    }

    public int getViewType() {
        return mViewType;
    }

    public int getAdWith() {
        return mWidth;
    }

    public int getAdHeight() {
        return mHeight;
    }

    public AdConfigDOBase getBaseConfig() {
        return mAdConfigDOBase;
    }
}
