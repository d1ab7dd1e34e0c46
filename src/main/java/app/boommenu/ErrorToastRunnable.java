/*
 * Reports a failure code to an AdvancedSettingActivity reached through the holder's callback. Both
 * types first call showNoNetworkDialog(null, false) and then show a custom toast chosen by the
 * code. Nothing happens when the holder has no callback.
 */
package app.boommenu;

import com.welsaro.screenlock.AdvancedSettingActivity;

import app.listeners.VariantCallbackHandler;
import com.welsaro.screenlock.R;

public final class ErrorToastRunnable implements Runnable {
    public final int code;
    public final AdvancedSettingHolder holder;
    public final int type;

    public ErrorToastRunnable(AdvancedSettingHolder holder, int code, int type) {
        this.type = type;
        this.holder = holder;
        this.code = code;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0: {
                AdvancedSettingHolder holder = this.holder;
                VariantCallbackHandler callback = (VariantCallbackHandler) holder.callback;
                if (callback != null) {
                    AdvancedSettingActivity activity = (AdvancedSettingActivity) callback.target;
                    activity.showNoNetworkDialog(null, false);
                    // Type 0 maps -102 to the unsupported backup location message and -101 to the
                    // feature not supported message. Any other code, -103 included, shows no
                    // toast.
                    if (this.code == -102) {
                        ScreenLockUtils.showCustomToast(activity, activity.getString(R.string.backup_location_unsupported));
                    } else if (this.code == -101) {
                        ScreenLockUtils.showCustomToast(activity, activity.getString(R.string.feature_not_supported));
                    }
                    return;
                }
                return;
            }
            default: {
                AdvancedSettingHolder holder = this.holder;
                VariantCallbackHandler callback = (VariantCallbackHandler) holder.callback;
                if (callback != null) {
                    AdvancedSettingActivity activity = (AdvancedSettingActivity) callback.target;
                    activity.showNoNetworkDialog(null, false);
                    if (this.code == -102) {
                        ScreenLockUtils.showCustomToast(activity, activity.getString(R.string.backup_location_unsupported));
                    } else if (this.code == -101) {
                        ScreenLockUtils.showCustomToast(activity, activity.getString(R.string.feature_not_supported));
                    } else if (this.code == -103) {
                        ScreenLockUtils.showCustomToast(activity, activity.getString(R.string.restore_file_invalid));
                    }
                    return;
                }
                return;
            }
        }
    }
}
