/*
 * Watches a screenshots directory for finished files and opens the new file in the image viewer.
 * When a qualifying file lands it cancels the service's pending screenshotCheckTask and stops the
 * service's observers, which ends the retry loop in AccessibilityTask mode 1. Mode 0 builds the
 * path under the Pictures screenshots directory, any other mode under the DCIM one.
 */
package app.listeners;

import android.os.FileObserver;
import android.os.Handler;
import android.text.TextUtils;

import com.welsaro.screenlock.AppAccessibilityService;
import com.welsaro.screenlock.MediaBrowserActivity;

import app.boommenu.AppSettings;
import app.boommenu.ScreenLockUtils;

import java.io.File;

public final class SettingsFileObserver extends FileObserver {

    public final AppAccessibilityService service;
    public final int mode;

    public SettingsFileObserver(AppAccessibilityService service, File file, int mode) {
        // MOVED_TO | CLOSE_WRITE
        super(file, 136);
        this.service = service;
        this.mode = mode;
    }

    /**
     * FileObserver delivers events on its own background thread, not the main thread.
     */
    @Override
    public final void onEvent(int event, String file) {
        AppAccessibilityService service = this.service;
        String string = "";
        switch (this.mode) {
            case 0: {
                // Skips events without a file name and names containing ".pending", so only those
                // files trigger the viewer.
                if (!TextUtils.isEmpty(file) && !file.contains(".pending")) {
                    // Only MOVED_TO or CLOSE_WRITE events go on; anything else returns without
                    // touching the service.
                    if ((event & FileObserver.MOVED_TO) == 0 && (event & FileObserver.CLOSE_WRITE) == 0) {
                        return;
                    }
                    Handler handler = service.handler;
                    if (handler != null) {
                        handler.removeCallbacks(service.screenshotCheckTask);
                    }
                    // Stopping the observers before launching keeps a following event from opening
                    // the viewer a second time.
                    service.stopFileObservers();

                    String imageDir = AppSettings.picturesScreenshotsDir;
                    // The path is the watched directory plus the event's relative name, e.g. dir +
                    // "/" + "shot.png".
                    String imagePath = !TextUtils.isEmpty(file) ? imageDir + "/" + file : string;
                    MediaBrowserActivity.launchImageViewer(ScreenLockUtils.appContext, imageDir, imagePath);
                }
                break;
            } default: {
                if (!TextUtils.isEmpty(file) && !file.contains(".pending")) {
                    if ((event & FileObserver.MOVED_TO) == 0 && (event & FileObserver.CLOSE_WRITE) == 0) {
                        return;
                    }
                    Handler handler = service.handler;
                    if (handler != null) {
                        handler.removeCallbacks(service.screenshotCheckTask);
                    }
                    service.stopFileObservers();
                    String imageDir = AppSettings.dcimScreenshotsDir;
                    String imagePath = !TextUtils.isEmpty(file) ? imageDir + "/" + file : string;
                    MediaBrowserActivity.launchImageViewer(ScreenLockUtils.appContext, imageDir, imagePath);
                }
                break;
            }
        }
    }
}
