// Stand-in for the ad service's ad-space listener (the ad SDK is not served here): it holds the
// owning banner weakly, so an ad space view never keeps its banner alive.
package adspace;

import java.lang.ref.WeakReference;

import ads.AdBanner;

public class AdSpaceListenerHolder implements AdSpaceListener {
    public final WeakReference<AdBanner> adBannerRef;

    public AdSpaceListenerHolder(AdBanner banner) {
        this.adBannerRef = new WeakReference<>(banner);
    }
}
