/*
 * Rotates banner ads inside one frame. While the frame is attached, a background handler wakes
 * every refresh interval. If the frame is really on screen, it loads one new ad through a plugin
 * proxy. A successful load hands the new view to a main-thread runnable, which slides it in from
 * the right as the old view slides out. When the slide ends, the old ad is destroyed and the new
 * one becomes current. Proxy events go to the caller's listener with the wrapping IMimoNativeAd.
 * Rotation stops after the circulation maximum, or when detach, stopUpdates or recycle drops the
 * pending runs.
 */
package com.miui.zeus.mimo.sdk.slider;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.miui.zeus.debug.Logger2;
import com.miui.zeus.mimo.sdk.api.IMimoNativeAd;
import com.miui.zeus.mimo.sdk.api.IMimoNativeAdListener;
import com.miui.zeus.utils.AppUtils;
import com.miui.zeus.utils.android.AndroidUtils;
import com.xiaomi.ad.api.IPluginMimoNativeAd;
import com.xiaomi.ad.api.IPluginMimoNativeAdListener;
import com.xiaomi.ad.common.PluginHelper;
import com.xiaomi.ad.common.api.AdRequest;

public class SliderContainer extends FrameLayout {
    private static final String TAG = "SliderContainer";

    /**
     * Ad whose view is on screen; it is destroyed when a newer ad takes its place.
     */
    private IPluginMimoNativeAd currentAd;
    private IPluginMimoNativeAd nextAd;
    private Handler handler = AppUtils.getBackgroundHandler();
    private String upId;
    private String adSlotId;
    private IMimoNativeAdListener adListener;
    private IMimoNativeAd mimoNativeAd;

    private boolean attached;
    /**
     * Delay between refreshes in milliseconds, as postDelayed reads it. Zero or less keeps attach
     * from starting the cycle.
     */
    private long refreshInterval;

    private BackgroundUpdateRunnable backgroundUpdateRunnable = new BackgroundUpdateRunnable();
    private UiUpdateRunnable uiUpdateRunnable = new UiUpdateRunnable();
    private View currentView;

    /**
     * Rotations still allowed. It drops by one per view swap, and the UI runnable stops posting
     * refreshes once it reaches zero.
     */
    private int remainingCount;

