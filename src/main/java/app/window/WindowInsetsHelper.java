package app.window;

import android.view.Window;
import android.view.WindowInsetsController;

/**
 * Window inset calls of Android 11 and later, used to hide the system bars.
 */
public final class WindowInsetsHelper {
    private WindowInsetsHelper() {
    }

    public static void disableDecorFits(Window window) {
        window.setDecorFitsSystemWindows(false);
    }

    /** Hidden bars show for a while after a swipe from the edge. */
    public static void setTransientBarsBehavior(WindowInsetsController controller) {
        controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }

    /** Hidden bars come back when the user swipes from the edge. */
    public static void setDefaultBarsBehavior(WindowInsetsController controller) {
        controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_BARS_BY_SWIPE);
    }
}
