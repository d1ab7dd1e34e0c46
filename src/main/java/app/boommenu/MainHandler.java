/*
 * Dispatches app-level messages by their what code, on the looper it is given. Code 0 carries an
 * Integer and opens the app's notification settings when that notification is not showing. Code
 * 1000 carries a String, clears SimiToastActivity.isShowing and shows it as a toast. Code 1001
 * restarts whichever background features are enabled: the floating shortcut service (reset, then a
 * StartupTask posted 100 ms later), the proximity service and the shake service. Other codes are
 * ignored.
 */
package app.boommenu;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.welsaro.screenlock.FloatingShortcutService;
import com.welsaro.screenlock.ProximityService;
import com.welsaro.screenlock.ShakePhoneService;
import com.welsaro.screenlock.SimiToastActivity;

import app.notification.StartupTask;

public final class MainHandler extends Handler {
    public MainHandler(Looper looper) {
        super(looper);
    }

    @Override
    public final void handleMessage(Message message) {
        // For code 0, message.obj must be an Integer; any other object throws ClassCastException
        // at the cast.
        int i = message.what;
        if (i != 0) {
            if (i != 1000) {
                if (i == 1001) {
                    if (AppSettings.getInstance().isFloatingShortcutEnabled()) {
                        FloatingShortcutService.resetData(ScreenLockUtils.appContext);
                        // new Handler() binds to the current thread's looper, which here is the
                        // looper this handler was built with.
                        new Handler().postDelayed(new StartupTask(3), 100);
                    }
                    if (ProximityService.shouldServiceRun()) {
                        ProximityService.startProximityService(ScreenLockUtils.appContext);
                    }
                    if (AppSettings.getInstance().isShakePhoneEnabled()) {
                        ShakePhoneService.startShakeService(ScreenLockUtils.appContext);
                        return;
                    }
                    return;
                }
                return;
            }
            Object obj = message.obj;
            // A payload that is not a String is ignored and leaves isShowing unchanged.
            if (obj instanceof String) {
                String str = (String) obj;
                SimiToastActivity.isShowing = false;
                ScreenLockUtils.showToast(str);
            }
        } else if (!ScreenLockUtils.isNotificationShowing(((Integer) message.obj))) {
            ScreenLockUtils.navigateToAppNotificationSettings();
        }
    }
}
