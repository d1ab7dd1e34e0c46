/*
 * Handles the two buttons of an account chooser dialog. Cancel reports the dismissal through the
 * owner's callback and closes the dialog. Save reads the adapter's selected account, turns it into
 * a custom menu item for the ActionChooserActivity held by that callback, and then closes the
 * dialog. The two save branches build the item the same way. They differ only in whether, in
 * multi-select mode, the item is also inserted into the activity's general item list.
 */
package app.dialogs;

import android.accounts.Account;
import android.text.TextUtils;

import com.welsaro.screenlock.ActionChooserActivity;
import com.welsaro.screenlock.R;
import com.welsaro.screenlock.item.BoomMenuItem;

import java.util.Locale;

import app.listeners.ActionChooserDismissListener;

public final class AccountChoiceCallback implements CancelCallback, SaveCallback {
	public final AccountChooserFragment owner;

	public AccountChoiceCallback(AccountChooserFragment owner) {
		this.owner = owner;
	}

	public void onCancel() {
		AccountChooserFragment owner = this.owner;
		owner.callback.onDismiss();
		owner.dismissSafely();
	}

	public void onSave() {
		AccountChooserFragment owner = this.owner;
		AccountListAdapter adapter = owner.adapter;
		// With no adapter nothing is selected, so save only closes the dialog.
		if (adapter != null) {
			// The row at selectedIndex is taken as the choice, and it must be an AccountItem for
			// this cast to succeed.
			AccountItem item = (AccountItem) adapter.getItem(adapter.selectedIndex);
			ActionChooserDismissListener callback = owner.callback;
			Account account = item.account;
			String detail = item.detail;
			switch (callback.kind) {
				case 1:
					ActionChooserActivity activity2 = callback.activity;
					// If the account is missing or its type or name is empty, no item is made and
					// only the count refresh and broadcast run.
					if (account != null
							&& !TextUtils.isEmpty(account.type) && !TextUtils.isEmpty(account.name)) {
						String activityName = account.type;
						String packageName = account.name;
						// The account's type goes into activityName and its name into packageName
						// of a custom item with custom id 48 at the activity's position. Its label
						// is the localized log_in text followed by the detail in parentheses, so a
						// detail "x" gives "<log_in> (x)".
						BoomMenuItem menuItem = BoomMenuItem.createCustomItem(activity2.position, 48);
						menuItem.activityName = activityName;
						menuItem.packageName = packageName;
						menuItem.customName = String.format(Locale.getDefault(), "%1$s (%2$s)", activity2.getString(R.string.log_in), detail);
						if (activity2.multiSelectMode) {
							int i = 0;
							// Inserts the new item right after the first general item whose custom
							// id is 48. If there is none, the item is left out of the general list
							// but is still selected below.
							while (i < activity2.generalItems.size()) {
								if (activity2.generalItems.get(i).customId == 48) {
									activity2.generalItems.add(i + 1, menuItem);
									break;
								} else {
									i++;
								}
							}
							// The selected count is set to the list size, then refreshed and
							// broadcast. Another refresh follows the if/else in either mode.
							activity2.selectedItems.add(menuItem);
							activity2.selectedCount = activity2.selectedItems.size();
							activity2.refreshCountAndBroadcast();
						} else {
							// Outside multi-select mode the item is returned at once through
							// finishWithItem.
							activity2.finishWithItem(menuItem);
						}
						activity2.refreshCountAndBroadcast();
					} else {
						activity2.refreshCountAndBroadcast();
					}
					break;
				// Every callback kind other than 1 acts like case 1, except that it never adds the
				// item to generalItems.
				default:
					ActionChooserActivity activity3 = callback.activity;
					if (account != null && !TextUtils.isEmpty(account.type) && !TextUtils.isEmpty(account.name)) {
						String activityName = account.type;
						String packageName = account.name;
						BoomMenuItem menuItem = BoomMenuItem.createCustomItem(activity3.position, 48);
						menuItem.activityName = activityName;
						menuItem.packageName = packageName;
						menuItem.customName = String.format(Locale.getDefault(), "%1$s (%2$s)", activity3.getString(R.string.log_in), detail);
						if (activity3.multiSelectMode) {
							activity3.selectedItems.add(menuItem);
							activity3.selectedCount = activity3.selectedItems.size();
							activity3.refreshCountAndBroadcast();
						} else {
							activity3.finishWithItem(menuItem);
						}
						activity3.refreshCountAndBroadcast();
					} else {
						activity3.refreshCountAndBroadcast();
					}
					break;
			}

		}
		// Runs whether or not an adapter or a valid account was found.
		this.owner.dismissSafely();
	}
}
