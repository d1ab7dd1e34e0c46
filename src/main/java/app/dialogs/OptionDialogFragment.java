/*
 * Configurable alert dialog held in a fragment. Callers fill the public fields or call the setters
 * before showing it, and onCreateDialog turns them into an AlertDialog with a title, a message or
 * custom view, and up to two buttons wired through ButtonClickHandler. A non-null items array
 * becomes a ChoiceAdapter list whose clicks go to choiceListener. A prepared itemsView, such as
 * subclasses supply, replaces the message. The positive-enabled flag is applied on show and
 * through setPositiveEnabled, and onDestroy drops the button and cancel listeners.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import app.boommenu.Analytics;
import app.listeners.SessionCallback;
import com.welsaro.screenlock.R;
import logging.Logger2;

public class OptionDialogFragment extends SafeDialogFragment {
	public CancelCallback positiveListener;
	public SaveCallback negativeListener;
	public CancelListener dismissListener;
	public CharSequence[] items;
	public int selectedIndex;
	public SelectionListener choiceListener;
	public boolean itemsEnabled = true;
	public View itemsView;
	public AlertDialog.Builder dialogBuilder;
	public int titleResId = 0;
	public String titleText;
	public int messageResId;
	public String messageText = "";
	public SpannableStringBuilder messageSpannable;
	public int positiveTextResId = 0;
	public int negativeTextResId = 0;
	/**
	 * True before onCreate and again after onDestroy, so it is false only while the fragment is
	 * created.
	 */
	public boolean detached;
	public boolean positiveEnabled = true;

	@SuppressWarnings("unused")
	public boolean negativeEnabled = true;

	/**
	 * Only values above 0 select a dialog theme. Any other value builds with theme 0.
	 */
	public int themeResId = -1;

	public OptionDialogFragment() {
		this.detached = true;
	}


	/**
	 * Stores the flag for the next show and, if an AlertDialog already exists, updates its
	 * positive button now. Exceptions from getButton are swallowed.
	 */
	public final void setPositiveEnabled(boolean enabled) {
		this.positiveEnabled = enabled;
		Dialog dialog = getDialog();
		if (dialog instanceof AlertDialog) {
			AlertDialog alertDialog = (AlertDialog) dialog;
			if (alertDialog != null) {
				try {
					View positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
					if (positiveButton != null) {
						positiveButton.setEnabled(enabled);
					}
				} catch (Exception ignored) {
				}
			}
		}
	}
			

	/**
	 * Only stores the values. The dialog reads them in onCreateDialog, so a call made after the
	 * dialog exists shows no change until it is built again.
	 */
	public final void setPositiveButton(int resId, CancelCallback listener, boolean enabled) {
		this.positiveListener = listener;
		this.positiveTextResId = resId;
		this.positiveEnabled = enabled;
	}

	public final void setNegativeButton(int resId, SaveCallback listener, boolean enabled) {
		this.negativeListener = listener;
		this.negativeTextResId = resId;
		this.negativeEnabled = enabled;
	}

	/**
	 * selectedIndex marks the checked row, and enabled is passed to the adapter as its
	 * radio-visibility flag.
	 */
	public final void setItems(CharSequence[] items, int selectedIndex, SelectionListener listener, boolean enabled) {
		this.items = items;
		this.choiceListener = listener;
		this.selectedIndex = selectedIndex;
		this.itemsEnabled = enabled;
	}

	/**
	 * Clears the inherited showPending flag before notifying the cancel listener, if one is set.
	 */
	public final void onCancel(DialogInterface dialog) {
		showPending = false;
		CancelListener dismissListener = this.dismissListener;
		if (dismissListener != null) {
			dismissListener.onCancelled();
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		// Logs are flushed at every lifecycle step this class overrides.
		Analytics.flushLogs();
		super.onCreate(savedInstanceState);
		detached = false;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Analytics.flushLogs();
		// The builder is kept in a field, so a builder set beforehand or left from an earlier call
		// is reused.
		if (dialogBuilder == null) {
			FragmentActivity activity = getActivity();
			if (themeResId > 0) {
				dialogBuilder = new AlertDialog.Builder(activity, themeResId);
			} else {
				dialogBuilder = new AlertDialog.Builder(activity, 0);
			}
		}
		int titleResId = this.titleResId;
		// A title resource id takes priority over titleText. With neither, no title is set.
		if (titleResId != 0) {
			CharSequence text = dialogBuilder.getContext().getText(titleResId);
			dialogBuilder.setTitle(text);
		} else if (!TextUtils.isEmpty(titleText)) {
			AlertDialog.Builder dialog = dialogBuilder;
			String title = titleText;
			dialog.setTitle(title);
		}

		SpannableStringBuilder sb = new SpannableStringBuilder();
		if (messageResId != 0) {
			sb.append(getString(messageResId));
		} else if (!TextUtils.isEmpty(messageText)) {
			sb.append(messageText);
		} else if (messageSpannable != null) {
			sb.append(messageSpannable);
		}
		// Each button appears only with a listener; its text is looked up from its text id, so that
		// must be a real resource by then. The positive fields fill the dialog's negative (cancel)
		// button, the negative fields its positive one, the button setPositiveEnabled reaches.
		if (positiveListener != null) {
			AlertDialog.Builder dialog = dialogBuilder;
			int resId = positiveTextResId;

			ButtonClickHandler handler = new ButtonClickHandler(0, this);
			CharSequence text = dialog.getContext().getText(resId);
			dialog.setNegativeButton(text, handler);
		}
		if (negativeListener != null) {
			AlertDialog.Builder dialog = dialogBuilder;
			int resId = negativeTextResId;

			ButtonClickHandler handler = new ButtonClickHandler(1, this);
			CharSequence text = dialog.getContext().getText(resId);
			dialog.setPositiveButton(text, handler);
		}
		// A non-null items array always inflates a new list view, replacing any itemsView set
		// earlier.
		if (items != null) {
			itemsView = getLayoutInflater().inflate(R.layout.list_dialog, null, false);
			ListView listView = (ListView) itemsView.findViewById(R.id.list);
			FragmentActivity actContext = getActivity();
			CharSequence[] items = this.items;
			int selectedIndex = this.selectedIndex;
			boolean itemsEnabled = this.itemsEnabled;
			// SessionCallback(28, this) carries this fragment to the adapter, which casts it back
			// to reach choiceListener and dismiss the dialog.
			listView.setAdapter(new ChoiceAdapter(actContext, items, selectedIndex, new SessionCallback(28, this), itemsEnabled));
		}
		if (itemsView != null) {
			// A view can have only one parent, and a reused itemsView may still sit in an earlier
			// dialog, so it is detached first. On failure both messages are logged and the view is
			// still set.
			try {
				ViewParent parentView = itemsView.getParent();
				if (parentView != null) {
					((ViewGroup) parentView).removeView(itemsView);
				}
			} catch (Exception e) {
				String exStr = "onCreateDialog fail to remove view " + itemsView;
				Logger2.getInstance().getClass();
				Logger2.log("B", exStr);
				String exStr2 = "onCreateDialog fail to remove view " + e.getMessage();
				Logger2.getInstance().getClass();
				Logger2.log("B", exStr2);
			}

			View view = itemsView;
			dialogBuilder.setView(view);
		} else {
			// Without a custom view, the message comes from the first one set of resource id,
			// plain text or spannable. For example, messageResId 0 and empty messageText fall
			// through to messageSpannable.
			if (messageResId > 0) {
				CharSequence text = dialogBuilder.getContext().getText(messageResId);
				dialogBuilder.setMessage(text);
			} else if (!TextUtils.isEmpty(messageText)) {
				AlertDialog.Builder dialog = dialogBuilder;
				String text = messageText;

				dialog.setMessage(text);
			} else if (messageSpannable != null) {
				dialogBuilder.setMessage(messageSpannable);
			}
		}
		AlertDialog alertDialog = dialogBuilder.create();
		alertDialog.getWindow();
		// The dialog's buttons exist only once it is shown, so the stored enabled flag is applied
		// in the show listener.
		alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface shown) {
				boolean enabled = positiveEnabled;
				try {
					View positiveButton = ((AlertDialog) shown).getButton(DialogInterface.BUTTON_POSITIVE);
					if (positiveButton != null) {
						positiveButton.setEnabled(enabled);
					}
				} catch (Exception ignored) {
				}
			}
		});
		return alertDialog;
	}

	public void onDestroy() {
		Analytics.flushLogs();
		super.onDestroy();
		detached = true;
		// Button and cancel listeners are cleared here, while choiceListener and items are left as
		// they are.
		this.positiveListener = null;
		this.negativeListener = null;
		this.dismissListener = null;
	}

	public void onDestroyView() {
		Analytics.flushLogs();
		super.onDestroyView();
	}
}
