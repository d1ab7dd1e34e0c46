/*
 * Re-checks the host dialog after every edit, so its restore icon and length error follow the text
 * as it is typed. The before- and after-change hooks do nothing.
 */
package app.dialogs;

import android.text.Editable;
import android.text.TextWatcher;

public final class SearchTextWatcher implements TextWatcher {
    public final EditMenuItemFragment host;

    public SearchTextWatcher(final EditMenuItemFragment host) {
        this.host = host;
    }

    @Override
    public final void afterTextChanged(final Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // This also fires for programmatic setText calls, such as the restore-icon click.
        this.host.updateValidation();
    }
}
