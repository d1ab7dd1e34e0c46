package callbacks;

import android.view.View;

import com.welsaro.screenlock.ActionChooserActivity;

/**
 * Focus listener tagged with the screen it serves. Tag 3: the action chooser's search field;
 * gaining focus marks the search as open, so back closes the search first.
 */
public final class TaggedListener implements View.OnFocusChangeListener {
    public final int tag;
    public final Object owner;

    public TaggedListener(final int tag, final Object owner) {
        this.tag = tag;
        this.owner = owner;
    }

    @Override
    public void onFocusChange(final View view, final boolean hasFocus) {
        if (tag == 3) {
            if (hasFocus) {
                ((ActionChooserActivity) owner).searchExpanded = true;
            }
        }
    }
}
