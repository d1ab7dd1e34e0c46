/*
 * Handles clicks on permission rows of ProximitySettingDialogFragment, choosing the branch by
 * mode. Each branch first raises one pending-refresh flag on the owning fragment. It then sends
 * the user to an overlay dialog or an accessibility setup screen. A failed accessibility launch
 * shows a toast instead of throwing.
 */
package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.boommenu.ScreenLockUtils;
import navigation.SettingsNavigator;

import com.welsaro.screenlock.R;

final public class ActionClickListener implements View.OnClickListener {
    public final int mode;
    public final ProximitySettingDialogFragment owner;
    public final FragmentActivity activity;

    public ActionClickListener(ProximitySettingDialogFragment thiz, FragmentActivity i_activity, int i_mode) {
        mode = i_mode;
        owner = thiz;
        activity = i_activity;
    }

    @Override
    public void onClick(View v) {
        // Mode 0 calls showDrawOverlayDialog, mode 1 launches the accessibility settings intent,
        // and any other value calls openAccessibilitySetup.
        switch(mode) {
            case 0:
                owner.pendingSecondaryRefresh = true;
                FragmentActivity activity = this.activity;
                // The last argument is true only while the overlay permission is still missing.
                ScreenLockUtils.showDrawOverlayDialog(activity, null, !SettingsNavigator.canDrawOverlays(activity));
                break;
            case 1:
                Context context = this.activity;
                // The flag is set before the try, so it stays raised even when the intent is null
                // or the launch throws.
                owner.pendingAccessRefresh = true;
                try {
                    Intent intent = SettingsNavigator.getAccessibilitySettingsIntent(context);
                    if (intent != null) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }
                } catch (Exception e) {
                    ScreenLockUtils.showContextToast(context, context.getString(R.string.cant_find_accessibility));
                }
                break;
            default:
                context = this.activity;
                owner.pendingOverlayRefresh = true;
                try {
                    ScreenLockUtils.openAccessibilitySetup(context, "", false);
                } catch (Exception e) {
                    ScreenLockUtils.showContextToast(context, context.getString(R.string.cant_find_accessibility));
                }
        }
    }
}
