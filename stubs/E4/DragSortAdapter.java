// Stand-in for the unserved drag-and-drop list library: built on RecyclerView's ItemTouchHelper.
package E4;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in (see DragState): an adapter whose rows can be reordered by dragging.
 */
public interface DragSortAdapter {
    boolean canDrag(RecyclerView.ViewHolder holder, int position);

    TourConfig getDragRange(RecyclerView.ViewHolder holder);

    void onItemMove(int fromPosition, int toPosition);
}
