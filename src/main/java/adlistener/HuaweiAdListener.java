/*
 * Forwards Huawei banner callbacks to the app's AdBanner. Each callback gets the view from a weak
 * reference, then the banner from a second weak reference held by the view's listener holder. It
 * acts only when the view, its space listener and its banner view are all present. Every callback
 * clears the banner's loading flag, and all but failure first cancel pending work. Failure reports
 * a failed load, loading performs a show that was waiting, opening reports one impression, and
 * click and close go to the event listener.
 */
package adlistener;

import adspace.AdSpaceListenerHolder;

import com.huawei.hms.ads.AdListener;
import com.welsaro.ad.huawei.HuaweiAdSpaceView;

import ads.AdBanner;
import ads.AdEventListener;
import adspace.AdSpaceListener;

import logging.Logger2;

import java.lang.ref.WeakReference;

/**
 * 华为banner监听封装代理类
 *
 */
public final class HuaweiAdListener extends AdListener
{
    /**
     * Weak, so this listener does not keep the view alive; once the view is collected, get()
     * returns null and every callback does nothing.
     */
    public final WeakReference viewRef;
    public HuaweiAdListener(final HuaweiAdSpaceView view)
    {
        this.viewRef = new WeakReference<>(view);
    }
    @Override
    public final void onAdFailed(final int errorCode)
    {
        super.onAdFailed(errorCode);
        Logger2.getInstance().log(HuaweiAdSpaceView.CLASSNAME, "HuaweiAdListener onAdFailed " + errorCode);
        final HuaweiAdSpaceView view = (HuaweiAdSpaceView)this.viewRef.get();
        if (view != null && view.mIAdSpaceViewListener != null && view.mBannerView != null)
        {
            // The double cast requires the space listener to be an AdSpaceListenerHolder; any
            // other implementation throws ClassCastException here.
            AdBanner banner = (AdBanner) ((WeakReference)((AdSpaceListenerHolder)view.mIAdSpaceViewListener).adBannerRef).get();
            if (banner != null)
            {
                banner.loading = false;
                // Loading is cleared before onLoadFailed runs, so that handler already sees the
                // banner as idle.
                banner.onLoadFailed();
            }
        }
    }
    @Override
    public final void onAdOpened()
    {
        super.onAdOpened();
        final HuaweiAdSpaceView view = (HuaweiAdSpaceView)this.viewRef.get();
        if (view != null && view.mIAdSpaceViewListener != null && view.mBannerView != null)
        {
            AdSpaceListener spaceListener = view.mIAdSpaceViewListener;
            // The view type comes from the view's own config, while size and media type below come
            // from the banner's holder.
            int viewType = view.mAdConfig.getViewType();
            AdBanner banner = (AdBanner) ((WeakReference)((AdSpaceListenerHolder)spaceListener).adBannerRef).get();
            // The holder is required because the impression report reads its config for size and
            // media type.
            if (banner != null && banner.holder != null)
            {
                banner.cancelPending();
                banner.loading = false;
                AdEventListener listener = banner.eventListener;
                if (listener != null)
                {
                    // report the impression only once per banner
                    if (!banner.impressionReported)
                    {
                        int mediaType = banner.holder.getAdConfigDOBase().getMediaType();
                        listener.onAdShow(banner.holder.getAdConfigDOBase().getSize(), mediaType, viewType);
                    }
                    // The flag is set only when a listener exists, so an open without a listener
                    // leaves it false and a later open can still report.
                    banner.impressionReported = true;
                }
            }
        }
    }
    @Override
    public final void onAdLoaded()
    {
        super.onAdLoaded();
        final HuaweiAdSpaceView view = (HuaweiAdSpaceView)this.viewRef.get();
        if (view != null && view.mIAdSpaceViewListener != null && view.mBannerView != null)
        {
            AdBanner banner = (AdBanner) ((WeakReference)((AdSpaceListenerHolder)view.mIAdSpaceViewListener).adBannerRef).get();
            // Unlike the other callbacks, this one also requires the banner's adConfig before
            // acting.
            if (banner != null && banner.adConfig != null)
            {
                banner.cancelPending();
                banner.loading = false;
                // A show requested while the ad was still loading is marked pending and is carried
                // out now that loading has finished.
                if (banner.showPending)
                {
                    banner.show();
                }
            }
        }
    }
    @Override
    public final void onAdClicked()
    {
        super.onAdClicked();
        final HuaweiAdSpaceView view = (HuaweiAdSpaceView)this.viewRef.get();
        if (view != null && view.mIAdSpaceViewListener != null && view.mBannerView != null)
        {
            AdBanner banner = (AdBanner) ((WeakReference)((AdSpaceListenerHolder)view.mIAdSpaceViewListener).adBannerRef).get();
            if (banner != null)
            {
                // A click also ends any pending work and loading state before it is forwarded.
                banner.cancelPending();
                banner.loading = false;
                AdEventListener listener = banner.eventListener;
                if (listener != null)
                {
                    listener.onAdClick();
                }
            }
        }
    }
    @Override
    public final void onAdClosed()
    {
        super.onAdClosed();
        final HuaweiAdSpaceView view = (HuaweiAdSpaceView)this.viewRef.get();
        if (view != null && view.mIAdSpaceViewListener != null && view.mBannerView != null)
        {
            AdBanner banner = (AdBanner) ((WeakReference)((AdSpaceListenerHolder)view.mIAdSpaceViewListener).adBannerRef).get();
            if (banner != null)
            {
                // Close, like click, clears pending work and loading before notifying the
                // listener.
                banner.cancelPending();
                banner.loading = false;
                AdEventListener listener = banner.eventListener;
                if (listener != null)
                {
                    listener.onAdClose();
                }
            }
        }
    }
}
