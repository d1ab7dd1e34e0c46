package com.welsaro.screenlock;

import android.view.View;

import app.boommenu.AppSettings;
import app.dialogs.SelectionListener;

/**
 * A choice in the shake sensitivity dialog: the index (0 normal, 1 low, 2 high) is stored and the
 * row's label follows (which also restarts a running shake service once).
 */
public final class ShakeSensitivityListener implements SelectionListener {
    public final PhoneShakingSettingActivity activity;

    public ShakeSensitivityListener(PhoneShakingSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIndexSelected(int index) {
        AppSettings.getInstance().prefs.sharedPreferences.edit().putInt("ShakePhoneSensitivity", index).apply();
        if (activity.listView != null) {
            View sensitivityView = activity.listView.findViewWithTag("SENSITIVITY");
            if (sensitivityView != null) {
                activity.updateSensitivityLabel(sensitivityView);
            }
        }
    }
}
