/*
 * Builds the uninstall feedback dialog on top of OptionDialogFragment. onCreate sets the title,
 * installs UninstallFeedbackCallback for each button whose action was assigned, and inflates a
 * custom view with a text input and a reasons list. That view is handed over through itemsView, so
 * the base dialog shows it in place of a message. ReasonAdapter fills the reasons list, and list
 * clicks go to a SettingsItemClickListener.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.welsaro.screenlock.R;

import java.util.ArrayList;

import app.listeners.SettingMainClickHandler;
import app.listeners.SettingsItemClickListener;
import app.listeners.SwitchingCallback;

public class UninstallFeedbackFragment extends OptionDialogFragment {
	public static final int REQUEST_NONE = 0;
	public SettingMainClickHandler positiveAction;
	public CancelCallback negativeAction;
	public SettingMainClickHandler neutralAction;
	public int selectedReason = -1;
	public final ArrayList<ReasonItem> reasons = new ArrayList<ReasonItem>();
	public TextInputEditText inputEditText;
	public TextInputLayout inputLayout;
	public ListView listView;
	public ReasonAdapter adapter;

	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.titleResId = R.string.uninstall_feedback_title;

		// positiveAction and negativeAction must be assigned before onCreate, or their button is
		// not added.
		if (this.positiveAction != null) {
			setNegativeButton(R.string.action_uninstall, new UninstallFeedbackCallback(this), true);
		}

		if (this.negativeAction != null) {
			this.positiveListener = new UninstallFeedbackCallback(this);
			this.positiveTextResId = android.R.string.cancel;
		}

		ViewGroup view = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.uninstall_feedback, null);
		this.itemsView = view;
		this.inputLayout = (TextInputLayout) view.findViewById(R.id.input_layout);
		this.inputEditText = (TextInputEditText) view.findViewById(R.id.edit_text);

		this.listView = (ListView) view.findViewById(R.id.list);
		this.listView.setOnItemClickListener(new SettingsItemClickListener(8, this));
		this.adapter = new ReasonAdapter(this);
		this.listView.setAdapter(this.adapter);
		this.selectedReason = -1;
	}

	public final void onDestroy() {
		super.onDestroy();
		// Detaches the adapter and empties the reasons list, because a new ReasonAdapter appends
		// the reasons again.
		this.listView.setAdapter(null);
		this.reasons.clear();
		if (this.adapter != null) {
			this.adapter = null;
		}
	}

	public final void onStart() {
		super.onStart();
		// The uninstall button starts disabled until a reason is chosen, since selectedIndex -1
		// disables it.
		setPositiveEnabled(this.adapter.selectedIndex >= 0);
	}
}
