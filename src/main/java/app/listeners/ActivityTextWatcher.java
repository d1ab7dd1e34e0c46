/*
 * Forwards text edits in a form to the owning activity. Only onTextChanged acts, and the action
 * code picks both the activity type and the check. Codes 0 and 1 run name or link validation on a
 * BoomMenuItemEditActivity, and any other code validates the name input of an IconChooserActivity.
 * In each case scrollRequired is then set to true.
 */
package app.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.welsaro.screenlock.BaseActivity;
import com.welsaro.screenlock.BoomMenuItemEditActivity;
import com.welsaro.screenlock.IconChooserActivity;

public final class ActivityTextWatcher implements TextWatcher {
   public final int action;

   public final BaseActivity activity;

   public ActivityTextWatcher(BaseActivity activity, int action) {
      this.action = action;
      this.activity = activity;
   }

   private final void notifyAfterTextHelper(Editable editable) {
   }

   private final void notifyBeforeTextHelper(Editable editable) {
   }

   private final void notifyEditableHelper(Editable editable) {
   }

   private final void notifyBeforeTextChangedHelper(int start, int count, int after, CharSequence text) {
   }

   private final void notifyTextChangedHelper(int start, int count, int after, CharSequence text) {
   }

   private final void notifyAfterTextChangedHelper(int start, int count, int after, CharSequence text) {
   }

   @Override
   public final void afterTextChanged(Editable editable) {
      int action = this.action;
   }

   @Override
   public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
      int action = this.action;
   }

   @Override
   public final void onTextChanged(CharSequence text, int start, int before, int count) {
      BaseActivity activity = this.activity;
      // The cast depends only on the action code, so pairing a code with the other activity type
      // throws ClassCastException on the first change to the text.
      switch (action) {
         case 0:
            int defaultValue = BoomMenuItemEditActivity.defaultValue;
            ((BoomMenuItemEditActivity) activity).validateName();
            ((BoomMenuItemEditActivity) activity).scrollRequired = true;
            break;
         case 1:
            int value = BoomMenuItemEditActivity.defaultValue;
            ((BoomMenuItemEditActivity) activity).validateLink();
            ((BoomMenuItemEditActivity) activity).scrollRequired = true;
            break;
         default:
            ((IconChooserActivity) activity).validateNameInput();
            ((IconChooserActivity) activity).scrollRequired = true;
      }
   }
}
