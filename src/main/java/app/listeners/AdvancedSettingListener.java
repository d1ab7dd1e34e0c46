/*
 * Reacts to events from the advanced settings screen. A cancel opens the animation effect dialog
 * fragment. A theme choice stores the theme in the shared AppSettings preferences and applies it
 * as the default night mode. It then rebinds the theme row if that row is in view and recreates
 * the activity.
 */
package app.listeners;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;

import com.welsaro.screenlock.AdvancedSettingActivity;

import app.boommenu.AppSettings;
import app.boommenu.ScreenLockUtils;
import app.dialogs.CancelCallback;
import app.dialogs.SelectionListener;

/** Implements the callbacks that listen to events from {@link AdvancedSettingActivity} */
public final class AdvancedSettingListener implements CancelCallback, SelectionListener {

    private final AdvancedSettingActivity activity;

    public AdvancedSettingListener(AdvancedSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        new AnimationEffectFragment().showSafely(activity.getSupportFragmentManager(), "AnimationSettingDialogFragment");
    }

    @Override
    public void onIndexSelected(int index) {

        final AdvancedSettingActivity activity = this.activity;

        // Theme selection items: LIGHT = 1; DARK = 2; BATTERY_SAVER = 3; anything else follows the system.
        int nightMode = AppCompatDelegate.MODE_NIGHT_NO;
        boolean batterySaver = false;
        // Index 3 stores 0 under SpecialAppTheme and uses night mode, and every other index stores
        // -1. So the special value is set only for this choice; for example, index 2 stores -1 and
        // MODE_NIGHT_YES.
        if (index == 3) {
            AppSettings.getInstance().prefs.putInt(0, "SpecialAppTheme");
            nightMode = AppCompatDelegate.MODE_NIGHT_YES;
            batterySaver = true;
        } else if (index == 2) {
            AppSettings.getInstance().prefs.putInt(-1, "SpecialAppTheme");
            nightMode = AppCompatDelegate.MODE_NIGHT_YES;
        } else if (index == 1) {
            AppSettings.getInstance().prefs.putInt(-1, "SpecialAppTheme");
        } else {
            AppSettings.getInstance().prefs.putInt(-1, "SpecialAppTheme");
            nightMode = AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
        }
        // The resolved mode is saved under AppTheme whichever branch ran; for example, index 0 or
        // 4 saves MODE_NIGHT_FOLLOW_SYSTEM.
        AppSettings.getInstance().prefs.putInt(nightMode, "AppTheme");
        final Context context = ScreenLockUtils.appContext;
        if (batterySaver) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY);
        }
        AppCompatDelegate.setDefaultNightMode(nightMode);

        //update UI & Refresh the current screen with the new theme.
        final View view = activity.listView.findViewWithTag("APP_THEME");
        // The row may not be among the list's current views, so it is only rebound when it is
        // found.
        if (view != null) {
            activity.bindThemeItem(view);
        }

        // Recreating makes the activity redraw under the new default night mode.
        activity.recreate();
    }
}
