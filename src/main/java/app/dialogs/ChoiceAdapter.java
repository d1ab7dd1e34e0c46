/*
 * List adapter for a single-choice dialog. Each row shows one CharSequence from the array, and
 * only the row at checkedIndex has its radio box checked. A click reports the row's index to the
 * OptionDialogFragment carried by the listener and then dismisses that fragment.
 */
package app.dialogs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.listeners.SessionCallback;

import com.welsaro.screenlock.R;
import com.welsaro.screenlock.widget.SimiRadioBox;

public final class ChoiceAdapter extends BaseAdapter implements View.OnClickListener {
	public final LayoutInflater inflater;
	public final CharSequence[] items;
	public final SessionCallback listener;
	public final int checkedIndex;

	public final boolean showRadio;

	public ChoiceAdapter(FragmentActivity fragmentActivity, CharSequence[] items, int checkedIndex, SessionCallback sessionCallback, boolean showRadio) {
		this.inflater = LayoutInflater.from(fragmentActivity);
		this.listener = sessionCallback;
		this.items = items;
		this.checkedIndex = checkedIndex;
		this.showRadio = showRadio;
	}

	public int getCount() {
		return items.length;
	}

	/**
	 * Rows are not backed by objects, so getItem and getItemId return fixed values. The index
	 * travels in the row's holder instead.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0L;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		RadioRowHolder holder;
		if (convertView == null) {
			// A new row gets its click listener and holder once. Recycled rows keep both through
			// the view tag.
			convertView = inflater.inflate(R.layout.list_radio_row_item, null, false);
			convertView.setOnClickListener(this);
			holder = new RadioRowHolder();
			holder.radioBox = (SimiRadioBox) convertView.findViewById(R.id.radio_box);
			// When showRadio is false the radio box is hidden, but its check state is still set
			// below.
			holder.radioBox.setVisibility(showRadio ? View.VISIBLE : View.GONE);
			holder.label = (TextView) convertView.findViewById(R.id.radio_row_title);
			convertView.findViewById(R.id.title);
			convertView.findViewById(R.id.divider);
			convertView.setTag(holder);
		} else {
			holder = (RadioRowHolder) convertView.getTag();
		}
		// The index is rewritten on every bind, so a recycled row reports its current position
		// when clicked.
		holder.index = position;
		// Skips a position past the end of items, and such a row keeps its previous text.
		if (position <= items.length - 1) {
			holder.label.setText(items[position]);
		}
		// With checkedIndex 2, only the third row is checked. A negative checkedIndex checks none.
		if (checkedIndex == position) {
			holder.radioBox.setChecked(true);
		} else {
			holder.radioBox.setChecked(false);
		}
		return convertView;
	}

	@Override
	public void onClick(View view) {
		SessionCallback listener = this.listener;
		if (listener != null) {
			RadioRowHolder holder = (RadioRowHolder) view.getTag();
			if (holder != null) {
				int index = holder.index;
				// The listener's fragment must be an OptionDialogFragment, or this cast throws.
				OptionDialogFragment fragment = (OptionDialogFragment) listener.fragment;
				if (fragment.choiceListener != null) {
					// Without a choiceListener, the click still dismisses the dialog.
					fragment.choiceListener.onIndexSelected(index);
				}
				fragment.dismissSafely();
			}
		}
	}

}
