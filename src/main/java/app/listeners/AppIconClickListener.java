/*
 * Click listener that applies an app icon variant through AppIconChooserActivity.applyAppIcon,
 * picking the variant name by the action index given at construction.
 */
package app.listeners;

import android.view.View;

import com.welsaro.screenlock.AppIconChooserActivity;

public final class AppIconClickListener implements View.OnClickListener {
    public final int action;
    public final AppIconChooserActivity activity;

    public AppIconClickListener(AppIconChooserActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        AppIconChooserActivity activity = this.activity;
        // Actions 0 to 3 map to fixed names. Every other value, negative ones included, applies
        // APP_ICON_5.
        switch (action) {
            case 0:
                activity.applyAppIcon("APP_ICON_DEFAULT");
                return;
            case 1:
                activity.applyAppIcon("APP_ICON_2");
                return;
            case 2:
                activity.applyAppIcon("APP_ICON_3");
                return;
            case 3:
                activity.applyAppIcon("APP_ICON_4");
                return;
            default:
                activity.applyAppIcon("APP_ICON_5");
                return;
        }
    }
}
