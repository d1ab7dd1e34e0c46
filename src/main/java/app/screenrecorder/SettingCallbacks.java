/*
 * Handles results from settings dialogs for the recorder settings activity. A chosen value or
 * index is written to the recorder preferences, and the matching list row, found by its tag, is
 * refreshed when it is present. onValueChanged always stores the countdown, whatever the mode.
 * onIndexSelected branches on mode: 0 for audio source, 1 for save folder, and anything else for
 * floating button visibility.
 */
package app.screenrecorder;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.welsaro.screenlock.R;
import com.welsaro.screenlock.screenrecorder.ScreenRecorderSettingActivity;

import java.util.ArrayList;

import app.listeners.ValueCallback;

import app.boommenu.AppSettings;
import app.boommenu.AppSettings2;
import app.boommenu.Analytics;

import app.dialogs.SelectionListener;

public final class SettingCallbacks implements SelectionListener, ValueCallback
{

	public final int mode;
	public final ScreenRecorderSettingActivity activity;

	public SettingCallbacks(ScreenRecorderSettingActivity activity, int mode)
	{
		this.mode = mode;
		this.activity = activity;
	}

	@Override
	public final void onValueChanged(int value)
	{
		ScreenRecorderSettingActivity activity = this.activity;
		// The value arrives in seconds and is stored in milliseconds; for example, 3 becomes 3000
		// under "Countdown".
		int countdownMs = value * 1000;
		AppSettings2.getRecorderSettings().settings.putInt(countdownMs, "Countdown");

		// findViewWithTag returns null when the row is not currently in the list, and then only
		// the preference changes.
		View row = activity.listView.findViewWithTag("COUNTDOWN");
		if (row != null)
		{
			activity.updateCountdownLabel(row);
		}
	}

	@Override
	public final void onIndexSelected(int index)
	{
		ScreenRecorderSettingActivity activity = this.activity;

		switch (mode)
		{
			case 0:
				// The selected index itself is stored as the audio source setting.
				AppSettings2.getRecorderSettings().settings.putInt(index, "AudioSource");
				if (activity.listView.findViewWithTag("AUDIO_SOURCE") != null)
				{
					View row = activity.listView.findViewWithTag("AUDIO_SOURCE");
					if (row != null)
					{
						ScreenRecorderSettingActivity.updateAudioSourceLabel(row);
					}
				}
				return;
			case 1:
			{
				ArrayList folderTypes = activity.folderTypes;
				// folderType is set from the list before the branch, so the custom choice keeps
				// "TYPE_DIRECTORY_CUSTOM" while the picker is open.
				activity.folderType = (String) folderTypes.get(index);
				if (((String) folderTypes.get(index)).equalsIgnoreCase("TYPE_DIRECTORY_CUSTOM"))
				{
					// let the user pick a custom directory through the document tree picker
					try
					{
						// Launches the system directory-tree picker; its result comes back to the
						// activity with request code 1000.
						Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
						intent.addCategory("android.intent.category.DEFAULT");
						activity.startActivityForResult(intent, 1000);
					}
					catch (SecurityException e)
					{
						Analytics.log("ScreenRecorderSettingActivity",
								"launchDefaultSoundEffectChooser no default ringtone picker " + e.getMessage());
					}
				}
				else
				{
					// Pictures and DCIM map to preset directories. Any other non-custom type keeps
					// the previous customPath.
					if (((String) folderTypes.get(index)).equalsIgnoreCase("TYPE_DIRECTORY_PICTURES"))
					{
						activity.folderType = "TYPE_DIRECTORY_PICTURES";
						activity.customPath = AppSettings.picturesScreenshotsDir;
					}
					else if (((String) folderTypes.get(index)).equalsIgnoreCase("TYPE_DIRECTORY_DCIM"))
					{
						activity.folderType = "TYPE_DIRECTORY_DCIM";
						activity.customPath = AppSettings.dcimScreenshotsDir;
					}
					// CustomPath and FolderType are written only when the SAVE_FOLDER row is
					// currently found in the list view.
					if (activity.listView.findViewWithTag("SAVE_FOLDER") != null)
					{
						View row = activity.listView.findViewWithTag("SAVE_FOLDER");
						if (row != null)
						{
							((TextView) row.findViewById(R.id.value)).setText(activity.customPath);
						}
						AppSettings2.getRecorderSettings().settings.putString("CustomPath", activity.customPath);
						AppSettings2.getRecorderSettings().settings.putString("FolderType", activity.folderType);
					}
				}
				return;
			}
			default:
				// The selected index is stored directly as the floating button visibility setting.
				AppSettings2.getRecorderSettings().settings.putInt(index, "FloatingBtnVisibility");
				if (activity.listView.findViewWithTag("FLOATING_BUTTON_VISIBILITY") != null)
				{
					View row = activity.listView.findViewWithTag("FLOATING_BUTTON_VISIBILITY");
					if (row != null)
					{
						ScreenRecorderSettingActivity.updateFloatingButtonLabel(row);
					}
				}
				return;
		}
	}
}
