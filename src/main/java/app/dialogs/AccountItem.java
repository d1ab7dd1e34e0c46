/*
 * Plain holder for one account row: the Account, its label, the detail text used in the item name,
 * and a type code.
 */
package app.dialogs;

import android.accounts.Account;

public final class AccountItem {
	public String detail;
	public String label;
	public int type;
	public Account account;
}
