package C4;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * Stand-in for the drag-and-drop list library's item animator (shrunk package C4): RecyclerView's
 * default animations for added, removed, moved and changed rows.
 */
public class ItemAnimator extends DefaultItemAnimator {
}
