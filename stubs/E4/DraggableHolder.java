// Stand-in for the unserved drag-and-drop list library: built on RecyclerView's ItemTouchHelper.
package E4;

/**
 * Stand-in (see DragState): a row holder that keeps a DragState for DragSortController.
 */
public interface DraggableHolder {
    DragState getDragState();
}
