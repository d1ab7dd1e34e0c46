/*
 * List adapter that builds one settings row per string key in items, choosing a layout and title
 * by key and letting the settings activity fill in each row's value or switch state. Rows carry
 * their key as a tag, which is how other code finds and refreshes a row later. The activity is
 * held weakly and read anew on each getView. Every built row also schedules a short delayed
 * DispatchRunnable on the parent.
 */
package app.screenrecorder;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welsaro.screenlock.R;
import com.welsaro.screenlock.screenrecorder.ScreenRecorderConfig;
import com.welsaro.screenlock.screenrecorder.ScreenRecorderSettingActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.camera.DispatchRunnable;

import app.boommenu.AppSettings2;

public final class RecordingOptionsAdapter extends BaseAdapter
{

	/**
	 * Holds String keys such as "AUDIO_SOURCE"; getView casts each entry to String.
	 */
	public final ArrayList items;
	public final LayoutInflater inflater;
	public final Resources resources;
	/**
	 * Inflated on the first AD_SPACE request and returned again for every later AD_SPACE position.
	 */
	public View cachedAdSpace;
	public final WeakReference activityRef;

	public RecordingOptionsAdapter(ScreenRecorderSettingActivity activity, ArrayList items)
	{
		this.activityRef = new WeakReference(activity);
		this.items = items;
		this.inflater = LayoutInflater.from(activity);
		this.resources = activity.getResources();
	}

	@Override
	public final boolean isEnabled(int position)
	{
		return true;
	}

	@Override
	public final int getCount()
	{
		return items.size();
	}

	/**
	 * Rows are located by their tag rather than by item or id, so these return fixed values.
	 */
	@Override
	public final Object getItem(int position)
	{
		return null;
	}

	@Override
	public final long getItemId(int position)
	{
		return 0L;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		// convertView is never reused, so each call inflates a fresh row, except for the cached ad
		// space.
		String item = (String) items.get(position);

		ScreenRecorderSettingActivity activity = (ScreenRecorderSettingActivity) activityRef.get();

		View view = null;
		if (item.equalsIgnoreCase("AD_SPACE"))
		{
			if (cachedAdSpace == null)
			{
				cachedAdSpace = inflater.inflate(R.layout.admob_adview_adcover, parent, false);
			}

			view = cachedAdSpace;
		}
		else if (item.equalsIgnoreCase("SHOW_RESULT"))
		{
			view = createTitledRow(parent, resources.getString(R.string.settings_text_save_completed_file));
			activity.bindShowResultRow(view);
		}
		else
		{
			// Header rows show a title plus a value text; titled rows show only a title and are
			// completed by the activity's bind methods.
			if (item.equalsIgnoreCase("SAVE_FOLDER"))
			{
				view = createHeaderRow(resources.getString(R.string.settings_entry_save_directory));
				((TextView) view.findViewById(R.id.value)).setText(activity.customPath);
			}
			else if (item.equalsIgnoreCase("COUNTDOWN"))
			{
				view = createHeaderRow(resources.getString(R.string.sr_settings_entry_countdown));
				activity.updateCountdownLabel(view);
			}
			else if (item.equalsIgnoreCase("COUNTDOWN_IN_CENTER_SCREEN"))
			{
				view = createTitledRow(parent, resources.getString(R.string.countdown_center_screen_text));
				activity.bindCountdownCenterRow(view);
			}
			else if (item.equalsIgnoreCase("AUDIO_SOURCE"))
			{
				view = createHeaderRow(resources.getString(R.string.settings_entry_audio_source_title));
				ScreenRecorderSettingActivity.updateAudioSourceLabel(view);
			}
			else if (item.equalsIgnoreCase("FLOATING_BUTTON_VISIBILITY"))
			{
				view = createHeaderRow(resources.getString(R.string.settings_title_show_floating_button));
				ScreenRecorderSettingActivity.updateFloatingButtonLabel(view);
			}
			else if (item.equalsIgnoreCase("RESOLUTION"))
			{
				view = createHeaderRow(resources.getString(R.string.sr_settings_more_resolution));
				// -1000 is the fallback when no resolution is stored, and it is passed to
				// getResolutionLabel unchanged.
				int resolution = AppSettings2.getRecorderSettings().settings.sharedPreferences.getInt("Resolution", -1000);
				((TextView) view.findViewById(R.id.value)).setText(ScreenRecorderConfig.getResolutionLabel(resolution));
			}
			else if (item.equalsIgnoreCase("SCREEN_OFF_STOP"))
			{
				view = createTitledRow(parent, resources.getString(R.string.settings_button_turn_off_stop));
				activity.bindScreenOffStopRow(view);
			}
			else if (item.equalsIgnoreCase("SHAKE_STOP"))
			{
				view = createTitledRow(parent, resources.getString(R.string.settings_text_shake_stop));
				activity.bindShakeStopRow(view);
			}
			else if (item.equalsIgnoreCase("LIST"))
			{
				String title = resources.getString(R.string.settings_list_title);
				view = inflater.inflate(R.layout.settings_list_item_2, parent, false);
				((TextView) view.findViewById(R.id.title)).setText(title);
			}
		}

		// An unrecognised key leaves view null, so no tag or runnable is set and null is returned.
		if (view != null)
		{
			// The key as tag lets SettingCallbacks reach this row with findViewWithTag.
			view.setTag(item);

			// The runnable is built from the activity, code 9 and the key, and runs about 5 ms
			// later on the parent, after getView has returned.
			Runnable updater = new DispatchRunnable(activity, 9, item);
			parent.postDelayed(updater, 5L);
		}

		return view;
	}

	public final ViewGroup createTitledRow(ViewGroup parent, String title)
	{
		// Inflated against parent without attaching, so the parent's layout params apply while the
		// adapter keeps control of attachment.
		ViewGroup row = (ViewGroup) inflater.inflate(R.layout.settings_list_titled_row, parent, false);

		((TextView) row.findViewById(R.id.title)).setText(title);

		return row;
	}

	public final ViewGroup createHeaderRow(String title)
	{
		// Inflated with a null root, so no parent layout params are applied at inflate time. The
		// value text is cleared for the caller to fill.
		ViewGroup row = (ViewGroup) inflater.inflate(R.layout.list_item_bounder_2, null);

		((TextView) row.findViewById(R.id.title)).setText(title);
		((TextView) row.findViewById(R.id.value)).setText("");

		return row;
	}
}
