/*
 * Dialog callbacks for AppWidgetConfigureActivity. Cancelling finishes the activity. Saving marks
 * the app as leaving for an external setting, opens that setting, then finishes.
 */
package app.listeners;

import android.app.Activity;

import app.dialogs.CancelCallback;
import app.dialogs.SaveCallback;
import navigation.SettingsNavigator;

import com.welsaro.screenlock.AppWidgetConfigureActivity;
import com.welsaro.screenlock.ScreenLockApplication;

public final class WidgetConfigureCallbacks implements CancelCallback, SaveCallback {
    public final AppWidgetConfigureActivity activity;

    public WidgetConfigureCallbacks(AppWidgetConfigureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel() {
        this.activity.finish();
    }

    @Override
    public final void onSave() {
        int noAppWidgetId = AppWidgetConfigureActivity.noValue;

        Activity startedActivity = this.activity;
        // The flag is set before navigation, so it is already true when the external setting
        // opens.
        ScreenLockApplication.setLeaveFromExternalSetting(true);
        SettingsNavigator.openExternalSetting(startedActivity);
        startedActivity.finish();
    }
}
