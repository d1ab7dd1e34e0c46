/*
 * DialogFragment whose show and dismiss calls never propagate errors. showPending blocks a second
 * show until the dialog is dismissed or cancelled, or the show fails. The tag lookup also skips
 * showing when a fragment with the same tag is already in the manager.
 */
package app.dialogs;

import android.content.DialogInterface;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.boommenu.Analytics;

public class SafeDialogFragment extends DialogFragment {

    public boolean showPending = false;

    public final void dismissSafely() {
        this.showPending = false;
        try {
            // dismiss can throw IllegalStateException, for example once the host's state has been
            // saved; the error is ignored and the flag is already cleared.
            dismiss();
        } catch (Exception unused) {
        }
    }

    public final void showSafely(FragmentManager manager, String str) {
        // Either guard makes the call a no-op, so calling it twice quickly adds only one fragment.
        if (!this.showPending && manager.findFragmentByTag(str) == null) {
            this.showPending = true;
            try {
                // show() marks the fragment as shown by this call and commits the add.
                show(manager, str);
            } catch (IllegalStateException e) {
                // Clearing the flag lets a later call try again after a failed commit.
                this.showPending = false;
                Analytics.logEvent("f", "show() IllegalStateException " + e.getMessage());
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // Back-press or outside-touch cancellation clears the flag so the dialog can be shown
        // again.
        this.showPending = false;
    }
}
