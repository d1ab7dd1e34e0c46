package dragdrop;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adapter side of drag-to-reorder: which rows may be dragged, within which range, and the move.
 */
public interface ReorderCallback {
    /** Whether the row at position may start a drag. */
    boolean canDrag(RecyclerView.ViewHolder viewHolder, int position);

    /** The item at fromPosition was dropped at toPosition. */
    void onItemMoved(int fromPosition, int toPosition);

    /** The positions the dragged row may move between, or null for anywhere. */
    TourConfig getDragRange(RecyclerView.ViewHolder viewHolder);
}