    public SliderContainer(String upId, String adSlotId, View currentView, IMimoNativeAdListener adListener, IMimoNativeAd mimoNativeAd) {
        super(AppUtils.getContext());
        refreshInterval = mimoNativeAd.getGlobalRefreshInterval();
        remainingCount = mimoNativeAd.getCirculationMaxTime(upId);
        this.upId = upId;
        this.adSlotId = adSlotId;
        this.adListener = adListener;
        this.mimoNativeAd = mimoNativeAd;
        this.currentView = currentView;
        addView(currentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        scheduleBackgroundUpdate();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        // Both runs are dropped so nothing loads or swaps while detached. BackgroundUpdateRunnable
        // also checks attached before posting itself again.
        AppUtils.getMainHandler().removeCallbacks(uiUpdateRunnable);
        handler.removeCallbacks(backgroundUpdateRunnable);
    }

    private void scheduleBackgroundUpdate() {
        // Clears pending runs first so repeated attaches never stack two timers.
        handler.removeCallbacks(backgroundUpdateRunnable);
        AppUtils.getMainHandler().removeCallbacks(uiUpdateRunnable);
        if (remainingCount > 0 && refreshInterval > 0) {
            handler.postDelayed(backgroundUpdateRunnable, refreshInterval);
        }
    }

    private void requestBannerAd() {
        try {
            final IPluginMimoNativeAd proxy = PluginHelper.getInstance().createPluginMimoNativeAdProxyBlocked();
            Logger2.debug(TAG, "proxy build");
            // Without a proxy the failure is reported to the caller and nothing is posted here.
            // The background runnable still posts itself again after this returns.
            if (proxy == null) {
                Logger2.error(TAG, "Load plugin failed!");
                adListener.onAdLoadFailed(mimoNativeAd);
                return;
            }
            proxy.init(upId, adSlotId, new IPluginMimoNativeAdListener() {
                @Override
                public void onAdLoadSucceeded() throws Exception {

                }

                @Override
                public void onAdLoadSucceeded(int adCount) throws Exception {

                }

                @Override
                public void onAdLoadFailed() throws Exception {
                    // The failed proxy is released and the next try is pushed a full interval
                    // away.
                    handler.removeCallbacks(backgroundUpdateRunnable);
                    AppUtils.getMainHandler().removeCallbacks(uiUpdateRunnable);
                    proxy.destroy();
                    handler.postDelayed(backgroundUpdateRunnable, refreshInterval);
                }

                @Override
                public void onnStimulateSuccess() throws Exception {
                    if (adListener != null) {
                        adListener.onStimulateSuccess(mimoNativeAd);
                    }
                }

                @Override
                public void onAdImpressed() throws Exception {
                    if (adListener != null) {
                        adListener.onAdImpressed(mimoNativeAd);
                    }
                }

                @Override
                public void onAdClosed() throws Exception {
                    if (adListener != null) {
                        adListener.onAdClosed(mimoNativeAd);
                    }
                }

                @Override
                public void onAdLoadSucceeded(int adCount, String jsonStr) throws Exception {
                    // Pending runs are cleared so the next refresh is timed from the UI swap,
                    // which posts it, not from this load.
                    handler.removeCallbacks(backgroundUpdateRunnable);
                    AppUtils.getMainHandler().removeCallbacks(uiUpdateRunnable);
                    View bannerView = proxy.getView(null, 0, null);
                    // A load with no view is handled like a failure: the proxy is destroyed and a
                    // retry is posted after one interval.
                    if (bannerView == null) {
                        proxy.destroy();
                        handler.postDelayed(backgroundUpdateRunnable, refreshInterval);
                        return;
                    }
                    // nextAd is kept until the slide animation ends. Then switchAd destroys the
                    // old ad and promotes this one. A pending ad that was never shown is destroyed.
                    if (nextAd != null && nextAd != proxy) {
                        nextAd.destroy();
                    }
                    nextAd = proxy;
                    uiUpdateRunnable.setView(bannerView);
                    AppUtils.getMainHandler().post(uiUpdateRunnable);
                }

                @Override
                public void onAdClicked() throws Exception {
                    if (adListener != null) {
                        adListener.onAdClicked(mimoNativeAd);
                    }
                }

                @Override
                public void onOtherEvent(int key) throws Exception {
                    if (adListener != null) {
                        adListener.onOtherEvent(key);
                    }
                }
            });
            // load runs after init has registered the listener. Any exception in this method is
            // only logged, with no listener call.
            proxy.load(createAdRequest().toString());
        } catch (Exception e) {
            Logger2.error(TAG, "requestBannerAd exception:", e);
        }
    }

    /**
     * Runs when a slide ends: it destroys the ad whose view just left and promotes the pending
     * one. A null nextAd leaves the current slot empty.
     */
    private void switchAd() {
        try {
            if (currentAd != null) {
                currentAd.destroy();
            }
            currentAd = nextAd;
            nextAd = null;
        } catch (Exception e) {
            Logger2.error(TAG, "switchAd exception:", e);
        }
    }

    /**
     * Walks every ancestor up to the root and returns true if any is not VISIBLE or not attached
     * to a window. A missing or non-ViewGroup parent also counts as covered.
     */
    private boolean isCoveredByOtherView() {
        if (getParent() == null || !(getParent() instanceof ViewGroup)) {
            Logger2.debug(TAG, "parent is " + getParent() + ", but it supposed to be a view group");
            return true;
        }
        ViewGroup tmpPrt = this;
        while (tmpPrt.getParent() instanceof ViewGroup) {
            tmpPrt = (ViewGroup)tmpPrt.getParent();
            if (tmpPrt.getVisibility() != View.VISIBLE || !tmpPrt.isAttachedToWindow()) {
                return true;
            }
        }
        return false;
    }


    /**
     * Gates each refresh. It is true only if the screen is on, the frame's position overlaps the
     * display and no ancestor hides it. Any exception gives false, so no ad is loaded.
     */
    private boolean checkVisibility() {
        try {
            Logger2.debug(TAG, "checkVisibility in");
            PowerManager powerManager = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
            if (!powerManager.isScreenOn()) {
                Logger2.debug(TAG, "screen is closed");
                return false;
            }

            int[] location = new int[2];
            getLocationOnScreen(location);
            int measureWidth = getWidth();
            int measureHeight = getHeight();
            // Off-screen if the view lies wholly left of or above the origin, e.g. x=-300 with
            // width 300. It is also off-screen if its origin lies past the screen width for x or the
            // long side for y.
            if ((location[0] < 0 && Math.abs(location[0]) >= measureWidth) ||
                    (location[1] < 0 && Math.abs(location[1]) >= measureHeight) ||
                    location[0] > getResources().getDisplayMetrics().widthPixels
                    || location[1] > AndroidUtils.getScreenLongSide(getContext())) {
                Logger2.info(TAG, "invisible : location:x=" + location[0] + ", y=" + location[1]);
                return false;
            }

            if (isCoveredByOtherView()) {
                Logger2.info(TAG, "banner is covered by other view");
                return false;
            }

            return true;
        } catch (Exception e) {
            Logger2.error(TAG, "checkVisibility e : ", e);
            return false;
        }
    }

    private AdRequest createAdRequest() {
        AdRequest adRequest = new AdRequest();
        adRequest.upId = upId;
        adRequest.adCount = 1;
        return adRequest;
    }

    /**
     * Cancels pending refresh and swap runs but keeps ads and views, unlike recycle.
     */
    public void stopUpdates() {
        handler.removeCallbacks(backgroundUpdateRunnable);
        AppUtils.getMainHandler().removeCallbacks(uiUpdateRunnable);
    }

    /**
     * Final teardown: destroys both held ads, cancels both runnables and empties the frame.
     */
    public void recycle() {
        try {
            if (currentAd != null) {
                currentAd.destroy();
            }
            if (nextAd != null) {
                nextAd.destroy();
            }
            AppUtils.getMainHandler().removeCallbacks(uiUpdateRunnable);
            handler.removeCallbacks(backgroundUpdateRunnable);
            removeAllViews();
        } catch (Exception e) {
            Logger2.error(TAG, "recycle exception:", e);
        }
    }

    public class BackgroundUpdateRunnable implements Runnable {

        private BackgroundUpdateRunnable() {
        }

        @Override
        public void run() {
            try {
                AndroidUtils.assertNotMainThread();
                Logger2.debug(TAG, "BackgroundUpdateRunnable in");
                //request ad
                if (checkVisibility()) {
                    requestBannerAd();
                }
                // Posts itself again while attached, whether or not it loaded an ad, so a hidden
                // banner is checked again every interval.
                handler.removeCallbacks(this);
                if (attached) {
                    handler.postDelayed(this, refreshInterval);
                } else {
                    Logger2.info(TAG, "View is detached, remove callback");
                }
            } catch (Exception e) {
            }
        }
    }

    public class UiUpdateRunnable implements Runnable {
        private View view;

        public void setView(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            try {
                Logger2.debug(TAG, "UpdateUiRunnable in");
                //check uiThread
                if (!AndroidUtils.isMainThread()) {
                    return;
                }
                view.setTranslationX(AndroidUtils.getScreenShortSide(getContext()));
                addView(view);
                Logger2.debug(TAG, "Has window focus : " + view.hasWindowFocus());
                animateToView(view);
                remainingCount--;
            } catch (Exception e) {
                Logger2.error(TAG, "Update ui exception : ", e);
            } finally {
                // Posts the next refresh even after an exception, as long as rotations remain; at
                // zero the cycle ends.
                if (remainingCount > 0) {
                    handler.postDelayed(backgroundUpdateRunnable, refreshInterval);
                }
            }
        }
    }

    private void animateToView(final View nextView) {
        // With no current view, the new one becomes current with no slide.
        if (currentView == null) {
            currentView = nextView;
        } else {
            // slide the current view out and the next view in
            final int distance = AndroidUtils.getScreenShortSide(getContext());
            // Example with a short side of 1080: the old view moves from its current offset to
            // -1080 while the new one moves from 1080 to 0, both at once.
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(this.currentView, "translationX",
                    this.currentView.getTranslationX(), -distance);
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(nextView, "translationX", distance, 0);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animator1, animator2);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // End and cancel do the same work, so a cancelled slide still removes the old
                    // view and destroys its ad.
                    removeContentView(currentView);
                    currentView = nextView;
                    switchAd();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    removeContentView(currentView);
                    currentView = nextView;
                    switchAd();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animatorSet.start();
        }
    }

    /**
     * Removes the view from the frame. If it is a ViewGroup, the children of currentView are
     * cleared, and at both call sites that is the view just removed.
     */
    public void removeContentView(View view) {
        removeView(view);
        if (view instanceof ViewGroup) {
            ((ViewGroup)currentView).removeAllViews();
        }
    }
}
