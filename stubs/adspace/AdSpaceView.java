// Stand-in for the ad service's ad-space view contract (the ad SDK is not served here): one ad
// network's view inside a banner container. The stand-in AdBanner creates none.
package adspace;

import android.content.Context;
import android.view.ViewGroup;

import com.welsaro.base.ad.AdConfigDOBase;

public interface AdSpaceView {
    void init(Context context, AdConfigDOBase adConfigDO, ViewGroup parentView, AdSpaceListener listener);

    AdConfigDOBase getAdConfigDOBase();

    void load();

    void pause();

    void resume();

    void show();

    void destroy();

    default void hide() {
    }
}
