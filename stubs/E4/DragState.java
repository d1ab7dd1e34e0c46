// Stand-in for the unserved drag-and-drop list library: built on RecyclerView's ItemTouchHelper.
package E4;

/**
 * Stand-in for the unserved drag-and-drop list library the app used (its shrunk package E4):
 * the drag state of one list row. Bit 1 (FLAG_DRAGGING) is set while the row is being dragged.
 */
public final class DragState {
    public static final int FLAG_DRAGGING = 1;
    public int flags;
}
