/*
 * Receives choices from the screen capture settings dialogs, saves them into AppSettings
 * preferences, then refreshes the matching row of the activity's list, found by tag.
 * onValueChanged stores the countdown. onIndexSelected handles the save folder for kind 0 and the
 * file format for any other kind. The activity's folderType and customPath fields carry the folder
 * choice from the dialog to the row update and the saved preferences.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import app.boommenu.AppSettings;
import app.boommenu.Analytics;
import app.dialogs.SelectionListener;
import com.welsaro.screenlock.ScreenCaptureSettingActivity;

import java.util.ArrayList;

public final class ScreenCaptureSettingListener implements SelectionListener, ValueCallback {

    public final int kind;
    public final ScreenCaptureSettingActivity activity;

    public ScreenCaptureSettingListener(ScreenCaptureSettingActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onValueChanged(int value) {

        // The value is multiplied by 1000 before saving, so 3 is stored as 3000. The countdown row
        // is rebound only if it is currently present in the list.
        AppSettings.getInstance()
                .prefs
                .putInt(value * 1000, "ScreenCaptureCountdown");

        View row = activity.listView.findViewWithTag("COUNTDOWN");
        if (row != null) {
            activity.bindCountdownRow(row);
        }
    }

    @Override
    public void onIndexSelected(int index) {

        if (kind == 0) {

            // Both kinds do nothing unless the screen capture warning setting is enabled.
            if (!AppSettings.getInstance().isScreenCaptureWarningEnabled()) return;

            ArrayList<String> types = activity.folderTypes;
            // folderType is set to the chosen entry first, so a custom choice keeps
            // TYPE_DIRECTORY_CUSTOM while the document tree picker is open. customPath is not
            // touched in that branch.
            activity.folderType = types.get(index);

            if (types.get(index).equalsIgnoreCase("TYPE_DIRECTORY_CUSTOM")) {

                try {
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    activity.startActivityForResult(intent, 1000);
                } catch (SecurityException e) {

                    Analytics.logEvent(
                            "ScreenCaptureSettingActivity",
                            "launchDefaultSoundEffectChooser no default ringtone picker " + e.getMessage());
                }

            } else {

                // Each known type maps to a fixed screenshots path from AppSettings; an unknown
                // type leaves customPath as it was.
                if (types.get(index).equalsIgnoreCase("TYPE_DIRECTORY_PICTURES")) {
                    activity.folderType = "TYPE_DIRECTORY_PICTURES";
                    activity.customPath = AppSettings.picturesScreenshotsDir;
                } else if (types.get(index).equalsIgnoreCase("TYPE_DIRECTORY_DCIM")) {
                    activity.folderType = "TYPE_DIRECTORY_DCIM";
                    activity.customPath = AppSettings.dcimScreenshotsDir;
                } else if (types.get(index).equalsIgnoreCase("TYPE_DIRECTORY_ROOT")) {
                    activity.folderType = "TYPE_DIRECTORY_ROOT";
                    activity.customPath = AppSettings.screenshotsDir;
                }

                // Both preferences are written only when the SAVE_FOLDER row is found. A choice
                // made while that row is absent from the list stays in the activity fields but is
                // not saved.
                if (activity.listView.findViewWithTag("SAVE_FOLDER") != null) {

                    View row =
                            activity.listView.findViewWithTag("SAVE_FOLDER");

                    if (row != null) {
                        activity.updateFolderText(row);
                    }

                    AppSettings.getInstance()
                            .prefs
                            .putString("ScreenCaptureFolderType", activity.folderType);

                    AppSettings.getInstance()
                            .prefs
                            .putString("ScreenCaptureCustomPath", activity.customPath);
                }
            }

        } else {

            if (!AppSettings.getInstance().isScreenCaptureWarningEnabled()) return;

            // The selected index itself is saved as the extension setting. The FILE_FORMAT row
            // text is refreshed only when that row is present.
            AppSettings.getInstance().prefs.putInt(index, "ScreenshotExtension");

            if (activity.listView.findViewWithTag("FILE_FORMAT") != null) {

                View row =
                        activity.listView.findViewWithTag("FILE_FORMAT");

                if (row != null) {
                    ScreenCaptureSettingActivity.updateFormatText(row);
                }
            }
        }
    }
}
