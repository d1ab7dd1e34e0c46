// Stand-in for Play Core's SplitCompat install (not served here): nothing to load, reports success.
package startup;

import android.content.Context;

/**
 * Stand-in for the split-APK loader the application calls from attachBaseContext (Play Core's
 * SplitCompat install; that library is not served here). This build ships as one APK with no
 * on-demand splits, so there is nothing to load: it records that it ran and reports success.
 */
public final class StartupHelper {
    private static volatile boolean installed;

    private StartupHelper() {
    }

    /** isActivity is true when an activity (not the application) installs. */
    public static boolean init(Context context, boolean isActivity) {
        if (context == null) {
            return false;
        }
        installed = true;
        return true;
    }

    public static boolean isInstalled() {
        return installed;
    }
}
