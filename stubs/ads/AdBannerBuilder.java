// Stand-in for the ad service's banner options (ad SDKs are not served here): what ads.AdBanner is
// built from.
package ads;

import android.content.Context;
import android.view.View;

import app.ads.AdBannerHolder;

import com.welsaro.base.ad.AdListConfigDO;

/** Options of the ad stand-in ads.AdBanner (outside ad SDKs are not served here). */
public class AdBannerBuilder {
    public final Context context;
    public final AdListConfigDO config;
    /** The ad unit, when the banner is built for one unit instead of a config list. */
    public final String adUnitId;
    /** The view the ad goes into. */
    public View container;
    public View adContainer;
    public AdBannerHolder listener;
    public AdBannerHolder adListener;
    /** The listener under the third name callers give it. */
    public AdBannerHolder callback;
    /** The ad width under the third name callers give it. */
    public int screenWidth;
    /** The screen's root view (for ads laid over it). */
    public View rootView;
    public boolean preload = true;
    public boolean tablet;
    public boolean compact;
    public int width;
    public int adWidth;
    public int height;
    public boolean adaptive;
    public boolean autoLoad = true;
    public boolean autoRefresh;
    public boolean autoHeight;
    public boolean collapsible;

    public AdBannerBuilder(final Context context, final AdListConfigDO config) {
        this.context = context;
        this.config = config;
        this.adUnitId = null;
    }

    /** Options for a banner of one ad unit. */
    public AdBannerBuilder(final Context context, final String adUnitId) {
        this.context = context;
        this.config = null;
        this.adUnitId = adUnitId;
    }
}
