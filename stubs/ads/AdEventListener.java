// Stand-in for the ad service's event listener (the ad SDK is not served here). Ad code reports
// ad events through it; the stand-in never shows an ad, so only the failure path is ever taken.
package ads;

public interface AdEventListener {
    /** An ad was shown: its size code, media type and view type. */
    default void onAdShow(long size, int mediaType, int viewType) {
    }

    default void onAdClick() {
    }

    default void onAdClose() {
    }

    /** No ad could be loaded (no fill). */
    default void onAdFailed() {
    }
}
