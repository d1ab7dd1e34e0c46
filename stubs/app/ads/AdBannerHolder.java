// Stand-in for the ad service's listener interface (ad SDKs are not served here): the app's ad
// listeners implement it; the stand-in ads.AdBanner only ever reports a failed load (no fill).
package app.ads;

/**
 * Listener of the ad stand-in (ads.AdBanner): the app's ad listeners implement it. The stand-in
 * loads no ad, so it only ever calls onAdFailed().
 */
public interface AdBannerHolder extends ads.AdEventListener {
    /** An ad was loaded (load time in ms, width and height in px). */
    default void onAdLoaded(final long loadTimeMs, final int widthPx, final int heightPx) {
        onAdSuccess(loadTimeMs, widthPx, heightPx);
    }

    /** onAdLoaded under the other names the app's listeners give it. */
    @Override
    default void onAdShow(final long loadTimeMs, final int widthPx, final int heightPx) {
        onAdLoaded(loadTimeMs, widthPx, heightPx);
    }

    default void onAdSuccess(final long loadTimeMs, final int widthPx, final int heightPx) {
        onAdProgress(loadTimeMs, widthPx, heightPx);
    }

    default void onAdProgress(final long loadTimeMs, final int widthPx, final int heightPx) {
        onScreenEvent(loadTimeMs, widthPx, heightPx);
    }

    default void onScreenEvent(final long loadTimeMs, final int widthPx, final int heightPx) {
    }

    /** No ad could be loaded (no fill or error). */
    @Override
    default void onAdFailed() {
        onAdFail();
    }

    /** The same callback under the name some listeners use. */
    default void onAdFail() {
    }

    default void onAdShown() {
        onAdIdle();
    }

    /** onAdShown under the other names the app's listeners give it. */
    default void onAdIdle() {
        onAdOpened();
    }

    default void onAdOpened() {
    }

    @Override
    default void onAdClick() {
    }

    default void onAdClosed() {
        onAdCompleted();
    }

    /** onAdClosed under the other names the app's listeners give it. */
    @Override
    default void onAdClose() {
        onAdClosed();
    }

    default void onAdCompleted() {
        onAdDismissed();
    }

    default void onAdDismissed() {
        onDismiss();
    }

    default void onDismiss() {
    }
}
