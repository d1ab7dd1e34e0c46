// Stand-in for the ad service: loads no ad and tells the caller's listener so (no fill).
package com.welsaro.base.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Stand-in for the banner controller of the ad library (the ad SDKs are not served here). It
 * loads no ad: building one reports the failure to its listener (onAdFail) on the main thread.
 */
public class AdController {

    /** Banner events. */
    public interface AdListener {
        void onAdFail();

        void onAdLoaded();

        void onAdShown(int width, int height, int size, long duration);

        void onAdClick();

        void onAdInfo(String message, int code);

        void onAdClosed();

        void onAdDisplayError(String event, int reason);
    }

    /** Options of a banner for one ad unit. */
    public static class AdControllerBuilder {
        public final Context context;
        public final String adUnitId;
        public View adContainer;
        public AdListener listener;
        public int width;

        public AdControllerBuilder(final Context context, final String adUnitId) {
            this.context = context;
            this.adUnitId = adUnitId;
        }

        public AdControllerBuilder setAdContainer(final View container) {
            this.adContainer = container;
            return this;
        }

        public AdControllerBuilder setListener(final AdListener listener) {
            this.listener = listener;
            return this;
        }

        public AdControllerBuilder setWidth(final int width) {
            this.width = width;
            return this;
        }

        public AdController build() {
            return new AdController(this);
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean destroyed;

    AdController(final AdControllerBuilder builder) {
        final AdListener listener = builder.listener;
        if (listener != null) {
            handler.post(() -> {
                if (!destroyed) listener.onAdFail();
            });
        }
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
