/*
 * Dialog for renaming a menu item, and for custom id 34 also for entering a website URL. The item
 * arrives in the arguments under defBoomMenuItem; without it the dialog dismisses itself. The save
 * and cancel buttons appear only when saveTarget or cancelTarget are set before onCreate, and both
 * are served by ChooserActionHandler. Each text change goes through SearchTextWatcher to
 * updateValidation. That method shows a restore-default icon when the name differs from the
 * default and an error when the name is too long.
 */
package app.dialogs;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.welsaro.screenlock.item.BoomMenuItem;

import app.listeners.ActionRunnerTarget;
import com.welsaro.screenlock.R;

public class EditMenuItemFragment extends OptionDialogFragment {

    public final static int REQUEST_EDIT = 0;

    /**
     * True only for a website item that has no activityName yet, i.e. a new one; the button then
     * reads Add and the restore icon is never shown.
     */
    public boolean allowEmpty;
    public BoomMenuItem menuItem;
    public TextInputLayout textLayout;
    public ActionRunnerTarget saveTarget;
    public TextInputEditText nameEdit;
    public TextInputEditText extraEdit;
    public ActionRunnerTarget cancelTarget;
    public TextInputLayout extraLayout;

    public EditMenuItemFragment() {
        this.allowEmpty = false;
    }

    /**
     * Only defBoomMenuItem is read back into state in onCreate; the three -1 entries are put in
     * the bundle but not kept.
     */
    public static EditMenuItemFragment newInstance(BoomMenuItem boomMenuItem) {
        EditMenuItemFragment dialog = new EditMenuItemFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("fromBoomMenuId", -1L);
        bundle.putInt("fromBoomMenuPageIndex", -1);
        bundle.putInt("fromBoomMenuItemIndex", -1);
        bundle.putParcelable("defBoomMenuItem", boomMenuItem);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Must run after onCreate has found the views and set menuItem; otherwise nameEdit or
     * textLayout are still null.
     */
    public final void updateValidation() {
        String obj = this.nameEdit.getText() != null ? this.nameEdit.getText().toString() : "";
        BoomMenuItem boomMenuItem = this.menuItem;
        // Stays true when the name differs from the default, which is what shows the restore icon.
        boolean z = true;
        if (boomMenuItem.customId == 34) {
            String str = boomMenuItem.activityName;
            // String.equalsIgnoreCase(null) returns false, so a null activityName alone would not
            // hide the icon; allowEmpty covers that case.
            if (this.allowEmpty || obj.equalsIgnoreCase(str)) {
                z = false;
            }
        } else if (obj.equalsIgnoreCase(boomMenuItem.getDefaultLabel())) {
            z = false;
        }
        if (z) {
            // In Material TextInputLayout, -1 is END_ICON_CUSTOM, which lets the drawable and
            // click listener below take effect; 0 is END_ICON_NONE.
            this.textLayout.setEndIconMode(-1);
            this.textLayout.setEndIconDrawable(R.drawable.ic_restore_default_label);
            // The end icon puts the default name back (activityName for id 34).
            this.textLayout.setEndIconOnClickListener(v -> {
                BoomMenuItem item = this.menuItem;
                this.nameEdit.setText(item.customId == 34 ? item.activityName : item.getDefaultLabel());
                // setText has already fired the watcher, so this runs the check once more and the
                // icon is hidden again now that the default text is back.
                updateValidation();
            });
        } else {
            this.textLayout.setEndIconMode(0);
        }
        // printable ASCII counts as one, anything else as two
        int length = obj.length();
        int i2 = 0;
        for (int i = 0; i < length; i++) {
            char charAt = obj.charAt(i);
            // Worked case: "Hi é" scores 1 + 1 + 1 + 2 = 5; twenty ASCII letters score exactly 20
            // and pass, while eleven CJK characters score 22 and fail.
            i2 += (charAt < ' ' || charAt > '~') ? 2 : 1;
        }
        // The limit is inclusive: a score of 20 clears the error and 21 sets it.
        if (i2 > 20) {
            this.textLayout.setErrorEnabled(true);
            this.textLayout.setError(getString(R.string.name_too_long));
        } else {
            this.textLayout.setErrorEnabled(false);
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.menuItem = arguments.getParcelable("defBoomMenuItem");
            arguments.getLong("fromBoomMenuId", -1L);
            arguments.getInt("fromBoomMenuPageIndex", -1);
            arguments.getInt("fromBoomMenuItemIndex", -1);
        }
        // Dismissing and returning leaves every view field null, so nothing below may run without
        // an item.
        if (this.menuItem == null) {
            dismissSafely();
            return;
        }
        if (this.menuItem.customId == 34) {
            this.titleResId = R.string.action_name_open_website;
            if (this.menuItem.activityName == null) {
                this.allowEmpty = true;
            }
        }
        // The Add label is used for a new website item, and Save for every other case.
        int i2 = this.allowEmpty ? R.string.action_add : R.string.action_save_item;
        if (this.saveTarget != null) {
            // The save handler dismisses the dialog itself, and only after its checks pass.
            setNegativeButton(i2, new ChooserActionHandler(this), false);
        }
        if (this.cancelTarget != null) {
            // ButtonClickHandler kind 0 calls this listener's onCancel, so the Cancel-labelled
            // button goes through ChooserActionHandler.onCancel.
            this.positiveListener = new ChooserActionHandler(this);
            this.positiveTextResId = android.R.string.cancel;
        }
        this.itemsView = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.dialog_edit_menu_item, null);
        this.textLayout = this.itemsView.findViewById(R.id.menu_item_name_layout);
        // Type 4 items get the folder hint; all other types get the item hint.
        if (this.menuItem.type == 4) {
            this.textLayout.setHint(R.string.folder_name_hint);
        } else {
            this.textLayout.setHint(R.string.item_name_hint);
        }
        this.nameEdit = this.itemsView.findViewById(R.id.menu_item_name_edit);
        this.extraLayout = this.itemsView.findViewById(R.id.menu_item_extra_layout);
        this.extraEdit = this.itemsView.findViewById(R.id.menu_item_extra_edit);
        if (this.menuItem.customId == 34) {
            this.nameEdit.setText(this.menuItem.getLaunchTarget());
            this.extraLayout.setVisibility(View.VISIBLE);
            // Uri.decode turns percent escapes back into text, so a stored "a%20b" is shown as "a
            // b".
            this.extraEdit.setText(Uri.decode(this.menuItem.packageName));
        } else {
            this.nameEdit.setText(this.menuItem.getDisplayName());
        }
        // The watcher is attached after the initial setText calls, so filling the fields does not
        // trigger it; the explicit call below runs the first check instead.
        this.nameEdit.addTextChangedListener(new SearchTextWatcher(this));
        updateValidation();
    }
}
