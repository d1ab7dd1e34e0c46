// Stand-in for the ad service's ad loader (ad SDKs are not served here): loads no ad, reports
// "no fill" to the builder's listener.
package ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.ads.AdBannerHolder;

import com.welsaro.base.ad.AdListConfigDO;

/**
 * Stand-in for the app's ad loader (the ad SDKs are not served here). It loads no ad: every load
 * ends in "no fill", which it reports to the builder's listener, so the app's no-ad path runs.
 */
public class AdBanner {
    private static boolean adsDisabled;

    public final AdBannerBuilder builder;
    public final Context activity;
    public final AdListConfigDO adConfig;
    public AdBannerHolder eventListener;
    public boolean loading;
    public boolean displayed;
    public boolean mIsAdLoaded;
    public boolean impressionReported;
    public boolean showPending;
    public boolean blocksContent;
    /** The ad network view showing the ad; none here, since no ad is ever loaded. */
    public adspace.AdSpaceView holder;
    private boolean destroyed;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public AdBanner(final AdBannerBuilder builder) {
        this.builder = builder;
        this.activity = builder.context;
        this.adConfig = builder.config;
        this.eventListener = (builder.listener != null) ? builder.listener
                : (builder.adListener != null) ? builder.adListener : builder.callback;
        if (builder.autoLoad) {
            loadAd();
        }
    }

    /** Turns ads off for the process (after a purchase, for instance). */
    public static void disableAds(final Context context) {
        adsDisabled = true;
    }

    /** Starts a load; with no ad source it fails right after, on the main thread. */
    public void loadAd() {
        if (destroyed) return;
        loading = true;
        handler.post(this::onLoadFailed);
    }

    public void reload() {
        loadAd();
    }

    public void start() {
        loadAd();
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
        loading = false;
    }

    public void onLoadFailed() {
        onAdFailed();
    }

    /** Reports "no ad" to the listener once per load. */
    public void onAdFailed() {
        if (destroyed || !loading) return;
        loading = false;
        mIsAdLoaded = false;
        displayed = false;
        if (eventListener != null) {
            eventListener.onAdFailed();
        }
    }

    public boolean isLoaded() {
        return mIsAdLoaded;
    }

    public boolean isReady() {
        return mIsAdLoaded && !destroyed;
    }

    public boolean isAvailable() {
        return !adsDisabled && isReady();
    }

    /** Shows a loaded ad; there is none, so it returns false. */
    public boolean show(final Activity activity) {
        showPending = false;
        return false;
    }

    public boolean show() {
        showPending = false;
        return false;
    }

    public void cancelPending() {
        showPending = false;
        handler.removeCallbacksAndMessages(null);
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        destroyed = true;
        loading = false;
        displayed = false;
        mIsAdLoaded = false;
        handler.removeCallbacksAndMessages(null);
    }
}
