// Stand-in for the unserved drag-and-drop list library: built on RecyclerView's ItemTouchHelper.
package C4;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * Stand-in for the drag-and-drop list library's item animator (shrunk package C4): RecyclerView's
 * default animations for added, removed, moved and changed rows.
 */
public class ItemAnimator extends DefaultItemAnimator {
}
