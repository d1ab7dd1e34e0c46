/*
 * Shows a Huawei HMS banner ad inside a given parent view, as one implementation of AdSpaceView.
 * init builds a HuaweiConfig from the shared ad config, creates a BannerView with the ad unit id
 * and a size chosen from the config's view type, attaches a HuaweiAdListener and adds the banner
 * to the parent. load then requests an ad, or reports failure when the configured size code was
 * not recognized. pause, resume and destroy forward to the banner. init must run before load,
 * because load reads mAdConfig without a null check.
 */
package com.welsaro.ad.huawei;

import adspace.AdSpaceListenerHolder;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import adlistener.HuaweiAdListener;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BannerAdSize;
import com.huawei.hms.ads.banner.BannerView;
import com.welsaro.base.ad.AdConfigDOBase;

import ads.AdBanner;
import adspace.AdSpaceView;
import adspace.AdSpaceListener;

import logging.Logger2;

import java.lang.ref.WeakReference;

public class HuaweiAdSpaceView implements AdSpaceView {
    public static final String CLASSNAME = "HuaweiAdSpaceView";

    /**
     * Set by init; getAdConfigDOBase and load throw a NullPointerException if called before init.
     */
    public HuaweiConfig mAdConfig;
    /**
     * Null until init creates it for a recognized view type, and again after destroy; the null
     * checks in load, pause and resume cover both cases.
     */
    public BannerView mBannerView;

    private Context mContext;
    private ViewGroup mParentView;
    /**
     * Failure paths cast this to AdSpaceListenerHolder to reach the owning AdBanner.
     */
    public AdSpaceListener mIAdSpaceViewListener;
    /**
     * Kept as a field so destroy can drop it; the banner also holds it through setAdListener.
     */
    private HuaweiAdListener mHuaweiAdListener;

    @Override
    public void init(Context context, AdConfigDOBase adConfigDO,
                     ViewGroup parentView, AdSpaceListener iAdSpaceViewListener) {
        mAdConfig = HuaweiConfig.create(context, adConfigDO);
        mContext = context;
        mParentView = parentView;
        mIAdSpaceViewListener = iAdSpaceViewListener;

        // Only the four known banner types build a view; VIEW_TYPE_UNKNOWN leaves mBannerView
        // null, and load reports that failure later.
        if (mAdConfig.getViewType() == HuaweiConfig.VIEW_TYPE_BANNER
                || mAdConfig.getViewType() == HuaweiConfig.VIEW_TYPE_LARGE_BANNER
                || mAdConfig.getViewType() == HuaweiConfig.VIEW_TYPE_SMART_BANNER
                || mAdConfig.getViewType() == HuaweiConfig.VIEW_TYPE_ADVANCED_BANNER) {
            try {
                mBannerView = new BannerView(mContext);
                mBannerView.setAdId(mAdConfig.getBaseConfig().getAaId());

                // Example: size code 3 parses to VIEW_TYPE_LARGE_BANNER, which picks
                // BANNER_SIZE_300_250 here; VIEW_TYPE_BANNER matches no branch and falls through
                // to the 320x50 default.
                if (mAdConfig.getViewType() == HuaweiConfig.VIEW_TYPE_SMART_BANNER) {
                    mBannerView.setBannerAdSize(BannerAdSize.BANNER_SIZE_SMART);
                } else if (mAdConfig.getViewType() == HuaweiConfig.VIEW_TYPE_LARGE_BANNER) {
                    mBannerView.setBannerAdSize(BannerAdSize.BANNER_SIZE_300_250);
                } else if (mAdConfig.getViewType() == HuaweiConfig.VIEW_TYPE_ADVANCED_BANNER) {
                    mBannerView.setBannerAdSize(BannerAdSize.BANNER_SIZE_ADVANCED);
                } else {
                    mBannerView.setBannerAdSize(BannerAdSize.BANNER_SIZE_320_50);
                }

                // Passing this gives the listener a reference back to this view.
                mHuaweiAdListener = new HuaweiAdListener(this);
                mBannerView.setAdListener(mHuaweiAdListener);

                // Inside a RelativeLayout the banner spans the parent's width, wraps its height
                // and is centered; any other parent gets the default params from addView.
                if (mParentView instanceof RelativeLayout) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    mParentView.addView(mBannerView, params);
                } else {
                    mParentView.addView(mBannerView);
                }
            } catch (Exception e) {
                // An exception from creating, sizing or attaching the banner is logged and turned
                // into a load failure instead of reaching the caller.
                Logger2.getInstance().logError(CLASSNAME, "init Exception " + e.getMessage());

                if (mIAdSpaceViewListener != null) {
                    // The listener holds the owning banner through a weak reference
                    AdBanner adBanner = (AdBanner) ((WeakReference) ((AdSpaceListenerHolder) mIAdSpaceViewListener).adBannerRef).get();
                    // The banner may already have been garbage collected, and then there is nobody
                    // to notify.
                    if (adBanner == null) {
                        return;
                    }
                    // The flag is cleared before onAdFailed runs, so that call sees the banner as
                    // not loaded.
                    adBanner.mIsAdLoaded = false;
                    adBanner.onAdFailed();
                }
            }
        }
    }

    @Override
    public AdConfigDOBase getAdConfigDOBase() {
        return mAdConfig.getBaseConfig();
    }

    @Override
    public void load() {
        // An unknown size means init built no banner, so the failure is reported here and nothing
        // is requested.
        if (mAdConfig.getViewType() == HuaweiConfig.VIEW_TYPE_UNKNOWN) {
            if (mIAdSpaceViewListener != null) {
                AdBanner adBanner = (AdBanner) ((WeakReference) ((AdSpaceListenerHolder) mIAdSpaceViewListener).adBannerRef).get();
                if (adBanner != null) {
                    adBanner.mIsAdLoaded = false;
                    adBanner.onAdFailed();
                }
            }
            return;
        }

        // Also skips the request when init failed before constructing the banner, or after
        // destroy.
        if (mBannerView != null) {
            AdParam adParam = new AdParam.Builder().build();
            mBannerView.loadAd(adParam);
        }
    }

    @Override
    public void pause() {
        if (mBannerView != null) {
            mBannerView.pause();
        }
    }

    @Override
    public void resume() {
        if (mBannerView != null) {
            mBannerView.resume();
        }
    }

    @Override
    public void show() {

    }

    @Override
    public void destroy() {
        // Both fields are nulled, so later pause, resume and load calls skip the banner; load with
        // an unknown view type still reports failure.
        if (mHuaweiAdListener != null) {
            mHuaweiAdListener = null;
        }

        if (mBannerView != null) {
            mBannerView.destroy();
            mBannerView = null;
        }
    }
}
