/*
 * One-shot layout listener that opens the menu once its content layout has been laid out, passing
 * on the wrapper's isPersistent flag.
 */
package app.boommenu;

import android.view.ViewTreeObserver;

public final class BoomMenuLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final BoomMenuWrapper owner;

    public BoomMenuLayoutListener(BoomMenuWrapper owner) {
        this.owner = owner;
    }

    @Override
    public final void onGlobalLayout() {
        BoomMenuWrapper owner = this.owner;
        // Removed first so that open runs once, not on every later layout pass.
        owner.contentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(owner.layoutListener);
        owner.open(owner.isPersistent);
    }
}
