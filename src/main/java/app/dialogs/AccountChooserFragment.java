/*
 * Builds a dialog that lists the device's accounts. Each row shows the icon and app label of the
 * installed package whose name matches the account type. Accounts whose package can't be resolved
 * are dropped. If none remain, a toast is shown, the callback's onDismiss runs and the dialog
 * closes. Both buttons are added only when callback is set before onCreate, and both use
 * AccountChoiceCallback; onStart then enables the positive button only once the adapter reports a
 * selection.
 */
package app.dialogs;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

import app.boommenu.ScreenLockUtils;
import app.listeners.ActionChooserDismissListener;
import app.listeners.SettingsItemClickListener;
import com.welsaro.screenlock.R;

public class AccountChooserFragment extends OptionDialogFragment {

    public final static int REQUEST_NONE = 0;

    public ListView accountList;
    public AccountListAdapter adapter;
    /**
     * Must be assigned before onCreate runs; when null the dialog gets neither button and no one
     * is told when no account is found.
     */
    public ActionChooserDismissListener callback;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.titleResId = R.string.account_chooser_title;
        if (this.callback != null) {
            // The button wired as positive carries the Cancel text while the negative one below
            // carries OK; both hand the click to an AccountChoiceCallback for this dialog.
            this.positiveListener = new AccountChoiceCallback(this);
            this.positiveTextResId = android.R.string.cancel;
        }
        if (this.callback != null) {
            setNegativeButton(android.R.string.ok, new AccountChoiceCallback(this), true);
        }
        Activity activity = getActivity();
        this.itemsView = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.dialog_account_chooser, null);
        ListView listView = this.itemsView.findViewById(R.id.account_list_view);
        this.accountList = listView;
        listView.setOnItemClickListener(new SettingsItemClickListener(7, this));
        // An empty array leaves arrayList empty and takes the no-account path further down.
        Account[] accounts = AccountManager.get(ScreenLockUtils.appContext).getAccounts();
        PackageManager packageApplication = ScreenLockUtils.appContext.getPackageManager();
        ArrayList<AccountItem> arrayList = new ArrayList<>();
        for (int i = 0; i < accounts.length; i++) {
            try {
                AccountItem accountItem = new AccountItem();
                accountItem.account = accounts[i];
                // Google accounts are shown with the Google app's icon and label
                if (accountItem.account.type.equalsIgnoreCase("com.google")) {
                    accountItem.label = "com.google.android.googlequicksearchbox";
                } else {
                    accountItem.label = accountItem.account.type;
                }
                // Throws NameNotFoundException when no package by that name is installed; the
                // catch then skips the account, so only accounts backed by an installed app are
                // listed.
                ApplicationInfo applicationInfo = packageApplication.getApplicationInfo(accountItem.label, 0);
                // label keeps the package name, while type receives that app's icon resource id
                // and detail its display label.
                accountItem.type = applicationInfo.icon;
                accountItem.detail = (String) applicationInfo.loadLabel(packageApplication);
                arrayList.add(accountItem);
            } catch (Exception unused) {
            }
        }
        if (arrayList.size() > 0) {
            AccountListAdapter accountListAdapter = new AccountListAdapter(this, arrayList);
            this.adapter = accountListAdapter;
            this.accountList.setAdapter(accountListAdapter);
            // Returning here keeps the dialog open and skips the toast and dismissal below.
            return;
        }
        // Reached only when every account was skipped or there were none.
        ScreenLockUtils.showShortToast(activity, getString(R.string.no_account_found));
        ActionChooserDismissListener actionChooserDismissListener = this.callback;
        if (actionChooserDismissListener != null) {
            actionChooserDismissListener.onDismiss();
        }
        dismissSafely();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // accountList is assigned in onCreate before either exit path, so it is set here whenever
        // onCreate has run.
        this.accountList.setAdapter(null);
        if (this.adapter != null) {
            this.adapter = null;
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        AccountListAdapter accountListAdapter = this.adapter;
        if (accountListAdapter == null) {
            setPositiveEnabled(false);
        } else {
            // A negative selectedIndex means no row has been picked yet, so the button stays
            // disabled until one is.
            setPositiveEnabled(accountListAdapter.selectedIndex >= 0);
        }
    }
}
