package app.device;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Reads the device type code DeviceInfoFactory maps to a DeviceInfo class: 1 phone, 2 TV,
 * 3 tablet, 7 watch.
 */
public final class DexInitTask {
    private DexInitTask() {
    }

    public static int getDeviceType(Context context) {
        Configuration config = context.getResources().getConfiguration();
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        int modeType = uiModeManager != null ? uiModeManager.getCurrentModeType()
                : (config.uiMode & Configuration.UI_MODE_TYPE_MASK);
        if (modeType == Configuration.UI_MODE_TYPE_TELEVISION) {
            return 2;
        }
        if (modeType == Configuration.UI_MODE_TYPE_WATCH) {
            return 7;
        }
        // Screens at least 600dp wide on their shortest side count as tablets.
        if (config.smallestScreenWidthDp >= 600) {
            return 3;
        }
        return 1;
    }
}
