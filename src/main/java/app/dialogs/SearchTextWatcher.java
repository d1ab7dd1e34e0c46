package app.dialogs;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Revalidates the name field on every text change. The before and after hooks do nothing.
 */
public final class SearchTextWatcher implements TextWatcher {
    public final EditMenuItemFragment host;

    public SearchTextWatcher(final EditMenuItemFragment host) {
        this.host = host;
    }

    @Override
    public final void afterTextChanged(final Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        this.host.updateValidation();
    }
}
