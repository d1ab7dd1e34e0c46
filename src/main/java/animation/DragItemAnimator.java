package animation;

import androidx.recyclerview.widget.DefaultItemAnimator;

/** Item animator of drag-sortable lists: the default add/remove/move animations, no change fade. */
public final class DragItemAnimator extends DefaultItemAnimator {
    public DragItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
