// Stand-in for the ad service: loads no ad and tells the caller's listener so (no fill).
package com.welsaro.base.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

/**
 * Stand-in for the ad manager of the ad library (the ad SDKs are not served here). It loads no
 * ad: every load ends in "no fill", reported to the listener (onAdLoadFailed, then onAdFailed),
 * so the screens take their no-ad path.
 */
public class AdManager {
    /** Error code of a load that found no ad. */
    public static final int ERROR_NO_FILL = 3;

    /** Options of a banner built with new AdManager(builder). */
    public static class AdBuilder {
        public final Context context;
        public final AdListConfigDO config;
        public ViewGroup container;
        public AdListener listener;
        public int width;

        public AdBuilder(final Context context, final AdListConfigDO config) {
            this.context = context;
            this.config = config;
        }
    }

    /** Ad events; a screen overrides the ones it cares about. */
    public abstract static class AdListener {
        public void onAdClicked() {
        }

        public void onAdLoadFailed(final int errorCode) {
        }

        public void onAdFailed() {
        }

        public void onAdError() {
        }

        public void onBackRequested() {
        }

        public void onAdClosed() {
        }

        public void onAdDismissed() {
        }

        public void onAdPrepared() {
        }

        public void onAdProgress(final int currentOrderIndex) {
        }

        public void onAdShown(final int adType, final int adNetworkType, final int screenWidth,
                              final long loadDuration) {
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean destroyed;

    public AdManager() {
    }

    /** Builds the banner described by builder and starts loading it. */
    public AdManager(final AdBuilder builder) {
        if (builder != null) {
            reportNoFill(builder.listener);
        }
    }

    /** Loads an ad into container for activity; with no ad source it reports no fill. */
    public void loadAd(final Activity activity, final AdListConfigDO config,
                       final ViewGroup container, final AdListener listener,
                       final boolean autoShow) {
        reportNoFill(listener);
    }

    private void reportNoFill(final AdListener listener) {
        if (listener == null) return;
        handler.post(() -> {
            if (destroyed) return;
            listener.onAdLoadFailed(ERROR_NO_FILL);
            listener.onAdFailed();
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }
}
