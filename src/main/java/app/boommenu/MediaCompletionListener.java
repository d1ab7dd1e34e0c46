/*
 * When media playback completes, records an analytics trace and, if the BoomMenuData's key holds a
 * ForegroundService, asks that service to schedule a check with true.
 */
package app.boommenu;

import android.media.MediaPlayer;

import app.boommenu.ui.BoomMenuData;
import com.welsaro.screenlock.ForegroundService;

public final class MediaCompletionListener implements MediaPlayer.OnCompletionListener {
    public final BoomMenuData serviceHolder;

    public MediaCompletionListener(BoomMenuData boomMenu) {
        serviceHolder = boomMenu;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        BoomMenuData serviceHolder = this.serviceHolder;

        Analytics.trace();
        // key is cast without a type check, so it has to be null or a ForegroundService.
        ForegroundService service = (ForegroundService) serviceHolder.key;
        if (service != null) {
            service.scheduleCheck(true);
        }
    }
}
