/*
 * Adapter for the uninstall feedback list. Its constructor appends a fixed set of reasons to the
 * owning fragment's reasons list, and getView binds each one as a radio row. Each row gets its
 * localized label from the reason's id, and ids 2 and 9 also show an extra view that opens the FAQ
 * for that reason. The selection is stored as a reason id, not a row position, and
 * UninstallFeedbackCallback reads it to choose which reason to log.
 */
package app.dialogs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welsaro.screenlock.R;
import com.welsaro.screenlock.widget.SimiRadioBox;

import app.boommenu.ScreenLockUtils;

public final class ReasonAdapter extends BaseAdapter {
	public final LayoutInflater inflater;
	public final UninstallFeedbackFragment owner;
	/**
	 * Holds the chosen reason's id, not its position. -1 means nothing is chosen, and while it is
	 * negative the fragment disables the positive button on start.
	 */
	public int selectedIndex = -1;

	public ReasonAdapter(UninstallFeedbackFragment owner) {
		this.owner = owner;
		inflater = owner.getActivity().getLayoutInflater();
		// The order of these calls is the display order, so id 4 shows first and id 9 comes fifth.
		owner.reasons.add(new ReasonItem(4, "notification"));
		owner.reasons.add(new ReasonItem(0, "understand"));
		owner.reasons.add(new ReasonItem(1, "easy"));
		owner.reasons.add(new ReasonItem(2, "fingerprint"));
		owner.reasons.add(new ReasonItem(9, "feature off"));
		// The label for id 3 is built at run time as "translation_", the language code, "_", and
		// the localized app name.
		StringBuilder sb = new StringBuilder();
		sb.append("translation_");
		sb.append(ScreenLockUtils.getLanguageCode());
		sb.append("_");
		sb.append(owner.getString(R.string.app_name_localized));
		owner.reasons.add(new ReasonItem(3, sb.toString()));

		owner.reasons.add(new ReasonItem(6, "ads"));
		owner.reasons.add(new ReasonItem(7, "weather"));
		owner.reasons.add(new ReasonItem(8, "other"));

	}

	public final int getCount() {
		return this.owner.reasons.size();
	}

	/**
	 * Rows are addressed by position into owner.reasons, so no item or id is exposed.
	 */
	public final Object getItem(int position) {
		return null;
	}

	public final long getItemId(int position) {
		return 0;
	}

	public final View getView(int position, View view, ViewGroup parent) {
		ReasonViewHolder viewHolder;
		ReasonItem item = this.owner.reasons.get(position);
		if (view == null) {
			// The row's divider view is stored as the holder's checkBox. It is the view shown for
			// ids 2 and 9 and hidden for the other ids.
			view = inflater.inflate(R.layout.list_radio_row_item, null);
			TextView label = (TextView) view.findViewById(R.id.radio_row_title);
			View divider = view.findViewById(R.id.divider);
			SimiRadioBox radioBox = (SimiRadioBox) view.findViewById(R.id.radio_box);
			viewHolder = new ReasonViewHolder(view, item, label, radioBox, divider);
		} else {
			viewHolder = (ReasonViewHolder) view.getTag();
		}
		viewHolder.reason = item;
		// Visibility 8 is View.GONE and 0 is View.VISIBLE. Id 5 has a label here but is never
		// added by the constructor.
		switch (item.id) {
			case 0:
				viewHolder.labelView.setText(R.string.reason_understand);
				viewHolder.checkBox.setVisibility(8);
				break;
			case 1:
				viewHolder.labelView.setText(R.string.reason_easy);
				viewHolder.checkBox.setVisibility(8);
				break;
			case 2:
				viewHolder.labelView.setText(R.string.reason_fingerprint);
				viewHolder.checkBox.setVisibility(0);
				// The listener is replaced on every bind, so a recycled row opens the FAQ for the
				// reason it now shows.
				viewHolder.checkBox.setOnClickListener(new ReasonClickListener(this, item, 0));
				break;
			case 3:
				viewHolder.labelView.setText(R.string.reason_altru);
				viewHolder.checkBox.setVisibility(8);
				break;
			case 4:
				viewHolder.labelView.setText(R.string.reason_notification);
				viewHolder.checkBox.setVisibility(8);
				break;
			case 5:
				viewHolder.labelView.setText(R.string.reason_layout);
				viewHolder.checkBox.setVisibility(8);
				break;
			case 6:
				viewHolder.labelView.setText(R.string.reason_ad);
				viewHolder.checkBox.setVisibility(8);
				break;
			case 7:
				viewHolder.labelView.setText(R.string.reason_weather);
				viewHolder.checkBox.setVisibility(8);
				break;
			case 8:
				viewHolder.labelView.setText(R.string.reason_other);
				viewHolder.checkBox.setVisibility(8);
				break;
			case 9:
				viewHolder.labelView.setText(R.string.reason_feature_off);
				viewHolder.checkBox.setVisibility(0);
				viewHolder.checkBox.setOnClickListener(new ReasonClickListener(this, item, 1));
				break;
		}
		// Compares selectedIndex with the reason id. For example, selectedIndex 9 checks the
		// feature-off row, which is fifth on screen.
		if (this.selectedIndex == item.id) {
			viewHolder.radioBox.setChecked(true);
		} else {
			viewHolder.radioBox.setChecked(false);
		}
		// The tag is set after binding, so recycled views return this holder.
		view.setTag(viewHolder);
		return view;
	}

}
